/*
 * Shows a list of users the current user can ask for help, fetched once by Step2GetSupportAsync
 * when the fragment attaches, and rotates a banner image read from external storage every five
 * seconds while the fragment is resumed. The request can finish before or after the view exists,
 * so the callback stores the list in listChatFriendList and sets isGetResponse, and onCreateView
 * checks that flag before showing the wait dialog. The adapter reads the shared list on every
 * call, so replacing it and notifying refreshes the rows. Row taps open a profile fragment and the
 * chat icon opens ChatActivity; onResume starts the banner timer and onPause stops it.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.GetNearByAync;
import dalnenor.unity_better.webservices.Step2GetSupportAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class show the list of people whom user can chat
 */
public class Step2SupportChatFragment extends Fragment implements
		View.OnClickListener {

	private Context context;
	private TextView tvTitle;
	private ProgressDialog pgDialog;
	private MyLocation myLocationListener;
	private UnityPreference myPreference;
	private ImageView btnBack;
	private LayoutInflater mLayoutInflater;
	private Step2SupportAdapter mStep2SupportAdapter;
	private List<NearByUserBean> listChatFriendList = new ArrayList<NearByUserBean>();
	private ListView listView;
	/**
	 * Sent with page and limit as the search parameters of the request; with page 1 and limit 20
	 * the request asks for the first page of twenty users.
	 */
	private int radius = 15000;
	private int page = 1;
	private int limit = 20;
	private ImageLoader2 imageloader;
	String bannerUrl;
	ReadPref readpref;
	ArrayList<String> bannerPaths = new ArrayList<String>();
	File listFile[];
	private ImageView imgBanner;
	/**
	 * Lower bound for the next random banner pick; it rises by one each tick and wraps to zero
	 * once it reaches the number of files found.
	 */
	private int position;
	private int randomPos;
	private Timer recieverTimer;
	private boolean isShowBanner;
	/**
	 * A delay of 0 shows the first banner at once, and a period of 5000 ms changes it every five
	 * seconds.
	 */
	private final int DELAY = 0, PERIOD = 5000;
	/**
	 * Set by the request callback; lets a view created after the response skip the wait dialog.
	 */
	private boolean isGetResponse;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myPreference = new UnityPreference(activity);
		myLocationListener = MyLocation.getInstance(activity);
		// Parameters are passed in a fixed order as strings: user id, latitude, longitude, radius,
		// page, limit.
		new Step2GetSupportAsync(gmListener, getArguments().getString(
				"fromWhere"))
				.execute(new String[] { "" + myPreference.getUserId(),
						String.valueOf(myLocationListener.getLat()),
						String.valueOf(myLocationListener.getLon()),
						String.valueOf(radius), String.valueOf(page),
						String.valueOf(limit) });
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle inSavedInstance) {
		View rootView = inflater.inflate(R.layout.fragment_chat, container,
				false);
		mLayoutInflater = inflater;
		context = rootView.getContext();
		listView = (ListView) rootView.findViewById(R.id.listView);
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
		imgBanner = (ImageView) rootView.findViewById(R.id.bannerListImg);
		TextView tvDone = (TextView) rootView.findViewById(R.id.tvbtnDone);
		tvDone.setVisibility(View.GONE);
		TextView empty = (TextView) rootView.findViewById(R.id.empty_list_item);
		empty.setText("Not Data found");
		imageloader = new ImageLoader2(context);
		// If the response already arrived, no dialog is shown; otherwise the dialog stays until
		// setNotification dismisses it.
		if (!isGetResponse)
			disableUserInteraction();
		mStep2SupportAdapter = new Step2SupportAdapter();
		// The empty view appears whenever getCount returns zero, including before the response
		// arrives.
		listView.setEmptyView(rootView.findViewById(R.id.empty_list_item));
		listView.setAdapter(mStep2SupportAdapter);
		tvTitle.setText("Step 2");
		btnBack.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("dsfds", "onPause");
		isShowBanner = false;
		// Stopping the timer here means no banner messages are posted while the fragment is
		// paused.
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}

	@Override
	public void onResume() {
		isShowBanner = true;
		// Replaces any running timer, so each resume starts a fresh banner cycle with the first
		// image shown immediately.
		setBannerInView();
		super.onResume();
	}

	private class Step2SupportAdapter extends BaseAdapter {

		/**
		 * Holds the row most recently built by getView; each call overwrites it before use.
		 */
		private View view;

		@Override
		public int getCount() {
			return listChatFriendList.size();
		}

		@Override
		public Object getItem(int position) {
			return listChatFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows are reused, so every view state set below must be reset on each call,
			// not just on inflation.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.nearby_list_row_view,
						null, false);
			}

			RelativeLayout layout = (RelativeLayout) view
					.findViewById(R.id.near_by_main_layout1);
			RoundedImageView userImage = (RoundedImageView) view
					.findViewById(R.id.image);
			TextView name = (TextView) view.findViewById(R.id.tvUserName);
			TextView status = (TextView) view.findViewById(R.id.tvStatus);
			ImageView ivOption = (ImageView) view
					.findViewById(R.id.chatSupport);
			LinearLayout llOption = (LinearLayout) view
					.findViewById(R.id.llOptions);
			llOption.setVisibility(View.GONE);
			LinearLayout llOptionsCheck = (LinearLayout) view
					.findViewById(R.id.llOptionsCheck);
			llOptionsCheck.setVisibility(View.VISIBLE);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			checkBox.setVisibility(View.GONE);
			ivOption.setVisibility(View.VISIBLE);
			// Clears any image left on a recycled row before the chat icon is set as background.
			ivOption.setImageDrawable(null);
			ivOption.setImageResource(0);
			ivOption.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chat_for_help));
			// Even positions get cell_1_bg and odd ones cell_2_bg; for example, position 3 gets
			// cell_2_bg.
			if (position % 2 == 0) {
				layout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_1_bg));
			} else {
				layout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cell_2_bg));
			}
			name.setText(listChatFriendList.get(position).getUsername());
			status.setText(listChatFriendList.get(position).getLatestFeed());
			userImage.setBackgroundDrawable(null);
			// An empty image URL falls back to the bundled profile picture; otherwise the loader
			// fetches it at 150 by 150.
			if (listChatFriendList.get(position).getImageUrl().length() > 0) {
				imageloader.DisplayBanner(listChatFriendList.get(position)
						.getImageUrl(), userImage, 150, 150);
			} else {
				userImage.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.profile_picture));
			}
			// The row position is stored in the tag so the shared click listener can recover which
			// user was tapped.
			ivOption.setTag(position);
			ivOption.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list is read at click time, so the tap uses whichever list is current
					// then.
					int pos = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("senderId", myPreference.getUserId());
					intent.putExtra("receiverId", listChatFriendList.get(pos)
							.getUserID());
					intent.putExtra("name", listChatFriendList.get(pos)
							.getUsername());
					intent.putExtra("userImage", listChatFriendList.get(pos)
							.getImageUrl());
					startActivity(intent);
				}
			});

			view.setTag(position);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					OtherUserProfileFragment otherUserProfileFragment = new OtherUserProfileFragment();
					Bundle bundle = new Bundle();
					// Tells the profile fragment it was opened from this screen, using the key
					// "Step2CS".
					bundle.putString("fromWhere", "Step2CS");
					bundle.putString("loginUserId", "" + myPreference.getUserId());
					bundle.putString("otherUserId", "" +
							listChatFriendList.get(pos).getUserID());
					otherUserProfileFragment.setArguments(bundle);
					ft.replace(android.R.id.tabcontent,
							otherUserProfileFragment, "OtherUserProfileFragment");
					// Adding to the back stack lets the back action return to this list.
					ft.addToBackStack("Step2SupportChatFragment");
					ft.commit();
				}
			});
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		// Finds the earlier helper fragment by tag, pops the back stack, then swaps this fragment
		// out for it in the tab container.
		if (v.equals(btnBack)) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Step2_WhoCanHelp_Fragment step2WhoCanHelp = (Step2_WhoCanHelp_Fragment) getActivity()
					.getSupportFragmentManager().findFragmentByTag(
							"Step2_WhoCanHelp_Fragment");
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			ft.remove(this);
			ft.replace(android.R.id.tabcontent, step2WhoCanHelp,
					"Step2_WhoCanHelp_Fragment");
			ft.commit();

		} else if (v.equals(imgBanner)) {
			new ReadPref(getActivity());

			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			WebViewFragment w = new WebViewFragment();
			Bundle b = new Bundle();
			b.putString("fromWhere", "programs");
			b.putString("title", "");
			// Uses the URL stored by the most recent banner tick, so it matches the image
			// currently shown.
			b.putString("url", bannerUrl);
			w.setArguments(b);
			ft.replace(android.R.id.tabcontent, w, "WebViewFragment");
			ft.addToBackStack("Step2SupportChatFragment");
			ft.commit();
		}
	}

	/**
	 * Used for disabling the user interaction, i.e. device is unusable until
	 * some background task is running
	 */
	private void disableUserInteraction() {
		// The dialog is built once and reused on later calls.
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(context);
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}

	/**
	 * Call when background task finished and enable the user activities
	 */
	private void enableUserInteraction() {
		// Cancels only a dialog that is showing, so calling this with no dialog or a hidden one
		// does nothing.
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}

	private GetNearByAync.GetNearByNotification gmListener = new GetNearByAync.GetNearByNotification() {

		@Override
		public void setTotalCount(int counts) {

		}

		@Override
		public void setNotification(List<NearByUserBean> list) {
			// Dismisses the wait dialog whether or not the request succeeded.
			enableUserInteraction();
			isGetResponse = true;
			// A null list is treated as a failed request; the toast is skipped when the fragment
			// is no longer attached.
			if (list != null) {
				listChatFriendList = list;
				// The adapter is null if the view has not been created yet; the stored list is
				// then read when the adapter is built.
				if (mStep2SupportAdapter != null)
					mStep2SupportAdapter.notifyDataSetChanged();
			} else if (getActivity() != null)
				Toast.makeText(getActivity(), "Please check your internet connection",
						Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the fragment; the timer thread only sends it messages, and all view updates happen here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				readpref = new ReadPref(getActivity());
				// The banner folder is rescanned on every tick, so files added or removed are
				// picked up on the next change.
				bannerPaths.clear();
				File appTmpPath = new File(Environment
						.getExternalStorageDirectory(), "/"
						+ "BannerImages"
						+ "/");
				if (appTmpPath.isDirectory()) {
					listFile = appTmpPath.listFiles();
					for (int i = 0; i < listFile.length; i++) {
						bannerPaths.add(listFile[i].getAbsolutePath());
						Log.e("path", listFile[i].getAbsolutePath());
					}
					Log.e("size sd card folder", "" + bannerPaths.size());
					if (position >= bannerPaths.size()) {
						position = 0;
					}
					Random rand = new Random();

					// nextInt(n) yields 0 to n-1, so the pick falls between position and the file
					// count inclusive; with 4 files and position 1 it is 1 to 4, and 4 is then
					// mapped to 0 below.
					randomPos = rand.nextInt((listFile.length - position) + 1)
							+ position;
					Log.e("random pos", "" + randomPos);
					if (randomPos >= bannerPaths.size()) {
						randomPos = 0;
					}
					// With an empty folder the index 0 is out of range, and the catch below drops
					// that tick.
					Bitmap imgBitmap = BitmapFactory.decodeFile(bannerPaths
							.get(randomPos));
					imgBanner.setImageBitmap(imgBitmap);
					File file = new File(bannerPaths.get(randomPos));

					// The name before the first dot is the preference key for the click URL; for
					// example, "abc.jpg" gives "abc".
					String[] files = file.getName().split("\\.");
					bannerUrl = readpref.getBannerImage(files[0]);
					Log.e("url", bannerUrl);
					// The tag is looked up with the full file name, extension included, unlike
					// bannerUrl.
					imgBanner.setTag(readpref.getBannerImage(file.getName()));
					position = position + 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void setBannerInView() {

		try {
			// Cancelling an existing timer first keeps at most one timer posting banner messages.
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			recieverTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer task runs on the timer's background thread, so it only signals the
					// handler and never touches views.
					mHandler.sendEmptyMessage(0);
				}
			}, DELAY, PERIOD);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
