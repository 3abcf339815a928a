/*
 * Shows the signed-in user's notifications as a list, writes a sentence for each one based on its
 * type, and opens the matching screen when a row is tapped. GetNotificationAsync fills
 * notificationData through mListener, which sorts it newest first and refreshes
 * NotificationAdapter. Its getView both renders each row and wires that row's tap routing. A tap
 * either navigates at once or starts a fetch whose listener (gmListener2, mAsyncListener,
 * mAsyncListeners or a Retrofit callback) builds the next screen. Several of those listeners read
 * the postId, date and meetingId fields, so the tap must set them before the fetch starts. While
 * the fragment is resumed, a Timer and mHandler rotate banner images from external storage, and
 * onPause stops them.
 */
package dalnenor.unity_better.notification;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dalnenor.unity_better.CommentFragment;
import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.bean.MeetingDetailBean;
import dalnenor.unity_better.bean.MeetingWallBean;
import dalnenor.unity_better.bean.MeetingWallBeanMembers;
import dalnenor.unity_better.bean.MeetingWallBeanMembersComment;
import dalnenor.unity_better.bean.NotificationBean;
import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.home.EventListFragment;
import dalnenor.unity_better.home.LikeListMeetingDetail;
import dalnenor.unity_better.home.MeProfileFragment;
import dalnenor.unity_better.home.MeetingCallActivity;
import dalnenor.unity_better.home.MeetingDetailCommentFragment;
import dalnenor.unity_better.home.MeetingDetailFragment;
import dalnenor.unity_better.home.MyMeetingsFragment;
import dalnenor.unity_better.home.NotificationDetails;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.interfaces.GetMeetingWallData;
import dalnenor.unity_better.model.MeetingStatus;
import dalnenor.unity_better.parser.GetMeetingDetailAsync;
import dalnenor.unity_better.parser.GetMeetingPost;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.support.SupportFragement;
import dalnenor.unity_better.webservices.DeleteNotificationAsync;
import dalnenor.unity_better.webservices.DeleteNotificationCount;
import dalnenor.unity_better.webservices.GetMeetingWall;
import dalnenor.unity_better.webservices.GetNotificationAsync;

import com.melnodor.Constants;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Notification list tab. The list is fetched on attach, on resume, on swipe and after a delete.
 * Tapping a row routes by notification type to a fragment or activity, then runs
 * DeleteNotificationCount for that notification. A banner cycles images from the BannerImages
 * folder on external storage.
 */
public class NotificationFragment extends Fragment implements View.OnClickListener {

	/**
	 * Link of the banner now on screen. mHandler sets it on each tick and the banner click passes
	 * it to WebViewFragment, so a click before the first tick passes null.
	 */
	String bannerUrl;
	ReadPref readpref;
	/**
	 * Absolute paths of the files found in the banner folder on the latest tick. The list is
	 * cleared and rebuilt on every tick, so files added or removed show up in the next cycle.
	 */
	ArrayList<String> bannerPaths = new ArrayList<>();
	File[] listFile;
	/**
	 * Index of the next banner image to show. It only grows and is reset to 0 once it reaches the
	 * file count. Inside NotificationAdapter, the getView parameter with the same name hides this
	 * field.
	 */
	private int position;
	/**
	 * Set to true in onResume and to false in onPause, so it tracks whether the fragment is in its
	 * resumed state.
	 */
	private boolean isShowBanner;
	private ImageView imgBanner;

	private UnityPreference myPreference;
	private int userId;
	private ListView listView;
	private TextView tvTitle, tvNoNotification;
	private ImageView btnBack;
	private TextView btnDone;
	/**
	 * Inflated once and kept across onCreateView calls, so coming back to this tab reuses the same
	 * view tree instead of inflating a new one.
	 */
	View view;
	private LayoutInflater mLayoutInflater;
	private DatabaseHelper database;
	/**
	 * Loaded from the database in onCreateView. The groupchat tap reads its support state and then
	 * changes it on this cached object.
	 */
	private LoginUserTutorialState mLTutorialState;
	TextView btnDelete;
	/**
	 * Created lazily by disableUserIntraction and reused after that. Every fetch listener
	 * dismisses it through enableUserInteraction.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Taken from the inflated view the first time. Toasts, dialogs, intents and the wall fetches
	 * all use it, so it is null until onCreateView has run.
	 */
	private Context context;
	public NotificationAdapter notificationAdapter;
	SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Drives the banner rotation. It is null while paused, and setBannerInView replaces it, so at
	 * most one timer feeds mHandler at a time.
	 */
	private Timer recieverTimer;
	/**
	 * With a delay of 0 and a period of 5000 ms, the first banner appears right away and then
	 * changes every 5 seconds.
	 */
	private final int DELAY =0;
	private final int PERIOD = 5000;
	/**
	 * Backs the adapter. mListener refills it in place with clear and addAll, so the adapter's
	 * reference to it stays valid across fetches.
	 */
	public List<NotificationBean> notificationData = new ArrayList<NotificationBean>();
	public ArrayList<MeetingDetailBean> listData = new ArrayList<MeetingDetailBean>();
	String date;
	/**
	 * Post id of the last CommentOnpost, PostLiked or MeetingPosted tap. gmListener2 and
	 * mAsyncListeners read it when their response arrives, so a second tap before then changes
	 * which post they look for.
	 */
	int postId;
	/**
	 * Meeting id saved by the CommentOnpost and PostLiked taps, so the comment and like screens
	 * can receive it once the wall fetch returns.
	 */
	int meetingId;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myPreference = new UnityPreference(activity);
		userId = myPreference.getUserId();

		// The database must exist before onCreateView, which reads the tutorial state from it.
		database = new DatabaseHelper(getActivity());
		disableUserIntraction();
		GetNotificationAsync getNotificationAsync = new GetNotificationAsync(
				mListener, NotificationFragment.this);
		getNotificationAsync.execute(String.valueOf(userId));

