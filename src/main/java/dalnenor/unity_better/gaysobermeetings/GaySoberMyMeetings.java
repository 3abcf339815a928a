/*
 * Shows the signed-in user's home group meetings as a list and rotates a banner image above it.
 * onAttach reads the user id, and onCreateView shows a blocking progress dialog and starts
 * GetGaySoberMyMeetingAsync. The result arrives in mListener, which fills listData and refreshes
 * MyMeetingAdapter. A Timer started in onResume and cancelled in onPause sends a message every
 * five seconds to mHandler, which picks an image from the BannerImages folder on external storage
 * and stores its link in bannerUrl. Tapping the banner opens that link, and tapping a row opens
 * the meeting's detail.
 */
package dalnenor.unity_better.gaysobermeetings;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.MeetingDetailBean;
import dalnenor.unity_better.home.MeetingFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.GetGaySoberMyMeetingAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GaySoberMyMeetings extends Fragment implements View.OnClickListener {

	private ImageView btnBack;
	private TextView btnAdd;
	private ListView listView;
	private int userId;
	public MyMeetingAdapter meetingAdapter;
	private TextView tvTitle;
	private LayoutInflater mLayoutInflater;
	private UnityPreference myPreference;
	public List<MeetingDetailBean> listData = new ArrayList<MeetingDetailBean>();
	public ArrayList<Integer> meetingIdList = new ArrayList<Integer>();
	View view;
	private Context context;

	private ProgressDialog mProgressDialog;
	private Timer recieverTimer;
	private boolean isShowBanner;
	private int position;
	File[] listFile;
	ArrayList<String> bannerPaths = new ArrayList<String>();
	private ImageView imgBanner;
	private Bundle bundle;
	Bundle b;
	private int randomPos;
	String bannerUrl;
	ReadPref readpref;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myPreference = new UnityPreference(activity);
		// The id is read here because onCreateView, which runs after onAttach, needs it for the
		// request.
		userId = myPreference.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated layout is kept across view re-creation, so inflater and context are only
		// set the first time.
		if (view == null) {
			view = inflater.inflate(R.layout.my_meetings, container, false);
			mLayoutInflater = inflater;
			context = view.getContext();
		}
		// The dialog is shown before the request starts and is dismissed by mListener when the
		// result arrives.
		disableUserIntraction();
		// A new request is started each time the view is created, even when the layout is reused.
		new GetGaySoberMyMeetingAsync(mListener, this)
		.execute(new String[] { userId + "", "actual", "0" });
		listView = (ListView) view.findViewById(R.id.listView);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnAdd = (TextView) view.findViewById(R.id.tvbtnDone);
		imgBanner=(ImageView) view.findViewById(R.id.bannerListImg);


		meetingAdapter = new MyMeetingAdapter();
		// tvNoMeeting is shown while listData is empty, including before the first result arrives.
		listView.setEmptyView(view.findViewById(R.id.tvNoMeeting));;
		listView.setAdapter(meetingAdapter);
		btnBack.setOnClickListener(this);
		imgBanner.setOnClickListener(this);

		tvTitle.setText("My Home Group");
		btnAdd.setVisibility(View.GONE);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/FuturaLT-Heavy.ttf");
		tvTitle.setTypeface(font);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("dsfds","onPause");
		isShowBanner=false;
		// Cancelling the timer stops banner ticks while the fragment is not visible; nulling it
		// lets setBannerInView start a fresh one on resume.
		if(recieverTimer!=null){
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer=null;
		}
	}

	@Override
	public void onResume() {
		isShowBanner=true;
		setBannerInView();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The dialog is dismissed with the view and set to null, so disableUserIntraction builds a
		// new one next time.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(btnBack)) {

			bundle = getArguments();
			if (bundle != null) {
				// A "from" value of "notification" returns to a new NotificationFragment; any
				// other value returns to the fragment tagged "GaySoberMenu".
				if (bundle.getString("from") != null
						&& bundle.getString("from").equals("notification")) {

					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					Fragment categoryFragment = new NotificationFragment();
					fragmentTransaction.replace(android.R.id.tabcontent,
							categoryFragment, "NotificationFragment");
					fragmentTransaction.commit();
				} else {

					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					GaySoberMenu categoryFragment = (GaySoberMenu) getActivity().getSupportFragmentManager().findFragmentByTag("GaySoberMenu");
					// Flag 0 pops entries above "GaySoberMenu" but keeps that entry itself on the
					// stack.
					getActivity().getSupportFragmentManager()
					.popBackStackImmediate("GaySoberMenu", 0);
					fragmentTransaction.remove(this);
					fragmentTransaction.replace(android.R.id.tabcontent, categoryFragment,
							"GaySoberMenu");
					fragmentTransaction.commit();
				}
			} else {
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				MeetingFragment categoryFragment = (MeetingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("GaySoberMenu");
				getActivity().getSupportFragmentManager()
				.popBackStackImmediate("GaySoberMenu", 0);
				fragmentTransaction.remove(this);
				fragmentTransaction.replace(android.R.id.tabcontent, categoryFragment,
						"GaySoberMenu");
				fragmentTransaction.commit();
			}

		}else if(v.equals(imgBanner)){
			new ReadPref(getActivity());
			// bannerUrl holds the link from the most recent handler tick, so the page matches the
			// banner on screen.
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			WebViewFragment fragment = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "programs");
			bundle.putString("title", "");
			bundle.putString("url",bannerUrl);
			fragment.setArguments(bundle);
			ft.replace(android.R.id.tabcontent, fragment, "WebViewFragment");
			// Adding to the back stack lets back return to this list.
			ft.addToBackStack("MyMeetingsFragment");
			ft.commit();

		}

	}

	// Shows a banner picked from the stored banner images and remembers its link
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				  readpref=new ReadPref(getActivity());
				// The list is rebuilt on every tick, so files added to or removed from the folder
				// are picked up.
				bannerPaths.clear();
				File file = new File(Environment.getExternalStorageDirectory(),
						"/BannerImages/");
				if (file.isDirectory()) {
					listFile = file.listFiles();
					for (int i = 0; i < listFile.length; i++) {
						bannerPaths.add(listFile[i].getAbsolutePath());
						Log.e("path", listFile[i].getAbsolutePath());
					}
					Log.e("size sd card folder", "" + bannerPaths.size());
					// position wraps to 0 once it reaches the file count.
					if (position >= bannerPaths.size()) {
						position = 0;
					}
					Random r=new Random();
					// The pick is a random index from position up to the file count. For example,
					// with 3 files and position 1, nextInt(3) gives 0 to 2, so randomPos is 1 to
					// 3, and a 3 wraps to 0 below.
					randomPos=r.nextInt(listFile.length-position+1)+position;
					Log.e("random pos",""+randomPos);
					if(randomPos>=bannerPaths.size()){
						randomPos=0;
					}


					Bitmap image = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
					imgBanner.setImageBitmap(image);
					File f=new File(bannerPaths.get(randomPos));
					// The link is looked up by the file name before its first dot; for example,
					// "a.b.png" gives the key "a".
					String[] s=f.getName().split("\\.");
					bannerUrl=readpref.getBannerImage(s[0]);
					Log.e("url",bannerUrl);
					imgBanner.setTag(readpref.getBannerImage(f.getName()));

					// Each tick raises position, which is the lower bound of the next random pick.
					position = position + 1;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * Row views are built from listData; each row opens GaySoberMeetingDetail for its meeting.
	 */
	private class MyMeetingAdapter extends BaseAdapter {
		private View view;

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row view is reused, so its background, text and click listener are all
			// set again below.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.my_meeting_list_row,
						null, false);
			}
			RelativeLayout background = (RelativeLayout) view
					.findViewById(R.id.background);
			TextView tvName = (TextView) view
					.findViewById(R.id.tv_meeting_name);

			// Rows alternate colours: even positions get #F2F2F2 and odd positions white.
			if (position % 2 == 0) {
				background.setBackgroundColor(Color.parseColor("#F2F2F2"));
			} else {
				background.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			tvName.setText(listData.get(position).meetingName);

			Typeface font1 = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/FuturaLT-Book.ttf");
			tvName.setTypeface(font1);
			meetingIdList.add(listData.get(position).meetingId);
			Log.e("meetingId list", "" + meetingIdList);

			view.setTag(position);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer.parseInt(v.getTag().toString());

					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					Fragment fragment = new GaySoberMeetingDetail();
					Bundle b = new Bundle();
					b.putString("from", "myMeetings");
					// The listener captures the final position, so the detail fragment gets the
					// bean at that index as a Parcelable.
					b.putParcelable("meetingDetail", listData.get(position));
					fragment.setArguments(b);
					ft.replace(android.R.id.tabcontent, fragment,
							"GaySoberMeetingDetail");
					// Adding to the back stack lets back return from the detail to this list.
					ft.addToBackStack("GaySoberMyMeetings");
					ft.commit();
				}

			});

			return view;
		}

	}

	private GetGaySoberMyMeetingAsync.GetMyMeetingNotification mListener = new GetGaySoberMyMeetingAsync.GetMyMeetingNotification() {
		// The dialog is dismissed whether or not data came back. A null list keeps the previous
		// rows and shows a toast; any other list replaces listData entirely.
		public void setNotification(List<MeetingDetailBean> list) {
			enableUserInteraction();
			if (list != null) {
				listData.clear();
				listData.addAll(list);
				meetingAdapter.notifyDataSetChanged();
			} else {

				Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
			}
		}
	};


	private void enableUserInteraction() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void disableUserIntraction() {
		// The dialog is created once, cannot be cancelled by the user, and is reused on later
		// calls.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(
					R.string.progressbartitle));
		}
		mProgressDialog.show();
	}

	/**
	 * A delay of 0 makes the first banner appear at once; after that, one appears every 5000 ms.
	 */
	private final int DELAY = 0;
	private final int PERIOD = 5000;
	/**
	 * Any running timer is cancelled first so that only one schedule sends ticks. TimerTask.run
	 * executes on the timer's own thread, so it only sends a message; mHandler then updates
	 * imgBanner on the thread whose looper it was created with.
	 */
	private void setBannerInView() {
		try {
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			recieverTimer.schedule(
					new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					}, DELAY, PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
