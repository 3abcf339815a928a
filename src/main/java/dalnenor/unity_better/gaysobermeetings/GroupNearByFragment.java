/*
 * Shows a paged list of users near the device's location and lets the user follow or unfollow each
 * one, open their profile, or switch the listing type. The first page is requested in onAttach.
 * gmListener appends each page to listNearBy and advances page, and the adapter asks for the next
 * page when its last row is drawn. Follow requests run on a worker thread and report back through
 * handler, which updates the row's bean. While resumed, a Timer ticks every five seconds into
 * mHandler, which shows a random image from the BannerImages folder in external storage; onPause
 * stops that timer.
 */
package dalnenor.unity_better.gaysobermeetings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.GaysoberoptionFragment;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.NearBySearchFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.GetGroupNearByAsync;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * This fragment lists the entries fetched near the user's location
 */
public class GroupNearByFragment extends Fragment implements OnClickListener {
	/**
	 * Taken from the inflated view in onCreateView; toasts, the option dialog and later page
	 * requests all use it.
	 */
	private Context context;
	private Activity activity;
	private LayoutInflater mLayoutInflater;
	private ListView mListView;
	private ImageView btnSearch, btnBack, btnSearchParameter, imgBanner;
	private LinearLayout loadMore;
	private TextView tvTemp, tvTitle;
	private NearByAdapter mNearByAdapter;
	private MyLocation myLocationListener;
	private ProgressDialog pgDialog;
	private UnityPreference myPreference;
	/**
	 * Holds every page received so far, in arrival order, and the adapter reads it directly; it is
	 * emptied only when an option in dialogBox restarts the listing.
	 */
	private List<NearByUserBean> listNearBy = new ArrayList<NearByUserBean>();
	private ViewGroup footerContent;
	/**
	 * Of these flags, only isLoadingPage is read here: getDataFromWeb checks it so a page request
	 * is not sent again while one is pending.
	 */
	private boolean isSearchServiceCall, isBlockUserCall, isFilterUser, isShowBanner, isLoadingPage;
	private String searchName = "", searchRadius = "15000";
	private int searchMaxAge, searchMinAge, searchGender;
	private String searchFellowship, searchLat, searchLong;
	/**
	 * Total number of matching users reported by the service through setTotalCount; getView
	 * compares it with page times limit to decide whether more pages exist.
	 */
	private int totalCount;
	/**
	 * Number of pages received; each request asks for page + 1, so the first request asks for page
	 * 1.
	 */
	int page = 0;
	// this is use to load images
	private ImageLoader2 imageloader;
	String fromWhere;
	/**
	 * Lower bound for the next random banner index; it grows by one on each tick and wraps to 0
	 * once it reaches the number of banner files.
	 */
	private int position;
	private int randomPos;
	/**
	 * Drives the banner rotation; it is null while the fragment is paused.
	 */
	private Timer recieverTimer;
	private Dialog dialog;
	ReadPref readpref;
	File[] listFile;
	String bannerUrl;
	ArrayList<String> bannerPaths = new ArrayList<String>();
	private final int DELAY = 0; // in ms
	/**
	 * 50 * 100 gives 5000 ms.
	 */
	private final int PERIOD = 50 * 100; // interval (every 5 sec)

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		activity = act;
		imageloader = new ImageLoader2(activity);
		myPreference = new UnityPreference(activity);
		myLocationListener = MyLocation.getInstance(getActivity());
		arguments = getArguments();
		if (arguments != null) {
			fromWhere = arguments.getString("from");

			if (fromWhere != null) {

				if (fromWhere.equals("friends")) {
					disableUserInteraction();
				}
			} else {

				if (getArguments().getInt("state") == 0) {
					((UnityTabActivity) getActivity()).setTutorialScreen(getResources().getString(R.string.nearby_ttrxt), false);
				} else {
					disableUserInteraction();
				}

			}

		}
		// Parameter order for every page request: user id, latitude, longitude, radius, 1-based
		// page number, page size, search type. The result comes back through gmListener.
		new GetGroupNearByAsync(gmListener, context).execute(new String[] { "" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()), String.valueOf(radius), String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType) });
		((UnityTabActivity) getActivity()).setTutorialScreen(getResources().getString(R.string.gsmtutorial), false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearby_fragment, container, false);
		context = view.getContext();
		mLayoutInflater = inflater;
		mListView = (ListView) view.findViewById(R.id.listView);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTemp = (TextView) view.findViewById(R.id.tempView);
		imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnSearchParameter = (ImageView) view.findViewById(R.id.btnSearchParameter);
		btnSearch = (ImageView) view.findViewById(R.id.btnSearch);
		mNearByAdapter = new NearByAdapter();
		((TextView) view.findViewById(R.id.tvbtnDone)).setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		addFooter();
		mListView.setAdapter(mNearByAdapter);
		tvTitle.setText("Nearby");
		btnSearchParameter.setVisibility(View.GONE);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnSearchParameter.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("dsfds", "onPause");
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
		setBannerInView();
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			try {
				if (getArguments().getString("from") != null && getArguments().getString("from").equalsIgnoreCase("profile")) {
					FragmentManager manager = getActivity().getSupportFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					HomeFragment home = (HomeFragment) getActivity().getSupportFragmentManager().findFragmentByTag("HomeFragment");
					getActivity().getSupportFragmentManager().popBackStackImmediate();
					transaction.remove(this);
					transaction.replace(android.R.id.tabcontent, home, "HomeFragment");
					transaction.commit();

				} else if (getArguments().getString("from").equalsIgnoreCase("gaysober")) {
					FragmentManager manager = getActivity().getSupportFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					GaysoberoptionFragment home = (GaysoberoptionFragment) getActivity().getSupportFragmentManager().findFragmentByTag("GaysoberoptionFragment");
					getActivity().getSupportFragmentManager().popBackStackImmediate();
					transaction.remove(this);
					transaction.replace(android.R.id.tabcontent, home, "GaysoberoptionFragment");
					transaction.commit();

				} else {
					FragmentManager manager = getActivity().getSupportFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					HomeFragment home = (HomeFragment) getActivity().getSupportFragmentManager().findFragmentByTag("HomeFragment");
					getActivity().getSupportFragmentManager().popBackStackImmediate();
					transaction.remove(this);
					transaction.replace(android.R.id.tabcontent, home, "HomeFragment");
					transaction.commit();

				}
			} catch (Exception e) {
				e.printStackTrace();
				FragmentManager manager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				HomeFragment home = (HomeFragment) getActivity().getSupportFragmentManager().findFragmentByTag("HomeFragment");
				getActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(this);
				transaction.replace(android.R.id.tabcontent, home, "HomeFragment");
				transaction.commit();

			}
		} else if (v.equals(btnSearch)) {
			// The back-stack entry is named "NearByFragment", so going back from the search screen
			// returns here.
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			NearBySearchFragment nearBySearchFragment = new NearBySearchFragment();
			transaction.replace(android.R.id.tabcontent, nearBySearchFragment, "NearBySearchFragment");
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "nearBy");
			nearBySearchFragment.setArguments(bundle);
			transaction.addToBackStack("NearByFragment");
			transaction.commit();
		} else if (v.equals(btnSearchParameter)) {

			dialogBox();

		} else if (v.equals(imgBanner)) {
			// bannerUrl is whatever the latest banner tick stored, so the page that opens matches
			// the image on screen.
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			WebViewFragment webViewFragment = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "programs");
			bundle.putString("title", "");
			bundle.putString("url", bannerUrl);
			webViewFragment.setArguments(bundle);
			transaction.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
			transaction.addToBackStack("NearByFragment");
			transaction.commit();

		}
	}

	/**
	 * this method shows the progress dialog while the web service response is awaited
	 */
	private void disableUserInteraction() {
		// One non-cancelable dialog is created lazily and reused; each call only shows it again.
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(getActivity());
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}
		pgDialog.show();
	}

	/**
	 * this method is used to enable the user interaction
	 */
	private void enableUserInteraction() {
		// Does nothing when no dialog exists or it is already hidden, so every response path can
		// call it without checks.
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}

	/**
	 * this handler receives the follow / unfollow result
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			enableUserInteraction();
			String[] arr = String.valueOf(msg.obj).split("@#");
			if (arr[0].equals("Follow")) {
				listNearBy.get(Integer.parseInt(arr[1])).setIsFollow(true);
				mNearByAdapter.notifyDataSetChanged();
			} else if (arr[0].equals("Unfollow")) {
				listNearBy.get(Integer.parseInt(arr[1])).setIsFollow(false);
				mNearByAdapter.notifyDataSetChanged();
			} else if (arr[0].equals("user_not_exists")) {
				Toast.makeText(context, "User not Exist", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * The network call runs on a new thread because Android forbids network access on the main
	 * thread. The same endpoint toggles the relation: ErrCode 0 means now following, 2 means now
	 * unfollowed, and 1 means the user does not exist. Any other code, or a null response, leaves
	 * msg.obj unset. The row index travels inside the message so the handler updates the right
	 * bean.
	 */
	private void setFollow(final String followId, final int postion) {
		disableUserInteraction();
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>(2);
					param.add(new BasicNameValuePair("FollowerID", followId));
					param.add(new BasicNameValuePair("UserID", String.valueOf(myPreference.getUserId())));
					Logger.e("Parameters:" + param.toString() + "URLhttps://admin.service.example//AppDev/UService.asmx/FollowUnfollow");
					String response = NetworkManager.networkHitForUser("https://admin.service.example//AppDev/UService.asmx/FollowUnfollow", param);
					if (response != null) {
						int constantCode = new JSONObject(response).getInt("ErrCode");
						if (constantCode == 0) {
							msg.obj = "Follow@#" + postion;
						} else if (constantCode == 1) {
							msg.obj = "user_not_exists";
						} else if (constantCode == 2) {
							msg.obj = "Unfollow@#" + postion;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = "net_connection_error";
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Only stores the filter values and sets searchType to 3; no request is made here, so the
	 * values take effect only on a later fetch.
	 */
	public void setSearchData(String userName, int maxAge, int minAge, int gender, String type, String fellowship, String lat, String longTude, boolean isSearching, String radius) {
		isSearchServiceCall = true;
		isFilterUser = true;
		this.searchName = userName;
		this.searchMaxAge = maxAge;
		this.searchMinAge = minAge;
		this.searchGender = gender;
		this.searchFellowship = fellowship;
		this.searchLat = lat;
		this.searchLong = longTude;
		this.searchRadius = radius;
		this.tvTemp.setText(userName);
		this.searchType = 3;
		Logger.e("Near By Fragement" + isSearchServiceCall);
	}

	/**
	 * this adapter lists the nearby users
	 */
	public class NearByAdapter extends BaseAdapter {
		private View view;

		@Override
		public int getCount() {
			return listNearBy.size();
		}

		@Override
		public Object getItem(int position) {
			return listNearBy.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.nearby_list_row_view, null, false);
			}
			RelativeLayout rootLay = (RelativeLayout) view.findViewById(R.id.near_by_main_layout1);
			RoundedImageView image = (RoundedImageView) view.findViewById(R.id.image);
			TextView userName = (TextView) view.findViewById(R.id.tvUserName);
			TextView latestStatus = (TextView) view.findViewById(R.id.tvStatus);
			TextView buddyType = (TextView) view.findViewById(R.id.tvFellowship);
			TextView follow = (TextView) view.findViewById(R.id.tvFollow);
			TextView range = (TextView) view.findViewById(R.id.tvRange);
			// Paging happens when the last row is drawn. With limit 100 and totalCount 250: at
			// page 1, 100 < 250, so the loading footer is shown and page 2 is requested; at page
			// 3, 300 < 250 is false, so the footer is cleared. isLoadingPage stops repeated
			// redraws of the last row from sending duplicate requests.
			if (position == listNearBy.size() - 1) {

				if (page * Integer.parseInt(limit) < totalCount) {

					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					getDataFromWeb();

				} else {
					loadMore.removeAllViews();
				}
			} else {
				// Uses integer division: with totalCount 250 and limit 100 this gives 2 - 1 = 1,
				// so the footer is cleared while page is 1.
				if (page == (totalCount / Integer.parseInt(limit)) - 1) {
					loadMore.removeAllViews();
				}
			}
			// An empty image URL shows the default profile picture. getImageUrl must not return
			// null here.
			if (listNearBy.get(position).getImageUrl().length() > 0) {
				imageloader.DisplayBanner(listNearBy.get(position).getImageUrl(), image, 150, 150);
			} else {
				image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_picture));
			}
			userName.setText(listNearBy.get(position).getUsername());
			if (listNearBy.get(position).getLatestFeed().length() > 0) {
				latestStatus.setText(listNearBy.get(position).getLatestFeed());
			} else {
				latestStatus.setText(getResources().getString(R.string.dont_have_any_status));
			}
			buddyType.setText(listNearBy.get(position).getFellowship());
			// The range is parsed as a float and truncated, so "3.7" shows as 3 above "(Miles)". A
			// non-numeric range makes Float.valueOf throw.
			range.setText(Float.valueOf(listNearBy.get(position).getRange()).intValue() + "\n (Miles)");
			if (position % 2 == 0) {
				rootLay.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_bg));
			} else {
				rootLay.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_bg));
			}
			// The label names the action a tap will take, the opposite of the current state. The
			// row index is kept in the tag because recycled views outlive the position they were
			// built for, and the listener reads the tag at click time.
			if (listNearBy.get(position).isIsFollow()) {
				follow.setText("Unfollow");
				follow.setTag(position);
			} else {
				follow.setText("Follow");
				follow.setTag(position);
			}
			follow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					setFollow("" + listNearBy.get(position).getUserID(), position);
				}
			});
			// The row tag carries the index so the profile click opens the user currently shown in
			// this recycled view.
			view.setTag(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int location = Integer.parseInt(v.getTag().toString());
					// Opens the other user's profile with both ids; the back-stack entry returns
					// here.
					FragmentManager manager = getActivity().getSupportFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					OtherUserProfileFragment otherUser = new OtherUserProfileFragment();
					Bundle loginUser = new Bundle();
					loginUser.putString("fromWhere", "NearBy");
					loginUser.putString("loginUserId", "" + myPreference.getUserId());
					loginUser.putString("otherUserId", "" + listNearBy.get(location).getUserID());
					otherUser.setArguments(loginUser);
					transaction.replace(android.R.id.tabcontent, otherUser, "OtherUserProfileFragment");
					transaction.addToBackStack("NearByFragment");
					transaction.commit();



				}

			});

			return view;
		}
	}

	/**
	 * receives the nearby data fetched by GetGroupNearByAsync
	 */
	private GetGroupNearByAsync.GetGroupNearByNotification gmListener = new GetGroupNearByAsync.GetGroupNearByNotification() {

		@Override
		public void setNotification(List<NearByUserBean> listNearBy) {
			enableUserInteraction();
			isSearchServiceCall = false;
			isBlockUserCall = false;
			isLoadingPage = false;

			try {
				if (listNearBy != null) {

					page++;
					GroupNearByFragment.this.listNearBy.addAll(listNearBy);
					mNearByAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void setTotalCount(int totalCount) {
			GroupNearByFragment.this.totalCount = totalCount;
		}

	};
	/**
	 * limit is kept as a string because it is sent as a request parameter; getView parses it for
	 * the paging test.
	 */
	private String limit = "100", radius = "15000";
	/**
	 * Sent as the last request parameter. The three dialog options set it to 3, 1 and 2.
	 */
	private int searchType = 3;
	Bundle arguments;

	/**
	 * Each of the three options restarts the listing. page is reset to 0 and the list is cleared
	 * before the request, so gmListener's page++ gives 1 and addAll starts from an empty list.
	 * Tapping the background or cancel only closes the dialog.
	 */
	private void dialogBox() {
		dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.setContentView(R.layout.pick_img_dialog);
		Button first = (Button) dialog.findViewById(R.id.btn_first);
		Button second = (Button) dialog.findViewById(R.id.btn_second);
		Button third = (Button) dialog.findViewById(R.id.btn_third);
		Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		RelativeLayout parent = (RelativeLayout) dialog.findViewById(R.id.parentDialog);

		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		first.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchType = 3;

				disableUserInteraction();
				page = 0;
				listNearBy.clear();
				new GetGroupNearByAsync(gmListener, context).execute(new String[] { "" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()), String.valueOf(radius), String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType) });
				dialog.dismiss();

			}
		});
		second.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchType = 1;

				disableUserInteraction();
				page = 0;
				listNearBy.clear();
				new GetGroupNearByAsync(gmListener, context).execute(new String[] { "" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()), String.valueOf(radius), String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType) });
				dialog.dismiss();

			}
		});
		third.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchType = 2;

				disableUserInteraction();
				page = 0;
				listNearBy.clear();
				new GetGroupNearByAsync(gmListener, context).execute(new String[] { "" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()), String.valueOf(radius), String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType) });
				dialog.dismiss();

			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void getDataFromWeb() {
		// The flag is cleared in gmListener.setNotification once any response, even a failed one,
		// arrives.
		if (isLoadingPage) {
			return;
		}
		isLoadingPage = true;
		new GetGroupNearByAsync(gmListener, context).execute(new String[] { "" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()), String.valueOf(radius), String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType) });

	}

	/**
	 * loadMore stays attached as the list footer. getView shows or hides the loading row by adding
	 * footerContent to it or removing it.
	 */
	private void addFooter() {
		loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
		mListView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);

	}

	/**
	 * Only sets a flag; no request is sent here.
	 */
	public void hitServiceAfterBlock() {
		isBlockUserCall = true;

	}

	/**
	 * Any existing timer is cancelled first, so repeated onResume calls never leave two timers
	 * ticking. The TimerTask runs on the timer's own thread, so it only posts a message. mHandler,
	 * created on the main thread, then updates the ImageView there.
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
			}, 0, 5 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			try {
				readpref = new ReadPref(getActivity());
				bannerPaths.clear();
				File home = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
				if (home.isDirectory()) {
					// get all image details
					listFile = home.listFiles();
					for (int i = 0; i < listFile.length; i++) {
						bannerPaths.add(listFile[i].getAbsolutePath());
						Log.e("path", listFile[i].getAbsolutePath());
					}
					Log.e("size sd card folder", "" + bannerPaths.size());

					if (position >= bannerPaths.size()) {
						position = 0;
					}
					Random rand = new Random();
					// Picks an index from position up to the file count, inclusive. With 4 files
					// and position 1, nextInt(4) gives 0 to 3, plus 1 gives 1 to 4. The
					// out-of-range 4 is then mapped to 0 below.
					randomPos = rand.nextInt(listFile.length - position + 1) + position;
					Log.e("random pos", "" + randomPos);
					if (randomPos >= bannerPaths.size()) {
						randomPos = 0;
					}

					Bitmap myBitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
					imgBanner.setImageBitmap(myBitmap);

					File file = new File(bannerPaths.get(randomPos));
					// The URL is looked up by the file name before its first dot, so "3.jpg" uses
					// the key "3". The tag is looked up by the full file name.
					String imgCount[] = file.getName().split("\\.");
					bannerUrl = readpref.getBannerImage(imgCount[0]);
					Log.e("url", bannerUrl);
					imgBanner.setTag(readpref.getBannerImage(file.getName()));
					position++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};

	};

}
