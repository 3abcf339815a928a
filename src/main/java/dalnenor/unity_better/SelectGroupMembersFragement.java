/*
 * Shows a list of users from a filtered search, loads further pages as the list is scrolled, and
 * lets the user tick rows to pick them as group members. Each request goes out through
 * GetFilterUsersDataAsyn and comes back through gmListener, which appends the users to listNearBy
 * and the same number of false flags to listBoolean, so the two lists stay aligned by index. Done
 * hands the ticked users back to the fragment two back-stack entries down. While resumed, a Timer
 * posts to mHandler every five seconds, and mHandler swaps the banner image and the URL that a
 * banner tap opens.
 */
package dalnenor.unity_better;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.NearBySearchFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.support.CreateSupportGroupFragment;
import dalnenor.unity_better.support.EditgroupFragment;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.GetFilterUsersDataAsyn;
import dalnenor.unity_better.webservices.GetNearByAync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SelectGroupMembersFragement extends Fragment implements View.OnClickListener {

	private Bundle bundle;
	private ProgressDialog pgDialog;
	private TextView btnDone, tvTitle;
	/**
	 * Tick flags kept parallel to listNearBy: index i is true when row i is ticked. This lets the
	 * state survive row view recycling.
	 */
	private List<Boolean> listBoolean = new ArrayList<Boolean>();
	private Context context;
	private ListView listView;
	private NearByAdapter mNearByAdapter;
	private List<NearByUserBean> listNearBy = new ArrayList<NearByUserBean>();
	private String grpMember, fromwhere;
	private ViewGroup footerContent;
	private LinearLayout loadMore;
	/**
	 * Count of pages received so far. The next request asks for page + 1, and the adapter compares
	 * page * limit with totalCount.
	 */
	private int page = 0;
	private String limit = "20";
	private int totalCount;
	private boolean isLoading;
	private ImageLoader2 imageloader;
	private ImageView btnback, imgBanner;
	private UnityPreference myPreference;
	File listFile[];
	ArrayList<String> bannerPaths = new ArrayList<String>();
	ReadPref readpref;
	private Timer recieverTimer;
	private final int DELAY = 0;
	private final int PERIOD = 5000;
	String bannerUrl;
	private Handler mHandler;
	private int position, randomPos;
	private boolean isShowBanner;
	private LayoutInflater mLayoutInflater;
	private TextView empty_list_item;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_chat, container, false);
		mLayoutInflater = inflater;
		context = v.getContext();

		listView = (ListView) v.findViewById(R.id.listView);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		btnback = (ImageView) v.findViewById(R.id.btnBack);
		btnDone = (TextView) v.findViewById(R.id.tvbtnDone);
		imgBanner = (ImageView) v.findViewById(R.id.bannerListImg);
		empty_list_item = (TextView) v.findViewById(R.id.empty_list_item);
		imageloader = new ImageLoader2(context);
		myPreference = new UnityPreference(context);
		// Arguments are required: bundle is dereferenced at once, and fromWhere must be present
		// because onClick and getView call equals on it.
		bundle = getArguments();
		grpMember = bundle.getString("memberKey");
		fromwhere = bundle.getString("fromWhere");
		mNearByAdapter = new NearByAdapter();
		addFooter();
		tvTitle.setText("Create Support");
		btnDone.setOnClickListener(this);
		btnback.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		// The dialog cannot be cancelled, so the screen stays blocked until the first callback
		// closes it.
		disableUserInteraction();
		// Asks for page 1 with the search filters from the arguments. The array order must match
		// the order that getDataFromWeb sends.
		new GetFilterUsersDataAsyn(gmListener, context).execute(new String[] { "" + myPreference.getUserId(),
				String.valueOf(bundle.getInt("gender")), String.valueOf(bundle.getInt("minAge")),
				String.valueOf(bundle.getInt("maxAge")), String.valueOf(20000), bundle.getString("searchKey"),
				bundle.getString("lati"), bundle.getString("longi"), String.valueOf(page + 1), limit,
				bundle.getString("fellowshipIds") });
		return v;
	}

	// NearByListener
	private GetNearByAync.GetNearByNotification gmListener = new GetNearByAync.GetNearByNotification() {

		@Override
		public void setNotification(List<NearByUserBean> result) {
			// Runs for success and failure alike, so the dialog closes and the loading guard
			// clears either way.
			enableUserInteraction();
			isLoading = false;
			if (result != null) {
				// page advances only on a non-null result, so a failed request leaves page
				// unchanged and the next scroll to the end asks for the same page again.
				page++;
				listNearBy.addAll(result);
				for (int i = 0; i < result.size(); i++) {
					listBoolean.add(false);
				}
				// listBoolean grows with every result, so a size of zero means no user came back
				// in any page. The adapter is attached once and later pages only trigger
				// notifyDataSetChanged.
				if (listBoolean != null && listBoolean.size() > 0) {
					if (listView.getAdapter() == null)
						listView.setAdapter(mNearByAdapter);
				} else {
					empty_list_item.setVisibility(View.VISIBLE);
					empty_list_item.setText("No contact is found");
					btnDone.setVisibility(View.GONE);
				}
				mNearByAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void setTotalCount(int count) {
			// Total number of matches reported by the request. The adapter reads it to decide
			// whether another page exists.
			totalCount = count;
		}

	};

	@Override
	public void onStart() {
		super.onStart();
		Logger.e("  Chat Fragment start");
	}

	private void disableUserInteraction() {

		// The dialog is created lazily and reused for later calls.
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

	@Override
	public void onPause() {
		super.onPause();
		isShowBanner = false;
		// Stops the periodic banner task so no handler messages arrive while the fragment is
		// paused.
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}

	@Override
	public void onResume() {
		// Starts the banner rotation again each time the fragment is resumed.
		isShowBanner = true;
		setBannerInView();
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		if (v.equals(btnDone)) {
			if (listBoolean.contains(true)) {
				List<NearByUserBean> listSelected = new ArrayList<NearByUserBean>();
				// For createGroup the ticked users are passed back as they are. For editGroup each
				// one is first marked with range "new". Any other fromWhere value leaves
				// listSelected empty, but the back stack is still popped.
				if (fromwhere.equals("createGroup")) {
					for (int i = 0; i < listBoolean.size(); i++) {
						if (listBoolean.get(i)) {

							listSelected.add(listNearBy.get(i));

						}
					}
				} else if (fromwhere.equals("editGroup")) {
					for (int i = 0; i < listBoolean.size(); i++) {
						if (listBoolean.get(i)) {

							NearByUserBean nearByUserBean = listNearBy.get(i);
							nearByUserBean.setRange("new");
							listSelected.add(nearByUserBean);

						}
					}
				}
				// Takes the entry just below the top and pops through it inclusively. The fragment
				// is then looked up by the entry's name used as a tag, which works because
				// popBackStack is only queued. At least two back-stack entries are needed, or the
				// index is negative.
				int s = getActivity().getSupportFragmentManager().getBackStackEntryCount();
				FragmentManager.BackStackEntry entry = getActivity().getSupportFragmentManager().getBackStackEntryAt(
						s - 2);
				getActivity().getSupportFragmentManager().popBackStack(entry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(entry.getName());
				if (fragment instanceof CreateSupportGroupFragment) {
					((CreateSupportGroupFragment) fragment).setUpdatedData(listSelected);
				} else if (fragment instanceof EditgroupFragment) {
					((EditgroupFragment) fragment).setUpdatedData(listSelected);
				}

			} else {
				Toast.makeText(context, "Please select at least one contact.", Toast.LENGTH_SHORT).show();
			}

		} else if (v.equals(btnback)) {
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			// Looks up the existing search fragment by tag, pops immediately, then puts that
			// fragment back into the tab content in place of this one.
			NearBySearchFragment fragment = (NearBySearchFragment) getActivity().getSupportFragmentManager()
					.findFragmentByTag("NearBySearchFragment");
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			ft.remove(this);
			ft.replace(android.R.id.tabcontent, fragment, "NearBySearchFragment");
			ft.commit();
		} else if (v.equals(imgBanner)) {
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			// Opens the URL chosen by the most recent banner tick. Until the first tick runs,
			// bannerUrl is null.
			WebViewFragment fragment = new WebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "programs");
			bundle.putString("title", "");
			bundle.putString("url", bannerUrl);
			fragment.setArguments(bundle);
			ft.replace(android.R.id.tabcontent, fragment, "WebViewFragment");
			ft.addToBackStack("SelectGroupMembersFragment");
			ft.commit();
		}
	}

	private class NearByAdapter extends BaseAdapter {

		/**
		 * A single field reused across calls: each getView overwrites it before returning it.
		 */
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.nearby_list_row_view, null, false);
			}

			RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.near_by_main_layout1);
			LinearLayout llOptionsCheck = (LinearLayout) view.findViewById(R.id.llOptionsCheck);
			LinearLayout llOptions = (LinearLayout) view.findViewById(R.id.llOptions);
			llOptions.setVisibility(View.GONE);
			CheckBox check = (CheckBox) view.findViewById(R.id.checkBox);
			llOptionsCheck.setVisibility(View.VISIBLE);
			TextView tvFollow = (TextView) view.findViewById(R.id.tvFollow1);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
			TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
			TextView tvFellowship = (TextView) view.findViewById(R.id.tvFellowship);
			ImageView imageCircle = (ImageView) view.findViewById(R.id.imageCircle);

			// Reaching the last row loads the next page while more results remain
			if (position == listNearBy.size() - 1) {
				if (page * Integer.parseInt(limit) < totalCount) {
					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					getDataFromWeb();
				} else
					loadMore.removeAllViews();
			} else {
				// Integer division: with totalCount 45 and limit 20 the right side is 2 - 1 = 1,
				// so the footer is cleared on non-last rows once page is 1.
				if (page == (totalCount / Integer.parseInt(limit)) - 1) {
					loadMore.removeAllViews();
				}
			}
			// Even and odd rows alternate between two background styles.
			if (position % 2 == 0) {
				imageCircle.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_circle));
				relativeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_bg));
			} else {
				imageCircle.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_circle));
				relativeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_bg));
			}

			tvUserName.setText(listNearBy.get(position).getUsername());
			imageloader.DisplayBanner(listNearBy.get(position).getImageUrl(), image, 150, 150);
			// getLatestFeed must be non-null. When it is empty, the status text is cleared.
			if (listNearBy.get(position).getLatestFeed().length() > 0)
				tvStatus.setText(listNearBy.get(position).getLatestFeed());
			else
				tvStatus.setText("");
			tvFellowship.setText(listNearBy.get(position).getFellowship());

			// In edit mode, users already in the group show "Added" and lose their checkbox, so
			// they cannot be selected again.
			if (fromwhere.equals("editGroup")) {
				// grpMember is a comma-separated id list. The tests match an id alone, at the
				// start, middle or end without matching a longer id that contains it.
				if (grpMember.equals("" + listNearBy.get(position).getUserID())
						|| grpMember.startsWith(listNearBy.get(position).getUserID() + ",")
						|| grpMember.contains("," + listNearBy.get(position).getUserID() + ",")
						|| grpMember.endsWith("," + listNearBy.get(position).getUserID())) {
					tvFollow.setText("Added");
					tvFollow.setVisibility(View.VISIBLE);
					check.setVisibility(View.GONE);
				} else {
					tvFollow.setVisibility(View.GONE);
					check.setVisibility(View.VISIBLE);
				}
			}
			// The checked state is restored from listBoolean on every bind, because a recycled
			// view still holds the previous row's state.
			check.setChecked(listBoolean.get(position));
			// The click handler reads the position from the tag, not from a captured variable, so
			// it always toggles the flag of the row currently shown.
			check.setTag(position);
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					listBoolean.set(pos, !listBoolean.get(pos));

				}
			});
			return view;
		}
	}

	private void getDataFromWeb() {
		// getView for the last row can run many times before the response arrives. This guard
		// keeps it to one outstanding request per page.
		if (isLoading)
			return;
		isLoading = true;
		new GetFilterUsersDataAsyn(gmListener, context).execute(new String[] { "" + myPreference.getUserId(),
				String.valueOf(bundle.getInt("gender")), String.valueOf(bundle.getInt("minAge")),
				String.valueOf(bundle.getInt("maxAge")), String.valueOf(20000), bundle.getString("searchKey"),
				bundle.getString("lati"), bundle.getString("longi"), String.valueOf(page + 1), limit,
				bundle.getString("fellowshipIds") });
	}

	private void addFooter() {
		// loadMore is an empty container added as the list footer. footerContent is placed into it
		// only while another page is loading. This must run before setAdapter, which the first
		// callback calls.
		loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
		listView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);
	}

	private void setBannerInView() {
		try {
			// Cancels any earlier timer so repeated resumes never stack several rotations.
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			// A delay of 0 shows a banner at once, then one every 5000 ms. The task runs on the
			// Timer thread, so it only posts a message.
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

	{
		// Created in an instance initializer, so the no-argument Handler binds to the Looper of
		// the thread that constructs the fragment. handleMessage runs there, not on the Timer
		// thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					readpref = new ReadPref(getActivity());
					// Rebuilt on every tick from the BannerImages folder on external storage, so
					// files added or removed take effect at the next tick.
					bannerPaths.clear();
					File yourFile = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
					if (yourFile.isDirectory()) {
						listFile = yourFile.listFiles();
						for (int q = 0; q < listFile.length; q++) {

							bannerPaths.add(listFile[q].getAbsolutePath());
						}
						// position rises by one each tick and wraps to 0 once it reaches the
						// number of files.
						if (position >= bannerPaths.size())
							position = 0;
						Random rand = new Random();
						// Picks from position up to listFile.length inclusive. With 3 files and
						// position 1 the result is 1 to 3, and 3 wraps to 0. An empty folder makes
						// get(0) throw, and the catch absorbs it.
						randomPos = rand.nextInt((listFile.length - position) + 1) + position;
						if (randomPos >= bannerPaths.size())
							randomPos = 0;

						Bitmap myBitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
						imgBanner.setImageBitmap(myBitmap);
						File file = new File(bannerPaths.get(randomPos));
						// The banner URL is stored under the file name before its first dot, while
						// the tag is read with the full file name as key.
						String getTitle[] = file.getName().split("\\.");
						bannerUrl = readpref.getBannerImage(getTitle[0]);
						imgBanner.setTag(readpref.getBannerImage(file.getName()));
						position++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}
}
