/*
 * Shows meeting search results as markers on a Google Map inside a fragment. onCreateView picks a
 * search centre, either a typed location turned into coordinates or the device GPS position, shows
 * a progress dialog and starts GaySoberGetSearchMeetingAsync for the first range. mListener
 * receives the beans, appends them to index-aligned lists and calls initilizeMap, which gets the
 * map asynchronously if needed and redraws every meeting collected so far. Load More requests the
 * range after the current one, and the listener moves the range forward once that page arrives.
 * Tapping a marker's info window opens GaySoberMeetingDetail for that meeting, and Back restores
 * the fragment tagged GaySoberSearchMeetings.
 */
package dalnenor.unity_better.gaysobermeetings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.bean.SearchMeetingBean;
import dalnenor.unity_better.location.GetLatLang;
import dalnenor.unity_better.location.GpsTracker;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.GaySoberGetSearchMeetingAsync;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that both starts the meeting searches and draws their results, and is the click
 * listener for its own Back and Load More buttons.
 */
public class GaySoberMapOption extends Fragment implements View.OnClickListener {

    private GoogleMap googleMap;
    private LayoutInflater mLayoutInflater;
    private ProgressDialog mProgressDialog;

    private TextView tvTitle;
    private ImageView btnBack;
    private TextView btnDone;
    private Context context;
    private UnityPreference myPreference;

    /**
     * Scratch fields that the listener overwrites for each bean before copying them into descMap,
     * so after a response they hold the last meeting's values.
     */
    String meetingId, day, strDay, time, desc, location, loc, latitude, longitude, meetingName, address = "", meetingJoined, fromtime, totime, fellowshipID;
    Bundle arguments;
    double lati, longi, sourceLati, sourceLongi;
    SupportMapFragment map;
    private int totalCount;
    GpsTracker gpsTracker;
    TextView tvNoMeeting;
    /**
     * nearBy and fellowshipId come from the arguments and are sent with every request;
     * fellowshipid is only working storage used while markers are drawn.
     */
    int nearBy, fellowshipId, fellowshipid;
    /**
     * locArr, latArr, longiArr and descList are parallel: index i in each describes the same
     * meeting, and they grow across pages without being cleared.
     */
    List<String> locArr = new ArrayList<String>();
    List<String> latArr = new ArrayList<String>();
    List<String> longiArr = new ArrayList<String>();
    HashMap<String, String> descMap;
    List<HashMap<String, String>> descList = new ArrayList<HashMap<String, String>>();
    ArrayList<LatLng> latLongList = new ArrayList<LatLng>();
    /**
     * Maps each drawn marker to its index in the parallel lists, so an info-window tap can find
     * that meeting's data.
     */
    HashMap<Marker, Integer> haspMap = new HashMap<Marker, Integer>();
    /**
     * Filled by parseResult and returned by it, so it keeps every fellowship parsed so far.
     */
    List<GetFellowshipBean> objFellowshipList = new ArrayList<GetFellowshipBean>();

