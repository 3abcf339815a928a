/*
 * Shows meeting search results as markers on a Google map, with a "Load More" button that fetches
 * the next page. onCreateView reads the search criteria from the fragment arguments, takes the
 * search point from a geocoded typed location or from the device GPS, and starts
 * GetSearchMeetingAsync with mListener as its callback. Each callback appends the returned
 * meetings to the parallel lists locArr, latArr, longiArr and descList, and initilizeMap then
 * redraws every meeting gathered so far. Tapping a marker's info window looks up the meeting's
 * index in haspMap and opens MeetingDetailFragment with that meeting's details.
 */
package dalnenor.unity_better.home;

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
import dalnenor.unity_better.webservices.GetSearchMeetingAsync;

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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so onClick tells the back arrow and the Load More button
 * apart by comparing the clicked view.
 */
public class MeetingMapOption extends Fragment implements View.OnClickListener{
	
	/**
	 * Set in onMapReady, so it stays null until the child map fragment has delivered its map.
	 */
	private GoogleMap googleMap;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private ImageView btnBack;
	private TextView tvTitle,btnDone;
	/**
	 * Created lazily in disableUserIntraction, which only Load More calls; the first load shows no
	 * progress dialog.
	 */
	private ProgressDialog mProgressDialog;
	Bundle arguments;
	private UnityPreference myPreference;
	/**
	 * lati/longi is the search centre sent to the service, while sourceLati/sourceLongi is the
	 * device position, drawn as the hue 210 marker and used to centre the camera.
	 */
	double lati;
	double longi;
	double sourceLati;
	double sourceLongi;
	String address = "";
	GpsTracker gpsTracker;

