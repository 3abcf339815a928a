/*
 * A map screen whose behaviour depends on a mode string. "Search" lets the user frame an area and
 * returns its centre and radius to NearBySearchFragment. "Event" loads events through
 * GetEventAsync, pins them and opens their details. "event_location" offers a draggable pin and an
 * address search, then returns a coordinate and an address to AddEditEventFragment. The chosen
 * point lives in the shared lati/longi strings, which camera moves, pin drags and geocoding
 * replies all update. Map setup happens in the onMapReady callbacks started from onCreateView.
 * While the fragment is resumed, a Timer drives a Handler that rotates a banner image.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.bean.EventBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.AddEditEventFragment;
import dalnenor.unity_better.home.EventListFragment;
import dalnenor.unity_better.home.NearBySearchFragment;
import dalnenor.unity_better.home.ShowEventDetailFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.GetEventAsync;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, info-window, marker-drag, map-ready and camera listener, and the mode
 * decides which of these get registered on the map.
 */
public class MapFragment extends Fragment implements View.OnClickListener,
        GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener,
        OnMapReadyCallback, GoogleMap.OnCameraChangeListener {

    /**
     * Null until a map-ready callback delivers it, so code that can run earlier (gmListener,
     * permission results) checks it first.
     */
    private GoogleMap map;
    private ImageView btnBack, imgView, imgBanner;
    private TextView btnDone;
    private EditText edSearch;
    private Button btnSearch;
    private TextView tvTitle;
    /**
     * The view inflated by this instance.
     */
    private View view;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Device position read once in onCreateView; initializeUiSettings centres the camera on it.
     */
    private LatLng currentLatLng;
    /**
     * fromWhere holds the mode string ("Search", "Event" or "event_location"). lati/longi hold the
     * selected point as text; Done and the reverse-geocoding request read them.
     */
    private String fromWhere, lati, longi;
    /**
     * Events loaded for Event mode. Marker titles carry an index into this list, so it must not be
     * reordered while markers are shown.
     */
    private List<EventBean> listData = new ArrayList<>();
    private ProgressDialog pgDialog;
    private Marker myMarker;
    /**
     * Set only when the pin is dragged and reset on each onCreateView. It decides whether Done in
     * event_location mode reuses the "address" argument or looks the address up again.
     */
    private boolean isAddressChange;
    private RelativeLayout rlParent;
    private UnityPreference myPreference;
    /**
     * Index of the event whose info window was built last, set in getInfoWindow. It stays -1 until
     * a window has been shown.
     */
    private int position = -1;
    private MyLocation myLocation = MyLocation.getInstance(getActivity());
    SaveScreenPref saveScreenPref;
    GetSavedScreenPref getSavedScreenPref;
    SupportMapFragment smf;
    ReadPref readpref;
    String bannerUrl;
    /**
     * Rebuilt from the banner directory on every Handler tick.
     */
    ArrayList<String> bannerPaths = new ArrayList<>();
    File[] listFile;
    /**
     * Lower bound for the next random banner pick. It moves up by one each tick and wraps to 0
     * when it passes the file count.
     */
    private int positionBanner;
    private int randomPos;
    private boolean isShowBanner;
    private Timer recieverTimer;
    /**
     * Timer start delay and repeat period in milliseconds: the first banner shows at once, then
     * one every 5 seconds.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;

    /**
     * fromWhere1 picks the mode and must be one of the strings compared in onCreateView and
     * onClick.
     */
    public MapFragment(String fromWhere1) {
        this.fromWhere = fromWhere1;
    }

    /**
     * Leaves fromWhere null. onCreateView calls equals on it, so the field needs a value before
     * the view is created.
     */
    public MapFragment() {

    }

    /**
     * Builds the screen-preference helpers from the activity it attaches to.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        saveScreenPref = new SaveScreenPref(activity);
        getSavedScreenPref = new GetSavedScreenPref(activity);
    }

    /**
     * Inflates the screen, starts the event download in Event mode, registers the map callbacks
     * and applies the mode's titles and visibility before wiring the click handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        isAddressChange = false;
        this.inflater = inflater;
        // The view kept from an earlier onCreateView call is detached from its parent before a new one is
        // inflated.
        if (view != null) {
            // A view can only have one parent, so a view left over from a previous onCreateView is
            // removed from its old container.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.home_screen2, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        // Event mode fetches events for the stored user id with two fixed string arguments. The
        // reply arrives in gmListener, which can run before or after the map is ready.
        if (fromWhere.equals("Event")) {
            myPreference = new UnityPreference(requireActivity());
            GetEventAsync evenAsync = new GetEventAsync(gmListener);
            evenAsync.execute("" + myPreference.getUserId(), "1", "50");// user
                                                                        // id
        }
        if (fromWhere.equals("Event")) {
            View imgCircle = view.findViewById(R.id.mapCircle);

            imgCircle.setVisibility(View.GONE);
        }
        // This context is used later by the permission checks and the toasts.
        context = view.getContext();
        btnBack = view.findViewById(R.id.btnBack);
        btnDone = view
                .findViewById(R.id.tvbtnDone);
        tvTitle = view
                .findViewById(R.id.tvTitle);
        edSearch = view
                .findViewById(R.id.edSearch);
        btnSearch = view
                .findViewById(R.id.btnSearch);
        imgView = view
                .findViewById(R.id.mapCircle);
        rlParent = view
                .findViewById(R.id.rlParent);
        imgBanner = view
                .findViewById(R.id.bannerListImg);
        edSearch.setText("");
        currentLatLng = new LatLng(myLocation.getLat(), myLocation.getLon());
        // The map is a child fragment declared in the layout under R.id.map.
        SupportMapFragment fragment = (SupportMapFragment) this.getChildFragmentManager()
                .findFragmentById(R.id.map);
        // Registers this fragment's onMapReady, which installs the camera listener. The anonymous
        // callback below receives the same map and does the rest of the setup.
        fragment.getMapAsync(this);
        // Getting GoogleMap object from the fragment
        if (fragment != null) {
            fragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap != null) {

                        googleMap.getUiSettings().setAllGesturesEnabled(true);
                        map = googleMap;
                        // The location layer and its button are switched on only when both fine
                        // and coarse location are granted; otherwise both are requested and
                        // onRequestPermissionsResult finishes the job.
                        if ((ContextCompat.checkSelfPermission(context,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && (ContextCompat.checkSelfPermission(context,
                                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
                            map.setMyLocationEnabled(true);
                            map.getUiSettings().setMyLocationButtonEnabled(true);
                        } else {
                            requestPermissions(
                                    new String[] {
                                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                                            android.Manifest.permission.ACCESS_COARSE_LOCATION },
                                    REQUEST_PERMISSION_LOCATION);
                        }
                        // Enable / Disable my location button
                        if (ContextCompat.checkSelfPermission(context,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Fine location on its own is enough to show the location dot, even if
                            // coarse was not granted.
                            map.setMyLocationEnabled(true);
                        }
                        // Starts an animated move to a fixed point at zoom 10.
                        // initializeUiSettings then issues its own camera moves.
                        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(
                                new LatLng(43.1, -87.9), 10);

                        // showing default zoom level
                        map.animateCamera(zoom);

                        // Runs only after map has been assigned, because it dereferences map
                        // directly.
                        initializeUiSettings();

                    }
                }
            });
        }
        rlParent.requestTransparentRegion(rlParent);

        // Search mode shows the circle overlay that frames the search area and hides the address
        // bar. Done hands back the centre taken from camera changes.
        if (fromWhere.equals("Search")) {
            view.findViewById(R.id.mapCircle).setVisibility(View.VISIBLE);
            view.findViewById(R.id.searchRL).setVisibility(View.GONE);
            tvTitle.setText("Choose Location");
            view.findViewById(R.id.searchRL).setVisibility(View.GONE);
            btnDone.setText("Done");

            imgView.setVisibility(View.VISIBLE);
        } else if (fromWhere.equals("Event")) {
            view.findViewById(R.id.mapCircle).setVisibility(View.GONE);
            view.findViewById(R.id.searchRL).setVisibility(View.GONE);

            imgView.setVisibility(View.GONE);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setBackgroundResource(R.drawable.list);
            btnDone.setText("Add event");
            tvTitle.setText("Recovery Events");
            GetEventAsync evenAsync = new GetEventAsync(gmListener);
            evenAsync.execute("" + myPreference.getUserId(), "1", "50");// user
                                                                        // id
        } else {
            // event_location shows the address bar and reads an optional "lat_longi" argument of
            // the form "lat@#lng". For example, "43.1@#-87.9" gives lati "43.1" and longi "-87.9".
            // An empty argument leaves lati/longi for initializeUiSettings to fill in.
            if (fromWhere.equals("event_location")) {

                view.findViewById(R.id.mapCircle).setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                btnBack.setVisibility(View.VISIBLE);
                view.findViewById(R.id.searchRL).setVisibility(View.VISIBLE);
                btnDone.setText("Done");
                tvTitle.setText("Pick Location");
                if (getArguments().getString("lat_longi").length() > 0) {
                    String[] arr = getArguments().getString("lat_longi")
                            .split("@#");
                    double latitude = Double.parseDouble(arr[0]);
                    double longitude = Double.parseDouble(arr[1]);
                    lati = String.valueOf(latitude);
                    longi = String.valueOf(longitude);
                }
            }
        }

        // Every button routes to onClick, which branches on the clicked view and then on the mode.
        btnDone.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        imgView.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        return view;
    }

    /**
     * Ties the location permission request in onCreateView to the matching result here.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 255;

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked. That is fine location, the first permission in the
        // request, and a granted result is applied only if the map already exists.
        if (requestCode == REQUEST_PERMISSION_LOCATION && grantResults.length > 0) {
            int result = grantResults[0];
            if (result == PackageManager.PERMISSION_GRANTED && map != null) {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
            }
        }
    }

    /**
     * Installs the camera listener that, in Search mode, keeps lati/longi following the map
     * centre.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnCameraChangeListener(this);
    }

    /**
     * Applies the shared gesture settings, centres the camera on the device at zoom 15, then sets
     * the listeners and markers for the mode.
     */
    public void initializeUiSettings() {
        UiSettings settings = map.getUiSettings();
        settings.setCompassEnabled(true);
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(true);
        settings.setZoomControlsEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        // To set zoom level at current location
        map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(currentLatLng, (float) 15));
        // This overrides the setZoomControlsEnabled(true) above, so the zoom buttons end up
        // hidden.
        settings.setZoomControlsEnabled(false);
        // Search mode reads positions only from camera movement, so the marker and info-window
        // listeners are cleared.
        if (fromWhere.equals("Search")) {
            map.setOnMarkerDragListener(null);
            map.setInfoWindowAdapter(null);
            map.setOnInfoWindowClickListener(null);
        } else if (fromWhere.equals("Event")) {
            // Markers are added here only if the events arrived before the map. Otherwise
            // gmListener adds them when the data comes in.
            if (listData != null && listData.size() > 0) {
                setMarkerOnMap();
                map.setInfoWindowAdapter(this);
            }
            map.setOnMarkerDragListener(null);
            map.setOnInfoWindowClickListener(this);
        } else if (fromWhere.equals("event_location")) {
            // The "lat_longi" argument is parsed again here because the pin can only be placed
            // once the map exists.
            map.setInfoWindowAdapter(null);
            map.setOnInfoWindowClickListener(null);
            if (getArguments().getString("lat_longi").length() > 0) {
                String[] arr = getArguments().getString("lat_longi").split("@#");
                double latitude = Double.parseDouble(arr[0]);
                double longitude = Double.parseDouble(arr[1]);
                lati = String.valueOf(latitude);
                longi = String.valueOf(longitude);

                // A single draggable pin; onMarkerDragEnd and the address search both move it, and
                // GetLatLongFromAddress repositions it.
                myMarker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                        .draggable(true));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(latitude, longitude), (float) 10));
            } else {
                // The pin starts at the device position, which is what Done hands on unless the
                // pin is dragged or a search moves it.
                lati = String.valueOf(myLocation.getLat());
                longi = String.valueOf(myLocation.getLon());
                myMarker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(myLocation.getLat(),
                                myLocation.getLon()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                        .draggable(true));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(myLocation.getLat(), myLocation.getLon()),
                        (float) 10));
            }
            // Drag events update lati/longi and mark the address as changed.
            map.setOnMarkerDragListener(this);
        }
    }

    /**
     * Stops the banner timer so no ticks reach the Handler while the fragment is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        isShowBanner = false;
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    /**
     * Restarts the banner rotation each time the fragment comes back, with the first image shown
     * immediately.
     */
    @Override
    public void onResume() {
        isShowBanner = true;
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Done acts per mode: Event opens a blank event form, Search returns the centre and
        // radius, and event_location returns the point and its address.
        if (v.equals(btnDone)) {
            // The new form is put on the back stack so Back returns to this map.
            if (fromWhere.equals("Event")) {// main menu to add event
                FragmentTransaction ft = requireActivity()
                        .getSupportFragmentManager().beginTransaction();
                AddEditEventFragment frg1 = new AddEditEventFragment();
                Bundle b = new Bundle();
                b.putString("fromWhere", "createEventMap");
                frg1.setArguments(b);
                ft.replace(android.R.id.tabcontent, frg1,
                        "AddEditEventFragment");
                ft.addToBackStack("MapFragment");
                ft.commit();
            } else if (fromWhere.equals("Search")) {
                // The radius is measured before any fragment change, while the view and map are
                // still attached.
                String distanceNext = calculateDistance();
                FragmentTransaction ft = requireActivity()
                        .getSupportFragmentManager().beginTransaction();
                // The existing NearBySearchFragment is looked up by tag before the pop, then given
                // the centre and radius and shown again in the tab container.
                NearBySearchFragment frg1 =
                        (NearBySearchFragment) requireActivity()
                                .getSupportFragmentManager()
                                .findFragmentByTag(
                                        "NearBySearchFragment");
                requireActivity().getSupportFragmentManager()
                        .popBackStackImmediate();
                frg1.setLatLong(lati, longi, distanceNext);
                ft.remove(MapFragment.this);
                ft.replace(android.R.id.tabcontent, frg1,
                        "NearBySearchFragment");
                ft.commit();

            } else if (fromWhere.equals("event_location")) {
                // If the pin was never dragged, the address passed in as "address" still matches
                // the point. After a drag, the address is reverse-geocoded and
                // ReverseGeocodeLookupTask hands it back.
                if (!isAddressChange) {
                    String s = getArguments().getString("address");
                    FragmentTransaction ft = requireActivity()
                            .getSupportFragmentManager().beginTransaction();
                    AddEditEventFragment frg1 =
                            (AddEditEventFragment) requireActivity()
                                    .getSupportFragmentManager()
                                    .findFragmentByTag(
                                            "AddEditEventFragment");
                    requireActivity().getSupportFragmentManager()
                            .popBackStackImmediate();
                    frg1.setData(getArguments().getString("address"), lati,
                            longi);
                    ft.replace(android.R.id.tabcontent, frg1,
                            "AddEditEventFragment");
                    ft.commit();
                } else {
                    // The dialog blocks input until the lookup's onPostExecute closes it.
                    disableUserInteraction();
                    new ReverseGeocodeLookupTask().execute();
                }
            }
        } else if (v.equals(btnBack)) {
            // Back returns to the screen that opened the map, found by tag, without passing any
            // location.
            if (fromWhere.equals("Search")) {
                FragmentTransaction ft = requireActivity()
                        .getSupportFragmentManager().beginTransaction();
                NearBySearchFragment frg1 =
                        (NearBySearchFragment) requireActivity()
                                .getSupportFragmentManager()
                                .findFragmentByTag(
                                        "NearBySearchFragment");
                requireActivity().getSupportFragmentManager()
                        .popBackStackImmediate();
                ft.replace(android.R.id.tabcontent, frg1,
                        "NearBySearchFragment");
                ft.commit();
            } else if (fromWhere.equals("event_location")) {
                FragmentTransaction ft = requireActivity()
                        .getSupportFragmentManager().beginTransaction();
                AddEditEventFragment frg1 =
                        (AddEditEventFragment) requireActivity()
                                .getSupportFragmentManager()
                                .findFragmentByTag(
                                        "AddEditEventFragment");
                requireActivity().getSupportFragmentManager()
                        .popBackStackImmediate();
                ft.replace(android.R.id.tabcontent, frg1,
                        "AddEditEventFragment");
                ft.commit();
            } else if (fromWhere.equals("Event")) {
                // Event mode's back button shows the list view of the loaded events, with this map
                // kept on the back stack.
                FragmentTransaction ft = requireActivity()
                        .getSupportFragmentManager().beginTransaction();
                EventListFragment frg1 = new EventListFragment();
                Bundle b = new Bundle();
                // The cast requires listData to be an ArrayList of Parcelable elements, or it
                // throws ClassCastException.
                b.putParcelableArrayList("data",
                        (ArrayList<? extends Parcelable>) listData);
                frg1.setArguments(b);
                ft.replace(android.R.id.tabcontent, frg1, "EventListFragment");
                ft.addToBackStack("MapFragment");
                ft.commit();
            }
        } else if (v.equals(imgView)) {
            // Tapping the circle image also opens the event list with the current listData.
            FragmentTransaction ft = requireActivity()
                    .getSupportFragmentManager().beginTransaction();
            EventListFragment frg1 = new EventListFragment();
            Bundle b = new Bundle();
            b.putParcelableArrayList("data",
                    (ArrayList<? extends Parcelable>) listData);
            frg1.setArguments(b);
            ft.replace(android.R.id.tabcontent, frg1, "EventListFragment");
            ft.addToBackStack("MapFragment");
            ft.commit();
        } else if (v.equals(btnSearch)) {
            // Blank input only shows a toast. Otherwise the text is geocoded in the background
            // behind the progress dialog.
            if (edSearch.getText().toString().trim().length() > 0) {
                disableUserInteraction();
                new GetLatLongFromAddress().execute(edSearch.getText()
                        .toString());
            } else {
                Toast.makeText(context, "Please enter address",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v.equals(imgBanner)) {
            FragmentTransaction fm = requireActivity()
                    .getSupportFragmentManager().beginTransaction();
            WebViewFragment fragment = new WebViewFragment();
            Bundle b = new Bundle();
            b.putString("fromWhere", "programs");
            b.putString("title", "");
            // bannerUrl is whatever the latest banner tick stored for the image on screen, and it
            // stays null until a banner has been shown.
            b.putString("url", bannerUrl);
            fragment.setArguments(b);
            fm.replace(android.R.id.tabcontent, fragment, "WebViewFragment");
            fm.addToBackStack("MapFragment");
            fm.commit();
        }
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<EventBean> getEvent() {
        return listData;
    }

    /**
     * Get list of events
     */
    private GetEventAsync.GetEventNotification gmListener = new GetEventAsync.GetEventNotification() {

        // A null reply is ignored. Non-null data replaces listData, and markers are added at once
        // only when the map is ready.
        @Override
        public void setNotification(List<EventBean> data) {
            if (data != null) {
                listData = data;
                if (map != null) {
                    setMarkerOnMap();
                    map.setInfoWindowAdapter(MapFragment.this);
                }

            }
        }
    };

    /**
     * Adds one pin per event, then animates the camera to the device at zoom 10.
     */
    private void setMarkerOnMap() {
        for (int i = 0; i < listData.size(); i++) {
            // The title stores the display title and the list index as "title@#index", for example
            // "Meeting@#3". getInfoWindow splits it back apart, which assumes titles contain no
            // "@#".
            map.addMarker(new MarkerOptions()
                    .title(listData.get(i).getTitle() + "@#" + i)
                    .snippet(listData.get(i).getDescription())
                    .position(new LatLng(listData.get(i).getLatitude(),
                            listData.get(i).getLongitude()))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.pin)));
            Logger.i("Information :->Title:-> "
                    + listData.get(i).getTitle()
                    + "   Description:-->"
                    + listData.get(i).getDescription()
                    + "   Latii:->"
                    + listData.get(i).getLatitude()
                    + "   Longit   "
                    + listData.get(i).getLongitude());
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(myLocation.getLat(), myLocation.getLon()),
                (float) 10));
    }

    /**
     * Returning null from both adapter methods makes the map draw its default window. Only
     * getInfoWindow supplies a custom one, and only in Event mode.
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Do nothing

        return null;
    }

    /**
     * In Event mode this builds the popup from the marker's encoded title and snippet. It also
     * records the event index, which onInfoWindowClick reads.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        if (fromWhere.equals("Event")) {

            View v = inflater.inflate(R.layout.map_popup, null);
            TextView tv = v.findViewById(R.id.title);
            tv.setText(marker.getTitle().split("@#")[0]);
            // From "Meeting@#3" the index part is "3", so position becomes 3. This side effect
            // happens when a window opens, which always comes before its click.
            position = Integer.parseInt(marker.getTitle().split("@#")[1]);
            tv = v.findViewById(R.id.snippet);
            tv.setText(marker.getSnippet());
            return v;
        } else {
            return null;
        }
    }

    /**
     * Opens the details of the event at position, meaning the marker whose window was built last,
     * rather than reading the clicked marker itself.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        FragmentTransaction ft = requireActivity()
                .getSupportFragmentManager().beginTransaction();
        ShowEventDetailFragment frg1 = new ShowEventDetailFragment();
        Bundle b = new Bundle();
        // Requires each EventBean to be Serializable; the element is cast at this point.
        b.putSerializable("data",
                (Serializable) listData.get(position));
        b.putString("fromWhere", "eventMapShow");
        b.putInt("userId", myPreference.getUserId());
        frg1.setArguments(b);
        ft.replace(android.R.id.tabcontent, frg1, "ShowEventDetailFragment");
        ft.addToBackStack("MapFragment");
        ft.commit();
    }

    /**
     * Stores the dropped pin position as the selected point and flags it so Done looks up a new
     * address.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        Logger.e("Lat Long" + marker.getPosition());
        lati = "" + marker.getPosition().latitude;
        longi = "" + marker.getPosition().longitude;
        isAddressChange = true;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Do nothing
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Do nothing
    }

    /**
     * Get Address from Longitude and Latitude
     */
    private String getAddressFormGetLong() {
        // Reverse-geocodes lati/longi with a blocking HTTP call, so it is only called from
        // ReverseGeocodeLookupTask.doInBackground.
        String response = "";
        HttpClient client = new DefaultHttpClient();
        try {
            // The coordinates are put into the query as their Java string form, for example
            // latlng=43.1,-87.9.
            URI url = new URI(
                    "http://maps.google.com/maps/api/geocode/json?latlng="
                            + lati + "," + longi + "&sensor=false");

            HttpContext context = new BasicHttpContext();
            HttpPost post = new HttpPost(url);
            // Any network or JSON failure, including an OK reply with an empty results array where
            // getJSONObject(0) throws, lands in the catch block.
            HttpResponse httpResponse = client.execute(post, context);
            HttpEntity entity = httpResponse.getEntity();
            response = EntityUtils.toString(entity);
            Logger.e("  Response " + response);
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            // With status OK, the first result's formatted_address is returned. Any other status
            // or an exception gives the empty string, which onPostExecute reports as no
            // address.
            if (status.equalsIgnoreCase("ok")) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                JSONObject json = jsonArray.getJSONObject(0);
                return json.getString("formatted_address");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each call creates its own client and closes its connections here, whichever way the
            // method exits.
            client.getConnectionManager().shutdown();
        }
        return "";
    }

    /**
     * Runs the reverse lookup off the main thread and hands a found address back to
     * AddEditEventFragment.
     */
    private class ReverseGeocodeLookupTask extends
            AsyncTask<String, Void, String> {

        /**
         * The varargs are ignored; the lookup reads the lati/longi fields instead.
         */
        @Override
        protected String doInBackground(String... addresses) {
            String query = "";
            try {
                query = getAddressFormGetLong();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return query;
        }

        @Override
        protected void onPostExecute(String s) {
            // The progress dialog is closed first so it goes away whether or not an address was
            // found.
            enableUserInteraction();
            if (s.length() == 0) {
                Toast.makeText(context, "Not getting the address from google.",
                        Toast.LENGTH_SHORT).show();
            } else {
                Logger.e("Address-->" + s);
                // As in onClick, the AddEditEventFragment is fetched by tag before the back-stack
                // pop, then given the address and coordinates.
                FragmentTransaction ft = requireActivity()
                        .getSupportFragmentManager().beginTransaction();
                AddEditEventFragment frg1 =
                        (AddEditEventFragment) requireActivity()
                                .getSupportFragmentManager()
                                .findFragmentByTag(
                                        "AddEditEventFragment");
                requireActivity().getSupportFragmentManager()
                        .popBackStackImmediate();
                frg1.setData(s, lati, longi);
                ft.replace(android.R.id.tabcontent, frg1,
                        "AddEditEventFragment");
                ft.commit();
                Logger.e("Value   .... " + s);
            }
        }

    }

    /**
     * Get Longitude and Latitude form Address
     */
    private class GetLatLongFromAddress extends
            AsyncTask<String, Void, String> {

        /**
         * Forward-geocodes the text in Address[0]. It returns "lat@#lng" from the first result,
         * and "fail" when the status is not OK, there are no results, or an exception is thrown.
         */
        @Override
        protected String doInBackground(String... Address) {
            String address = Address[0];
            String uri = "";
            HttpClient client = new DefaultHttpClient();

            try {
                // Newlines are removed without adding a space, and spaces are encoded as %20. For
                // example, "Main St\nCity" becomes "Main%20StCity".
                address = address.replaceAll("\n", "");
                address = URLEncoder.encode(address, "UTF-8").replace("+", "%20");

                uri = "http://maps.google.com/maps/api/geocode/json?address="
                        + address + "&sensor=false";
                HttpPost httppost = new HttpPost(uri);

                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();
                String text = EntityUtils.toString(entity);
                JSONObject jsonObject = new JSONObject(text);
                // Only the exact status "OK" is accepted, compared case-sensitively.
                String status = jsonObject.getString("status"); // check if its
                                                                // ok
                if (status.equals("OK")) {
                    JSONArray array = jsonObject.getJSONArray("results");
                    if (array.length() > 0) {
                        JSONObject jsonObject2 = array.getJSONObject(0);
                        JSONObject jsonGeometry = jsonObject2
                                .getJSONObject("geometry");
                        JSONObject obj = jsonGeometry.getJSONObject("location");
                        // The coordinates keep the exact text from the JSON, joined with the "@#"
                        // separator that onPostExecute splits on.
                        return obj.getString("lat") + "@#"
                                + obj.getString("lng");
                    } else {
                        uri = "fail";
                    }
                } else {
                    uri = "fail";
                }

            } catch (Exception e) {
                e.printStackTrace();
                uri = "fail";
            } finally {
                client.getConnectionManager().shutdown();
            }
            return uri;
        }

        /**
         * On success this moves the event_location pin and the camera to the result and stores it
         * in lati/longi.
         */
        @Override
        protected void onPostExecute(String s) {
            enableUserInteraction();
            // Both "" and "fail" count as no result; the pin and lati/longi stay unchanged.
            if (s.length() == 0 || s.equals("fail")) {
                Toast.makeText(context, "Not getting the address from google.",
                        Toast.LENGTH_SHORT).show();
            } else {
                String[] st = s.split("@#");
                lati = st[0];
                longi = st[1];
                // myMarker exists only after initializeUiSettings has run in event_location mode,
                // the only mode that shows the search bar.
                myMarker.setPosition(new LatLng(Double.valueOf(st[0]), Double
                        .valueOf(st[1])));
                myMarker.setTitle("Address");
                myMarker.setSnippet(edSearch.getText().toString());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        Double.valueOf(st[0]), Double.valueOf(st[1])), 10));
                try {
                    // A successful search goes straight on to a reverse lookup, whose success
                    // returns to AddEditEventFragment without waiting for Done.
                    new ReverseGeocodeLookupTask().execute();
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * One non-cancelable dialog is created on first use and reused by later calls.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Great-circle distance by the spherical law of cosines. The central angle in degrees times 60
     * gives nautical miles, and times 1.1515 gives statute miles. 'K' converts to km, 'N' to
     * nautical miles and 'm' to metres; any other char leaves statute miles. For two points 1° of
     * latitude apart on one meridian: acos(cos 1°) = 1°, 60 × 1.1515 = 69.09 miles, or 111.19 km
     * with 'K'.
     */
    private double distance(double lat1, double lon1, double lat2,
            double lon2, char unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        // acos returns radians, which rad2deg converts back to degrees.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit == 'K') {
            dist = dist * 1.609344;
            System.out.println(dist + "in Km\n");
        } else if (unit == 'N') {
            dist = dist * 0.8684;
            System.out.println(dist + "in Nautical Miles\n");
        } else if (unit == 'm') {
            dist = dist * 1.609344;
            dist = dist * 1000;
            System.out.println(dist + "in meters\n");
        }
        return (dist);
    }

    // distance from the top edge of the circle overlay to the map center
    private String calculateDistance() {
        // getHitRect gives the views' bounds in their parents' coordinates. Those values are used
        // here directly as map screen points.
        Rect offsetViewBounds = new Rect();
        Rect offsetViewBounds1 = new Rect();
        RelativeLayout rl = view.findViewById(R.id.parentLayout);
        ImageView img = view.findViewById(R.id.mapCircle);
        rl.getHitRect(offsetViewBounds);
        img.getHitRect(offsetViewBounds1);
        Logger.e("Relative LAyout Rl Top Margin"
                + offsetViewBounds.top + "    Rl Lrft  "
                + offsetViewBounds.left);
        Logger.e("ImageView LAyout Rl Top Margin"
                + offsetViewBounds1.top + "    Rl Lrft  "
                + offsetViewBounds1.left + " Bottom  " + offsetViewBounds1.bottom
                + "   Rght " + offsetViewBounds1.right);
        Logger.e("ImageView Va  Width  " + img.getWidth()
                + "  Height " + img.getHeight());

        // Top-centre of the circle image. For example, left 100, top 200 and width 400 give the
        // point (300, 200).
        android.graphics.Point p = new Point(offsetViewBounds1.left
                + (img.getWidth() / 2), offsetViewBounds1.top);
        LatLng point = map.getProjection().fromScreenLocation(p);

        // The circle's own centre is projected only for the log output below.
        android.graphics.Point p1 = new Point(offsetViewBounds1.left
                + (img.getWidth() / 2), offsetViewBounds1.top
                + (img.getHeight() / 2));
        LatLng point1 = map.getProjection().fromScreenLocation(p1);

        // The radius is measured to the camera target, not to the circle's projected centre.
        LatLng centerCircle = map.getCameraPosition().target;

        Logger.e("ImageView Va  Latti" + point.latitude
                + "   Longititude  " + point.longitude + "   Latti2 "
                + point1.latitude + "  Longi 2  " + point1.longitude
                + "   Latii 3 >" + centerCircle.latitude + "   Longii 3>"
                + centerCircle.longitude);

        // 'M' matches no unit branch in distance, so the result stays in statute miles.
        double d = distance(point.latitude, point.longitude,
                centerCircle.latitude, centerCircle.longitude, 'M');

        Logger.e("Distance...Distance:->" + d);
        // Returned as plain decimal text, which Done passes to NearBySearchFragment.setLatLong.
        return d + "";
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Logger.e("center point   " + cameraPosition.target.latitude + "***"
                + cameraPosition.target.longitude);
        // In Search mode lati/longi follow the last camera target, and these are the values Done
        // hands on.
        if ("Search".equals(fromWhere)) {
            lati = "" + cameraPosition.target.latitude;
            longi = "" + cameraPosition.target.longitude;
        }

    }

    // set banner view
    private void setBannerInView() {

        // Cancels any previous timer first so only one banner timer is ever running.
        try {
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;

            }
            recieverTimer = new Timer();
            // TimerTask runs on the Timer's own thread, so it only posts a message and leaves view
            // changes to mHandler.
            recieverTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there. It updates imgBanner on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every failure is caught here: a detached fragment in requireActivity, a null
            // listFiles, or an empty directory where bannerPaths.get(0) throws. In each case the
            // banner stays unchanged for that tick.
            try {

                readpref = new ReadPref(requireActivity());
                bannerPaths.clear();
                File file = new File(Environment.getExternalStorageDirectory(),
                        "/BannerImages/");
                if (file.isDirectory()) {
                    listFile = file.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                    }
                    if (positionBanner >= bannerPaths.size()) {
                        positionBanner = 0;
                    }
                    // Picks an index between positionBanner and the file count inclusive, and any
                    // result past the end falls back to 0. With 3 files and positionBanner 1,
                    // nextInt(3) + 1 gives 1 to 3, and 3 becomes 0.
                    Random r = new Random();
                    randomPos = r.nextInt((listFile.length - positionBanner) + 1)
                            + positionBanner;
                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }
                    Bitmap b = BitmapFactory.decodeFile(bannerPaths
                            .get(randomPos));
                    imgBanner.setImageBitmap(b);
                    File file2 = new File(bannerPaths.get(randomPos));
                    // The banner's link is looked up in ReadPref by image file name, and onClick
                    // opens it for imgBanner.
                    bannerUrl = readpref.getBannerImage(file2.getName());
                    imgBanner.setTag(readpref.getBannerImage(file2.getName()));
                    // Moves the lower bound of the next pick up by one, so picks drift toward
                    // later files until the wrap above resets it.
                    positionBanner += 1;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    };

}
