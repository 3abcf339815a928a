/*
 * Shows a map screen whose behaviour depends on the mode string fromWhere. In "Event" mode it
 * loads events through GetEventAsync, pins them, and opens an event's details from its info
 * window. In "Search" mode it returns the map centre and a radius to NearBySearchFragment. In
 * "event_location" mode it keeps a draggable pin, geocodes typed addresses and hands an address
 * with coordinates back to AddEditEventFragment. onCreateView wires the views, and the map arrives
 * later through getMapAsync, which leads to initializeUiSettings. The lati and longi strings are
 * shared state, written by camera moves, drags and lookups and read when Done is tapped; a timer
 * started in onResume rotates a banner image until onPause.
 */
package dalnenor.unity_better.gaysobermeetings;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.EventBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.AddEditEventFragment;
import dalnenor.unity_better.home.EventListFragment;
import dalnenor.unity_better.home.NearBySearchFragment;
import dalnenor.unity_better.home.ShowEventDetailFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.GetEventAsync;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the click, info-window and marker-drag callbacks itself, so one object handles both
 * the buttons and the map events; initializeUiSettings decides which of them the map actually
 * receives for the current mode.
 */
public class GaySoberEvent extends Fragment implements View.OnClickListener, GoogleMap.InfoWindowAdapter,
		GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener {

	SupportMapFragment mapFragment;
	private View view;
	private UnityPreference myPreference;
	private Context context;
	private String fromWhere;
	private LatLng currentLatLng;
	private ImageView btnBack, imgView, imgBanner;
	private TextView btnDone, tvTitle;
	/**
	 * Replaced as a whole by gmListener when events arrive; marker titles carry indices into this
	 * list, so it must not be reordered while pins are shown.
	 */
	private List<EventBean> listData = new ArrayList<EventBean>();
	private GoogleMap map;
	private ProgressDialog pgDialog;
	/**
	 * Supplies the device position used for the first camera target and for the default pin in
	 * event_location mode.
	 */
	private MyLocation myLocation = MyLocation.getInstance(getActivity());;
	private Button btnSearch;
	private EditText edSearch;
	private Marker myMarker;
	private LayoutInflater inflater;
	/**
	 * Coordinates kept as strings because they are concatenated straight into geocoding URLs and
	 * passed to the other fragments as text.
	 */
	private String lati, longi;
	/**
	 * Becomes true only when a pin drag ends, and tells the Done handler whether the address must
	 * be looked up again.
	 */
	private boolean isAddressChange;
	/**
	 * Index of the event whose info window was drawn last; getInfoWindow sets it and
	 * onInfoWindowClick reads it.
	 */
	private int position = -1;
	/**
	 * Lower bound for the next random banner pick; it grows by one each tick and wraps to 0 once
	 * it reaches the number of files.
	 */
	private int positionBanner;
	private int randomPos;
	String bannerUrl;
	private RelativeLayout rlParent;
	private Timer recieverTimer;

	/**
	 * Used when the system recreates the fragment; fromWhere then comes from the saved state in
	 * onCreateView.
	 */
	public GaySoberEvent() {
	}

	public GaySoberEvent(String fromWhere) {
		this.fromWhere = fromWhere;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each new view starts from the address passed in, so a drag from an earlier view does not
		// force a reverse lookup.
		isAddressChange = false;
		this.inflater = inflater;
		// The view kept from an earlier onCreateView call is reused if inflation fails below, so
		// it is first detached from its old parent, because a view can have only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		// If inflation throws, view keeps the instance from the previous call, detached above, and
		// setup continues on it.
		try {
			view = inflater.inflate(R.layout.home_screen2, container, false);
		} catch (InflateException e) {
			/* map is already there, just return view as it is */
			e.printStackTrace();
		}
		if (fromWhere == null && savedInstanceState != null) {
			fromWhere = savedInstanceState.getString("fromWhere");
		}
		// The String constructor sets fromWhere and onSaveInstanceState keeps it across
		// recreation. Every branch here calls equals on it, so it must be non-null and one of
		// "Search", "Event" or "event_location".
		if (fromWhere.equals("Event")) {
			myPreference = new UnityPreference(getActivity());
			// The results come back asynchronously through gmListener, which may run before or
			// after the map is ready.
			new GetEventAsync(gmListener).execute(myPreference.getUserId() + "", "1", "50");
		}
		if (fromWhere.equals("Event")) {
			view.findViewById(R.id.mapCircle).setVisibility(View.GONE);
		}
		context = view.getContext();
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		edSearch = (EditText) view.findViewById(R.id.edSearch);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		imgView = (ImageView) view.findViewById(R.id.mapCircle);
		btnDone.setVisibility(View.GONE);
		rlParent = (RelativeLayout) view.findViewById(R.id.rlParent);
		imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
		edSearch.setText("");

		// Snapshot of the device position that initializeUiSettings uses for the first camera
		// move.
		currentLatLng = new LatLng(myLocation.getLat(), myLocation.getLon());
		mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
		if (mapFragment != null) {
			// The map is delivered later on a callback, so map stays null and initializeUiSettings
			// cannot run until onMapReady fires.
			mapFragment.getMapAsync(new OnMapReadyCallback() {

				@Override
				public void onMapReady(GoogleMap googleMap) {
					if (googleMap != null) {
						googleMap.getUiSettings().setAllGesturesEnabled(true);
						map = googleMap;

						initializeUiSettings();
					}
				}
			});
		}
		rlParent.requestTransparentRegion(rlParent);
		if (fromWhere.equals("Search")) {
			view.findViewById(R.id.mapCircle).setVisibility(View.VISIBLE);
			view.findViewById(R.id.searchRL).setVisibility(View.GONE);
			tvTitle.setText("Choose Location");
			view.findViewById(R.id.searchRL).setVisibility(View.GONE);

			btnDone.setText("Done");
			imgView.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
		} else if (fromWhere.equals("Event")) {
			view.findViewById(R.id.mapCircle).setVisibility(View.GONE);
			view.findViewById(R.id.searchRL).setVisibility(View.GONE);
			imgView.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setBackgroundResource(R.drawable.navbar);
			btnDone.setText("Add event");
			tvTitle.setText("Event");

		} else if (fromWhere.equals("event_location")) {
			view.findViewById(R.id.mapCircle).setVisibility(View.GONE);
			imgView.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
			view.findViewById(R.id.searchRL).setVisibility(View.VISIBLE);
			btnDone.setText("Done");
			tvTitle.setText("Pick Location");
			// The lat_longi argument holds latitude and longitude joined by "@#", and an empty
			// string means no earlier location. For example, "12.50@#77.6" gives lati "12.5" and
			// longi "77.6", because the parse to double and back normalises the text.
			if (getArguments().getString("lat_longi").length() > 0) {
				String[] latLg = getArguments().getString("lat_longi").split("@#");
				double lati = Double.parseDouble(latLg[0]);
				double lang = Double.parseDouble(latLg[1]);
				this.lati = String.valueOf(lati);
				this.longi = String.valueOf(lang);
			}
		}

		// The same listener serves every view; onClick tells them apart by identity.
		btnDone.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		imgView.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		return view;
	}

	/**
	 * Runs once the map exists, sets the camera on the position snapshot at zoom 15, then
	 * registers only the listeners the current mode uses and clears the rest.
	 */
	public void initializeUiSettings() {
		map.getUiSettings().setCompassEnabled(true);
		map.getUiSettings().setRotateGesturesEnabled(false);
		map.getUiSettings().setTiltGesturesEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
		map.getUiSettings().setZoomControlsEnabled(false);

		if (fromWhere.equals("Search")) {
			// Every pan updates lati and longi to the camera centre, so Search Done reports
			// wherever the user stopped.
			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition position) {
					Logger.e("center point   " + position.target.latitude + "***" + position.target.longitude);
					lati = position.target.latitude + "";
					longi = position.target.longitude + "";
				}
			});
			map.setOnMarkerDragListener(null);
			map.setInfoWindowAdapter(null);
			map.setOnInfoWindowClickListener(null);
		} else if (fromWhere.equals("Event")) {
			// Pins are added here only if events arrived before the map; otherwise gmListener adds
			// them when the list comes in.
			if (listData != null && listData.size() > 0) {
				setMarkerOnMap();
				map.setInfoWindowAdapter(this);
			}
			map.setOnMarkerDragListener(null);
			map.setOnInfoWindowClickListener(this);

		} else if (fromWhere.equals("event_location")) {
			map.setInfoWindowAdapter(null);
			map.setOnInfoWindowClickListener(null);
			// The pin goes to the passed location or, when none was given, to the device position,
			// at zoom 10. It is draggable, and onMarkerDragEnd records where it is dropped.
			if (getArguments().getString("lat_longi").length() > 0) {
				String[] latLg = getArguments().getString("lat_longi").split("@#");
				double lati = Double.parseDouble(latLg[0]);
				double lang = Double.parseDouble(latLg[1]);
				this.lati = String.valueOf(lati);
				this.longi = String.valueOf(lang);
				myMarker = map.addMarker(new MarkerOptions().position(new LatLng(lati, lang))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).draggable(true));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lati, lang), 10));

			} else {
				myMarker = map.addMarker(new MarkerOptions().position(new LatLng(myLocation.getLat(), myLocation.getLon()))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).draggable(true));

				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLat(), myLocation.getLon()), 10));
			}
			map.setOnMarkerDragListener(this);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the mode across recreation, since the no-argument constructor leaves fromWhere
		// null.
		outState.putString("fromWhere", fromWhere);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The cancelled timer is nulled because a java.util.Timer cannot be scheduled again after
		// cancel; onResume builds a new one.
		isShowBanner = false;
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}

	@Override
	public void onResume() {
		isShowBanner = true;
		// Restarts banner rotation each time the fragment becomes visible again; the first image
		// appears at once because DELAY is 0.
		setBannerInView();
		super.onResume();
	}

	@Override
	public void onClick(View value) {
		// Done acts by mode: Event opens the add-event form, Search returns centre and radius, and
		// event_location returns the chosen location.
		if (value.equals(btnDone)) {
			if (fromWhere.equals("Event")) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
				AddEditEventFragment addEditEventFragment = new AddEditEventFragment();
				Bundle bundle = new Bundle();
				bundle.putString("fromWhere", "createEventMap");
				addEditEventFragment.setArguments(bundle);
				fragmentTransaction.replace(android.R.id.tabcontent, addEditEventFragment, "AddEditEventFragment");
				fragmentTransaction.addToBackStack("MapFragment");
				fragmentTransaction.commit();
			} else if (fromWhere.equals("Search")) {
				// The radius is measured before the back stack is popped, while this fragment's
				// view and map are still in place.
				String radious = calculateDistance();
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
				NearBySearchFragment nearBySearchFragment = (NearBySearchFragment) getActivity().getSupportFragmentManager()
					.findFragmentByTag("NearBySearchFragment");
				// The map's back-stack entry is removed at once, then the search fragment receives
				// the coordinates and is placed back into the tab content.
				getActivity().getSupportFragmentManager().popBackStackImmediate();
				nearBySearchFragment.setLatLong(lati, longi, radious);
				fragmentTransaction.remove(GaySoberEvent.this);
				fragmentTransaction.replace(android.R.id.tabcontent, nearBySearchFragment, "NearBySearchFragment");
				fragmentTransaction.commit();
			} else if (fromWhere.equals("event_location")) {
				// Without a drag, the caller's own address and the unchanged coordinates go back
				// directly. After a drag, a progress dialog blocks input while
				// ReverseGeocodeLookupTask fetches the address for the new point and returns it.
				if (!isAddressChange) {
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
					AddEditEventFragment addEditEventFragment = (AddEditEventFragment) getActivity().getSupportFragmentManager()
						.findFragmentByTag("AddEditEventFragment");
					getActivity().getSupportFragmentManager().popBackStackImmediate();
					addEditEventFragment.setData(getArguments().getString("address"), lati, longi);
					fragmentTransaction.replace(android.R.id.tabcontent, addEditEventFragment, "AddEditEventFragment");
					fragmentTransaction.commit();

				} else {
					disableUserInteraction();
					new ReverseGeocodeLookupTask().execute();
				}

			}
		} else if (value.equals(btnBack)) {
			if (fromWhere.equals("Search")) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
				NearBySearchFragment nearBySearchFragment = (NearBySearchFragment) getActivity().getSupportFragmentManager()
					.findFragmentByTag("NearBySearchFragment");
				getActivity().getSupportFragmentManager().popBackStackImmediate();
				fragmentTransaction.replace(android.R.id.tabcontent, nearBySearchFragment, "NearBySearchFragment");
				fragmentTransaction.commit();
			} else if (fromWhere.equals("event_location")) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
				AddEditEventFragment addEditEventFragment = (AddEditEventFragment) getActivity().getSupportFragmentManager()
					.findFragmentByTag("AddEditEventFragment");
				getActivity().getSupportFragmentManager().popBackStackImmediate();
				fragmentTransaction.replace(android.R.id.tabcontent, addEditEventFragment, "AddEditEventFragment");
				fragmentTransaction.commit();

			} else if (fromWhere.equals("Event")) {
				// Back in Event mode does not pop; it pushes the event list with the currently
				// loaded events, as tapping mapCircle does below.
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
				EventListFragment eventListFragment = new EventListFragment();
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("data", (ArrayList) listData);
				eventListFragment.setArguments(bundle);
				fragmentTransaction.replace(android.R.id.tabcontent, eventListFragment, "EventListFragment");
				fragmentTransaction.addToBackStack("MapFragment");
				fragmentTransaction.commit();
			}
		} else if (value.equals(imgView)) {
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
			EventListFragment eventListFragment = new EventListFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data", (ArrayList) listData);
			eventListFragment.setArguments(bundle);
			fragmentTransaction.replace(android.R.id.tabcontent, eventListFragment, "EventListFragment");
			fragmentTransaction.addToBackStack("MapFragment");
			fragmentTransaction.commit();
		} else if (value.equals(btnSearch)) {
			// Blank or whitespace-only input only shows a toast; otherwise the dialog stays up
			// until GetLatLongFromAddress posts its result.
			if (edSearch.getText().toString().trim().length() > 0) {
				disableUserInteraction();
				new GetLatLongFromAddress().execute(edSearch.getText().toString());
			} else {
				Toast.makeText(context, "Please enter address", Toast.LENGTH_SHORT).show();
			}
		}else if (value.equals(imgBanner)) {
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			WebViewFragment webViewFragment = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "programs");
			bundle.putString("title", "");
			bundle.putString("url", bannerUrl);
			webViewFragment.setArguments(bundle);
			fragmentTransaction.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
			fragmentTransaction.addToBackStack("MapFragment");
			fragmentTransaction.commit();
		}

	}

	/**
	 * Returns the same list object the fragment holds, not a copy.
	 */
	public List<EventBean> getEvent() {
		return listData;
	}

	/**
	 * Adds one pin per event, then animates the camera to the device position at zoom 10 rather
	 * than to the events.
	 */
	private void setMarkerOnMap() {
		for (int i = 0; i < listData.size(); i++) {
			// the list index follows "@#" in the title so the info window can find its event
			map.addMarker(new MarkerOptions().title(listData.get(i).getTitle() + "@#" + i)
				.snippet(listData.get(i).getDescription())
				.position(new LatLng(listData.get(i).getLatitude(), listData.get(i).getLongitude()))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));

			Logger.i("Information :->Title:-> " + listData.get(i).getTitle() + "   Description:-->" + listData.get(i).getDescription()
				+ "   Latii:->" + listData.get(i).getLatitude() + "   Longit   " + listData.get(i).getLongitude());
		}
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLat(), myLocation.getLon()), 10));
	}

	/**
	 * Returning null here, while getInfoWindow supplies the whole window in Event mode, leaves the
	 * map's default window for any other case.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * Builds the popup each time a window opens and splits the title on "@#". For example,
	 * "Picnic@#3" shows "Picnic" and sets position to 3, which the later click then uses.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		if (fromWhere.equals("Event")) {
			View v = inflater.inflate(R.layout.map_popup, null);
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(marker.getTitle().split("@#")[0]);
			position = Integer.parseInt(marker.getTitle().split("@#")[1]);
			TextView snippet = (TextView) v.findViewById(R.id.snippet);
			snippet.setText(marker.getSnippet());
			return v;
		}
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		// Opens the event at position, the index recorded when the window was drawn, rather than
		// reading the marker argument.
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		ShowEventDetailFragment showEventDetailFragment = new ShowEventDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", listData.get(position));
		bundle.putString("fromWhere", "eventMapShow");
		bundle.putInt("userId", myPreference.getUserId());
		showEventDetailFragment.setArguments(bundle);
		fragmentTransaction.replace(android.R.id.tabcontent, showEventDetailFragment, "ShowEventDetailFragment");
		fragmentTransaction.addToBackStack("MapFragment");
		fragmentTransaction.commit();

	}

	/**
	 * Geocodes a typed address: newlines are removed, the text is URL-encoded and the first
	 * result's coordinates come back as "lat@#lng". A non-OK status, an empty result list or any
	 * exception yields "fail".
	 */
	private class GetLatLongFromAddress extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String strAddress = params[0];
			try {
				strAddress = strAddress.replaceAll("\n", "");
				strAddress = URLEncoder.encode(strAddress, "UTF-8");
				HttpPost post = new HttpPost("http://maps.google.com/maps/api/geocode/json?address=" + strAddress + "&sensor=false");
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpResponse = client.execute(post);
				HttpEntity httpEntity = httpResponse.getEntity();
				String strResponse = EntityUtils.toString(httpEntity);
				JSONObject json = new JSONObject(strResponse);

				String status = json.getString("status");

				if (status.equals("OK")) {
					JSONArray result = json.getJSONArray("results");

					if (result.length() > 0) {
						JSONObject listing = result.getJSONObject(0);
						JSONObject geometry = listing.getJSONObject("geometry");
						JSONObject location = geometry.getJSONObject("location");
						String lat = location.getString("lat");
						String lng = location.getString("lng");
						return lat + "@#" + lng;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "fail";
		}

		@Override
		protected void onPostExecute(String value) {
			// The search box exists only in event_location mode, where initializeUiSettings has
			// created myMarker. On success the pin and camera move to the result, and the reverse
			// lookup then hands the formatted address back to the form.
			enableUserInteraction();
			if (value.length() == 0 || value.equals("fail")) {
				Toast.makeText(context, "Not getting the address from google.", Toast.LENGTH_SHORT).show();
			} else {
				String val[] = value.split("@#");

				lati = val[0];
				longi = val[1];
				myMarker.setPosition(new LatLng(Double.valueOf(val[0]), Double.valueOf(val[1])));
				myMarker.setTitle("Address");
				myMarker.setSnippet(edSearch.getText().toString());
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(val[0]), Double.valueOf(val[1])), 10));
				try {
					new ReverseGeocodeLookupTask().execute();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Resolves lati and longi to an address in the background; an empty string means the lookup
	 * failed.
	 */
	private class ReverseGeocodeLookupTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String strDispAddr = "";
			try {
				strDispAddr = getAddressFormGetLong();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strDispAddr;
		}

		@Override
		protected void onPostExecute(final String result) {
			// On failure the user stays on the map with a toast. Otherwise the map entry is popped
			// and AddEditEventFragment gets the address and coordinates before being shown again.
			enableUserInteraction();
			if (result.length() == 0) {
				Toast.makeText(context, "Not getting the address from google.", Toast.LENGTH_SHORT).show();
			} else {

				Logger.e("Address-->" + result);
				FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
				AddEditEventFragment addEditEventFragment = (AddEditEventFragment) getActivity().getSupportFragmentManager()
					.findFragmentByTag("AddEditEventFragment");
				getActivity().getSupportFragmentManager().popBackStackImmediate();
				addEditEventFragment.setData(result, lati, longi);
				fragmentTransaction1.replace(android.R.id.tabcontent, addEditEventFragment, "AddEditEventFragment");
				fragmentTransaction1.commit();
				Logger.e("Value   .... " + result);
			}
		}
	}

	private boolean isShowBanner;
	File[] listFile;
	/**
	 * Rebuilt from the directory listing on every tick, so added or removed files take effect at
	 * the next rotation.
	 */
	ArrayList<String> bannerPaths = new ArrayList<String>();
	ReadPref readpref;
	// Shows a random banner image from external storage on each timer tick
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// ReadPref maps a banner file name to the link opened when the banner is tapped.
				readpref = new ReadPref(getActivity());
				bannerPaths.clear();
				File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
				// When the directory is missing nothing changes, and the last banner stays on
				// screen.
				if (file.isDirectory()) {
					listFile = file.listFiles();
					for (int i = 0; i < listFile.length; i++) {
						bannerPaths.add(listFile[i].getAbsolutePath());
					}
					if (positionBanner >= bannerPaths.size())
						positionBanner = 0;
					Random r = new Random();
					// Picks from the range positionBanner to listFile.length, both ends included,
					// and then folds an out-of-range pick to 0. For example, with 4 files and
					// positionBanner 1, nextInt(4) + 1 gives 1 to 4, and 4 becomes 0.
					randomPos = r.nextInt((listFile.length - positionBanner) + 1) + positionBanner;
					if (randomPos >= bannerPaths.size())
						randomPos = 0;
					Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
					imgBanner.setImageBitmap(bitmap);
					File fileBanner = new File(bannerPaths.get(randomPos));
					// The link is looked up by file name alone, so it follows the image that was
					// picked.
					bannerUrl =  readpref.getBannerImage(fileBanner.getName());
					imgBanner.setTag(readpref.getBannerImage(fileBanner.getName()));
					positionBanner++;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * One non-cancelable dialog is created lazily and reused for every blocking lookup.
	 */
	private void disableUserInteraction() {
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(context);
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}

	/**
	 * Does nothing when no dialog is showing, so each task's onPostExecute can call it
	 * unconditionally.
	 */
	private void enableUserInteraction() {
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}

	@Override
	public void onMarkerDrag(Marker arg0) {
	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {
		// Stores the drop point and flags the change, so the next Done reverse-geocodes instead of
		// returning the original address.
		Logger.e("Lat Long" + arg0.getPosition());
		lati = arg0.getPosition().latitude + "";
		longi = arg0.getPosition().longitude + "";
		isAddressChange = true;
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
	}

	/**
	 * Sends a reverse-geocoding request for the current lati and longi and returns the first
	 * result's formatted_address. It returns "" for a non-OK status or any exception, an empty
	 * results array included, since getJSONObject(0) then throws.
	 */
	private String getAddressFormGetLong() {
		String address = "";
		String jsonResp;
		URI uri;

		try {
			uri = new URI("http://maps.google.com/maps/api/geocode/json?latlng=" + lati + "," + longi + "&sensor=false");
			HttpClient client = new DefaultHttpClient();
			BasicHttpContext ctx = new BasicHttpContext();
			HttpResponse response = client.execute(new HttpPost(uri), ctx);
			HttpEntity entity = response.getEntity();
			jsonResp = EntityUtils.toString(entity);
			Logger.e("  Response " + jsonResp);
			JSONObject json = new JSONObject(jsonResp);
			String status = json.getString("status");
			if (status.equalsIgnoreCase("ok")) {
				JSONArray results = json.getJSONArray("results");
				JSONObject result = results.getJSONObject(0);
				address = result.getString("formatted_address");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address;
	}

	/**
	 * Uses the spherical law of cosines: the central angle in degrees times 60 nautical miles per
	 * degree times 1.1515 gives statute miles. 'K', 'N' and 'm' convert that, and any other letter
	 * leaves miles. For example, one degree of latitude gives 69.09 miles, or about 111.19 km with
	 * 'K'.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
			* Math.cos(deg2rad(theta));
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
			dist = dist * 1.609344 * 1000;
			System.out.println(dist + "in meters\n");
		}
		return (dist);
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	/**
	 * Projects the top-centre of mapCircle's hit rectangle to map coordinates and measures to the
	 * camera target. 'M' matches no unit branch, so the radius string is in statute miles. For
	 * example, a top point 0.1° north of the target gives about 6.91.
	 */
	private String calculateDistance() {
		Rect rect = new Rect();
		Rect circle = new Rect();
		RelativeLayout rlParent = (RelativeLayout) view.findViewById(R.id.parentLayout);
		ImageView imgView = (ImageView) view.findViewById(R.id.mapCircle);
		rlParent.getHitRect(rect);
		imgView.getHitRect(circle);
		Logger.e("Relative LAyout Rl Top Margin" + rect.top + "    Rl Lrft  " + rect.left);
		Logger.e("ImageView LAyout Rl Top Margin" + circle.top + "    Rl Lrft  " + circle.left + " Bottom  " + circle.bottom + "   Rght "
			+ circle.right);
		Logger.e("ImageView Va  Width  " + imgView.getWidth() + "  Height " + imgView.getHeight());
		Point ptTop = new Point((int) (circle.left + imgView.getWidth() / 2), circle.top);
		LatLng latLngTopPoint = map.getProjection().fromScreenLocation(ptTop);
		Point ptCenter = new Point((int) (circle.left + imgView.getWidth() / 2), (int) (circle.top + imgView.getHeight() / 2));
		LatLng latLngCenter = map.getProjection().fromScreenLocation(ptCenter);
		LatLng latLng = map.getCameraPosition().target;
		Logger.e("ImageView Va  Latti" + latLngTopPoint.latitude + "   Longititude  " + latLngTopPoint.longitude + "   Latti2 " + latLngCenter.latitude
			+ "  Longi 2  " + latLngCenter.longitude + "   Latii 3 >" + latLng.latitude + "   Longii 3>" + latLng.longitude);
		double distance = distance(latLngTopPoint.latitude, latLngTopPoint.longitude, latLng.latitude, latLng.longitude, 'M');

		Logger.e("Distance...Distance:->" + distance);
		return distance + "";
	}

	/**
	 * Receives the event list; a null list is ignored and the earlier data is kept.
	 */
	private GetEventAsync.GetEventNotification gmListener = new GetEventAsync.GetEventNotification() {

		@Override
		public void setNotification(List<EventBean> listEvent) {
			if (listEvent != null) {
				listData = listEvent;
				// Events that arrive before the map are marked once it is ready.
				if (map != null) {
					setMarkerOnMap();
					map.setInfoWindowAdapter(GaySoberEvent.this);
				}
			}
		}
	};

	/**
	 * Any running timer is replaced so only one ever ticks. The timer thread only posts an empty
	 * message, and mHandler's handleMessage changes the ImageView on the looper the handler is
	 * bound to.
	 */
	private void setBannerInView() {
		try {
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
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
	 * Banner timer start delay and repeat interval, in milliseconds, read by setBannerInView.
	 */
	private final int DELAY = 0;
	private final int PERIOD = 5000;

}
