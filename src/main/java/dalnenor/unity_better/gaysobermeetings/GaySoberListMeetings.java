/*
 * Shows a paged list of meetings found by a web search, plus a rotating banner and pickers for day
 * and fellowship. When the fragment is attached, it reads the search criteria from its arguments
 * and starts GaySoberGetSearchMeetingAsync; results come back through mListener and are appended
 * to searchData. SearchMeetingAdapter renders those rows, and when the last row is bound it widens
 * the startRange/endRange window and calls getDataFromWeb for the next page. While resumed, a
 * Timer posts to mHandler every PERIOD ms; each tick shows a random image from the BannerImages
 * folder and looks up the link that a banner click opens. The listener uses searchMeetingAdapter
 * and context, which onCreateView sets, so it relies on results arriving after the view exists.
 */
package dalnenor.unity_better.gaysobermeetings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.bean.SearchMeetingBean;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.location.GetLatLang;
import dalnenor.unity_better.location.GpsTracker;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.GaySoberGetSearchMeetingAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GaySoberListMeetings extends Fragment implements OnClickListener{

	ListView listView;
	SearchMeetingAdapter searchMeetingAdapter;
	private ImageView btnBack;
	private TextView btnDone;
	TextView tvDay,tvDis,tvFellowship;
	LinearLayout lDay,lDis,lFellowship;
	Dialog dialog;
    private ProgressDialog mProgressDialog;
    GpsTracker gpsTracker;
	private Context context;
	Bundle arguments;
	private LayoutInflater mLayoutInflater;
	/**
	 * Backing list for every row shown; each page is appended to it and nothing here clears it.
	 */
	public List<SearchMeetingBean> searchData;  
	double lati,longi;
	String day="",location,fromtime,totime;
	/**
	 * Stays 0 when the arguments lack it, because Bundle.getInt defaults to 0; it is the first
	 * search parameter, and the fellowship picker changes it for later page requests.
	 */
	int fellowshipId = 0;
	private TextView tvTitle;
	private UnityPreference myPreference;
	/**
	 * Zero here makes getView stop paging; it is set only through setTotalCount.
	 */
	private int totalCount;
	private int startRange;
	private int endRange;
	/**
	 * Set once a page comes back empty, so no further requests are made.
	 */
	private boolean allPagesLoaded;
	/**
	 * Guards against starting a second page request while one is in flight; mListener clears it.
	 */
	private boolean isLoading;
	private LinearLayout loadMore;
	private ViewGroup footerContent;
	List<GetFellowshipBean> objFellowshipList = new ArrayList<GetFellowshipBean>();
	int nearBy;
	/**
	 * Device position, sent as the last two search parameters; it is kept separate from the search
	 * centre in lati/longi.
	 */
	double sourceLati,sourceLongi;
	private Timer recieverTimer;
	ReadPref readpref;
	private ImageView imgBanner;
	private boolean isShowBanner;
	
	ArrayList<String> bannerPaths=new ArrayList<String>();
	/**
	 * Lower bound for the random banner pick; it advances by one each tick and is reset to 0 once
	 * it reaches the number of files.
	 */
	private int position;
	private final int DELAY=0;
	private final int PERIOD=5000;
	private String bannerUrl;
	private int randomPos;
	File[] listFile;
	
	/**
	 * The first request asks for the window 0 to 10.
	 */
	public GaySoberListMeetings() {
		searchData = new ArrayList<>();
		startRange=0;
		endRange=10;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
 		myPreference = new UnityPreference(activity);
		arguments = getArguments();
		if(arguments != null){

			day = arguments.getString("day");
			location = arguments.getString("location");
			fromtime = arguments.getString("fromtime");
			totime = arguments.getString("totime");
			nearBy = arguments.getInt("nearBy");
			fellowshipId = arguments.getInt("fellowshipId");
			if(day.equalsIgnoreCase("Any Day")){
				day="";
			}
		}
		
		// Taken when a place name was passed: the name is geocoded to become the search centre.
		if(!location.equals(null) && !location.equals("")){
			if(day == null){
				day="";
			}
			GetLatLang getLatLang = new GetLatLang();
	    	 String result = getLatLang.getLocationInfo(location);
	    	 String[] latlong =  result.split("@");
	    	 lati = Double.parseDouble(latlong[0]);
	    	 longi = Double.parseDouble(latlong[1]);
	    	 // Cleared so that later requests, including paging in getDataFromWeb, send
	    	 // coordinates rather than the typed text.
	    	 location="";
	    	 
	    	 gpsTracker =new GpsTracker(getActivity());      
	         sourceLati = gpsTracker.latitude;
	         sourceLongi = gpsTracker.longitude;
	    	 
		    	// Shows the blocking progress dialog; mListener dismisses it when the result
		    	// arrives.
		    	disableUserIntraction();
		    	// Fifteen string parameters in a fixed order: fellowship, user, day, location,
		    	// from, to, two fixed values, centre latitude and longitude, nearBy, window start
		    	// and end, and source latitude and longitude. getDataFromWeb repeats the same
		    	// order.
		    	new GaySoberGetSearchMeetingAsync(this.mListener, this, "list").execute(Integer.toString(fellowshipId),String.valueOf(myPreference.getUserId()),day,location,fromtime,totime,"","false",Double.toString(lati),Double.toString(longi),Integer.toString(nearBy),String.valueOf(startRange),String.valueOf(endRange),Double.toString(sourceLati),Double.toString(sourceLongi));
		}
		else{
			
			if(day == null){
				day="";
			}
			
			gpsTracker =new GpsTracker(getActivity());
	        Log.e("lat grp tracker", ""+gpsTracker.latitude);
	        Log.e("longi grp tracker", ""+gpsTracker.longitude);
	        lati = gpsTracker.latitude;
	        longi = gpsTracker.longitude;
	        disableUserIntraction();
	        // Without a typed location, the device position is the search centre and the source.
	        new GaySoberGetSearchMeetingAsync(this.mListener, this, "list").execute(Integer.toString(fellowshipId),String.valueOf(myPreference.getUserId()),day,location,fromtime,totime,"","false",Double.toString(lati),Double.toString(longi),Integer.toString(nearBy),String.valueOf(startRange),String.valueOf(endRange),Double.toString(lati),Double.toString(longi));
	      
			
		}
		
	}
	
    /**
     * Receives each page. It always dismisses the dialog and clears isLoading, and it appends
     * non-null data. The startRange increment here is overwritten by getView before the next
     * request, which computes the window from endRange. A null result only shows the toast and
     * does not set allPagesLoaded, so paging can be tried again.
     */
    private GaySoberGetSearchMeetingAsync.GetSearchMeetingNotification mListener = new GaySoberGetSearchMeetingAsync.GetSearchMeetingNotification() {

		@Override
		public void setNotification(List<SearchMeetingBean> data) {
			enableUserInteraction();
			isLoading = false;
			if(data != null){
			
					startRange = startRange+1;
					searchData.addAll(data);
					// Checked after addAll, so an empty page adds no rows but still marks the end
					// of the list.
					if(data.size()==0){
						allPagesLoaded = true;
						Toast.makeText(context, "you are too far from the closest meeting, try searching manually with \"search meetings\"  ", Toast.LENGTH_SHORT).show();
					}
					searchMeetingAdapter.notifyDataSetChanged();
			}else{
				
				Toast.makeText(context, "you are too far from the closest meeting, try searching manually with \"search meetings\" ", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.meetings_list_fragment, container, false);
		this.mLayoutInflater=inflater;
		// Kept for the adapters and the listener's toasts, which run outside this method.
		context = root.getContext();
		
		btnBack=(ImageView) root.findViewById(R.id.btnBack);
		btnDone=(TextView) root.findViewById(R.id.tvbtnDone);
		tvTitle=(TextView) root.findViewById(R.id.tvTitle);
		lDay=(LinearLayout) root.findViewById(R.id.linearDay);
		lDis=(LinearLayout) root.findViewById(R.id.linearDis);
		lFellowship=(LinearLayout) root.findViewById(R.id.linearFellowship);
		tvDay=(TextView) root.findViewById(R.id.tvDay);
		tvDis=(TextView) root.findViewById(R.id.tvDis);
		tvFellowship=(TextView) root.findViewById(R.id.tvFellowship);
		listView=(ListView) root.findViewById(R.id.listView);
		imgBanner=(ImageView) root.findViewById(R.id.bannerListImg);
		
		 // The order must match the dialog rows, because the picker indexes this list by the
		 // clicked position.
		 dayList = new ArrayList<String>();
			dayList.add("Any Day");
			dayList.add("Sunday");
			dayList.add("Monday");
			dayList.add("Tuesday");
			dayList.add("Wednesday");
		    dayList.add("Thursday");
		    dayList.add("Friday");
		    dayList.add("Saturday");
			
		searchMeetingAdapter = new SearchMeetingAdapter();
		
		
		// Shown by ListView while the adapter is empty, for example before the first page arrives.
		listView.setEmptyView(root.findViewById(R.id.tvNoMeeting));
	
		// The footer is added before setAdapter, as ListView required before API level 19.
		addFooter();
		listView.setAdapter(searchMeetingAdapter);
		
		
		tvTitle.setText("Meetings List");
		lDay.setOnClickListener(this);
		lDis.setOnClickListener(this);
		lFellowship.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		btnDone.setVisibility(View.GONE);
		
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
		tvTitle.setTypeface(font);
		
		return root;
	}
	/**
	 * Cancels the banner timer so that no ticks reach mHandler while the fragment is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.e("dsfds", "onPause");
		isShowBanner=false;
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}
	@Override
	public void onResume() {
		// setBannerInView cancels any existing timer first, so at most one timer runs after
		// repeated resumes.
		isShowBanner=true;
		setBannerInView();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		
		// Pops the back stack, then shows the fragment registered under the tag "GaySoberMenu";
		// that fragment must still exist in the manager for the replace to work.
		if(v.equals(btnBack)){
			
		FragmentTransaction fragmentTransaction =getActivity().getSupportFragmentManager().beginTransaction();
		GaySoberMenu s = (GaySoberMenu) getActivity().getSupportFragmentManager().findFragmentByTag("GaySoberMenu");
		getActivity().getSupportFragmentManager().popBackStackImmediate();
		fragmentTransaction.remove(this);
		fragmentTransaction.replace(android.R.id.tabcontent, s, "GaySoberMenu");
		fragmentTransaction.commit();
		}
		else if(v.equals(lDay)){
		
	       // This local dialog shadows the field; the day picker only updates tvDay, and the day
	       // filter sent to the server stays unchanged.
	       final Dialog dialog = new Dialog(getActivity());
	       dialog.setContentView(R.layout.fellowship_list);
	       dialog.setTitle("Select Day");
	       ListView lv = (ListView) dialog.findViewById(R.id.listFellowship);
	       ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(context,R.layout.custom_dropdown_day,dayList);
	       lv.setAdapter(myAdapter);
	       lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long arg3) {
				
					String dayName = dayList.get(pos);
					tvDay.setText(dayName);
					dialog.dismiss();
				}
			});
	    		
	       dialog.show();
	    		
	      		 
	       
		}
		else if(v.equals(lDis)){
			
		}
		else if(v.equals(imgBanner)){
			// Opens the link of the banner shown at the last handler tick; the back-stack entry
			// returns here on Back.
			ReadPref s =new ReadPref(getActivity());
	        
	        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
	        
			WebViewFragment waiver = new WebViewFragment();
			
			Bundle b = new Bundle();
			b.putString("fromWhere", "programs");
			b.putString("title", "");
			b.putString("url",bannerUrl);
			waiver.setArguments(b);
			fragmentTransaction.replace(android.R.id.tabcontent, waiver, "WebViewFragment");
			fragmentTransaction.addToBackStack("ListMeetingsFragment");
			fragmentTransaction.commit();
	        }
		else{
			
			 dialog = new Dialog(getActivity());
		       dialog.setContentView(R.layout.fellowship_list);
		       dialog.setTitle("Select Fellowship");
		       ListView lv = (ListView) dialog.findViewById(R.id.listFellowship);		       
		       ReadPref s =new ReadPref(context);
		       objFellowshipList.clear();
		       // parseResult appends into objFellowshipList and returns that same list, so the
		       // clear above keeps entries from piling up across openings.
		       objFellowshipList =parseResult(s.getFellowship());
			   FellowshipAdapter fellowshipAdapter = new FellowshipAdapter();
		       lv.setAdapter(fellowshipAdapter);
		       dialog.show();
			
		}
		
	}
	List<String> dayList;
	private void enableUserInteraction() {
     	if ((mProgressDialog != null) && mProgressDialog.isShowing())
     		mProgressDialog.dismiss();
     }
	
    /**
     * The dialog is created once and reused; it cannot be cancelled by the user, so only
     * enableUserInteraction hides it.
     */
    private void disableUserIntraction() {
   	if(mProgressDialog == null){
	  	mProgressDialog = new ProgressDialog(getActivity());
	    mProgressDialog.setCancelable(false);
	    mProgressDialog.setMessage(getResources().getString(R.string.progressbartitle));
   	}

   	mProgressDialog.show();			
	}

   /**
    * Binds searchData rows and drives paging; every item id is 0.
    */
   private class SearchMeetingAdapter extends BaseAdapter{

	   private View view;
		
		@Override
		public int getCount() {
			return  searchData.size();
		}

		@Override
		public Object getItem(int position) {
			return searchData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView != null)
				view = convertView;
			else
				view = mLayoutInflater.inflate(R.layout.meetings_list_search_row, null, false);
			
				LinearLayout background =(LinearLayout) view.findViewById(R.id.background);
				TextView meetingName=(TextView) view.findViewById(R.id.tv_meeting_name);
				TextView day=(TextView) view.findViewById(R.id.tvDay);
				TextView time=(TextView) view.findViewById(R.id.tvTime);
				TextView locName=(TextView) view.findViewById(R.id.tv_loc);
				TextView distance=(TextView) view.findViewById(R.id.tv_distance);
				// Reaching the last row loads the next page
				if(position == (searchData.size()-1)){
						if(totalCount==0 || allPagesLoaded){
							
							loadMore.removeAllViews();
						}else if(!isLoading){
							loadMore.removeAllViews();
							loadMore.addView(footerContent);
							startRange =  endRange+1;
							endRange =  endRange+10;
							isLoading = true;
							getDataFromWeb();
						}
					}
				
				// Even rows are white and odd rows light grey, so neighbouring rows stay
				// distinguishable.
				if(position % 2 == 0){
					
					background.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}else{
					background.setBackgroundColor(Color.parseColor("#F2F2F2"));
				}
				
				String dist = searchData.get(position).getDistance();
				String distFrom="";
				// Every minus sign is removed, so "-3.2" shows as "3.2Km".
				if(dist.startsWith("-")){
					
					distFrom =dist.replace("-","");
					
				}else{
					
					distFrom=dist;
				}
				day.setText(searchData.get(position).getMeetingDay()+",");
				time.setText(searchData.get(position).getMeetingTime());
				locName.setText(searchData.get(position).getLocation());
				meetingName.setText(searchData.get(position).getMeetingName());
				distance.setText(distFrom+"Km");
				
				Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Book.ttf");
				Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
				day.setTypeface(font1);
				time.setTypeface(font1);
				locName.setTypeface(font);
				meetingName.setTypeface(font1);
				distance.setTypeface(font1);
				
				// Passes the clicked meeting's fields to the detail fragment; the back-stack entry
				// returns to this list.
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FragmentTransaction fragmentTransaction =getActivity().getSupportFragmentManager().beginTransaction();
						GaySoberMeetingDetail fragment = new GaySoberMeetingDetail();
						 Bundle b =new Bundle();
						 b.putString("from", "listMeetings");
						 b.putString("address", searchData.get(position).getCity());
						 b.putString("day", searchData.get(position).getMeetingDay());
						 b.putString("time", searchData.get(position).getMeetingTime());
						 b.putString("loc", searchData.get(position).getLocation());
						 b.putString("meetingName", searchData.get(position).getMeetingName());
						 b.putString("meetingJoined", searchData.get(position).getMeetingJoined());
						 b.putString("desc", searchData.get(position).getDescription());
						 b.putInt("meetingId", searchData.get(position).getMeetingId());
						 b.putInt("fellowshipId", searchData.get(position).getFellowShipId());
						 b.putString("latitude", searchData.get(position).getLatitude());
						 b.putString("longitude", searchData.get(position).getLongitude());
						 fragment.setArguments(b);
						 fragmentTransaction.replace(android.R.id.tabcontent, fragment, "GaySoberMeetingDetail");
						 fragmentTransaction.addToBackStack("GaySoberListMeetings");
						 fragmentTransaction.commit();
					}
				});
			
			return view;
		}
		
	}
   
   /**
    * Rows of the fellowship dialog; a click sets the outer tvFellowship (qualified because a local
    * of the same name shadows it) and fellowshipId, then closes the field dialog.
    */
   private class FellowshipAdapter extends BaseAdapter{

	   private View view;
	   
		@Override
		public int getCount() {
			return  objFellowshipList.size();
		}

		@Override
		public Object getItem(int position) {
			return objFellowshipList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView != null)
				view = convertView;
			else
				view = mLayoutInflater.inflate(R.layout.fellowship_list_values, null, false);
			 final TextView tvFellowship =(TextView) view.findViewById(R.id.tvFellowship); 
			 
			 tvFellowship.setText(objFellowshipList.get(position).getName());
			 view.setTag(position);
		     view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					GaySoberListMeetings.this.tvFellowship.setText(objFellowshipList.get(position).getName());
					fellowshipId = objFellowshipList.get(position).getFellowshipID();
					Log.e("id", ""+fellowshipId);
				
					dialog.dismiss();
				}
			});
			return view;
		}
	   
   }
	/**
	 * Reads a JSON array of objects with the keys Details, FellowshipID, Name, ShortName and URL
	 * into beans appended to objFellowshipList. On the first malformed entry the exception ends
	 * the loop, and the entries already added are returned.
	 */
	public List<GetFellowshipBean> parseResult(String result) {

		try {

			JSONArray jsonArray = new JSONArray(result);

			for (int i = 0; i < jsonArray.length(); i++) {

				GetFellowshipBean obj = new GetFellowshipBean();

				JSONObject object = jsonArray.getJSONObject(i);

				obj.setDetails(object.getString("Details"));
				obj.setFellowshipID(object
						.getInt("FellowshipID"));
				Log.i("MeetinFellowShipID", ""+object
						.getInt("FellowshipID"));
				obj.setName(object.getString("Name"));
				obj.setShortName(object.getString("ShortName"));
				obj.setUrl(object.getString("URL"));
				objFellowshipList.add(obj);

			}

		} catch (Exception ex) {

			ex.printStackTrace();
		}
		return objFellowshipList;
	}
	
	/**
	 * loadMore is the permanent footer container, while footerContent is the loading view that
	 * getView swaps in and out of it.
	 */
	private void addFooter() {

		loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
		this.footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
		listView.addFooterView(this.loadMore);
		loadMore.setVisibility(View.VISIBLE);

	}

	/**
	 * Refreshes the device position for each page; the search centre and criteria stay those set
	 * in onAttach, apart from fellowshipId.
	 */
	private void getDataFromWeb() {
		gpsTracker =new GpsTracker(getActivity());      
        sourceLati = gpsTracker.latitude;
        sourceLongi = gpsTracker.longitude;
		new GaySoberGetSearchMeetingAsync(this.mListener, this, "list").execute(Integer.toString(fellowshipId),String.valueOf(myPreference.getUserId()),day,location,fromtime,totime,"","false",Double.toString(lati),Double.toString(longi),Integer.toString(nearBy),String.valueOf(startRange),String.valueOf(endRange),Double.toString(sourceLati),Double.toString(sourceLongi));	
		
	}
	public void setTotalCount(int totalRecords) {
		Log.e("count", ""+totalRecords);
		totalCount=totalRecords;
	}

	/**
	 * DELAY of 0 fires the first tick at once, then one every 5000 ms; the timer thread only sends
	 * an empty message, so the view work runs on the handler's thread.
	 */
	private void setBannerInView(){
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
			}, DELAY,PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Shows a random banner image from external storage and looks up its link
	private Handler mHandler= new Handler() {
		public void handleMessage(Message msg) {
			try {
				readpref =new ReadPref(getActivity());
				bannerPaths.clear();
				File f = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
				if (f.isDirectory())
				{
				    listFile = f.listFiles();
				    for (int j=0;j<listFile.length;j++)
				    {
				       bannerPaths.add(listFile[j].getAbsolutePath());
				       Log.e("path", ""+listFile[j].getAbsolutePath());
				    }
				    Log.e("size sd card folder", ""+bannerPaths.size());
					
				    if(position>=bannerPaths.size()){
						position=0;
					}
					Random r = new Random();
					// nextInt(n - position + 1) + position gives a value from position to n
					// inclusive; with 4 files and position 1 it gives 1 to 4, and 4 is reset to 0
					// below.
					randomPos=r.nextInt(listFile.length - position + 1) + position;
					Log.e("random pos", ""+randomPos);
					
					if(randomPos>=bannerPaths.size()){
						randomPos=0;
					}
				    Bitmap lectureImgbitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));	
					imgBanner.setImageBitmap(lectureImgbitmap);
					
					File fSdPath = new File(bannerPaths.get(randomPos));
					// The name is split on dots, so "promo.png" gives "promo"; the second lookup
					// by the full file name replaces this value, and a banner click uses that one.
					String csv[]=fSdPath.getName().split("\\.");
					bannerUrl = readpref.getBannerImage(csv[0]);
					Log.e("url", bannerUrl);
					bannerUrl = readpref.getBannerImage(fSdPath.getName());
					
					position=position+1;
					
				}

			} catch (Exception e) {
				 
				e.printStackTrace();
			}
			
		}
	};
}
