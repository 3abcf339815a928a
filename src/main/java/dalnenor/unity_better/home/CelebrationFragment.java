/*
 * Shows a paged list of users' recovery celebrations from a web service, with a banner image from
 * external storage that rotates above the list. onAttach shows a blocking progress dialog, and a
 * tutorial on the first visit, then requests page 1. Results arrive through
 * gmListener.setNotification, which appends them to listCelebration, advances pageNo and refreshes
 * the adapter. The adapter's getView requests the next page when the last row is drawn and
 * totalCount says more remain. onResume starts a Timer that posts to mHandler every five seconds
 * to swap the banner, and onPause cancels it.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.GetCelibrationDetailsAsync;
import dalnenor.unity_better.webservices.GetNearByAync;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CelebrationFragment extends Fragment implements View.OnClickListener{

	private ListView listView;
	private CelebrationAdapter mCAdapter;
	/**
	 * Grows by appending each received page and is never cleared here; the adapter reads it
	 * directly.
	 */
	private List<NearByUserBean> listCelebration = new ArrayList<NearByUserBean>();
	private ImageView btnBack;
	private Context context;
	private UnityPreference myPreference;
	private TextView tvTitle, nodatafound;
	private ImageLoader2 imageloader;
	private ViewGroup footerContent;
	private LinearLayout loadMore;
	/**
	 * Counts the pages received so far; every request asks for pageNo + 1.
	 */
	private int pageNo=0;
	private LayoutInflater mLayoutInflater;
	private ProgressDialog pgDialog;
	private Activity activity;
	private FellowUnfellowListBroadcast mBroadcast;
	ArrayList<String> bannerPaths = new ArrayList<>();
	private boolean isShowBanner;
	/**
	 * Lower bound for the next random banner pick; it advances by one each tick and wraps to zero.
	 */
	private int position;
	private ImageView imgBanner;
	GetSavedScreenPref getSavedScreenPref;
	ReadPref readpref;
	File[] listFile;
	SaveScreenPref saveScreenPref;
	String bannerUrl;
	private Timer recieverTimer;
	private int randomPos;
	/**
	 * The banner timer fires immediately and then every 5000 ms.
	 */
	private final int DELAY = 0;
	private final int PERIOD = 5000;
	/**
	 * Page size is kept as a String because it goes straight into execute; getView parses it back
	 * to an int for paging arithmetic.
	 */
	private String limit="20";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		myPreference = new UnityPreference(activity);

		saveScreenPref = new SaveScreenPref(getActivity());
		getSavedScreenPref = new GetSavedScreenPref(getActivity());
		// Both branches show the progress dialog, and gmListener closes it when the first page
		// arrives; only the first visit stores the flag and shows the tutorial text.
		if(getSavedScreenPref.getRecoveryCelebrationsVisited()){
			disableUserInteraction();
			((UnityTabActivity) requireActivity()).hideTutorialScreen();
		}
		else {
			saveScreenPref.isRecoveryCelebrationsVisited(true);
			disableUserInteraction();
			((UnityTabActivity) getActivity()).setTutorialScreen(getResources().getString(R.string.celebrate_ttrxt),false);
		}
		// pageNo is 0 here, so this asks for page 1 with 20 rows.
		new GetCelibrationDetailsAsync(gmListener, CelebrationFragment.this).execute(myPreference.getUserId()+ "",String.valueOf(pageNo+1),limit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBroadcast = new FellowUnfellowListBroadcast();
		IntentFilter filter = new IntentFilter("fromMessageRecieve");
		// Relies on onAttach having already set activity; onDestroy unregisters the receiver.
		activity.registerReceiver(mBroadcast, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver is not registered, so the failure is
			// caught to let teardown finish.
			activity.unregisterReceiver(mBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);
		mLayoutInflater = inflater;
		context = view.getContext();
		listView = (ListView) view.findViewById(R.id.listView);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		imgBanner = (ImageView)view.findViewById(R.id.bannerListImg);
		nodatafound = (TextView) view.findViewById(R.id.empty_list_item);
		view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);

		imageloader = new ImageLoader2(context);
		myPreference = new UnityPreference(context);

		mCAdapter = new CelebrationAdapter();

		((UnityTabActivity) requireActivity()).hideTabBar();
		// The footer is added before setAdapter, which older platform versions require for footer
		// views.
		addFooter();
		nodatafound.setText("No celebrations to show");
		listView.setAdapter(mCAdapter);
		tvTitle.setText("Celebrations");

		btnBack.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("dsfds","onPause");
		isShowBanner = false;
		// Stops banner ticks while the fragment is not visible; onResume builds a fresh Timer.
		if(recieverTimer != null)  {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}

	@Override
	public void onResume() {
		isShowBanner = true;
		setBannerInView();
		super.onResume();
	}

	private  void setBannerInView() {
		try {
			// Any running timer is cancelled first, so only one schedule posts banner messages.
			if(recieverTimer != null)  {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			recieverTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's background thread; the message moves the
					// ImageView update to the thread that owns mHandler.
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
				readpref = new ReadPref(getActivity());
				bannerPaths.clear();
				File directory = new File(Environment
						.getExternalStorageDirectory(),"/BannerImages/");
				// If the folder is missing, nothing changes and the current banner stays.
				if (directory.isDirectory()){
					listFile = directory.listFiles();
					for (File file : listFile) {
						bannerPaths.add(file.getAbsolutePath());
						Log.e("path", file.getAbsolutePath());
					}
					Log.e("size sd card folder", bannerPaths.size() + "");
					// Wraps the lower bound once it reaches the number of files.
					if(position >= bannerPaths.size()){
						position = 0;
					}
					Random random = new Random();
					// nextInt(n - position + 1) + position gives a value from position to n. For
					// example, with 3 files and position 1, nextInt(3) yields 0..2, so randomPos
					// is 1..3. The value 3 is out of range and is reset to 0 below.
					randomPos = random.nextInt(listFile.length-position+1)+position;
					Log.e("random pos",""+randomPos);

					if(randomPos >= bannerPaths.size()){
						randomPos = 0;
					}
					imgBanner.setImageBitmap(BitmapFactory.decodeFile(bannerPaths.get(randomPos)));
					File path = new File(bannerPaths.get(randomPos));
					String[] fileNameSplit = path.getName().split("\\.");

					// The URL is looked up by the file name without its extension, while the tag
					// below uses the full name with extension.
					bannerUrl = readpref.getBannerImage(fileNameSplit[0]);
					Log.e("url",bannerUrl);

					imgBanner.setTag(readpref.getBannerImage(path.getName()));
					position = position + 1;

				}
			} catch (Exception e) {
				// With an empty folder, bannerPaths.get throws and lands here, leaving the
				// previous banner in place.
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
			SideNavMenuFragment profileFragment = (SideNavMenuFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("SideNavMenuFragment");
			// Pops the back stack first, then puts the existing SideNavMenuFragment, found by its
			// tag, back into the tab container.
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			ft.remove(CelebrationFragment.this);
			ft.replace(android.R.id.tabcontent, profileFragment, "SideNavMenuFragment");
			ft.commit();
		}
		else if (v.equals(imgBanner)) {
			FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
			WebViewFragment wvfragment = new WebViewFragment();
			Bundle mBundle = new Bundle();
			mBundle.putString("fromWhere", "programs");
			mBundle.putString("title", "");
			// Holds whatever URL the last banner tick stored; it stays null if no banner was ever
			// shown.
			mBundle.putString("url", bannerUrl);
			wvfragment.setArguments(mBundle);
			ft.replace(android.R.id.tabcontent, wvfragment, "WebViewFragment");
			ft.addToBackStack("AddMeetingsFragment");
			ft.commit();
		}

	}


	private void disableUserInteraction() {
		// The dialog is created once and reused; it cannot be cancelled, so it stays until
		// enableUserInteraction closes it.
		if(pgDialog == null){
			pgDialog = new ProgressDialog(getActivity());
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);

		}
		pgDialog.show();
	}

	private void enableUserInteraction() {
		if(pgDialog != null && pgDialog.isShowing())
			pgDialog.cancel();
	}

	/**
	 * Adapter over listCelebration; besides binding rows, getView drives paging and controls the
	 * footer spinner.
	 */
	private class CelebrationAdapter extends BaseAdapter {
		private View view;

		@Override
		public Object getItem(int position) {
			return listCelebration.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView != null) {
				// Reuses a recycled row when one is given, otherwise inflates a new one.
				this.view = convertView;
			} else {
				this.view = mLayoutInflater.inflate(R.layout.nearby_list_row_view, null, false);
			}

			RelativeLayout friendListRowLayout = (RelativeLayout) view.findViewById(R.id.near_by_main_layout1);
			RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.image);
			TextView tvName = (TextView) view.findViewById(R.id.tvUserName);
			TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
			TextView tvFellShip = (TextView) view.findViewById(R.id.tvFellowship);
			ImageView ivUnfellow = (ImageView) view.findViewById(R.id.chatSupport);
			view.findViewById(R.id.llOptions).setVisibility(View.GONE);
			view.findViewById(R.id.llOptionsCheck).setVisibility(View.VISIBLE);
			view.findViewById(R.id.checkBox).setVisibility(View.GONE);

			// Load more when the last row is shown

			if (position == (listCelebration.size() - 1)) {
				// Worked example with limit 20 and totalCount 45: with pageNo 2, 40 < 45, so the
				// spinner shows and page 3 is requested. With pageNo 3, 60 >= 45, so the footer is
				// cleared. While totalCount is 0, no further page is requested.
				if ((pageNo * (Integer.parseInt(limit))) < totalCount){
					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					getDataFromWeb(); // for load more
				}
				else{
					loadMore.removeAllViews();
				}
			} else {
				// On other rows the spinner is cleared when pageNo equals totalCount / limit - 1,
				// for example 45 / 20 - 1 = 1.
				if (pageNo == (totalCount / (Integer.parseInt(limit))-1)) {
					loadMore.removeAllViews();
				}
			}

			if (listCelebration.get(position).getImageUrl().length() > 0) {
				imageloader.DisplayBanner(listCelebration.get(position).getImageUrl(), imageView, 150, 150);
			} else {
				imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_picture));
			}
			tvName.setText(listCelebration.get(position).getUsername());

			if (listCelebration.get(position).getLatestFeed().length() > 0) {
				tvStatus.setText(listCelebration.get(position).getLatestFeed());
			} else {
				tvStatus.setText("");
			}

			tvFellShip.setText(dateConversion(listCelebration.get(position).getRecoveryBirthday()));

			ivUnfellow.setVisibility(View.VISIBLE);
			ivUnfellow.setImageBitmap(null);
			ivUnfellow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.congratulations));
			// The click handler reads the row index back from this tag to pick the user to chat
			// with.
			ivUnfellow.setTag(position);
			ivUnfellow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int poss = Integer.parseInt(v.getTag().toString());

					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("senderId", myPreference.getUserId());
					intent.putExtra("receiverId", listCelebration.get(poss).getUserID() );
					intent.putExtra("name", listCelebration.get(poss).getUsername());
					intent.putExtra("userImage", listCelebration.get(poss).getImageUrl());
					intent.putExtra("message", "");
					startActivity(intent);
				}
			});

			// The tag carries the row index to the row click handler, which opens that user's
			// profile on the back stack.
			view.setTag(position);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int poss = Integer.parseInt(v.getTag().toString());
					FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
					OtherUserProfileFragment othrUserProFrag = new OtherUserProfileFragment();
					Bundle mBundle = new Bundle();
					mBundle.putString("fromWhere", "Celebration");
					mBundle.putString("loginUserId", myPreference.getUserId() + "");
					mBundle.putString("otherUserId", listCelebration.get(poss).getUserID() + "");
					othrUserProFrag.setArguments(mBundle);
					ft.replace(android.R.id.tabcontent, othrUserProFrag, "OtherUserProfileFragment");
					ft.addToBackStack("CelebrationFragment");
					ft.commit();
				}
			});

			return view;
		}

		@Override
		public int getCount() {
			return listCelebration.size();
		}

	}

	/**
	 * Only the year difference counts. A date four years before the current year gives "4 Years in
	 * recovery"; 0 or 1 gives the singular "Year"; a parse failure falls through to "0 Years".
	 */
	private String dateConversion(String rdate){
		// The input must match this pattern, including the AM/PM marker, or parse throws and the
		// fallback text is returned.
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");

		try {


			Logger.e("Logger Data" + Calendar.getInstance().get(Calendar.YEAR) + "  Current Year" + Integer.parseInt(sdf1.format((formate.parse(rdate))).toString()));

			int diff = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(sdf1.format((formate.parse(rdate))).toString());
			if (diff> 1) {
				return diff + " Years in recovery";
			} else {
				return diff + " Year in recovery";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "0 Years";
	}

	/**
	 * loadMore is the permanent footer container; footerContent is the spinner row placed inside
	 * it only while another page is being fetched.
	 */
	private void addFooter() {
		loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
		listView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);
	}

	private class FellowUnfellowListBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("fromMessageRecieve")) {
			}
		}
	}

	private void getDataFromWeb(){
		// The last row can be drawn many times before a page arrives, so this flag keeps a single
		// request in flight; setNotification clears it.
		if (isLoading) return;
		isLoading = true;
		new GetCelibrationDetailsAsync(gmListener, CelebrationFragment.this).execute(myPreference.getUserId()+ "",String.valueOf(pageNo+1),limit);	 
	}
	private int totalCount;
	private boolean isLoading;

	public void setHitServiceAgain() {

	}

	/**
	 * Keeps the first nonzero total and ignores later values, so paging uses one fixed count.
	 */
	public void setTotalCount(int totalCount2) {
		if(totalCount == 0)
			totalCount = totalCount2;
	}

	private GetNearByAync.GetNearByNotification gmListener = new GetNearByAync.GetNearByNotification() {

		// This listener callback does nothing; totalCount changes only through the fragment's own
		// setTotalCount.
		@Override
		public void setTotalCount(int count) {

		}
		@Override
		public void setNotification(List<NearByUserBean> Listmessage) {
			enableUserInteraction();
			isLoading = false;
			if (Listmessage!= null) {

				// pageNo advances only on a non-null result, so after a null result the next
				// request asks for the same page again.
				pageNo = pageNo + 1;

				listCelebration.addAll(Listmessage);
				// The list is empty only when nothing has arrived yet, and the empty-state text is
				// then shown in its place.
				if (listCelebration.isEmpty()) {
					listView.setEmptyView(nodatafound);
				} else {
					mCAdapter.notifyDataSetChanged();
				}
			} else {

				listView.setEmptyView(nodatafound);
			}
		}
	};

}
