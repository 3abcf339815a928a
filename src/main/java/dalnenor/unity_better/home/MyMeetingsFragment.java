/*
 * Shows the signed-in user's meetings in a list, with a rotating banner image above it.
 * onCreateView shows a blocking progress dialog and starts GetMyMeetingsAsync with the user id
 * read in onAttach. mListener then dismisses the dialog and fills listData, which MyMeetingAdapter
 * renders. onResume starts a Timer whose ticks post to mHandler on the main thread to swap the
 * banner picture and its link, and onPause cancels that timer. Tapping a row opens
 * MeetingDetailFragment, tapping the banner opens WebViewFragment, and back returns to
 * MeetingFragment or pops the stack.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.MeetingDetailBean;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.GetGaySoberMyMeetingAsync;
import dalnenor.unity_better.webservices.GetMyMeetingsAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MyMeetingsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Backing data for MyMeetingAdapter; mListener clears it before refilling it, while
	 * gaymListener appends to it.
	 */
	public List<MeetingDetailBean> listData = new ArrayList<>();
	public MyMeetingAdapter meetingAdapter;
	/**
	 * getView adds the meetingId of each row it binds, so a row bound twice adds its id twice.
	 */
	public ArrayList<Integer> meetingIdList = new ArrayList<>();
	Bundle extraBundle;
	ReadPref readpref;
	/**
	 * Absolute paths of the files in the banner folder, rebuilt on every handler tick.
	 */
	ArrayList<String> bannerPaths = new ArrayList<>();
	/**
	 * Link for the banner now shown, looked up in ReadPref by the file name without its extension;
	 * it stays null until a tick has found a banner.
	 */
	String bannerUrl;
	File[] listFile;
	private Context context;
	private ListView listView;
	private TextView tvTitle, btnAdd,tvMyMeeting;
	private ImageView btnBack, imgBanner;
	private Bundle bundle;
	private UnityPreference myPreference;
	private int userId;
	private ProgressDialog mProgressDialog;
	private LayoutInflater mLayoutInflater;
	/**
	 * position is the lower bound of the next random banner pick and grows by one per tick;
	 * randomPos is the index actually shown.
	 */
	private int position, randomPos;
	View view;
	private boolean isShowBanner;
	private Timer recieverTimer;
	/**
	 * The banner timer fires at once and then every 5000 ms.
	 */
	private final int DELAY = 0, PERIOD = 5000;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		myPreference = new UnityPreference(activity);
		// Read here, before onCreateView, because the meeting fetch there sends this id.
		userId = myPreference.getUserId();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is kept when the fragment's view is re-created, so inflation and the
		// context are set only once; the fetch below still runs every time.
		if (view == null) {
			view = inflater.inflate(R.layout.my_meetings, container, false);
			mLayoutInflater = inflater;
			context = view.getContext();
		}
		// Shows the non-cancellable dialog; enableUserInteraction, called from the fetch
		// listeners, dismisses it.
		disableUserIntraction();
		// Sends the user id, "actual" and "0" as strings; the result comes back through mListener.
		new GetMyMeetingsAsync(mListener, this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, "" + userId, "actual", 0 + "");
		listView = (ListView) view.findViewById(R.id.listView);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnAdd = (TextView) view.findViewById(R.id.tvbtnDone);
		imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
		tvMyMeeting = (TextView) view.findViewById(R.id.tvNoMeeting);
		
		// A new adapter is made on every onCreateView, but listData is not cleared here, so
		// earlier rows stay visible until mListener replaces them.
		meetingAdapter = new MyMeetingAdapter();
		tvMyMeeting.setText("No meeting in list");
		listView.setAdapter(meetingAdapter);
		btnBack.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		tvTitle.setText("My Home Group");
		btnAdd.setVisibility(View.GONE);
		((UnityTabActivity) requireActivity()).hideTabBar();
		Typeface typeFace1 = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/FuturaLT-Heavy.ttf");
		tvTitle.setTypeface(typeFace1);

		return view;

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("dsfds", "onPause");
		// Clearing the flag and cancelling the timer stops banner ticks while paused; onResume
		// builds a new timer.
		isShowBanner = false;
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}

	@Override
	public void onResume() {
		((UnityTabActivity) requireActivity()).hideTabBar();
		isShowBanner = true;
		// Starts the banner rotation; setBannerInView replaces any timer that is still running.
		setBannerInView();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Dropping the dialog makes disableUserIntraction build a fresh one for the current
		// activity next time.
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
			FragmentTransaction transaction;
			FragmentManager manager;
			bundle = getArguments();

			if (bundle != null) {
				// When opened from a notification, back only pops the top back-stack entry.
				if (bundle.getString("from") != null
						&& bundle.getString("from").equals("notification")) {
					transaction = requireActivity().getSupportFragmentManager()
							.beginTransaction();
					requireActivity().getSupportFragmentManager()
							.popBackStackImmediate();
					transaction.commit();
				} else {
					transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					MeetingFragment friendsFragemnt = (MeetingFragment) getActivity()
							.getSupportFragmentManager().findFragmentByTag(
									"MeetingFragment");
					manager = getActivity().getSupportFragmentManager();
					// Pops down to the entry named "MeetingFragment" without removing it, then
					// puts the MeetingFragment found by tag back into the tab content.
					manager.popBackStackImmediate("MeetingFragment", 0);

					transaction.remove(this);
					transaction.replace(android.R.id.tabcontent,
							friendsFragemnt, "MeetingFragment");
					transaction.commit();
				}
			} else {
				transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				MeetingFragment friendsFragemnt = (MeetingFragment) getActivity()
						.getSupportFragmentManager().findFragmentByTag(
								"MeetingFragment");
				manager = getActivity().getSupportFragmentManager();
				manager.popBackStackImmediate("MeetingFragment", 0);

				transaction.remove(this);
				transaction.replace(android.R.id.tabcontent, friendsFragemnt,
						"MeetingFragment");
				transaction.commit();
			}

		} else if (v.equals(imgBanner)) {
			new ReadPref(getActivity());

			FragmentTransaction transaction;
			transaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
			WebViewFragment bfragment = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "programs");
			bundle.putString("title", "");
			// Uses the link chosen by the latest banner tick.
			bundle.putString("url", bannerUrl);
			bfragment.setArguments(bundle);
			transaction.replace(android.R.id.tabcontent, bfragment,
					"WebViewFragment");
			// Added to the back stack so back returns to this list.
			transaction.addToBackStack("MyMeetingsFragment");
			// Commit the transaction
			transaction.commit();

		}

	}

	private void setBannerInView() {
		try {

			// Any old timer is cancelled first, so repeated onResume calls never leave two timers
			// ticking.
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			recieverTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on a background thread, so only a message is sent and
					// mHandler does the view work on its own thread.
					mHandler.sendEmptyMessage(0);
				}
			}, DELAY, PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private GetMyMeetingsAsync.GetMyMeetingNotification mListener = new GetMyMeetingsAsync.GetMyMeetingNotification() {

		@Override
		public void setNotification(List<MeetingDetailBean> myMeetingList) {

			enableUserInteraction();

			// A non-null list replaces the rows and shows the list; null only toasts and keeps the
			// old rows.
			if (myMeetingList != null) {
				listData.clear();
				if(tvMyMeeting.getVisibility() == View.VISIBLE)
				{
					tvMyMeeting.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				listData.addAll(myMeetingList);
				meetingAdapter.notifyDataSetChanged();

			} else {
				Toast.makeText(context, "No data found", Toast.LENGTH_SHORT)
						.show();
			}

			// Runs for both outcomes, so an empty or failed fetch with no rows left shows the
			// message and hides the list.
			if (listData.isEmpty()) {
				tvMyMeeting.setText("No meetings available");

				if(tvMyMeeting.getVisibility() == View.GONE)
				{
					tvMyMeeting.setVisibility(View.VISIBLE);
				}
				listView.setVisibility(View.GONE);
			}

		}
	};

	private GetGaySoberMyMeetingAsync.GetMyMeetingNotification gaymListener = new GetGaySoberMyMeetingAsync.GetMyMeetingNotification() {

		@Override
		public void setNotification(List<MeetingDetailBean> gayMeetingList) {

			enableUserInteraction();

			if (gayMeetingList != null) {
				// Appends without clearing, and relies on setEmptyView instead of toggling
				// visibility by hand.
				listData.addAll(gayMeetingList);

				if (listData.isEmpty()) {

					listView.setEmptyView(tvMyMeeting);
				} else
					meetingAdapter.notifyDataSetChanged();

			} else {

				listView.setEmptyView(tvMyMeeting);
				Toast.makeText(context, "No data found", Toast.LENGTH_SHORT)
						.show();
			}

		}
	};
	private class MyMeetingAdapter extends BaseAdapter {

		private View view;

		@Override
		public Object getItem(int position) {

			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows are reused; the view field always holds the row returned last.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.my_meeting_list_row,
						null, false);
			}

			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.background);
			TextView meetingName = (TextView) view.findViewById(R.id.tv_meeting_name);
			meetingName.setText(listData.get(position).meetingName);

			Typeface typeFace1 = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/FuturaLT-Book.ttf");
			meetingName.setTypeface(typeFace1);

			meetingIdList.add(listData.get(position).meetingId);

			Log.e("meetingId list", "" + meetingIdList);


			// The click handler reads listData through the final position captured here, so each
			// row opens its own meeting.
			view.setTag(position);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Integer.parseInt(v.getTag().toString());

					FragmentTransaction transaction;
					transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					MeetingDetailFragment bfragment = new MeetingDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("from","myMeetings");
					// The whole bean is handed to MeetingDetailFragment as a Parcelable.
					bundle.putParcelable("meetingDetail", listData.get(position));
					bfragment.setArguments(bundle);
					transaction.replace(android.R.id.tabcontent, bfragment,
							"MeetingDetailFragment");
					// Added to the back stack so back returns to this list.
					transaction.addToBackStack("MyMeetingFragement");
					// Commit the transaction
					transaction.commit();
				}
			});

			return view;
		}

		@Override
		public int getCount() {
			
			return listData.size();

		}

	}

	private void enableUserInteraction() {
		// Does nothing if the dialog was never made or has already been dropped in onDestroyView.
		if (mProgressDialog != null)
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
	}

	private void disableUserIntraction() {

		// The dialog is built once and reused on later shows until onDestroyView drops it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(
					R.string.progressbartitle));
		}

		mProgressDialog.show();

	}

	// Shows a random banner image from the external BannerImages folder on each tick
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {

				readpref = new ReadPref(getActivity());
				bannerPaths.clear();

				File f = new File(Environment.getExternalStorageDirectory(),
						"/BannerImages/");

				// If the folder is missing, nothing changes and the previous banner stays.
				if (f.isDirectory()) {
					listFile = f.listFiles();
					for (int i = 0; i < listFile.length; i++) {
						bannerPaths.add(listFile[i].getAbsolutePath());


						Log.e("path", listFile[i].getAbsolutePath());
					}
					Log.e("size sd card folder", "" + bannerPaths.size());

					// Wraps the lower bound back to 0 once it passes the last file.
					if (position >= bannerPaths.size()) {
						position = 0;
					}
					Random rand = new Random();
					// Picks from position up to listFile.length inclusive; with 4 files and
					// position 1, nextInt(4) gives 0 to 3, so randomPos is 1 to 4, and 4 is
					// wrapped to 0 below.
					randomPos = rand.nextInt((listFile.length - position) + 1)
							+ position;
					Log.e("random pos", "" + randomPos);
					// With an empty folder randomPos wraps to 0, bannerPaths.get(0) throws, and
					// the catch skips that tick.
					if (randomPos >= bannerPaths.size()) {
						randomPos = 0;
					}
					Bitmap bmp = BitmapFactory.decodeFile(bannerPaths
							.get(randomPos));
					imgBanner.setImageBitmap(bmp);
					File file = new File(bannerPaths.get(randomPos));
					// Splits on dots, so "promo.jpg" looks up the key "promo".
					String[] banner = file.getName().split("\\.");
					bannerUrl = readpref.getBannerImage(banner[0]);
					Log.e("url", bannerUrl);
					// The tag uses the full file name including its extension, while bannerUrl
					// uses only the part before the first dot.
					imgBanner.setTag(readpref.getBannerImage(file.getName()));
					position = position + 1;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