		// Clears the notification badge on the tab host each time this tab attaches.
		UnityTabActivity.hideNotificationCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A view that already has a parent cannot be added to another container. So the kept view
		// is detached from the root of its old hierarchy before it is returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.my_meetings, container, false);
			mLayoutInflater = inflater;
			context = view.getContext();
		} else {
			((ViewGroup) view.getRootView()).removeView(view);
		}

		// The views are looked up again on each call. They come from the kept tree, so they are
		// the same objects each time.
		listView = (ListView) view.findViewById(R.id.listView);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		tvNoNotification = (TextView) view.findViewById(R.id.tvNoMeeting);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
		btnDelete = (TextView) view.findViewById(R.id.tvbtnDel);
		imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.container);

		// A new adapter is made on each call, but it reads the same notificationData list, so data
		// fetched earlier shows at once.
		notificationAdapter = new NotificationAdapter();

		// This text only appears after mListener makes it the list's empty view, which happens
		// when a fetch returns no items.
		tvNoNotification.setText("No notification in list");

		listView.setAdapter(notificationAdapter);

		btnBack.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		tvTitle.setText("Notifications");

		// Done is restyled as a refresh icon but stays hidden. Back and delete are hidden too, so
		// on this screen only the rows, the banner and the swipe gesture take input.
		btnDone.setVisibility(View.GONE);
		btnDone.setTypeface(btnDone.getTypeface(), Typeface.BOLD);
		btnDone.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_baseline_refresh_24, 0, 0, 0);
		btnDone.setText("");
		btnBack.setVisibility(View.GONE);
		btnDelete.setVisibility(View.GONE);
		btnDelete.setOnClickListener(this);
		// Read once per onCreateView. A null result makes the groupchat tap pass state 0.
		mLTutorialState = database.getUserTutorialState(myPreference.getUserId());

		// Row taps are handled by the click listener that getView sets on each row view. This
		// listener only logs.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				Log.d("notificationfragment" + position, "notificationnnnnnnn");

			}
		});

		// A pull to refresh starts the same fetch as onAttach, but without the progress dialog.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				GetNotificationAsync getNotificationAsync = new GetNotificationAsync(
						mListener, NotificationFragment.this);
				getNotificationAsync.execute(String.valueOf(userId));
				// The spinner is hidden as soon as the fetch starts, so it does not stay visible
				// until the data arrives. mListener updates the list whenever the results come in.
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
		return view;
	}

	/**
	 * Stops the banner while the fragment is paused. The timer is cancelled and set to null
	 * because a cancelled Timer cannot be scheduled again. onResume creates a new one through
	 * setBannerInView.
	 */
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

		((UnityTabActivity) requireActivity()).showTabBar();
		isShowBanner = true;
		GetNotificationAsync getNotificationAsync = new GetNotificationAsync(
				mListener, NotificationFragment.this);
		getNotificationAsync.execute(String.valueOf(userId));
		setBannerInView();
		super.onResume();
		// Several tap branches set NOTIFICATION_TYPE before they navigate. Clearing it here means
		// a value from an earlier tap does not stay set once the user is back on the list.
		Constants.NOTIFICATION_TYPE = "";
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnDelete)) {
			// Deletes this user's notifications on the server. delListener then fetches the list
			// again, so the screen shows what remains.
			DeleteNotificationAsync delNotificationAsync = new DeleteNotificationAsync(
					delListener, NotificationFragment.this);
			delNotificationAsync.execute(String.valueOf(userId));
		} else if (v.equals(imgBanner)) {
			// Opens the banner link in WebViewFragment in the tab's content area. Adding it to the
			// back stack lets Back return to this list.
			FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
					.beginTransaction();
			WebViewFragment frag = new WebViewFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("fromWhere", "programs");
			bundle1.putString("title", "");
			bundle1.putString("url", bannerUrl);
			frag.setArguments(bundle1);
			transaction.replace(android.R.id.tabcontent, frag, "WebViewFragment");
			transaction.addToBackStack("NotificationFragement");
			transaction.commit();
		}
		else if (v.equals(btnDone)){
		}
	}

	/**
	 * Reads notificationData by position. getView builds each row's text and also attaches its tap
	 * routing, so every bind replaces the row's click listener.
	 */
	private class NotificationAdapter extends BaseAdapter {

		private View rowView;

		@Override
		public Object getItem(int position) {
			return notificationData.get(position);
		}

		@Override
		public int getCount() {
			return notificationData.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		/**
		 * Filled by gmListener from a wall response, and startCallActivity hands it to
		 * MeetingCallActivity. A fail response leaves the previous list, which starts out as an
		 * empty ArrayList.
		 */
		List<MeetingWallBeanMembers> meetingWallMembers = new ArrayList<MeetingWallBeanMembers>();

		/**
		 * Only parses the response and opens nothing. The PostLiked tap and startCallActivity both
		 * send wall responses through it.
		 */
		private GetMeetingWallData gmListener = new GetMeetingWallData() {

			public void setNotification(String notificationData) {


				if (!notificationData.equals("fail")) {

					meetingWallMembers = new UnityParser()
							.parsingGetMeetingWallMembersResponse(notificationData);
				}

			}
		};

		/**
		 * Opens MeetingCallActivity for the given meeting id. The wall fetch fills
		 * meetingWallMembers through gmListener, and the intent takes that list once the fetch
		 * has returned. A meetingType other than Actual or Virtual, in any case, adds
		 * no meetingType extra.
		 */
		private void startCallActivity(boolean isAdminOrNot, String id, String name,String userImage,String userName,
                                       String meetingType, String loginUserId) {

			final Intent intent = new Intent(context, MeetingCallActivity.class);
			intent.putExtra("meetingName", name);
			intent.putExtra("userImageUrl", userImage);
			intent.putExtra("userName", userName);

			intent.putExtra("meetingId", id);
			intent.putExtra("from", "meetingDetailFragmentMyHomeGroup");
			if (meetingType.equalsIgnoreCase("Actual"))
				intent.putExtra("meetingType", "Actual");
			else if (meetingType.equalsIgnoreCase("Virtual"))
				intent.putExtra("meetingType", "Virtual");
			if (isAdminOrNot) {
				intent.putExtra("adminORuser", "admin");
			} else
				intent.putExtra("adminORuser", "user");
			// The intent is final so that the callback can finish it later. gmListener runs first
			// so that meetingWallMembers already holds the new members when the list is added and
			// the activity starts.
			GetMeetingWall getMeeting = new GetMeetingWall(new GetMeetingWallData() {

				public void setNotification(String notificationData) {
					gmListener.setNotification(notificationData);
					// The cast only succeeds if the parser returns an ArrayList whose items are
					// Parcelable.
					intent.putParcelableArrayListExtra("otherUserList",
							(ArrayList<? extends Parcelable>) meetingWallMembers);
					context.startActivity(intent);
				}
			}, context);
			getMeeting.execute(String.valueOf(id), loginUserId);
		}


		/**
		 * Turns a JSON array into fellowship beans. getString and getInt throw on a missing key,
		 * and the catch then returns the beans built so far. For example, with three elements
		 * where the second lacks URL, the list holds only the first one.
		 */
		public List<GetFellowshipBean> parseResult(String jsonStr) {
			GetFellowshipBean bean;
			List<GetFellowshipBean> listFellowShip = new ArrayList<GetFellowshipBean>();
			try {
				JSONArray jsonArray = new JSONArray(jsonStr);

				for (int i = 0; i < jsonArray.length(); i++) {
					bean = new GetFellowshipBean();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					bean.setDetails(jsonObject.getString("Details"));
					bean.setFellowshipID(jsonObject.getInt("FellowshipID"));
					bean.setName(jsonObject.getString("Name"));
					bean.setShortName(jsonObject.getString("ShortName"));
					bean.setUrl(jsonObject.getString("URL"));
					listFellowShip.add(bean);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return listFellowShip;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their old children. So every field below is set again, and the
			// click listener is replaced for the new position.
			if (convertView != null) {
				rowView = convertView;
			} else {
				rowView = mLayoutInflater.inflate(R.layout.my_meeting_list_row,
						null, false);
			}

			RelativeLayout background = (RelativeLayout) rowView
					.findViewById(R.id.background);
			TextView tvMeetingName = (TextView) rowView
					.findViewById(R.id.tv_meeting_name);
			final TextView tvTime = (TextView) rowView.findViewById(R.id.tvTime);
			tvTime.setVisibility(View.VISIBLE);
			// Alternates the row colours: even positions get grey F2F2F2 and odd positions get
			// white.
			if (position % 2 == 0) {
				background.setBackgroundColor(Color.parseColor("#F2F2F2"));

			} else {
				background.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			// getDaysRecovery returns an empty string for a future time, for the current instant
			// or for an unparsable date. Such rows show the fixed "2 sec ago" instead.
			final String timeStamps = notificationData.get(position).getNotificationDate();
			if (getDaysRecovery(timeStamps).isEmpty()) {
				tvTime.setText("2 sec ago");
			} else {
				tvTime.setText(""+getDaysRecovery(timeStamps));
			}

			// Some types match exactly and others ignore case. A type with no branch shows no
			// text.
			String notificationType = notificationData.get(position).getNotificationType();
			// Clearing first matters because a recycled row would otherwise keep the text of the
			// notification it showed before.
			tvMeetingName.setText("");
			Log.i("NOTIFICATION_FRAG_TYPE", notificationType);

			if (notificationType.equals("MeetingApproved")) {
				tvMeetingName.setText("Admin has approved the meeting "
						+ notificationData.get(position).getMeetingName());
			} else if (notificationType.equals("PostLiked")) {

				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has liked post "
						+ notificationData.get(position).getMeetingName());
			} else if (notificationType.equals("MeetingJoined")) {

				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " joined your homegroup "
						+ notificationData.get(position).getMeetingName());
			} else if (notificationType.equals("MeetingStarted")
					|| (notificationType.equals("MeetingStartedLGBTQ"))) {

				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has started a meeting "
						+ notificationData.get(position).getMeetingName());

			} else if (notificationType.equals("MeetingUnJoined")) {

				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " unjoined your homegroup "
						+ notificationData.get(position).getMeetingName());
			} else if (notificationType.equals("CommentOnpost")) {

				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has commented on post "
						+ notificationData.get(position).getMeetingName());
			}
			else if (notificationType.equals("CommentOnFeed")) {

				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has commented on feed");
			} else if (notificationType.equals("meetingUpdated")) {

				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has updated "
						+ notificationData.get(position).getMeetingName());
			} else if (notificationType.equals("MeetingPosted")) {

				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has posted in your homegroup "
						+ notificationData.get(position).getMeetingName());
			} else if (notificationType.equals("meetingCreated")) {

				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has created "
						+ notificationData.get(position).getMeetingName());
			}
			else if (notificationType.equals("Follow")
					|| notificationType.equals("FBFollow")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " started following "
						+ notificationData.get(position).getReceiverName());
			}
			else if (notificationType.equals("Unfollow")
					|| notificationType.equals("FBUnFollow")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " started unfollowing "
						+ notificationData.get(position).getReceiverName());
			}
			else if (notificationType.equals("eventCreated")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " created event "
						+ notificationData.get(position).getEventName());
			} else if (notificationType.equals("eventJoined")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " joined event "
						+ notificationData.get(position).getEventName());
			} else if (notificationType.equals("EventApproved")) {

				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has approved "
						+ notificationData.get(position).getEventName());


			}
			else if (notificationType.equalsIgnoreCase("groupchat")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has sent a chat to a support circle");
			}
			else if (notificationType.equalsIgnoreCase("Virtualmeeting")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has updated a meeting "
						+ notificationData.get(position).getMeetingName());
			} else if (notificationType.equals("VirtualMeetingStarted")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has started a meeting "
						+ notificationData.get(position).getMeetingName());
			}
			else if (notificationType.equalsIgnoreCase("LeaderBoardScore")) {
				// The score comes from the local database row for the signed-in user, not from the
				// notification. So every LeaderBoardScore row shows the same current value.
				tvMeetingName.setText("Your leaderboard score has been updated: "
						+ database.getLoginUserData(userId).getLeaderBoardScore());
			}
			else if (notificationType.equalsIgnoreCase("admingroupchat")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has sent a chat to a group");
			}
			else if (notificationType.equalsIgnoreCase("FeedLike")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has liked post on feed.");
			}
			else if (notificationType.equalsIgnoreCase("FeedUnlike")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ "  has unliked post on feed.");
			}
			else if (notificationType.equalsIgnoreCase("chat")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has sent you a message.");
			}
			else if (notificationType.equalsIgnoreCase("GroupPostUnlike")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has unliked post on group.");
			}
			else if (notificationType.equalsIgnoreCase("feed")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has uploaded a new post on feed.");
			}
			else if (notificationType.equalsIgnoreCase("CommentOnGroup")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has commented on group.");
			}
			else if (notificationType.equalsIgnoreCase("GroupPostLike")) {
				tvMeetingName.setText(notificationData.get(position)
						.getSenderName()
						+ " has liked post on group.");
			}


			// The tag holds the row's current position, which is updated on each bind.
			rowView.setTag(position);
			// The listener captures the position, not the item. It reads
			// notificationData.get(position) at tap time, so it acts on whatever is at that index
			// after the latest fetch.
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only one branch runs for each tap, and the order matters. An exact match on
					// MeetingApproved is checked first, and a type that matches no branch
					// navigates nowhere but still has its count cleared below.
					if (notificationData.get(position).getNotificationType()
							.equals("MeetingApproved")) {
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						MyMeetingsFragment frag = new MyMeetingsFragment();
						Bundle bundle1 = new Bundle();
						bundle1.putString("from", "notification");
						frag.setArguments(bundle1);
						transaction.replace(android.R.id.tabcontent, frag, "MyMeetingsFragment");
						transaction.addToBackStack("NotificationFragement");
						transaction.commit();
					} else if (notificationData.get(position)
							.getNotificationType().equals("MeetingJoined")
							|| notificationData.get(position)
							.getNotificationType()
							.equals("meetingUpdated")
							|| notificationData.get(position)
							.getNotificationType()
							.equals("MeetingPosted")
							|| notificationData.get(position)
							.getNotificationType()
							.equals("MeetingUnJoined")) {
						// MeetingPosted opens the post itself and goes through mAsyncListeners.
						// The other three meeting types open the meeting detail through
						// mAsyncListener.
						if (notificationData.get(position)
								.getNotificationType()
								.equals("MeetingPosted")) {

							// postId and date are saved before the fetch because mAsyncListeners
							// puts them into the NotificationDetails extras. date holds the
							// relative text, such as "5 min ago", not the raw timestamp.
							postId = notificationData.get(position)
									.getPostId();
							date = getDaysRecovery(notificationData.get(position)
									.getNotificationDate());
							GetMeetingPost getDetail = new GetMeetingPost(
									mAsyncListeners, NotificationFragment.this);
							getDetail.execute(String.valueOf(userId),
									String.valueOf(notificationData
											.get(position).getMeetingId()),
									String.valueOf(notificationData
											.get(position).getPostId()));
						} else {
							GetMeetingDetailAsync getDetail = new GetMeetingDetailAsync(
									mAsyncListener, NotificationFragment.this);
							getDetail.execute(String.valueOf(userId),
									String.valueOf(notificationData
											.get(position).getMeetingId()));
						}
					} else if (notificationData.get(position)
							.getNotificationType().equals("CommentOnpost")) {

						// gmListener2 uses these three fields to pick the post and its comments
						// out of the wall response and to fill the comment screen. They must be
						// set before the fetch starts.
						postId = notificationData.get(position).getPostId();
						date = notificationData.get(position)
								.getNotificationDate();
						meetingId = notificationData.get(position)
								.getMeetingId();

						// The date is only converted when present. A date that does not parse
						// becomes an empty string.
						if (date != null) {
							date = getDaysRecovery(date);
						}

						// The whole meeting wall is fetched, and gmListener2 filters it by the
						// saved postId.
						GetMeetingWall getDetails = new GetMeetingWall(
								gmListener2, context);
						getDetails.execute(String.valueOf(notificationData
								.get(position).getMeetingId()),
								String.valueOf(myPreference.getUserId()));





					} else if (notificationData.get(position)
							.getNotificationType().equals("CommentOnFeed") ||
							notificationData.get(position).getNotificationType().equals("feed") ||
							notificationData.get(position).getNotificationType().equals("FeedLike") ||
							notificationData.get(position).getNotificationType().equals("FeedUnlike")	) {
						// The four feed types share one screen. CommentFragment gets the feed
						// item's image, text, author and id straight from the notification, with
						// no fetch.
						System.out.println(notificationData.get(position).getImageURL()+"imageUrl");
						// CommentFragment is opened in feed mode here. The group branches below
						// set comment_group instead, and onResume clears the value when the user
						// comes back.
						Constants.NOTIFICATION_TYPE = "comment_feed";
						FragmentTransaction
								transaction = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						CommentFragment frag = new CommentFragment();
						Bundle bundle1 = new Bundle();
						bundle1.putString("fromWhere", "notification");
						bundle1.putString("imageUrl", notificationData.get(position).getImageURL());
						bundle1.putString("timestamp", notificationData.get(position).getTimeStamp());
						bundle1.putString("lastFeed", notificationData.get(position).getFeedText());
						bundle1.putInt("position", position);
						bundle1.putString("userImage", notificationData.get(position).getUserImageUrl());
						bundle1.putString("userName", notificationData.get(position).getUserName());
						bundle1.putSerializable("data", "");
						bundle1.putString("feedId", notificationData.get(position).getFeedID()+"");
						bundle1.putSerializable("object", "");
						frag.setArguments(bundle1);
						transaction.replace(android.R.id.tabcontent, frag, "CommentFragment");
						transaction.addToBackStack("NotificationFragement");
						transaction.commit();
					} else if (notificationData.get(position)
							.getNotificationType().equals("PostLiked")) {
						// Two requests start together. The wall fetch only refreshes
						// meetingWallMembers through gmListener, and the Retrofit call's response
						// is what opens the meeting detail, so the order in which they return does
						// not affect navigation.
						postId = notificationData.get(position)
								.getPostId();
						date = notificationData.get(position)
								.getNotificationDate();
						meetingId = notificationData.get(position)
								.getMeetingId();

						if (date != null) {
							date = getDaysRecovery(date);
						}

						GetMeetingWall getDetails = new GetMeetingWall(
								gmListener, context);
						getDetails.execute((String.valueOf(notificationData
										.get(position).getMeetingId())),
								String.valueOf(myPreference.getUserId()));

						// A Retrofit client with a fixed base URL and a Gson converter is built on
						// every tap. getMeetingDetails is called with the user id and the meeting
						// id.
						Retrofit retrofit = new Retrofit.Builder().baseUrl("https://admin.api.example//ServiceDev/UService.asmx/").addConverterFactory(GsonConverterFactory.create()).build();
						APIService apiService = retrofit.create(APIService.class);
						Call<MeetingStatus> responseBodyCall = apiService.getMeetingDetails(String.valueOf(myPreference.getUserId()),String.valueOf(notificationData
								.get(position).getMeetingId()));
						// Retrofit on Android delivers this callback on the main thread, so the
						// fragment transaction can be committed from here.
						responseBodyCall.enqueue(new Callback<MeetingStatus>() {
							@Override
							public void onResponse(Call<MeetingStatus> call, Response<MeetingStatus> response) {
								// A null body or missing data throws inside this block. The catch
								// only prints it, so the tap then opens nothing and leaves no
								// message.
								try {
									MeetingStatus meetingStatus=response.body();
									FragmentTransaction transaction = getActivity()
											.getSupportFragmentManager().beginTransaction();
									MeetingDetailFragment frag = new MeetingDetailFragment();
									Bundle bundle1 = new Bundle();
									bundle1.putString("from", "notification");
									bundle1.putString("address", "");
									bundle1.putString("day", meetingStatus.getData().getMeetingDay());
									// time carries the raw notification date, not the meeting
									// time. The mAsyncListener path passes MeetingTime instead.
									bundle1.putString("time", notificationData.get(position).getNotificationDate());
									bundle1.putString("loc", meetingStatus.getData().getLocation());
									bundle1.putString("meetingName", notificationData
											.get(position).getMeetingName());
									bundle1.putString("desc",meetingStatus.getData().getDescription());
									bundle1.putInt("meetingId", notificationData
											.get(position).getMeetingId());
									bundle1.putInt("fellowshipId", meetingStatus.getData().getFellowshipId());
									bundle1.putString("meetingJoined", meetingStatus.getData().getMeetingJoined().toString());
									bundle1.putString("latitude",meetingStatus.getData().getLatitude());
									bundle1.putString("longitude",meetingStatus.getData().getLongitude());
									bundle1.putString("meetingType",meetingStatus.getData().getMeetingType());
									// This PostLiked path is the only one that passes
									// redirectionEnabled as false to MeetingDetailFragment.
									bundle1.putBoolean("redirectionEnabled",false);
									bundle1.putString("userImageUrl",myPreference.getUserImage());
									bundle1.putString("userName",myPreference.getUserName());
									frag.setArguments(bundle1);
									Log.e("bundle", "click");

									transaction.replace(android.R.id.tabcontent, frag, "MeetingDetailFragment");
									transaction.addToBackStack("NotificationFragement");
									transaction.commit();
								}catch (Exception exception){
									System.out.println(exception.toString());
								}


							}
							// Shows the network error text from the throwable as a long toast. The
							// dialog is dismissed in case it is showing.
							@Override
							public void onFailure(Call<MeetingStatus> call, Throwable t) {
								enableUserInteraction();
								Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG)
										.show();
							}
						});


					} else if (notificationData.get(position).getNotificationType()
							.equals("meetingCreated")) {
						// Same path as MeetingJoined: fetch the meeting detail and let
						// mAsyncListener open MeetingDetailFragment.
						GetMeetingDetailAsync getDetail = new GetMeetingDetailAsync(
								mAsyncListener, NotificationFragment.this);
						getDetail.execute(String.valueOf(userId),
								String.valueOf(notificationData.get(position)
										.getMeetingId()));


					} else if (notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("Follow") || notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("Unfollow")
							|| notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("FBFollow") || notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("FBUnFollow")
					){
						// All four follow types open the sender's profile, with the signed-in user
						// passed as the viewer.
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						OtherUserProfileFragment frag = new OtherUserProfileFragment();
						Bundle bundle = new Bundle();
						bundle.putString("fromWhere","notification");
						bundle.putString("loginUserId", myPreference.getUserId() +"");
						bundle.putString("otherUserId", notificationData.get(position).getSenderId() +"");
						frag.setArguments(bundle);
						transaction.replace(android.R.id.tabcontent, frag,
								"OtherUserProfileFragment");
						transaction.addToBackStack("NotificationFragement");
						transaction.commit();
					}
					else if (notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("MeetingStarted")
							|| (notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("MeetingStartedLGBTQ"))) {

						// Live status is checked on the server before opening anything. A status
						// of 1 opens the meeting detail, and any other value shows the
						// ended-meeting dialog.
						Retrofit retrofit = new Retrofit.Builder().baseUrl("https://admin.api.example//ServiceDev/UService.asmx/").addConverterFactory(GsonConverterFactory.create()).build();
						APIService apiService = retrofit.create(APIService.class);
						Call<MeetingStatus> responseBodyCall = apiService.getMeetingDetails(String.valueOf(myPreference.getUserId()),String.valueOf(notificationData
								.get(position).getMeetingId()));
						responseBodyCall.enqueue(new Callback<MeetingStatus>() {
							@Override
							public void onResponse(Call<MeetingStatus> call, Response<MeetingStatus> response) {
								try {
									MeetingStatus meetingStatus=response.body();
									// Only a status of exactly 1 counts as running. Any other
									// value, for example 0 or 2, goes to the dialog.
									if (meetingStatus.getData().getMeetingStatus()==1) {

										FragmentTransaction
												transaction = getActivity()
												.getSupportFragmentManager()
												.beginTransaction();
										MeetingDetailFragment frag = new MeetingDetailFragment();
										Bundle bundle1 = new Bundle();
										bundle1.putString("from", "notification");
										bundle1.putString("address", "");
										bundle1.putString("day", meetingStatus.getData().getMeetingDay());
										bundle1.putString("time", notificationData.get(position).getNotificationDate());
										bundle1.putString("loc", meetingStatus.getData().getLocation());
										bundle1.putString("meetingName", notificationData
												.get(position).getMeetingName());
										bundle1.putString("desc",meetingStatus.getData().getDescription());
										bundle1.putInt("meetingId", notificationData
												.get(position).getMeetingId());
										bundle1.putInt("fellowshipId", meetingStatus.getData().getFellowshipId());
										bundle1.putString("meetingJoined", meetingStatus.getData().getMeetingJoined().toString());
										bundle1.putString("latitude",meetingStatus.getData().getLatitude());
										bundle1.putString("longitude",meetingStatus.getData().getLongitude());
										bundle1.putString("meetingType",meetingStatus.getData().getMeetingType());
										bundle1.putString("userImageUrl",myPreference.getUserImage());
										bundle1.putString("userName",myPreference.getUserName());
										frag.setArguments(bundle1);
										Log.e("bundle", "click");

										transaction.replace(android.R.id.tabcontent, frag, "MeetingDetailFragment");
										transaction.addToBackStack("NotificationFragement");
										transaction.commit();

									} else {
										// A cancelable, title-less dialog with a transparent
										// background. Its Okay button only dismisses it.
										final Dialog dialog = new Dialog(context);
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
												Color.TRANSPARENT));

										LayoutInflater lay = (LayoutInflater) LayoutInflater.from(context);
										View view=lay.inflate(R.layout.custom_alert_layout_add_another_contact,null);

										TextView tvMessage = (TextView) view
												.findViewById(R.id.tv_message);
										TextView tvOkbtn = (TextView) view
												.findViewById(R.id.tv_ok_btn);

										tvMessage.setText("This meeting has ended");
										tvOkbtn.setText("Okay");
										dialog.setContentView(view);
										dialog.setCancelable(true);

										tvOkbtn.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View view) {
												dialog.dismiss();

											}
										});
										dialog.show();
									}
								}catch (Exception exception){
									System.out.println(exception.toString());
								}
							}
							@Override
							public void onFailure(Call<MeetingStatus> call, Throwable t) {
								enableUserInteraction();
								Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG)
										.show();
							}
						});






					} else if (notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("VirtualMeetingStarted")) {

						Retrofit retrofit = new Retrofit.Builder().baseUrl("https://admin.api.example//ServiceDev/UService.asmx/").addConverterFactory(GsonConverterFactory.create()).build();
						APIService apiService = retrofit.create(APIService.class);
						Call<MeetingStatus> responseBodyCall = apiService.getMeetingDetails(String.valueOf(myPreference.getUserId()),String.valueOf(notificationData
								.get(position).getMeetingId()));
						responseBodyCall.enqueue(new Callback<MeetingStatus>() {
							@Override
							public void onResponse(Call<MeetingStatus> call, Response<MeetingStatus> response) {
								try {
									MeetingStatus meetingStatus=response.body();
									// Same status rule as MeetingStarted, but a live meeting opens
									// the call screen as a regular user instead of the detail
									// fragment. Failures and exceptions on this path show a
									// toast.
									if (meetingStatus.getData().getMeetingStatus()==1) {


										UnityPreference myPreference = new UnityPreference(context);
										startCallActivity(false,meetingStatus.getData().getMeetingId().toString(),meetingStatus.getData().getMeetingName(),
												myPreference.getUserImage(),myPreference.getUserName(),
												meetingStatus.getData().getMeetingType(),String.valueOf(myPreference.getUserId()));

									} else {
										final Dialog dialog = new Dialog(context);
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
												Color.TRANSPARENT));

										LayoutInflater lay = (LayoutInflater) LayoutInflater.from(context);
										View view=lay.inflate(R.layout.custom_alert_layout_add_another_contact,null);

										TextView tvMessage = (TextView) view
												.findViewById(R.id.tv_message);
										TextView tvOkbtn = (TextView) view
												.findViewById(R.id.tv_ok_btn);

										tvMessage.setText("This meeting has ended");
										tvOkbtn.setText("Okay");
										dialog.setContentView(view);
										dialog.setCancelable(true);

										tvOkbtn.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View view) {
												dialog.dismiss();

											}
										});
										dialog.show();
									}
								}catch (Exception exception){
									Toast.makeText(context, "Unable to open the meeting", Toast.LENGTH_LONG)
											.show();
								}
							}
							@Override
							public void onFailure(Call<MeetingStatus> call, Throwable t) {
								enableUserInteraction();
								Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG)
										.show();
							}
						});





					}
					else if (notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("eventCreated") || notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("eventJoined") || notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("EventApproved"))
					{
						FragmentTransaction
								transaction = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						// All three event types open the event list, not a single event. The back
						// stack entry is named MapFragment, unlike the other branches.
						EventListFragment eventListFrag = new EventListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("fromWhere","notification");
						eventListFrag.setArguments(bundle);
						transaction.replace(android.R.id.tabcontent, eventListFrag, "EventListFragment");
						transaction.addToBackStack("MapFragment");
						transaction.commit();
					}
					else if (notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("groupchat")){

						FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
								.beginTransaction();
						// The support screen receives the cached tutorial state, and the cached
						// value is then set to 1. For example, if the stored state is 0, the first
						// groupchat tap passes 0 and later taps in this fragment pass 1.
						SupportFragement adminGrpChatFragment = new SupportFragement();
						Bundle bundle = new Bundle();
						if (mLTutorialState != null) {
							bundle.putInt("state", mLTutorialState.getSupportState());
							mLTutorialState.setSupportState(1);
						} else {
							bundle.putInt("state", 0);
						}
						adminGrpChatFragment.setArguments(bundle);
						transaction.replace(android.R.id.tabcontent, adminGrpChatFragment,
								"SupportFragement");
						transaction.addToBackStack("NotificationFragement");
						transaction.commit();

					}
					else if (notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("LeaderBoardScore")){

						FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
								.beginTransaction();
						// Opens the signed-in user's own profile with state 1, where the updated
						// score can be seen.
						MeProfileFragment meProfileFragment = new MeProfileFragment();
						Bundle bundle = new Bundle();
						bundle.putString("fromWhere", "notification");
						bundle.putInt("state", 1);
						bundle.putString("userId", "" + myPreference.getUserId());
						meProfileFragment.setArguments(bundle);
						transaction.replace(android.R.id.tabcontent, meProfileFragment, "MeProfileFragment");
						transaction.addToBackStack("NotificationFragement");
						transaction.commit();

					}
					else if (notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("chat")){

						// Opens a one-to-one chat: the signed-in user is the sender and the
						// notification's sender is the receiver.
						Intent in = new Intent(context,
								ChatActivity.class);
						in.putExtra("senderId",myPreference.getUserId());
						in.putExtra("receiverId",notificationData.get(position)
								.getSenderId());
						in.putExtra("name",notificationData.get(position)
								.getSenderName());
						in.putExtra("userImage",notificationData.get(position)
								.getUserImageUrl());
						startActivity(in);

					}

					else if (notificationData.get(position).getNotificationType()
							.equalsIgnoreCase("admingroupchat")){
						// The three group types build the same CommentFragment bundle. They use
						// the M-prefixed image and user getters, the meeting id as grpId and the
						// message id as feedId, and they push the entry named
						// AdminGroupMessageFragment.
						Constants.NOTIFICATION_TYPE = "comment_group";
						FragmentTransaction
								transaction = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						CommentFragment frag = new CommentFragment();
						Bundle bundle1 = new Bundle();
						bundle1.putString("fromWhere", "notification");
						bundle1.putInt("position",position);
						bundle1.putString("imageUrl", notificationData.get(position).getMImageURL());
						bundle1.putString("userImage", notificationData.get(position).getMUserImage());
						bundle1.putString("userName", notificationData.get(position).getMUsername() );
						bundle1.putSerializable("data", "");
						bundle1.putInt("grpId", notificationData.get(position).getMeetingId());
						bundle1.putString("lastFeed", notificationData.get(position).getMessage());
						bundle1.putString("feedId", notificationData.get(position).getMessageID() + "");
						frag.setArguments(bundle1);
						transaction.replace(android.R.id.tabcontent, frag, "CommentFragment");
						transaction.addToBackStack("AdminGroupMessageFragment");
						transaction.commit();
					}

					else if (
							notificationData.get(position).getNotificationType()
									.equalsIgnoreCase("CommentOnGroup")){
						Constants.NOTIFICATION_TYPE = "comment_group";
						FragmentTransaction
								transaction = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						CommentFragment frag = new CommentFragment();
						Bundle bundle1 = new Bundle();
						bundle1.putString("fromWhere", "notification");
						bundle1.putInt("position",position);
						bundle1.putString("imageUrl", notificationData.get(position).getMImageURL());
						bundle1.putString("userImage", notificationData.get(position).getMUserImage());
						bundle1.putString("userName", notificationData.get(position).getMUsername() );
						bundle1.putSerializable("data", "");
						bundle1.putInt("grpId", notificationData.get(position).getMeetingId());
						bundle1.putString("lastFeed", notificationData.get(position).getMessage());
						bundle1.putString("feedId", notificationData.get(position).getMessageID() + "");
						frag.setArguments(bundle1);
						transaction.replace(android.R.id.tabcontent, frag, "CommentFragment");
						transaction.addToBackStack("AdminGroupMessageFragment");
						transaction.commit();
					}
					else if (
							notificationData.get(position).getNotificationType()
									.equalsIgnoreCase("GroupPostLike")){
						Constants.NOTIFICATION_TYPE = "comment_group";
						FragmentTransaction
								transaction = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						CommentFragment frag = new CommentFragment();
						Bundle bundle1 = new Bundle();
						bundle1.putString("fromWhere", "notification");
						bundle1.putInt("position",position);
						bundle1.putString("imageUrl", notificationData.get(position).getMImageURL());
						bundle1.putString("userImage", notificationData.get(position).getMUserImage());
						bundle1.putString("userName", notificationData.get(position).getMUsername() );
						bundle1.putSerializable("data", "");
						bundle1.putInt("grpId", notificationData.get(position).getMeetingId());
						bundle1.putString("lastFeed", notificationData.get(position).getMessage());
						bundle1.putString("feedId", notificationData.get(position).getMessageID() + "");
						frag.setArguments(bundle1);
						transaction.replace(android.R.id.tabcontent, frag, "CommentFragment");
						transaction.addToBackStack("AdminGroupMessageFragment");
						transaction.commit();
					}
					// Runs after every tap, whichever branch ran and even when no branch matched.
					// It always sends "meeting" as the category, along with the tapped
					// notification's id.
					DeleteNotificationCount mDeleteNotificationCount = new DeleteNotificationCount();
					mDeleteNotificationCount
							.execute(String.valueOf(myPreference.getUserId()),
									"meeting",
									String.valueOf(notificationData
											.get(position)
											.getNotificationId()));
				}

			});

			return rowView;
		}

}


	/**
	 * Replaces any running banner timer with a new one, so calling it twice does not double the
	 * tick rate. Exceptions from scheduling are printed and the banner stays still.
	 */
	private void setBannerInView() {
		try
		{
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}
			recieverTimer = new Timer();
			// The timer thread cannot touch views. It only sends message 0, and mHandler does the
			// drawing.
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
	 * Each tick rescans the folder and shows the image at position. It also stores the link saved
	 * for that file name (before its extension) as bannerUrl, which the banner click opens.
	 */
	private Handler mHandler = new Handler() {
		// The Handler is bound to the looper of the thread that creates the fragment, so this
		// method runs there instead of on the timer thread. Any exception, such as one from an
		// empty folder, is printed and the banner keeps its previous image.
		public void handleMessage(Message msg) {
			try {
				readpref = new ReadPref(getActivity());
				// Cleared on each tick so the path list always matches the folder contents at that
				// moment.
				bannerPaths.clear();
				// Init the SD card path
				File directory = new File(
						Environment.getExternalStorageDirectory(),
						"/BannerImages/");
				// Without the folder, nothing changes on this tick: the image, bannerUrl and
				// position all stay as they were.
				if (directory.isDirectory()) {
					listFile = directory.listFiles();

					for (File file1 : listFile) {
						bannerPaths.add(file1.getAbsolutePath());
						Log.e("path", file1.getAbsolutePath());
					}

					Log.e("size sd card folder", "" + bannerPaths.size());

					// With three files, position shows 0, 1 and 2, then reaches 3 and wraps to 0.
					// If files are deleted so that position passes the new count, it also wraps to
					// 0.
					if (position >= bannerPaths.size()) {
						position = 0; // reset counter
					}
					Bitmap bmp = BitmapFactory.decodeFile(bannerPaths
							.get(position));
					imgBanner.setImageBitmap(bmp);
					File file = new File(bannerPaths.get(position));
					// The preference key is the part of the file name before the first dot, so
					// offer.jpg looks up "offer". The tag on the next line looks up the full name
					// offer.jpg.
					bannerUrl = readpref.getBannerImage(file.getName().split("\\.")[0]);
					imgBanner.setTag((readpref.getBannerImage(file.getName())));
					position++; // for the next round

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the like list for the post saved in postId. It takes the comma-separated LikeBy names
	 * and the like images from the matching wall entry, then opens LikeListMeetingDetail.
	 */
	GetMeetingWallData gmListener1 = new GetMeetingWallData() {

		public void setNotification(String notificationData) {
			enableUserInteraction();
			ArrayList<String> likeByName = new ArrayList<String>();
			ArrayList<String> likeByImage = new ArrayList<String>();
			ArrayList<MeetingWallBeanMembersComment> listcomment = new ArrayList<MeetingWallBeanMembersComment>();

			if (!notificationData.equals("fail")) {

				String likeBy = "";
				List<MeetingWallBean> listMeetingWallMembers = new ArrayList<MeetingWallBean>();
				listMeetingWallMembers = new UnityParser()
						.parsingGetMeetingWallResponse(notificationData);

				for (int i = 0; i < listMeetingWallMembers.size(); i++) {
					// If several wall entries share the postId, the last one wins.
					if (listMeetingWallMembers.get(i).getPostId() == postId) {
						likeBy = listMeetingWallMembers.get(i).getLikeBy();
						likeByImage = listMeetingWallMembers.get(i)
								.getLikeByImage();
					}
				}
				// When no entry matches, likeBy stays empty, and splitting it gives one empty
				// string. So the name list then holds one blank entry.
				String[] likeByNameList = likeBy.split(",");
				likeByName.clear();

				for (int j = 0; j < likeByNameList.length; j++) {
					likeByName.add(likeByNameList[j]);
				}

			}

			// The like screen opens even after a fail response. It then gets empty lists.
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			LikeListMeetingDetail frag = new LikeListMeetingDetail();
			Bundle bundle1 = new Bundle();
			bundle1.putString("from", "notification");
			bundle1.putString("meetingId", meetingId + "");
			bundle1.putStringArrayList("likeList", likeByName);
			bundle1.putStringArrayList("likeUserImageList", likeByImage);
			frag.setArguments(bundle1);
			transaction.replace(android.R.id.tabcontent, frag, "LikeListMeetingDetail");
			transaction.addToBackStack("NotificationFragement");
			transaction.commit();

		}
	};

	/**
	 * Collects every comment on the saved postId from the wall response, in response order, along
	 * with the post's author, text, type and image. It then opens MeetingDetailCommentFragment.
	 */
	GetMeetingWallData gmListener2 = new GetMeetingWallData() {

		public void setNotification(String notificationData) {
			enableUserInteraction();

			ArrayList<String> listUserName = new ArrayList<String>();
			ArrayList<String> post = new ArrayList<String>();

			// On a fail response the dialog is dismissed and nothing opens.
			if (!notificationData.equals("fail")) {
				List<MeetingWallBean> listMeetingWallMembers = new ArrayList<MeetingWallBean>();
				listMeetingWallMembers = new UnityParser()
						.parsingGetMeetingWallResponse(notificationData);
				List<MeetingWallBeanMembersComment> listMeetingWallComments = new ArrayList<MeetingWallBeanMembersComment>();
				listMeetingWallComments = new UnityParser()
						.parsingGetMeetingWallCommentsResponse(notificationData);
				ArrayList<String> userNameList = new ArrayList<String>();
				ArrayList<String> userCommentList = new ArrayList<String>();
				ArrayList<String> userImageList = new ArrayList<String>();
				ArrayList<Integer> userCommentId = new ArrayList<Integer>();

				for (int i = 0; i < listMeetingWallComments.size(); i++) {
					// The four comment lists are filled in step, so the same index in each list
					// refers to the same comment.
					if (listMeetingWallComments.get(i).getPostId() == postId) {
						String commentBy = listMeetingWallComments.get(i)
								.getCommentBy();
						String comment = listMeetingWallComments.get(i)
								.getComment();
						String commentByImage = listMeetingWallComments.get(i)
								.getCommentByUserImage();
						int commentById = listMeetingWallComments.get(i)
								.getCommentById();
						userNameList.add(commentBy);
						userCommentList.add(comment);
						userImageList.add(commentByImage);
						userCommentId.add(commentById);

					}
				}

				String postBy = "", userImage = "", postText = "", postType = "";
				for (int j = 0; j < listMeetingWallMembers.size(); j++) {
					// The post fields stay empty strings when no wall entry has the saved postId.
					if (listMeetingWallMembers.get(j).getPostId() == postId) {

						postBy = listMeetingWallMembers.get(j).getPostBy();
						postText = listMeetingWallMembers.get(j).getPostText();
						postType = listMeetingWallMembers.get(j).getPostType();
						userImage = listMeetingWallMembers.get(j).getUserImage();
					}
				}

				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				MeetingDetailCommentFragment frag = new MeetingDetailCommentFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putString("from", "notification");
				// timestamp is the relative text the CommentOnpost tap stored in date. It is null
				// when the notification had no date.
				bundle1.putString("timestamp", date);
				bundle1.putInt("postId", postId);
				bundle1.putString("meetingId", meetingId + "");
				bundle1.putString("postBy", postBy);
				bundle1.putString("postImage", userImage);
				bundle1.putString("post", postText);
				bundle1.putString("postType", postType);
				bundle1.putStringArrayList("userNameList", userNameList);
				bundle1.putStringArrayList("userCommentList", userCommentList);
				bundle1.putStringArrayList("userImageList", userImageList);
				bundle1.putIntegerArrayList("userCommentId", userCommentId);
				frag.setArguments(bundle1);
				transaction.replace(android.R.id.tabcontent, frag, "MeetingDetailCommentFragment");
				transaction.addToBackStack("NotificationFragement");
				transaction.commit();

			}
		}
	};

	/**
	 * Parses a single-post JSON response from GetMeetingPost and opens NotificationDetails with
	 * the post and its comments.
	 */
	GetMeetingWallData mAsyncListeners = new GetMeetingWallData() {

		public void setNotification(String notificationData) {

			enableUserInteraction();

			ArrayList<String> likeByImage = new ArrayList<String>();

			ArrayList<String> userNameList = new ArrayList<String>();
			ArrayList<String> userCommentList = new ArrayList<String>();
			ArrayList<String> userImageList = new ArrayList<String>();
			ArrayList<Integer> userCommentId = new ArrayList<Integer>();

			List<MeetingWallBeanMembersComment> listMeetingWallComments = new ArrayList<MeetingWallBeanMembersComment>();

			// A null response opens nothing. A body that is not JSON, or that has no LikeBy key,
			// throws inside the try, and the catch only prints it.
			if (notificationData != null) {
				try {
					JSONObject postJson = new JSONObject(notificationData);
					MeetingWallBean postBean = new MeetingWallBean();

					// The server sends the literal text "null" when nobody liked the post, and
					// that text is stored as an empty string.
					if (!postJson.getString("LikeBy").equals("null")) {
						Log.e("if", "like by");
						postBean.setLikeBy(postJson.getString("LikeBy"));
					} else {
						postBean.setLikeBy("");
					}
					postBean.setMeetingId(postJson.optInt("MeetingId"));
					postBean.setPostBy(postJson.optString("PostBy"));
					postBean.setPostId(postJson.optInt("PostId"));
					postBean.setPostText(postJson.optString("PostTText"));
					postBean.setPostImage(postJson.optString("PostImage"));
					postBean.setPostType(postJson.optString("PostType"));
					// SaveDateTime is treated as UTC and shifted to device time. A value that does
					// not parse gives an empty date.
					postBean.setDate(convertUTCtoLocalTime(postJson.optString("SaveDateTime")));
					postBean.setTotComments(postJson.optInt("TotalComments"));
					postBean.setTotLikes(postJson.optInt("TotalLikes"));
					postBean.setUserImage(postJson.optString("UserImage"));
					postBean.setUserId(postJson.optInt("UserId"));
					postBean.setOtherUserId(postJson.optInt("PostById"));

					// optJSONArray returns null when LikeData or CommentList is missing, which is
					// read as no likes or no comments.
					JSONArray likeArray = postJson.optJSONArray("LikeData");
					for (int i = 0; likeArray != null && i < likeArray.length(); i++) {
						likeByImage.add(likeArray.optJSONObject(i).optString(
								"LikebyImage"));
						postBean.setLikeByImage(likeByImage);
					}

					JSONArray commentListArray = postJson
							.optJSONArray("CommentList");
					MeetingWallBeanMembersComment comBean = new MeetingWallBeanMembersComment();
					// A missing or empty CommentList gives four empty comment lists in the extras.
					if (commentListArray == null || commentListArray.length() == 0) {
						comBean.setCommentEmpty(0);
						listMeetingWallComments.add(comBean);
					} else {

						for (int i = 0; i < commentListArray.length(); i++) {
							JSONObject commentListJson = commentListArray
									.optJSONObject(i);
							userNameList.add(commentListJson
									.optString("CommentBy"));
							userCommentList.add(commentListJson
									.optString("Comment"));
							userImageList.add(commentListJson
									.optString("CommentByUserImage"));
							userCommentId.add(commentListJson
									.optInt("CommentById"));
						}

					}

					// timestamp carries the date field as the MeetingPosted tap set it. postImage is
					// the poster's UserImage, while postedImage is the post's own PostImage.
					Intent postIntent = new Intent(getActivity(),
							NotificationDetails.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "NotificationFragment");
					bundle.putString("timestamp", date);
					bundle.putInt("postId", postId);
					bundle.putString("meetingId",
							postJson.optInt("MeetingId") + "");
					bundle.putString("postBy", postJson.optString("PostBy"));
					bundle.putString("postImage",
							postJson.optString("UserImage"));
					bundle.putString("postedImage",
							postJson.optString("PostImage"));
					bundle.putString("post", postJson.optString("PostTText"));
					bundle.putString("postType",
							postJson.optString("PostType"));
					bundle.putStringArrayList("userNameList", userNameList);
					bundle.putStringArrayList("userCommentList",
							userCommentList);
					bundle.putStringArrayList("userImageList", userImageList);
					bundle.putIntegerArrayList("userCommentId", userCommentId);
					postIntent.putExtras(bundle);
					// The activity's extras carry the values read straight from postJson. The like
					// data gathered above only goes to postBean.
					startActivity(postIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Parses the meeting detail under the data object and opens MeetingDetailFragment. Both
	 * address and loc come from Location.
	 */
	GetMeetingWallData mAsyncListener = new GetMeetingWallData() {

		public void setNotification(String notificationData) {

			enableUserInteraction();

			if (notificationData != null) {

				String meetingAddress = "", meetingDay = "", meetingTime = "", meetingLocation = "";

				String meetingName = "", meetingDesc = "";
				String meetingJoined="",latitude="",longitude="";
				int meetingId = 0, fellowshipId = 0;

				try {
					JSONObject notifyJsonObject = new JSONObject(notificationData);
					JSONObject getNotifyDataJson = notifyJsonObject.getJSONObject("data");
					meetingAddress = getNotifyDataJson.optString("Location");
					meetingDay = getNotifyDataJson.optString("MeetingDay");
					meetingTime = getNotifyDataJson.optString("MeetingTime");
					meetingLocation = getNotifyDataJson.optString("Location");
					meetingName = getNotifyDataJson.optString("MeetingName");
					meetingDesc = getNotifyDataJson.optString("Description");
					meetingId = getNotifyDataJson.optInt("MeetingId");
					fellowshipId = getNotifyDataJson.optInt("FellowShipId");
					meetingJoined=getNotifyDataJson.optString("IsMeetingJoined");
					latitude=getNotifyDataJson.optString("Latitude");
					longitude=getNotifyDataJson.optString("Longitude");

				} catch (Exception e) {
					e.printStackTrace();
				}

				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				MeetingDetailFragment frag = new MeetingDetailFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putString("from", "notification");
				bundle1.putString("address", meetingAddress);
				bundle1.putString("day", meetingDay);
				bundle1.putString("time", meetingTime);
				bundle1.putString("loc", meetingLocation);
				bundle1.putString("meetingName", meetingName);
				bundle1.putString("desc", meetingDesc);
				bundle1.putInt("meetingId", meetingId);
				bundle1.putInt("fellowshipId", fellowshipId);
				bundle1.putString("meetingJoined", meetingJoined);
				bundle1.putString("latitude",latitude);
				bundle1.putString("longitude",longitude);
				frag.setArguments(bundle1);
				Log.e("bundle", "click");
				transaction.replace(android.R.id.tabcontent, frag, "MeetingDetailFragment");
				transaction.addToBackStack("NotificationFragement");
				transaction.commit();
			}
		}
	};

	/**
	 * Same parsing as mAsyncListener, but IsMeetingJoined is read and ignored, and the fragment
	 * always gets meetingJoined as "false".
	 */
	private GetMeetingWallData mAsyncListener1 = new GetMeetingWallData() {

		public void setNotification(String notificationData) {

			enableUserInteraction();

			if (notificationData != null) {

				String meetingAddress = "", meetingDay = "", meetingTime = "", meetingLocation = "";

				String meetingName = "", meetingDesc = "";
				String latitude="",longitude="";
				int meetingId = 0, fellowshipId = 0;

				try {
					JSONObject notifyJsonObject = new JSONObject(notificationData);
					JSONObject getNotifyDataJson = notifyJsonObject.getJSONObject("data");
					meetingAddress = getNotifyDataJson.optString("Location");
					meetingDay = getNotifyDataJson.optString("MeetingDay");
					meetingTime = getNotifyDataJson.optString("MeetingTime");
					meetingLocation = getNotifyDataJson.optString("Location");
					meetingName = getNotifyDataJson.optString("MeetingName");
					meetingDesc = getNotifyDataJson.optString("Description");
					meetingId = getNotifyDataJson.optInt("MeetingId");
					fellowshipId = getNotifyDataJson.optInt("FellowShipId");
					getNotifyDataJson.optString("IsMeetingJoined");
					latitude=getNotifyDataJson.optString("Latitude");
					longitude=getNotifyDataJson.optString("Longitude");

				} catch (Exception e) {
					e.printStackTrace();
				}

				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				MeetingDetailFragment frag = new MeetingDetailFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putString("from", "notification");
				bundle1.putString("address", meetingAddress);
				bundle1.putString("day", meetingDay);
				bundle1.putString("time", meetingTime);
				bundle1.putString("loc", meetingLocation);
				bundle1.putString("meetingName", meetingName);
				bundle1.putString("desc", meetingDesc);
				bundle1.putInt("meetingId", meetingId);
				bundle1.putInt("fellowshipId", fellowshipId);
				bundle1.putString("meetingJoined", "false");
				bundle1.putString("latitude",latitude);
				bundle1.putString("longitude",longitude);
				frag.setArguments(bundle1);
				transaction.replace(android.R.id.tabcontent, frag, "MeetingDetailFragment");
				transaction.addToBackStack("NotificationFragement");
				transaction.commit();
			}
		}
	};


	/**
	 * Receives each fetch result. It dismisses the progress dialog, replaces the list, sorts it
	 * and redraws.
	 */
	private GetNotificationAsync.GetNotification mListener = new GetNotificationAsync.GetNotification() {
		public void setNotification(List<NotificationBean> getNotificationBean) {
			try {
				enableUserInteraction();
				// A null result keeps the list that is already on screen and shows "No data
				// found". An empty, non-null result clears the list.
				if (getNotificationBean != null) {
					notificationData.clear();
					notificationData.addAll(getNotificationBean);

					// The empty view only has to be set once. After that, the ListView shows it by
					// itself whenever the adapter becomes empty again.
					if (notificationData.isEmpty()) {
						listView.setEmptyView(tvNoNotification);
					}

					// Sorted newest first, because reverseOrder flips the ascending date
					// comparison. A date string that does not parse gives null from
					// convertStringToDate, and such items sort last.
					Collections.sort(notificationData,
							Collections.reverseOrder(new Comparator<NotificationBean>() {

								public int compare(NotificationBean o1,
												   NotificationBean o2) {

									Date d1 = convertStringToDate(o1.getNotificationDate());
									Date d2 = convertStringToDate(o2.getNotificationDate());
									if (d1 == null || d2 == null) {
										return (d1 == null ? 0 : 1) - (d2 == null ? 0 : 1);
									}
									return d1.compareTo(d2);

								}
							}));
					// The adapter is notified only after sorting, so rows never appear in fetch
					// order.
					notificationAdapter.notifyDataSetChanged();

				} else {
					Toast.makeText(context, "No data found", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception ex) {
			}
		}
	};

	/**
	 * The list passed in is ignored. After a delete, the notifications are fetched again and
	 * mListener redraws from that result.
	 */
	private DeleteNotificationAsync.DelNotification delListener = new DeleteNotificationAsync.DelNotification() {
		public void setNotification(List<NotificationBean> getNotificationBean) {

			try {
				GetNotificationAsync getNotificationAsync = new GetNotificationAsync(
						mListener, NotificationFragment.this);

				getNotificationAsync.execute(String.valueOf(userId));

			} catch (Exception ex) {
			}
		}
	};





	/**
	 * Safe to call when no dialog exists or it is already hidden, so every listener calls it
	 * without checking first.
	 */
	private void enableUserInteraction() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

	}

	/**
	 * Builds the dialog on first use as non-cancelable, so the user cannot dismiss it by tapping
	 * outside or pressing Back. Later calls only show it again.
	 */
	private void disableUserIntraction() {

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(
					R.string.progressbartitle));
		}

		mProgressDialog.show();
	}

	// Returns how long ago the given date was, e.g. "5 min ago"
	private String getDaysRecovery(String cleanDate) {

		// Only the largest non-zero unit is shown. Example: a difference of 90,061,000 ms is
		// 90,061 s, which splits into 1 day, 1 hour, 1 min and 1 sec, so the result is "1 day
		// ago". 400 days shows as "400 day ago". A timestamp in the
		// future, one equal to now, or one not matching the pattern returns "".
		try {
			// The pattern is a 12-hour clock with an AM/PM marker, parsed in the device's default
			// time zone and locale. Text in any other shape throws and returns "".
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");
			Date startDate = sdf1.parse(cleanDate);
			long difference = System.currentTimeMillis() - startDate.getTime();
			String daysBetween = "";
			// A zero or negative difference means the time is now or in the future, and the result
			// is an empty string.
			if (difference > 0) {
				// Each unit takes the remainder of the next one. For example, 7,384,000 ms is
				// 7,384 s, which gives sec 4, min 3, hrs 2 and days 0, so the result is "2 hour
				// ago".
				long seconds = difference / 1000;
				long sec = seconds % 60;
				long minutes = seconds / 60;
				long min = minutes % 60;
				long hours = minutes / 60;
				long hrs = hours % 24;
				long days = hours / 24;

				ArrayList<String> datetime = new ArrayList<String>();

				// Both branches of each unit add the same label without a plural s. The units are
				// added from largest to smallest so that the first entry is the largest non-zero
				// one.
				if (days > 0) {

					if (days > 1) {
						datetime.add(days + " day");
					} else {
						datetime.add(days + " day");
					}
				}
				if (hrs > 0) {

					if (hrs > 1) {
						datetime.add(hrs + " hour");
					} else {
						datetime.add(hrs + " hour");
					}
				}

				if (min > 0) {

					if (min > 1) {
						datetime.add(min + " min");
					} else {
						datetime.add(min + " min");
					}
				}

				if (sec > 0) {

					if (sec > 1) {
						datetime.add(sec + " sec");
					} else {
						datetime.add(sec + " sec");
					}
				}
				String time = "";
				// Only the first, and therefore largest, unit is used. The smaller units are
				// dropped.
				if (datetime.size() > 0) {
					time = datetime.get(0);
				}
				// Reached only when every unit is zero. That happens for a difference under one
				// second.
				if (time == "") {
					time = "0 Sec";
				}
				daysBetween = time + " ago";

			} else {
				daysBetween = "";
			}
			return daysBetween;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Changes a day/month/year date with slashes into the month-day-year form with a dash and an
	 * AM/PM marker that the rest of this class parses. The input has no marker, so a parsed hour
	 * counts as AM. Text that does not parse returns "".
	 */
	public String convertDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
		Date datee = null;
		String dateString = "";
		try {
			datee = sdf.parse(date);
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");
			dateString = formatter.format(datee);
		} catch (ParseException e) {
			System.out.println("Parse Exception : " + e);
		}

		return dateString;

	}

	/**
	 * Parses the notification date format that the sort uses. It returns null when parsing fails,
	 * and the comparator in mListener then moves that item to the end.
	 */
	private Date convertStringToDate(String dateInString) {

		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");

		Date date = null;
		try {
			date = formatter.parse(dateInString);
			Log.i("date", "" + date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Treats the input as UTC and adds the device's current zone and daylight offsets. For
	 * example, at an offset of +2 hours, 10:00:00 AM becomes 12:00:00 PM. It returns "" when the
	 * input does not parse.
	 */
	private String convertUTCtoLocalTime(String utcTime) {

		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");
		String time = "";
		Calendar currentTime = Calendar.getInstance();
		// The offsets are taken for the current moment, not for the parsed date. So a timestamp
		// from the other side of a daylight-saving change is shifted by today's offset.
		int offset = currentTime.get(Calendar.ZONE_OFFSET);
		int daylight = currentTime.get(Calendar.DST_OFFSET);
		int total = offset + daylight;
		try {

			Date date = formatter.parse(utcTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			currentTime.setTime(calendar.getTime());
			// Adding the total in milliseconds lets the Calendar roll over the hour, day or year
			// as needed. For example, 11:30:00 PM plus 2 hours gives 01:30:00 AM on the next day.
			currentTime.add(Calendar.MILLISECOND, total);

			time = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a").format(currentTime.getTime());

			System.out.println("Time with AM/PM field : " + time);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;

	}


}
