/*
 * Shows one event, passed in the arguments as an EventBean under "data". From it the user can get
 * directions, change whether they are going, open the attendee list or follow a rotating banner.
 * onCreateView binds the views and fills them through setData. onResume starts a Timer whose
 * thread posts to mHandler every five seconds; the handler picks an image from the BannerImages
 * folder in external storage and keeps its link in bannerUrl. onPause stops that timer, so the
 * banner rotates only while the fragment is resumed, and tapping the going row runs
 * SetGoingInEvent in the background.
 */
package dalnenor.unity_better.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.AttenFellowFollowerFragement;
import dalnenor.unity_better.MapFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.EventBean;
import dalnenor.unity_better.location.GpsTracker;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowEventDetailFragment extends Fragment implements View.OnClickListener {

	private EventBean mEventBeanData;
	private Context context;
	private TextView btnDone;
	private ImageView btnBack;
	private TextView tvEvntAddress,tvEvntName,tvEvntDesc,tvEvntMeet,tvEvntFellowShip,tvGoing;
	private RelativeLayout rlAttendees;
	private LinearLayout llGoing;
	private boolean isGoing;
	private ProgressDialog pgDialog;
	private UnityPreference unityPreference;
	private ImageView imgBanner;
	/**
	 * Rebuilt from the banner folder on every handler tick.
	 */
	ArrayList<String> bannerPaths=new ArrayList<>();
	private Timer recieverTimer;
	/**
	 * Lower bound for the random banner pick; it rises by one each tick and wraps to 0.
	 */
	private int position;
	private int randomPos;
	File[] listFile;
	ReadPref readpref;
	/**
	 * Link of the banner shown last, opened when the banner is tapped; null until the first tick
	 * succeeds.
	 */
	String bannerUrl;
	private boolean isShowBanner;
	/**
	 * The timer fires at once (DELAY 0) and then every PERIOD milliseconds, i.e. every 5 seconds.
	 */
	private final int DELAY = 0;
	private final int PERIOD = 5000;
	/**
	 * Chooses the back target in onClick: "eventMapShow" returns to the map, anything else to the
	 * event list.
	 */
	private String fromWhere;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.show_event_detail_fragment,
				container, false);
		context = v.getContext();
		// reg views
		btnBack = (ImageView) v.findViewById(R.id.btnBack);
		btnDone = (TextView) v.findViewById(R.id.tvbtnDone);
		tvEvntAddress = (TextView) v.findViewById(R.id.evenAddress);
		tvEvntName = (TextView) v.findViewById(R.id.eventName);
		tvEvntDesc = (TextView) v.findViewById(R.id.evenDesc);
		tvEvntFellowShip = (TextView) v.findViewById(R.id.tvFellowShip);
		tvGoing = (TextView) v.findViewById(R.id.tvgoing);
		tvEvntMeet = (TextView) v.findViewById(R.id.tvMeetingName);
		rlAttendees = (RelativeLayout) v.findViewById(R.id.attendess);
		llGoing = (LinearLayout) v.findViewById(R.id.going);
		imgBanner=(ImageView)v.findViewById(R.id.bannerListImg);
		unityPreference=new UnityPreference(context);
		// adjust views
		btnDone.setVisibility(View.VISIBLE);
		btnDone.setText("Directions");
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText("Event Details");
		// The caller must supply a serializable EventBean under "data" and a "fromWhere" string;
		// setData below reads the bean, so it must come after this line.
		mEventBeanData = (EventBean) getArguments().getSerializable("data");
		fromWhere = getArguments().getString("fromWhere");
		// set listener
		btnBack.setOnClickListener(this);
		setData();
		btnDone.setOnClickListener(this);
		llGoing.setOnClickListener(this);
		rlAttendees.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("dsfds","onPause");
		// Cancelling and dropping the timer stops posts to mHandler while the fragment is off
		// screen; onResume builds a new one.
		isShowBanner=false;
		if(recieverTimer!=null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer=null;

		}
	}
	@Override
	public void onResume() {
		isShowBanner=true;
		// Restarts the banner rotation each time the fragment becomes visible.
		setBannerInView();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		if (v.equals(btnDone)) {
			
			try{
				GpsTracker	gpsTracker =new GpsTracker(getActivity());
				   // The origin is the device position from GpsTracker and the destination is the
				   // event's coordinates. The explicit class name limits the intent to the Maps
				   // app, and the catch absorbs the failure when that activity is absent.
				   Intent intent = new Intent(android.content.Intent.ACTION_VIEW,   
				         Uri.parse("http://maps.google.com/maps?saddr="+gpsTracker.latitude+","+gpsTracker.longitude+"&daddr="+ mEventBeanData.getLatitude()+","+mEventBeanData.getLongitude()));
				   intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				   startActivity(intent);  
			}catch(Exception e){
				e.printStackTrace();
			}
							  
		} else if(v.equals(btnBack)){

            // Back from the map view restores the fragment tagged MapFragment, or else the one
            // tagged GaySoberEvent. It pops the back stack first, then removes this fragment and
            // puts the found one in the tab container under its own tag.
            if(fromWhere.equals("eventMapShow")){
                FragmentTransaction backTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                Fragment frag = getActivity()
                        .getSupportFragmentManager().findFragmentByTag(
                                "MapFragment");
                if (frag == null)
                    frag = getActivity().getSupportFragmentManager().findFragmentByTag("GaySoberEvent");
                // fragment available to back.
                getActivity().getSupportFragmentManager()
                        .popBackStackImmediate();
                backTransaction.remove(ShowEventDetailFragment.this);
                backTransaction.replace(android.R.id.tabcontent, frag,
                        frag.getTag());
                backTransaction.commit();
            }else{
                // Any other origin returns to the fragment tagged EventListFragment in the same
                // way.
                FragmentTransaction backTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                EventListFragment frag = (EventListFragment)getActivity()
                        .getSupportFragmentManager().findFragmentByTag(
                                "EventListFragment");
                // fragment available to back.
                getActivity().getSupportFragmentManager()
                        .popBackStackImmediate();
                backTransaction.remove(ShowEventDetailFragment.this);
                backTransaction.replace(android.R.id.tabcontent, frag,
                        "EventListFragment");
                backTransaction.commit();
            }
		}else if(v.equals(llGoing)){
			// The blocking dialog stays up until onPostExecute closes it, so a second toggle
			// cannot start while the request runs.
			disableUserInteraction();
			new SetGoingInEvent().execute(""+unityPreference.getUserId(),""+mEventBeanData.getEventId());
		}else if(v.equals(rlAttendees)){
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			AttenFellowFollowerFragement frag = new AttenFellowFollowerFragement();
			Bundle bundel = new Bundle();
			bundel.putString("fromWhere", "Attendees");
			bundel.putString("id", ""+mEventBeanData.getEventId());
			frag.setArguments(bundel);
			ft.replace(android.R.id.tabcontent,frag, "AttenFellowFollowerFragement");
			// Adding to the back stack lets the attendee list return here.
			ft.addToBackStack("ShowEventDetailFragment");
			ft.commit();
		}else if(v.equals(imgBanner)){
			FragmentTransaction backTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			WebViewFragment webviewfrag = new WebViewFragment();
			Bundle bundleProgram = new Bundle();
			bundleProgram.putString("fromWhere", "programs");
			bundleProgram.putString("title", "");
			// Opens whichever banner link the handler stored last.
			bundleProgram.putString("url", bannerUrl);
			webviewfrag.setArguments(bundleProgram);
			backTransaction.replace(android.R.id.tabcontent,webviewfrag,"WebViewFragment");
			backTransaction.addToBackStack("ShowEventDetailFragment");
			backTransaction.commit();
		}
	}
	
	private void disableUserInteraction() {
		// The dialog is built once and reused; it is not cancelable, so only enableUserInteraction
		// closes it.
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(context);
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();

	}

	private void enableUserInteraction() {
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}
	private void setData(){
		tvEvntDesc.setText(mEventBeanData.getDescription());
		tvEvntName.setText(mEventBeanData.getTitle());
		tvEvntMeet.setText(mEventBeanData.getMeetingName());
		tvEvntFellowShip.setText(mEventBeanData.getFellowships());
		// Street, city, state and country go on separate lines.
		tvEvntAddress.setText(mEventBeanData.getStreat()+"\n"+
				mEventBeanData.getCity()+"\n"+mEventBeanData.getState()+"\n"+mEventBeanData.getCountry());
		// Any nonzero value counts as going.
		if(mEventBeanData.getIsGoing() == 0){
			isGoing=false;
			tvGoing.setText(getResources().getString(R.string.not_going));
		}else{
			isGoing=true;
			tvGoing.setText(getResources().getString(R.string.going));
		}
	}
	private class SetGoingInEvent extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) { 
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("UserID", args[0]));
				params.add(new BasicNameValuePair("EventID", args[1]));
				String response = NetworkManager.networkHitForUser(
						"http://admin.service.example//ServiceDev/UService.asmx/GoingToEvent", params);
				if (response != null) {
					JSONObject json = new JSONObject(response);
					// ErrCode 0 and 2 both count as success. Any other code returns the first
					// ErrString entry as the message, and a null response or any exception ends as
					// "fail".
					int code = json.getInt("ErrCode");
					if (code != 0 && code != 2) {
						JSONArray jsonArray = json.getJSONArray("ErrString");
						return jsonArray.getString(0);
					}
					return "success";
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.toString());
			}
			return "fail";
		}

		@Override
		protected void onPostExecute(String message) {
			super.onPostExecute(message);
			enableUserInteraction();
			// Only a "success" result flips isGoing, the label and the event. Any other message
			// leaves them unchanged.
			if (message.equals("success")) {
				if(isGoing){
					tvGoing.setText(context.getString(R.string.not_going));
					isGoing=false;
				}else{
					isGoing=true;
					tvGoing.setText(context.getString(R.string.going));
				}
				// Stores the new state in the bean as 1 or 0, matching the check in setData.
				mEventBeanData.setIsGoing(isGoing ? 1 : 0);
					
				
			}
		}
	}
	private void setBannerInView(){
		try {
			// Any running timer is cancelled first, so two timers never post at once when onResume
			// runs again.
			if(recieverTimer!=null){
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			recieverTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The TimerTask runs on the Timer's own thread, so it only posts a message;
					// the view work happens in mHandler.
					mHandler.sendEmptyMessage(0);
				}
			}, DELAY, PERIOD);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Built without a Looper, the Handler binds to the thread that constructs the fragment,
	 * normally the main thread, so handleMessage can touch imgBanner.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				readpref=new ReadPref(getActivity());
				// The list is refilled from the folder on each tick, so added or removed files
				// show up in the next rotation.
				bannerPaths.clear();
				File folder = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
				if(folder.isDirectory()){
					listFile = folder.listFiles();
					for(int i = 0; i < listFile.length; i++){
						bannerPaths.add(listFile[i].getAbsolutePath());
						Log.e("path",listFile[i].getAbsolutePath());
					}
					Log.e("size sd card folder",""+bannerPaths.size());
					if(position>=bannerPaths.size()){
						position=0;
					}
					Random rand = new Random();
					// Picks from position up to listFile.length inclusive, then clamps. With 4
					// files and position 1, nextInt(4)+1 gives 1 to 4, and 4 wraps to index 0.
					randomPos=rand.nextInt(listFile.length-position +1)+position;
					Log.e("random pos",""+randomPos);
					if(randomPos>=bannerPaths.size()){
						randomPos=0;
					}
					// With an empty folder index 0 is out of range, so get throws and the catch
					// leaves the previous banner shown.
					Bitmap bitmap= BitmapFactory.decodeFile(bannerPaths.get(randomPos));
					imgBanner.setImageBitmap(bitmap);
					File file=new File(bannerPaths.get(randomPos));
					String [] split=file.getName().split("\\.");
					// The link is found by the file name up to its first dot ("summer.png" gives
					// key "summer"); the tag uses the full name.
					bannerUrl=readpref.getBannerImage(split[0]);
					Log.e("url",bannerUrl);
					imgBanner.setTag(readpref.getBannerImage(file.getName()));
					// Raising position lifts the lower bound of the next pick until it reaches the
					// file count and wraps.
					position++;
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
}
