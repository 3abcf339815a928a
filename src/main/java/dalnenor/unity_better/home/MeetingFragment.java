/*
 * Shows a meetings menu whose rows each swap the tab content for another screen, and a banner that
 * changes every five seconds. onAttach shows a tutorial through the host activity and a blocking
 * progress dialog while a fellowship list request runs, and the listener dismisses the dialog on
 * success or error. onResume starts a Timer whose background task posts to a main-thread Handler.
 * The Handler picks an image file from the BannerImages folder on external storage, shows it, and
 * looks up its link in preferences. onPause cancels the timer.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.GetFellowshipListAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MeetingFragment extends Fragment implements View.OnClickListener {
	private ImageView btnBack, imgBanner;
	RelativeLayout myMeeting, searchMeeting, showHelp, addMeeting,
			inAppMeeting;
	TextView tvHelp, tvSearchMeeting, tvMyMeeting, tvAddMeeting,
			tvTitle;
	private Context context;
	private ProgressDialog mProgressDialog;
	private DatabaseHelper database;
	private UnityPreference myPreference;
	private LoginUserTutorialState mLTutorialState;
	private boolean isShowBanner;
	private Timer recieverTimer;
	/**
	 * The first timer tick runs at once, and later ticks follow every 5000 ms.
	 */
	private final int DELAY = 0;
	private final int PERIOD = 5000;
	/**
	 * position is the lower bound for the next random banner pick and goes up by one after each
	 * tick; randomPos is the index of the banner on screen.
	 */
	private int position, randomPos;
	File[] listFile;
	ArrayList<String> bannerPaths = new ArrayList<String>();
	View view;
	ReadPref readpref;
	/**
	 * Filled in from preferences on each banner tick and passed to WebViewFragment when the banner
	 * is tapped, so it stays null until a banner has been shown.
	 */
	String bannerUrl;
	// save screen preferences
	GetSavedScreenPref getSavedScreenPref;
	SaveScreenPref saveScreenPref;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myPreference = new UnityPreference(activity);
		saveScreenPref = new SaveScreenPref(getActivity());
		/* Save Screen Concept **/
		getSavedScreenPref = new GetSavedScreenPref(getActivity());
		// Either branch sets up the tutorial overlay, but only the first visit stores the flag and
		// shows the meetings tutorial text; later visits hide it.
		if (getSavedScreenPref.getMarketPlaceyVisited()) {
			disableUserIntraction();
			// The cast needs the host to be UnityTabActivity, otherwise it throws
			// ClassCastException.
			UnityTabActivity activity2 = (UnityTabActivity) requireActivity();
			activity2.hideTutorialScreen();
		} else {
			saveScreenPref.isMarketPlaceVisited(true);
			disableUserIntraction();
			UnityTabActivity activity2 = (UnityTabActivity) requireActivity();
			activity2.setTutorialScreen(getResources().getString(R.string.meetings_ttrxt),
					false);
		}
		/* Save Screen Concept **/
		disableUserIntraction();
		// Runs in the background; mFellowshipListener dismisses the dialog when it ends, and the
		// returned data is not used.
		new GetFellowshipListAsync(getActivity(), mFellowshipListener).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflation and view lookups happen only on the first call; later calls return the same
		// cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.meeting, container, false);
			btnBack = (ImageView) view.findViewById(R.id.btnBack);
			myMeeting = (RelativeLayout) view.findViewById(R.id.relativeMyMeetings);
			searchMeeting = (RelativeLayout) view.findViewById(R.id.relativeSearch);
			showHelp = (RelativeLayout) view.findViewById(R.id.relativeHelp);
			addMeeting = (RelativeLayout) view.findViewById(R.id.relativeAddMeeting);
			inAppMeeting = (RelativeLayout) view.findViewById(R.id.relativeInAppMeeting);
			imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
			tvHelp = (TextView) view.findViewById(R.id.who_can_help);
			tvSearchMeeting = (TextView) view.findViewById(R.id.tvSearch);
			tvMyMeeting = (TextView) view.findViewById(R.id.tvMyMeetings);
			tvAddMeeting = (TextView) view.findViewById(R.id.tvAddMeeting);
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			myPreference = new UnityPreference(view.getContext());
			View done = view.findViewById(R.id.tvbtnDone);
			done.setVisibility(View.GONE);
			tvTitle.setText("Meetings");
			btnBack.setOnClickListener(this);
			myMeeting.setOnClickListener(this);
			searchMeeting.setOnClickListener(this);
			showHelp.setOnClickListener(this);
			addMeeting.setOnClickListener(this);
			inAppMeeting.setOnClickListener(this);
			imgBanner.setOnClickListener(this);
			Typeface mediumFont = Typeface.createFromAsset(requireActivity().getAssets(),
					"fonts/FuturaLT-Book.ttf");
			tvHelp.setTypeface(mediumFont);
			tvSearchMeeting.setTypeface(mediumFont);
			tvMyMeeting.setTypeface(mediumFont);
			tvMyMeeting.setText("My Home Group");
			tvAddMeeting.setTypeface(mediumFont);
			Typeface boldFont = Typeface.createFromAsset(requireActivity().getAssets(),
					"fonts/FuturaLT-Heavy.ttf");
			tvTitle.setTypeface(boldFont);
		}
		return view;

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("dsfds", "onPause");
		// The timer is cancelled so the Handler gets no banner ticks while the fragment is paused;
		// onResume builds a new one.
		isShowBanner = false;
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}

	@Override
	public void onResume() {
		 UnityTabActivity activity = (UnityTabActivity) requireActivity();
		 activity.hideTabBar();
		isShowBanner = true;
		// Starts the banner rotation, which shows a banner right away because DELAY is 0.
		setBannerInView();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. Each branch replaces the tabcontent container, and only
		// the back button leaves no back-stack entry.
		if (v.equals(btnBack)) {
			FragmentTransaction fragmentTransaction = requireActivity()
					.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(android.R.id.tabcontent, new SideNavMenuFragment(),
					"SideNavMenuFragment");
			fragmentTransaction.commit();
		} else if (v.equals(showHelp)) {
			FragmentTransaction fragmentTransaction = requireActivity()
					.getSupportFragmentManager().beginTransaction();
			Fragment fragment = new MeetingsFragment();
			Bundle data = new Bundle();
			// Sends the current meeting state and then sets it to 1, so later opens in the same
			// session send 1.
			if (mLTutorialState != null) {
				data.putInt("state", mLTutorialState.getMeetingState());
				mLTutorialState.setMeetingState(1);
			} else {
				data.putInt("state", 0);
			}
			fragment.setArguments(data);
			fragmentTransaction.replace(android.R.id.tabcontent, fragment, "MeetingsFragment");
			fragmentTransaction.addToBackStack("MeetingsFragment");
			fragmentTransaction.commit();
		} else if (v.equals(searchMeeting)) {
			FragmentTransaction fragmentTransaction = requireActivity()
					.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(android.R.id.tabcontent, new SearchMeetingFragment(),
					"SearchMeetingFragment");
			fragmentTransaction.addToBackStack("SearchMeetingFragment");
			fragmentTransaction.commit();
		} else if (v.equals(addMeeting)) {
			FragmentTransaction fragmentTransaction = requireActivity()
					.getSupportFragmentManager().beginTransaction();
			Fragment fragment = new AddMeetingsFragment();
			fragmentTransaction.replace(android.R.id.tabcontent, fragment, "AddMeetingsFragment");
			fragmentTransaction.addToBackStack("AddMeetingsFragment");
			fragmentTransaction.commit();
		} else if (v.equals(myMeeting)) {
			FragmentTransaction fragmentTransaction = requireActivity()
					.getSupportFragmentManager().beginTransaction();
			Fragment fragment = new MyMeetingsFragment();
			Bundle data = new Bundle();
			data.putString("fromWhere", "my_meeting");
			data.putString("userId", "" + myPreference.getUserId());
			fragment.setArguments(data);
			fragmentTransaction.replace(android.R.id.tabcontent, fragment, "MyMeetingsFragment");
			fragmentTransaction.addToBackStack("MyMeetingsFragment");
			fragmentTransaction.commit();
		} else if (v.equals(inAppMeeting)) {
			FragmentTransaction fragmentTransaction = requireActivity()
					.getSupportFragmentManager().beginTransaction();
			Fragment fragment = new LiveMeetingsFragment();
			Bundle data = new Bundle();
			data.putString("fromWhere", "live_meeting");
			data.putString("userId", "" + myPreference.getUserId());
			fragment.setArguments(data);
			fragmentTransaction.replace(android.R.id.tabcontent, fragment, "MyMeetingsFragment");
			fragmentTransaction.addToBackStack("MyMeetingsFragment");
			fragmentTransaction.commit();
		} else if (v.equals(imgBanner)) {
			FragmentTransaction fragmentTransaction = requireActivity()
					.getSupportFragmentManager().beginTransaction();
			Fragment fragment = new WebViewFragment();
			Bundle data = new Bundle();
			data.putString("fromWhere", "programs");
			data.putString("title", "");
			// May be null when no banner has been shown yet.
			data.putString("url", bannerUrl);
			fragment.setArguments(data);
			fragmentTransaction.replace(android.R.id.tabcontent, fragment, "WebViewFragment");
			fragmentTransaction.addToBackStack("MeetingFragment");
			fragmentTransaction.commit();
		}
	}

	// setting view
	private void setBannerInView() {

		try {

			// Cancels any earlier timer so that a repeated onResume cannot leave two timers
			// posting ticks.
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			recieverTimer.schedule(new TimerTask() {

				@Override
				public void run() {

					// TimerTask runs on the timer's own thread, so it only posts message 0. The
					// Handler, bound to the looper of the thread that built the fragment, does the
					// view work.
					mHandler.sendEmptyMessage(0);

				}
			}, DELAY, PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				readpref=new ReadPref(getActivity());
				// The list is rebuilt from the folder on every tick, so added or removed files
				// show up on the next tick. If the folder is missing, the banner is left
				// unchanged.
				bannerPaths.clear();
				File targetFile = new File(
						Environment.getExternalStorageDirectory(), "/BannerImages/");
				if (targetFile.isDirectory()) {
					listFile = targetFile.listFiles();
					// collect the banner image paths
					for (File file : listFile) {
						bannerPaths.add(file.getAbsolutePath());
					}

					if (position >= bannerPaths.size())
						position = 0;

					Random r = new Random();
					// Gives a value from position to the file count, both ends included. For
					// example, with 4 files and position 2, nextInt(3) returns 0 to 2, so the
					// result is 2 to 4, and 4 is wrapped to 0 below.
					int randomNumber = r.nextInt((listFile.length)
							- position + 1)
							+ position;
					randomPos = randomNumber;
					// With an empty folder, position and randomPos both end up 0, get(0) throws,
					// and the catch leaves the banner unchanged.
					if (randomPos >= bannerPaths.size())
						randomPos = 0;
					Bitmap bitmap = BitmapFactory
							.decodeFile(bannerPaths.get(randomPos));
					imgBanner.setImageBitmap(bitmap);
					File file = new File(bannerPaths.get(randomPos));
					// The part of the name before the first dot is the preference key for the link
					// URL: "promo.png" looks up "promo". The tag is looked up with the full file
					// name.
					String[] split = file.getName().split("\\.");
					bannerUrl=readpref.getBannerImage(split[0]);
					imgBanner.setTag(readpref.getBannerImage(file.getName()));
					// Raises the lower bound of the next draw, and the check above sets it back to
					// 0 once it reaches the file count.
					position++;
				}
			} catch (Exception e) {
				// Any failure here, such as a null listFiles result or a bad image, is swallowed
				// and the previous banner stays.
				e.printStackTrace();
			}

		};
	};


	private AsynTaskListener mFellowshipListener = new AsynTaskListener() {

		@Override
		public void onSuccess(String data) {
			// Only dismisses the dialog; the response text is ignored.
			enableUserInteraction();

		}

		@Override
		public void onError(String errMsg) {
			enableUserInteraction();
			// Dismisses the dialog and shows the error message as a short toast.
			Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccessWithDetail(List<Object> dataList, String strMsg) {

		}
	};

	// disable user interaction

	private void disableUserIntraction() {
		// Built lazily and not cancellable, so the back key cannot close it. It needs an attached
		// activity because it uses getActivity and getResources.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(
					R.string.progressbartitle));
		}
		mProgressDialog.show();
	}

	private void enableUserInteraction() {
		// The isShowing check skips dismiss when the dialog was never shown or is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {

		// Removes the fragment tagged "HomeFragment" only if it is resumed. requireActivity throws
		// if the fragment is no longer attached.
		Fragment home = requireActivity().getSupportFragmentManager().findFragmentByTag("HomeFragment");
		if (home != null && home.isResumed()) {
			getFragmentManager().beginTransaction().remove(home).commit();
		}
		super.onDestroy();

	}
}