	/**
	 * Parallel lists: index i in locArr, latArr, longiArr and descList describes the same meeting,
	 * and every load appends to them, so they hold all pages in arrival order.
	 */
	List<String> locArr = new ArrayList<String>();
	List<String> latArr = new ArrayList<String>();
	List<String> longiArr = new ArrayList<String>();
	List<HashMap<String, String>> descList = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> descMap;
	ArrayList<LatLng> latLongList = new ArrayList<LatLng>();
	List<GetFellowshipBean>objFellowshipList=new ArrayList<GetFellowshipBean>();
	/**
	 * Maps each meeting marker to its index in the parallel lists, so an info window click can
	 * find the meeting's data.
	 */
	HashMap <Marker,Integer>haspMap=new HashMap<Marker,Integer>();;
	SupportMapFragment map;
	String latitude;
	String longitude;
	String strDay;
	String time;
	String desc;
	String location;
	String meetingJoined;
	String meetingName;
	String meetingId;
	String fellowshipID;
	String loc;
	String day;
	String fromtime,totime;
	/**
	 * Read with Bundle.getInt, so a missing "nearBy" or "fellowshipId" argument becomes 0.
	 */
	int nearBy,fellowshipId; 
	TextView tvNoMeeting;
	int fellowshipid;
	/**
	 * Stays 0 until setTotalCount is called; the listener treats 0 as a failed load.
	 */
	private int totalCount;
	/**
	 * Paging range for the request; only the initial and the "Load More" requests use it, and
	 * each request moves endRange on by 50.
	 */
	private int startRange=0;
	private int endRange=50;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.meeting_map, container,false);
		this.mLayoutInflater = inflater;
		context = view.getContext();
		btnBack=(ImageView)view.findViewById(R.id.btnBack);
		btnDone=(TextView)view.findViewById(R.id.tvbtnDone);
		tvTitle=(TextView)view.findViewById(R.id.tvTitle);
		tvTitle.setText("Meetings");
		btnDone.setText("Load More");
		
		map = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map));
		
		btnBack.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		
		
		myPreference = new UnityPreference(getActivity());
         Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
	     tvTitle.setTypeface(myTypeface);
		
	     // Kept as a field because Load More reads "location" again, since loc itself is cleared
	     // after each geocode.
	     arguments=getArguments();
		 GpsTracker gpsTracker = new GpsTracker(getActivity());
		
		if(arguments!=null)
		{	
			day = arguments.getString("day");
			loc = arguments.getString("location");
			fromtime = arguments.getString("fromtime");
			totime = arguments.getString("totime");
			nearBy = arguments.getInt("nearBy");
			fellowshipId = arguments.getInt("fellowshipId");
			// "Any Day" is sent as an empty day parameter, matched case-insensitively.
			if("Any Day".equalsIgnoreCase(day))
			{	
				day="";
			}
		}
	
		if(loc != null && !loc.equals(""))
		{
			if(day == null)
				day="";
			// Search around the entered location, but keep the device position as source
			String locationInfo = new GetLatLang().getLocationInfo(loc);
			// getLocationInfo is expected to return "latitude@longitude"; a result without "@" or
			// with non-numeric parts throws here, out of onCreateView.
			String[] locInfo = locationInfo.split("@");
			lati = Double.parseDouble(locInfo[0]);
			longi = Double.parseDouble(locInfo[1]);
			sourceLati=gpsTracker.latitude;
			sourceLongi=gpsTracker.longitude;
			// Cleared so the request carries the search point only as coordinates, with an empty
			// location string.
			loc="";
		}
		else{
			
			 if (day == null) {

                day = "";
		} 	
				lati = gpsTracker.latitude;
				longi = gpsTracker.longitude;
				sourceLati=gpsTracker.latitude;
				sourceLongi=gpsTracker.longitude;
				
			}
		

		
		// Parameters are positional. The first load asks for rows 0 to endRange+50, which is 0 to
		// 100 with endRange at 50; endRange is then 100.
		new GetSearchMeetingAsync(mListener, this,"map").execute(new String[] { Integer.toString(fellowshipId),String.valueOf(myPreference.getUserId()) ,day,loc,fromtime,totime,"","false",Double.toString(lati),Double.toString(longi),Integer.toString(nearBy), String
				.valueOf(startRange), String.valueOf(endRange+50),
				Double.toString(sourceLati),Double.toString(sourceLongi) });
		endRange += 50;
		return view;
	}
	
	/**
	 * Receives each page of results; it runs for the first load and for every Load More.
	 */
	private GetSearchMeetingAsync.GetSearchMeetingNotification mListener = new GetSearchMeetingAsync.GetSearchMeetingNotification() {

		@SuppressWarnings("null")
		@Override
		public void setNotification(List<SearchMeetingBean> searchList) {
			// The dialog is dismissed first, so it also closes when the result is null.
			enableUserInteraction();
				if (searchList != null) {
					for (SearchMeetingBean mBean : searchList) {
						
				        // A fresh map per meeting, so the descList entries share no map.
				        descMap=new HashMap<String, String>();
						
						 strDay = mBean.getMeetingDay();
						 time = mBean.getMeetingTime();
					     desc = mBean.getDescription();
						 location = mBean.getLocation();
						 meetingName=mBean.getMeetingName();
						 meetingJoined=mBean.getMeetingJoined();
						 meetingId=String.valueOf(mBean.getMeetingId());
						 fellowshipID=String.valueOf(mBean.getFellowShipId());
						 address=mBean.getCity();
						 latitude=mBean.latitude;
						 longitude=mBean.longitude;
						
						 // All four lists are appended together to keep their indices aligned.
						 locArr.add(location);
						 latArr.add(latitude);
						 longiArr.add(longitude);
						
						 descMap.put("day", strDay);
						 descMap.put("time", time);
						 descMap.put("desc", desc);
						 descMap.put("meetingName", meetingName);
						 descMap.put("meetingId", meetingId);
						 descMap.put("meetingJoined", meetingJoined);
						 descMap.put("fellowshipID",fellowshipID);
						 descMap.put("address",address);
					
						 descList.add(descMap);
						
					}
					
try{
	// The check uses totalCount from setTotalCount, not the size of this page, so a non-zero total
	// redraws the map even when this page adds nothing.
	if(totalCount==0)
	{	
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setMessage("Unable to load");
		alertDialog.setIcon(R.drawable.ic_launcher);
		// The OK handler does nothing; pressing it just closes the dialog.
		alertDialog.setPositiveButton("                 OK                 ", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		alertDialog.create().show();
		
	}
	else
		{
		Log.e("size",""+locArr.size());
	    // Redraws from the accumulated lists, not just this page.
	    initilizeMap();
	
	   Log.e("after","map initialise");
	    
		}
	
}
catch(Exception e){
	e.printStackTrace();
}
				} else
					Toast.makeText(getActivity(),"Please check your internet connection.", Toast.LENGTH_SHORT).show();
			}
	};
		

	
	@SuppressWarnings("static-access")
	private void initilizeMap()
	{
		// Every load redraws the map with all the meetings gathered so far.
		if ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map) != null) {
			((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
				
				@Override
				public void onMapReady(GoogleMap loadedMap) {
					if(loadedMap!=null)
					{
						loadedMap.getUiSettings().setAllGesturesEnabled(true);
						googleMap=loadedMap;
					initializeUiSettings();
					
			try {
				// check if map is created successfully or not
				if (googleMap == null) {
					Toast.makeText(getActivity(), "Sorry! unable to create maps",Toast.LENGTH_SHORT).show();
	
				} else {
					// With no meetings gathered, the map is neither cleared nor given markers.
					if(locArr.size()>0){
					
					// Clearing before the redraw keeps markers from earlier pages from being drawn
					// twice, since the loop re-adds every meeting.
					googleMap.clear();
					
					googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(sourceLati, sourceLongi))
							.icon(BitmapDescriptorFactory.defaultMarker(210)));	
					
				
					LatLng sources = new LatLng(sourceLati, sourceLongi);
	
					googleMap.moveCamera(CameraUpdateFactory.newLatLng(sources));
					googleMap.animateCamera(CameraUpdateFactory.zoomTo(9));
	
					for (int i = 0; i < locArr.size(); i++) {
	
						// A meeting with a null or non-numeric coordinate is skipped, so the other
						// markers and the click listener are still set.
						double latitude;
						double longitude;
						try {
							latitude = Double.parseDouble(latArr.get(i));
							longitude = Double.parseDouble(longiArr.get(i));
						} catch (NumberFormatException | NullPointerException e) {
							continue;
						}
						LatLng ll = new LatLng(latitude, longitude);
						latLongList.add(ll);
						
						String day = descList.get(i).get("day");
						String time = descList.get(i).get("time");
						String desc = descList.get(i).get("desc");
						// A non-numeric meetingId or fellowshipID throws NumberFormatException,
						// which the inner catch does not take; the outer catch then ends the loop,
						// so later markers and the info window listener are not set.
						int meetingId=Integer.parseInt(descList.get(i).get("meetingId"));
						 fellowshipid=Integer.parseInt(descList.get(i).get("fellowshipID"));
						String meetingName=descList.get(i).get("meetingName");
						String fellowshipname=null;
						
						// The stored fellowship JSON is parsed again for every meeting;
						// parseResult appends to objFellowshipList, so the scan also passes
						// entries from earlier calls and stops at the first id match.
						String result=new ReadPref(getActivity()).getFellowship();
						List<GetFellowshipBean> listFellowship = parseResult(result);
						Log.e("fellow size",""+listFellowship.size());
						for(int j=0;j<listFellowship.size();j++)
						{
						Log.e("fellow id",""+listFellowship.get(j).getFellowshipID());
						if(fellowshipid==listFellowship.get(j).getFellowshipID())
						{
						 fellowshipid=listFellowship.get(j).getFellowshipID();
						fellowshipname=listFellowship.get(j).getName();
							break;
						}	
						}
						// The snippet stays null when no fellowship id matches, and the marker is
						// drawn with hue 30.
						Marker marker=googleMap.addMarker(new MarkerOptions()
								.position(new LatLng(latitude, longitude))
								.title(meetingName).snippet(fellowshipname).icon(BitmapDescriptorFactory.defaultMarker(30)));	
						
						// The camera moves to each marker in turn, so it ends on the last valid
						// meeting, not on the source point set above.
						googleMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
						googleMap.animateCamera(CameraUpdateFactory.zoomTo(9));
						// Keyed by index i into the full lists, so a skipped meeting leaves a gap
						// in the indices, not a shift.
						haspMap.put(marker, i); 
						
					}
					
					// Set after the loop on each redraw, replacing the previous listener; it reads
					// the lists at click time, so it sees later pages too.
					googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
						
						@Override
						public void onInfoWindowClick(Marker marker) {
							
							int i=haspMap.get(marker);
							
									MeetingDetailFragment meetingDetail = new MeetingDetailFragment();
									Bundle bundle=new Bundle();
									bundle.putString("from", "mapmeeting");
									bundle.putString("address", descList.get(i).get("address"));
				                    bundle.putString("day",descList.get(i).get("day"));
				                    bundle.putString("time",descList.get(i).get("time"));
				                    bundle.putString("loc",locArr.get(i));
				                    bundle.putString("meetingName",descList.get(i).get("meetingName"));
				                    bundle.putString("meetingJoined", descList.get(i).get("meetingJoined"));
				                    bundle.putString("desc",descList.get(i).get("desc"));
				                    bundle.putInt("meetingId",Integer.parseInt(descList.get(i).get("meetingId")));
				                    bundle.putInt("fellowshipId",Integer.parseInt( descList.get(i).get("fellowshipID")));
				                    bundle.putString("latitude",latArr.get(i));
				                    bundle.putString("longitude",longiArr.get(i));
								   meetingDetail.setArguments(bundle);
				                    
								  // Replaces the tab content, so the map fragment is swapped out
								  // for the detail screen.
								  androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
									transaction.replace(android.R.id.tabcontent,meetingDetail,"MeetingDetailFragment");
								transaction.commit();
							
						}
					});		
					
					}
				}
			} catch (Exception e) {
				Log.i("MeetingMap_", e.toString());
			}
					
				}
			}
			});
        }
	
	}
	/**
	 * Turns rotation gestures off and the compass, tilt, zoom controls and my-location button on;
	 * googleMap must already be set.
	 */
	public void  initializeUiSettings()
	{
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setRotateGesturesEnabled(false);
		googleMap.getUiSettings().setTiltGesturesEnabled(true);
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
	}
	/**
	 * Safe to call when no dialog was ever created, as after the first load.
	 */
	private void enableUserInteraction() {
		// Dismiss the progressDialog
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Reuses one non-cancelable dialog across Load More presses.
	 */
	private void disableUserIntraction()
	{
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(R.string.progressbartitle));
		}

		mProgressDialog.show();
		
	}
	
	@Override
	public  void onClick(View v){
		
		// The search fragment is found by tag before the back stack is popped, then put back into
		// the tab content after this fragment is removed.
		if(v.equals(btnBack)){
			
			androidx.fragment.app.FragmentTransaction transactionOne1 = getActivity().getSupportFragmentManager().beginTransaction();
			SearchMeetingFragment search=(SearchMeetingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SearchMeetingFragment");
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			 transactionOne1.remove(this);
			transactionOne1.replace(android.R.id.tabcontent,search,"SearchMeetingFragment");
			transactionOne1.commit();
			
		} else if(v.equals(btnDone)){
			
		    // Read again from the arguments because onCreateView and earlier presses cleared loc.
		    loc = arguments.getString("location");
			if(loc != null && !loc.equals(""))
			{
				if(day == null)
					day="";
				String locationInfo = new GetLatLang().getLocationInfo(loc);
				String[] locInfo = locationInfo.split("@");
				lati = Double.parseDouble(locInfo[0]);
				longi = Double.parseDouble(locInfo[1]);
				gpsTracker=new GpsTracker(getActivity());
				sourceLati=gpsTracker.latitude;
				sourceLongi=gpsTracker.longitude;
				loc="";
				
				
				disableUserIntraction();
				// "Load More" requests rows endRange+1 to endRange+50, which is 101 to 150 after
				// the first load, then 151 to 200.
				new GetSearchMeetingAsync(mListener, this,"map").execute(new String[] { Integer.toString(fellowshipId),String.valueOf(myPreference.getUserId()) ,day,loc,fromtime,totime,"","false",Double.toString(lati),Double.toString(longi),Integer.toString(nearBy), String
						.valueOf(endRange+1), String.valueOf(endRange+50),
						Double.toString(sourceLati),Double.toString(sourceLongi) });
				endRange += 50;
			}
			else{
				
				 // Here loc is null or empty and is sent as it stands, with the GPS position as
				 // both search centre and source.
				 if (day == null) {

		                day = "";
			} 	
				GpsTracker gpsTracker=new GpsTracker(getActivity());
					lati = gpsTracker.latitude;
					longi = gpsTracker.longitude;
					GpsTracker gpsTracker1=new GpsTracker(getActivity());
					sourceLati=gpsTracker1.latitude;
					sourceLongi=gpsTracker1.longitude;
				
				disableUserIntraction();
				new GetSearchMeetingAsync(mListener, this,"map").execute(new String[] { Integer.toString(fellowshipId),String.valueOf(myPreference.getUserId()) ,day,loc,fromtime,totime,"","false",Double.toString(lati),Double.toString(longi),Integer.toString(nearBy), String
						.valueOf(endRange+1), String.valueOf(endRange+50),
						Double.toString(sourceLati),Double.toString(sourceLongi) });
				endRange += 50;
			
			}
		
	}

	
	}
	
	/**
	 * Parses a JSON array of fellowships with Details, FellowshipID, Name, ShortName and URL into
	 * beans, appending them to objFellowshipList and returning that same shared list.
	 */
	public List<GetFellowshipBean> parseResult(String result) {

	try {
		JSONArray responseJsonArray = new JSONArray(result);
		for (int i = 0; i < responseJsonArray.length(); i++) {
			GetFellowshipBean bean = new GetFellowshipBean();
			JSONObject json_data = responseJsonArray.getJSONObject(i);
			bean.setDetails(json_data.getString("Details"));
			bean.setFellowshipID(json_data.getInt("FellowshipID"));
			bean.setName(json_data.getString("Name"));
			bean.setShortName(json_data.getString("ShortName"));
			bean.setUrl(json_data.getString("URL"));
			objFellowshipList.add(bean);
		}

	} catch (Exception ee) {
		ee.printStackTrace();
	}

	return objFellowshipList;
   }
	/**
	 * Public setter for the overall result count that mListener checks; the value is logged before
	 * it is stored.
	 */
	public void setTotalCount(int totalCount2) {
	Log.e("count",""+totalCount2);
		this.totalCount=totalCount2;

	}

}