    /**
     * Result window sent to the search; it starts at 0..50 and only setNotification moves it.
     */
    private int startRange = 0, endRange = 50;
    /**
     * Set by Load More and read by the next response to decide whether the range advances.
     */
    private boolean loadMorePending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        View rootView = inflater.inflate(R.layout.meeting_map, viewGroup, false);
        mLayoutInflater = inflater;
        context = rootView.getContext();
        btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
        btnDone = (TextView) rootView.findViewById(R.id.tvbtnDone);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText("Meetings");
        btnDone.setText("Load More");
        map = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map));

        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        myPreference = new UnityPreference(getActivity());

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
        tvTitle.setTypeface(tf);

        // The arguments supply the filters; "Any Day" becomes an empty day so the search is not
        // limited to one day.
        arguments = getArguments();
        if (arguments != null) {
            day = arguments.getString("day");
            loc = arguments.getString("location");
            fromtime = arguments.getString("fromtime");
            totime = arguments.getString("totime");
            nearBy = arguments.getInt("nearBy");
            fellowshipId = arguments.getInt("fellowshipId");
            if (day.equalsIgnoreCase("Any Day")) {
                day = "";
            }
        }


        // A typed location is searched around its own coordinates, while the device position is
        // sent as the source.
        if (loc != null && !loc.equals("")) {
            if (day == null) {
                day = "";
            }

            GetLatLang getLatLang = new GetLatLang();

            String latlang = getLatLang.getLocationInfo(loc);
            // getLocationInfo returns latitude and longitude joined by "@", e.g. "40.7@-74.0"
            // gives lati 40.7 and longi -74.0.
            String[] parts = latlang.split("@");

            lati = Double.parseDouble(parts[0]);
            longi = Double.parseDouble(parts[1]);


            gpsTracker = new GpsTracker(getActivity());

            sourceLati = gpsTracker.latitude;
            sourceLongi = gpsTracker.longitude;

            // The text location is blanked once its coordinates are known, so the request sends
            // coordinates and an empty location; Load More reads it again from the arguments.
            loc = "";
            // The dialog cannot be cancelled and stays up until mListener dismisses it.
            disableUserIntraction();
            // Both branches send 15 arguments, the device position after the range.
            new GaySoberGetSearchMeetingAsync(mListener, GaySoberMapOption.this, "map").execute(Integer.toString(fellowshipId),
                    String.valueOf(myPreference.getUserId()), day,
                    loc, fromtime, totime, "", "false", Double.toString(lati), Double.toString(longi),
                    Integer.toString(nearBy), String.valueOf(startRange), String.valueOf(endRange), Double.toString(sourceLati), Double.toString(sourceLongi));


        } else {
            // Without a location, the search centre is the device position.
            if (day == null) {
                day = "";
            }

            GpsTracker tracker = new GpsTracker(getActivity());

            lati = tracker.latitude;
            longi = tracker.longitude;

            disableUserIntraction();

            new GaySoberGetSearchMeetingAsync(mListener, GaySoberMapOption.this, "map").execute(Integer.toString(fellowshipId),
                    String.valueOf(myPreference.getUserId()), day,
                    loc, fromtime, totime, "", "false", Double.toString(lati), Double.toString(longi),
                    Integer.toString(nearBy), String.valueOf(startRange), String.valueOf(endRange), Double.toString(lati), Double.toString(longi));
        }

        return rootView;
    }

    /**
     * Draws the collected meetings, first obtaining the map if the field is still null; the map
     * callback then calls this method again to do the drawing.
     */
    private void initilizeMap() {
        // The map is looked up through the child fragment manager, so the map fragment must be
        // nested in this fragment's layout.
        if (googleMap == null && (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map) != null) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                public void onMapReady(GoogleMap googleMap) {

                    if (googleMap != null) {
                        googleMap.getUiSettings().setAllGesturesEnabled(true);
                        GaySoberMapOption.this.googleMap = googleMap;

                        initializeUiSettings();
                        // The result that asked for the map is drawn now that it is ready.
                        initilizeMap();

                    }
                }
            });
        }

        // While the field is still null, the callback draws the markers; the toast shows only when
        // no map fragment exists.
        if (googleMap == null) {
            if (getChildFragmentManager().findFragmentById(R.id.map) == null) {
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
            }

        } else {

            // With no results nothing is drawn, and any markers from an earlier draw stay on the
            // map.
            if (locArr.size() > 0) {
                // Clearing and redrawing everything is required because the lists keep every page,
                // so only the new page would be missing otherwise, and old markers would be
                // duplicated.
                googleMap.clear();
                // The azure marker shows the source position; the orange ones added below are
                // meetings.
                googleMap.addMarker(new MarkerOptions().position(new LatLng(sourceLati, sourceLongi))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                LatLng gps = new LatLng(sourceLati, sourceLongi);

                googleMap.moveCamera(CameraUpdateFactory.newLatLng(gps));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(9));

                // Reads meeting i from all the parallel lists at once, so they must have the same
                // length, which the listener keeps by appending to all of them together.
                for (int i = 0; i < locArr.size(); i++) {
                    double latitude = Double.parseDouble(latArr.get(i));
                    double longitude = Double.parseDouble(longiArr.get(i));

                    LatLng latLng = new LatLng(latitude, longitude);
                    latLongList.add(latLng);

                    String day = descList.get(i).get("day");
                    String time = descList.get(i).get("time");
                    String desc = descList.get(i).get("desc");
                    Integer.parseInt(descList.get(i).get("meetingId"));
                    String fellowshipID = descList.get(i).get("fellowshipID");

                    // parseInt throws on a non-numeric id; the exception reaches the try in
                    // setNotification, which stops drawing the remaining markers.
                    fellowshipid = Integer.parseInt(fellowshipID);

                    String meetingName = descList.get(i).get("meetingName");
                    String fellow = null;

                    // The stored fellowship JSON is read and parsed again for each meeting.
                    String data = new ReadPref(getActivity()).getFellowship();

                    List<GetFellowshipBean> list = parseResult(data);
                    Log.e("fellow size", "" + list.size());

                    // Look up the fellowship name shown as the marker snippet
                    for (int j = 0; j < list.size(); j++) {
                        Log.e("fellow id", "" + list.get(j).getFellowshipID());

                        // Stops at the first matching id, so the snippet gets the first matching
                        // name even though parseResult keeps appending to the same list; with no
                        // match the snippet stays null.
                        if (fellowshipid == list.get(j).getFellowshipID()) {
                            fellowshipid = list.get(j).getFellowshipID();
                            fellow = list.get(j).getName();
                            break;
                        }
                    }

                    Marker hamburg = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(meetingName).snippet(fellow)
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));

                    // The camera is moved to each marker in turn, so it ends on the last meeting
                    // at zoom 9.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(9));

                    // Markers from earlier draws stay as keys, and the new marker for the same
                    // meeting maps to the same index.
                    haspMap.put(hamburg, i);

                }

                // One listener for all markers; it is replaced on each redraw with the same logic.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {

                        // Unboxing to int assumes every clicked marker is in haspMap; the source
                        // marker was never put in it.
                        int value = haspMap.get(marker);

                        GaySoberMeetingDetail meetingDetail = new GaySoberMeetingDetail();

                        android.os.Bundle bundle = new android.os.Bundle();
                        // "from" tells the detail screen that it was opened from the map.
                        bundle.putString("from", "mapmeeting");
                        bundle.putString("address", descList.get(value).get("address"));
                        bundle.putString("day", descList.get(value).get("day"));
                        bundle.putString("time", descList.get(value).get("time"));
                        bundle.putString("loc", locArr.get(value));
                        bundle.putString("meetingName", descList.get(value).get("meetingName"));
                        bundle.putString("meetingJoined", descList.get(value).get("meetingJoined"));
                        bundle.putString("desc", descList.get(value).get("desc"));
                        bundle.putInt("meetingId", Integer.parseInt(descList.get(value).get("meetingId")));
                        bundle.putInt("fellowshipId", Integer.parseInt(descList.get(value).get("fellowshipID")));
                        bundle.putString("latitude", latArr.get(value));
                        bundle.putString("longitude", longiArr.get(value));

                        meetingDetail.setArguments(bundle);
                        // The detail screen replaces the tab content without being added to the
                        // back stack.
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(android.R.id.tabcontent, meetingDetail, "GaySoberMeetingDetail");
                        fragmentTransaction.commit();


                    }
                });
            }
        }
    }

    /**
     * Must run only after googleMap is set, which happens in the map-ready callback before this
     * call.
     */
    public void initializeUiSettings() {
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

    }

    /**
     * Dismisses the search dialog if it is showing; calling it with no dialog does nothing.
     */
    private void enableUserInteraction() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Creates the dialog once and reuses it for every later request.
     */
    private void disableUserIntraction() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(R.string.progressbartitle));
        }
        mProgressDialog.show();
    }

    /**
     * Callback for every search, whether it is the first page or a Load More page; a null response
     * means the request failed.
     */
    private GaySoberGetSearchMeetingAsync.GetSearchMeetingNotification mListener = new GaySoberGetSearchMeetingAsync.GetSearchMeetingNotification() {

        @Override
        public void setNotification(List<SearchMeetingBean> response) {

            // Dismisses the dialog first, so the screen is usable again on every outcome.
            enableUserInteraction();
            // The range moves on only when a Load More page has arrived, so a failed one is asked again.
            if (loadMorePending && response != null) {
                // With the defaults 0..50, a Load More page changes the range to 51..100, which
                // matches the range that request sent, endRange+1 to endRange+50.
                startRange = endRange + 1;
                endRange = endRange + 50;
            }
            loadMorePending = false;
            if (response != null) {
                // Each bean is appended to all four lists together, which keeps them
                // index-aligned.
                for (SearchMeetingBean objSearch : response) {
                    descMap = new HashMap<String, String>();
                    strDay = objSearch.getMeetingDay();
                    time = objSearch.getMeetingTime();
                    desc = objSearch.getDescription();
                    location = objSearch.getLocation();
                    meetingName = objSearch.getMeetingName();
                    meetingJoined = objSearch.getMeetingJoined();
                    meetingId = String.valueOf(objSearch.getMeetingId());
                    fellowshipID = String.valueOf(objSearch.getFellowShipId());
                    address = objSearch.getCity();

                    latitude = objSearch.latitude;
                    longitude = objSearch.longitude;

                    locArr.add(location);
                    latArr.add(latitude);
                    longiArr.add(longitude);

                    descMap.put("day", strDay);
                    descMap.put("time", time);
                    descMap.put("desc", desc);
                    descMap.put("meetingName", meetingName);
                    descMap.put("meetingId", meetingId);
                    descMap.put("meetingJoined", meetingJoined);
                    descMap.put("fellowshipID", fellowshipID);
                    descMap.put("address", address);
                    // A new map is made for each bean, so entries in descList are never shared.
                    descList.add(descMap);
                }

                try {
                    // totalCount is written only by setTotalCount; if it is still 0 when results
                    // arrive, the alert shows and nothing is drawn.
                    if (totalCount == 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setTitle(getResources().getString(R.string.app_name));
                        alert.setMessage("No more data");
                        alert.setIcon(R.drawable.ic_launcher);
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                        alert.create().show();
                    } else {
                        Log.e("size", "" + locArr.size());
                        // Redraws the map with every meeting collected so far, including earlier
                        // pages.
                        initilizeMap();
                        Log.e("after", "map initialise");

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {

                // Only a null response gets here; an empty list goes through the branch above
                // instead.
                Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

            }


        }
    };

    /**
     * Back restores the search screen, and Load More requests the next range with the same filters
     * as the first search.
     */
    @Override
    public void onClick(View v) {

        if (v.equals(btnBack)) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // The search fragment is found by its tag before the back stack is popped, and that
            // same instance is then put back into the tab content.
            GaySoberSearchMeetings fragment = (GaySoberSearchMeetings) getActivity().getSupportFragmentManager().findFragmentByTag("GaySoberSearchMeetings");
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            ft.remove(GaySoberMapOption.this);
            ft.replace(android.R.id.tabcontent, fragment, "GaySoberSearchMeetings");
            ft.commit();
        } else if (v.equals(btnDone)) {

            // loc was blanked after the first request, so the original location is read from the
            // arguments again.
            loc = arguments.getString("location");
            if (loc != null && !loc.equals("")) {
                if (day == null) {
                    day = "";
                }

                GetLatLang getLatLang = new GetLatLang();

                String latlang = getLatLang.getLocationInfo(loc);
                String[] parts = latlang.split("@");

                lati = Double.parseDouble(parts[0]);
                longi = Double.parseDouble(parts[1]);

                gpsTracker = new GpsTracker(getActivity());

                sourceLati = gpsTracker.latitude;
                sourceLongi = gpsTracker.longitude;

                loc = "";
                disableUserIntraction();
                // Asks for endRange+1 to endRange+50, e.g. 51..100 after the first page; the range
                // fields themselves change only when this page arrives.
                new GaySoberGetSearchMeetingAsync(mListener, GaySoberMapOption.this, "map").execute(Integer.toString(fellowshipId),
                        String.valueOf(myPreference.getUserId()), day,
                        loc, fromtime, totime, "", "false", Double.toString(lati), Double.toString(longi),
                        Integer.toString(nearBy), String.valueOf(endRange + 1), String.valueOf(endRange + 50), Double.toString(sourceLati), Double.toString(sourceLongi));

            } else {
                if (day == null) {
                    day = "";
                }

                GpsTracker tracker = new GpsTracker(getActivity());

                lati = tracker.latitude;
                longi = tracker.longitude;

                // Load More sends the device position as the source too.
                GpsTracker sourceTracker = new GpsTracker(getActivity());

                sourceLati = sourceTracker.latitude;
                sourceLongi = sourceTracker.longitude;
                disableUserIntraction();

                new GaySoberGetSearchMeetingAsync(mListener, GaySoberMapOption.this, "map").execute(Integer.toString(fellowshipId),
                        String.valueOf(myPreference.getUserId()), day,
                        loc, fromtime, totime, "", "false", Double.toString(lati), Double.toString(longi),
                        Integer.toString(nearBy), String.valueOf(endRange + 1), String.valueOf(endRange + 50), Double.toString(sourceLati), Double.toString(sourceLongi));
            }
            // Set once the request has been started; the next setNotification reads and clears it,
            // and on a null response the range is left unchanged so the same range is asked for
            // again.
            loadMorePending = true;
        }
    }

    /**
     * Expects a JSON array of objects with Details, FellowshipID, Name, ShortName and URL; on a
     * parse error it logs and returns whatever was added before the failure.
     */
    public List<GetFellowshipBean> parseResult(String result) {
        try {
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                GetFellowshipBean objFellowShipBean = new GetFellowshipBean();
                JSONObject jsonObject = jArray.getJSONObject(i);
                objFellowShipBean.setDetails(jsonObject.getString("Details"));
                objFellowShipBean.setFellowshipID(jsonObject.getInt("FellowshipID"));
                objFellowShipBean.setName(jsonObject.getString("Name"));
                objFellowShipBean.setShortName(jsonObject.getString("ShortName"));
                objFellowShipBean.setUrl(jsonObject.getString("URL"));

                // Appends to the field instead of a local list, so each call adds its entries
                // after those from earlier calls.
                objFellowshipList.add(objFellowShipBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return objFellowshipList;
    }

    /**
     * Stores the count that setNotification checks to choose between the "No more data" alert and
     * drawing the map.
     */
    public void setTotalCount(int totalCount) {
        Log.e("count", "" + totalCount);
        this.totalCount = totalCount;
    }
}
