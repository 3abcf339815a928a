/*
 * Hosts a four-tab main screen (Home, Notifications, Chat, More), swapping fragments into the
 * android.R.id.tabcontent container and highlighting the matching tab button. onCreate starts
 * device and account registration, then reads the "comefrom" and "notificationOf" extras to pick
 * the first screen. Several notification cases first fetch details and open the screen from a
 * listener callback that reads fields (postId, meeting_ids), so the branch must set them before
 * starting the request. The reply to the token upload, handled by mAsyncTaskListener, decides
 * whether to force an update, reopen profile editing or offer the first-post popup. Resume and
 * pause toggle the online status and location tracking, resume re-arms a 15 s chat service chain
 * and a 60 s notification-count alarm, and ChatCountBroadcast keeps the chat and notification
 * badges current.
 */
package dalnenor.unity_better;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.bean.AdminGroupMessage;
import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.bean.MeetingWallBean;
import dalnenor.unity_better.bean.MeetingWallBeanMembersComment;
import dalnenor.unity_better.chattab.ChatFragment;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.get_notification_count.GetNotificationCount;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.EditProfileFragment;
import dalnenor.unity_better.home.EventListFragment;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.LikeListMeetingDetail;
import dalnenor.unity_better.home.MeetingDetailCommentFragment;
import dalnenor.unity_better.home.MeetingDetailFragment;
import dalnenor.unity_better.home.MyMeetingsFragment;
import dalnenor.unity_better.home.NotificationDetails;
import dalnenor.unity_better.home.UpdateStatusFragment;
import dalnenor.unity_better.interfaces.GetMeetingWallData;
import dalnenor.unity_better.location.GpsTracker;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.more.MoreFragment;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.parser.GetFriendFeedData;
import dalnenor.unity_better.parser.GetGroupCommentDEtail;
import dalnenor.unity_better.parser.GetMeetingDetailAsync;
import dalnenor.unity_better.parser.GetMeetingPost;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.GetFellowshipPref;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveFellowshipPref;
import dalnenor.unity_better.preference.SavePref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.support.SupportFragement;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.GetLoginUserActvityCountAsync;
import dalnenor.unity_better.webservices.GetSpeakerTapePurchased;
import dalnenor.unity_better.webservices.GroupCheckService;
import dalnenor.unity_better.webservices.ResetNotificationCount;
import dalnenor.unity_better.webservices.SaveLocationOnWebAsync;
import dalnenor.unity_better.webservices.SetUserOnlineStatusAsync;
import dalnenor.unity_better.webservices.UpdateTokenAsync;
import dalnenor.utils.MathUtils;

import com.google.android.gcm.GCMRegistrar;
import com.melnodor.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the four tab buttons and the tutorial overlay; the GPUImage
 * picture-saved callback only logs the saved uri.
 */
public class UnityTabActivity extends FragmentActivity implements View.OnClickListener, GPUImage.OnPictureSavedListener {

	ReadPref readPref;
	SavePref savePref;
	private TabHost tabHost;
	SaveFellowshipPref saveFellowshipPref;
	GetFellowshipPref getFellowshipPref;
	private RelativeLayout btn1, btn2, btn3, btn4, tutorialScreen;
	private LinearLayout tabbar;
	private Fragment fragment;
	private TextView tvChatNotification, tvTText;
	private DatabaseHelper database;
	private Button imageHome, imageChat, imageMore, imageNotification;
	private MyLocation myLocationListener;
	private UnityPreference myPreference;
	GpsTracker gpsTracker;
	/**
	 * Static so the static hideNotificationCount can reach it; each onCreate reassigns it, so it
	 * points at the badge of the most recently created instance.
	 */
	private static TextView tvNotificationCount;
	/**
	 * Raw "comefrom" extra; mAsyncTaskListener shows the first-post popup only when it is "splash"
	 * or "login", ignoring case.
	 */
	String comeFrom;
	/**
	 * Same extra as comeFrom, but onBackPressed sets it to null after using it once, so only the
	 * first back press after arriving from ChatActivity keeps the Chat tab highlighted.
	 */
	String comeFromChat;
	ProgressDialog progressDialog;
	private int userId;
	/**
	 * Starts true for each instance and is cleared only by changeCreatePopup, so the first-post
	 * popup is offered at most once per activity instance.
	 */
	private boolean showCreatePopup = true;
	ArrayList<String> likeList = new ArrayList<>();
	ArrayList<String> likeUserImageList = new ArrayList<>();
	List<MeetingWallBean> meetingWallList = new ArrayList<>();
	/**
	 * Filled by mAsyncListener from a meeting detail reply and copied into MeetingDetailFragment's
	 * arguments; if parsing fails they keep their earlier values, initially empty strings and
	 * zeros.
	 */
	String address = "", day = "", time = "", loc = "", meetingName = "", desc = "", meetingJoined = "", latitude = "", longitude = "";
	/**
	 * meeting_ids is set by the group-message notification branches before GetGroupCommentDEtail
	 * runs, because mAsyncListenersv passes it as the "grpId" argument of the comment screen.
	 */
	int meetingId =0, meeting_ids = 0, fellowshipId = 0;
	String likeBy = "";
	int postId;
	/**
	 * Static so the static setFriendsState can use it; onCreate loads it from the database for the
	 * logged-in user, and it is null when that lookup returns nothing, in which case tutorial
	 * states default to 0.
	 */
	private static LoginUserTutorialState mLTutorialState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fresco's SimpleDraweeView shows the images of the screens this activity hosts.
		com.facebook.drawee.backends.pipeline.Fresco.initialize(this, null, null, false);
		setContentView(R.layout.activity_unitytab);
		myLocationListener = MyLocation.getInstance(getApplicationContext());
		tabHost = findViewById(android.R.id.tabhost);
		// The TabHost only supplies the android.R.id.tabcontent container that every fragment
		// transaction here targets; the visible tab bar is the four custom layouts below, not
		// TabHost tabs.
		tabHost.setup();
		tabbar = findViewById(R.id.tabbar);
		btn1 = findViewById(R.id.homeTabbar1);
		btn2 = findViewById(R.id.homeTabbar2);
		btn3 = findViewById(R.id.homeTabbar3);
		btn4 = findViewById(R.id.homeTabbar4);
		tutorialScreen = findViewById(R.id.tutorial_screen);
		tvChatNotification = findViewById(R.id.chatNotification);
		tvTText = findViewById(R.id.tvTText);
		imageHome = findViewById(R.id.home_image);
		imageChat = findViewById(R.id.chat_image);
		imageNotification = findViewById(R.id.notification_image);
		tvNotificationCount = findViewById(R.id.notificationCount);
		imageMore = findViewById(R.id.more_image);
		comeFrom = getIntent().getStringExtra("comefrom");
		comeFromChat = getIntent().getStringExtra("comefrom");
		saveFellowshipPref = new SaveFellowshipPref(UnityTabActivity.this);
		getFellowshipPref = new GetFellowshipPref(UnityTabActivity.this);
		savePref = new SavePref(UnityTabActivity.this);
		readPref = new ReadPref(UnityTabActivity.this);
		Log.e("Msg", "coming");
		// Home is highlighted before routing; branches further down may switch the highlight to
		// another tab.
		setTabSelected(0);
		myPreference = new UnityPreference(getApplicationContext());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please Wait.Loading Data...");

		// Registration errors are caught and printed so a device without GCM support still gets
		// the rest of setup.
		try {
			callForGCMRegistration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The stored login type picks the background registration: 1 runs callLoginUrl, 2 runs
			// callFbLoginUrl, and any other value runs callRegDetails.
			if (readPref.getLoginType() == 1) {
				callLoginUrl();
			} else if (readPref.getLoginType() == 2) {
				callFbLoginUrl();
			} else {
				callRegDetails();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String from_where = Constants.fromWhere;
		database = new DatabaseHelper(getApplicationContext());

		// Loaded before routing because the "login" branch, the incomplete-profile branch and
		// setFriendsState all read this tutorial state.
		mLTutorialState = database.getUserTutorialState(myPreference.getUserId());
		setLocationProvider();
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		tutorialScreen.setOnClickListener(this);
		btn4.setOnClickListener(this);
		try {
			System.out.println(getIntent().getExtras().getString("comefrom") + "comefrom");
		} catch (Exception e) {
			e.printStackTrace();
		}

		LoginUserBean mUserBean = database.getLoginUserData(myPreference.getUserId());

		// Both background requests run with a null listener.
		new GetLoginUserActvityCountAsync(null, UnityTabActivity.this).execute(String.valueOf(myPreference.getUserId()));
		new GetSpeakerTapePurchased(null, UnityTabActivity.this).execute(String.valueOf(myPreference.getUserId()));

		// Falls back to the token saved in preferences when GCM has not yet supplied one this run,
		// so the token upload below can still run.
		if (MathUtils.INSTANCE.isNullOrEmpty(UnityConstant.deviceToken)) {
			if (!MathUtils.INSTANCE.isNullOrEmpty(readPref.getDeviceToken()))
				UnityConstant.deviceToken = readPref.getDeviceToken();
		}
		try {
			// One receiver handles both badge actions; onDestroy unregisters it.
			chatCountBroadcast = new ChatCountBroadcast();
			registerReceiver(chatCountBroadcast, new IntentFilter("total_chat_count"));
			registerReceiver(chatCountBroadcast, new IntentFilter("correct_chat_count"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The chain below picks the first screen from the "comefrom" extra, and only the first
		// matching value runs. Many admin_ branches click the Home button first, which clears the
		// back stack and shows HomeFragment, so the detail screen that a listener opens later sits
		// above a fresh Home.
		if (getIntent().getExtras().getString("comefrom").equalsIgnoreCase("registration")) {

			Log.e("Edit","Yes");
			// Set before the edit screen is added so that, when the token reply later finds no
			// profile text, mAsyncTaskListener does not add a second EditProfileFragment.
			registrationInProcess = true;
			completeProfileCreation(false);
		} else if (Objects.requireNonNull(getIntent().getExtras()).getString("comefrom").equals("ChatActivity")) {

			//*** Create a new Fragment to be placed in the activity layout
			FragmentTransaction ft 							= getSupportFragmentManager().beginTransaction();
			// Arriving from ChatActivity adds the other user's profile over the container with no
			// back stack entry and hides the tab bar, so back leaves this screen through
			// onBackPressed.
			OtherUserProfileFragment firstFragment 			= new OtherUserProfileFragment();
			Bundle bundle 									= new Bundle();
			bundle.putString("fromWhere", "UnityTabActivity");
			bundle.putString("loginUserId","" + myPreference.getUserId());
			bundle.putString("otherUserId", getIntent().getStringExtra("otherUserId"));
			firstFragment.setArguments(bundle);
			ft.add(android.R.id.tabcontent, firstFragment, "OtherUserProfileFragment");
			ft.commit();
			tabbar.setVisibility(View.GONE);

		} else if (Objects.requireNonNull(getIntent().getExtras()).getString("comefrom").equals("chat_push")) {
			// The broadcast goes to ChatCountBroadcast registered above, so the badges refresh
			// before the Chat tab opens.
			Intent intent = new Intent();
			intent.setAction("total_chat_count");
			sendBroadcast(intent);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			setTabSelected(2);
			fragment = new ChatFragment();
			ft.replace(android.R.id.tabcontent, fragment, "ChatFragment");
			ft.commit();
		} else if (getIntent().getExtras().getString("comefrom").equals("notification")) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			setTabSelected(1);
			fragment = new NotificationFragment();
			ft.replace(android.R.id.tabcontent, fragment, "NotificationFragment");
			ft.commit();
		} else if (getIntent().getExtras().getString("comefrom").equals("admin_push")) {
			btn1.performClick();
			// Bundle.getInt returns 0 for a missing key, so a push without "PostId" skips the
			// request and leaves Home showing.
			meeting_ids = getIntent().getExtras().getInt("grpId");
			int messageId = getIntent().getExtras().getInt("PostId");
			if (messageId != 0) {
				progressDialog.show();
				new GetGroupCommentDEtail(mAsyncListenersv, UnityTabActivity.this).execute(String.valueOf(myPreference.getUserId()), ""+meeting_ids, ""+messageId);
			}
		} else if (getIntent().getExtras().getString("comefrom").equals("admin_GroupPostLike")) {
			progressDialog.show();
			btn1.performClick();
			meeting_ids = getIntent().getExtras().getInt("grpId");
			int messageId = getIntent().getExtras().getInt("PostId");
			if (messageId != 0) {
				new GetGroupCommentDEtail(mAsyncListenersv, UnityTabActivity.this).execute(String.valueOf(myPreference.getUserId()), ""+meeting_ids, ""+messageId);
			}
		} else if (getIntent().getExtras().getString("comefrom").equals("admin_CommentOnGroup")) {
			progressDialog.show();
			btn1.performClick();
			meeting_ids = getIntent().getExtras().getInt("grpId");
			int messageId = getIntent().getExtras().getInt("PostId");
			// Unlike the two branches above, this one sends the request even when "PostId" is 0.
			new GetGroupCommentDEtail(mAsyncListenersv, UnityTabActivity.this).execute(String.valueOf(myPreference.getUserId()), ""+meeting_ids, ""+messageId);
		} else if (getIntent().getExtras().getString("comefrom").equals("admin_MeetingApproved")) {
			// Approved-meeting pushes open MyMeetingsFragment with the group name and id, pushed
			// onto the back stack.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			setTabSelected(0);
			MyMeetingsFragment meetingFrag = new MyMeetingsFragment();
			Bundle bndl = new Bundle();
			bndl.putString("grpName", getIntent().getExtras().getString("grpName"));
			bndl.putInt("grpId", getIntent().getExtras().getInt("grpId"));
			bndl.putString("from", "notification");
			meetingFrag.setArguments(bndl);
			ft.replace(android.R.id.tabcontent, meetingFrag, "AdminGroupMessageFragment");
			ft.addToBackStack("HomeFragment");
			ft.commit();
		} else if (getIntent().getExtras().getString("comefrom").equals("admin_eventapprovedd")) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			setTabSelected(0);
			EventListFragment meetingFrag = new EventListFragment();
			Bundle bndl = new Bundle();
			bndl.putString("grpName", getIntent().getExtras().getString("grpName"));
			bndl.putInt("grpId", getIntent().getExtras().getInt("grpId"));
			bndl.putString("fromWhere", "notification");
			meetingFrag.setArguments(bndl);
			ft.replace(android.R.id.tabcontent, meetingFrag, "AdminGroupMessageFragment");
			ft.addToBackStack("HomeFragment");
			ft.commit();
		} else if (getIntent().getExtras().getString("comefrom").equals("admin_CommentOnFeed")) {
			progressDialog.show();
			btn1.performClick();
			// This local meetingId shadows the field; only the grpId extra is sent, and
			// gmListeners opens the comment screen from the reply.
			int meetingId = getIntent().getExtras().getInt("grpId");
			postId = getIntent().getExtras().getInt("FeedId");
			System.out.println(meetingId + "meeting_id");
			new GetFriendFeedData(gmListeners, UnityTabActivity.this).execute(String.valueOf("" + meetingId));
		} else if (getIntent().getExtras().getString("comefrom").equals("admin_Follow")) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			OtherUserProfileFragment meFrag = new OtherUserProfileFragment();
			Bundle bndl = new Bundle();
			bndl.putString("fromWhere", "notification");
			bndl.putString("loginUserId", "" + myPreference.getUserId());
			bndl.putString("otherUserId", "" + getIntent().getExtras().getInt("otherUserId"));
			meFrag.setArguments(bndl);
			ft.replace(android.R.id.tabcontent, meFrag, "OtherUserProfileFragment");
			ft.addToBackStack("NotificationFragement");
			ft.commit();

		} else if (getIntent().getExtras().getString("comefrom").equals("admin_MeetingJoined")) {
			progressDialog.show();
			btn1.performClick();
			// The reply goes to mAsyncListener, which opens MeetingDetailFragment for this
			// meeting.
			int meetingId = getIntent().getExtras().getInt("grpId");
			System.out.println(meetingId + "meeting_id");
			new GetMeetingDetailAsync(mAsyncListener, UnityTabActivity.this).execute(String.valueOf(myPreference.getUserId()), "" + meetingId);
		} else if (getIntent().getExtras().getString("comefrom").equals("admin_MeetingPosted")) {
			progressDialog.show();
			btn1.performClick();
			int meetingId = getIntent().getExtras().getInt("grpId");
			// The chained assignment stores "PostId" in both the local post_id and the postId
			// field that mAsyncListeners reads.
			int post_id = postId = getIntent().getExtras().getInt("PostId");
			new GetMeetingPost(mAsyncListeners, UnityTabActivity.this).execute(String.valueOf(myPreference.getUserId()), ""+meetingId, ""+post_id);

		} else if (getIntent().getExtras().getString("comefrom").equals("admin_CommentOnpost")) {
			progressDialog.show();

			btn1.performClick();
			int meetingId = getIntent().getExtras().getInt("grpId");
			// postId is stored in the field because mAsyncListeners reads the field when it builds
			// the detail arguments. Every branch that calls GetMeetingPost sets it first.
			postId = getIntent().getExtras().getInt("PostId");

			System.out.println(meetingId + "meeting_id");
			new GetMeetingPost(mAsyncListeners, UnityTabActivity.this).execute(String.valueOf(myPreference.getUserId()), "" + meetingId, "" + postId);

		} else if (getIntent().getExtras().getString("comefrom").equals("admin_PostLiked")) {
			progressDialog.show();

			btn1.performClick();
			int meetingId = getIntent().getExtras().getInt("grpId");
			postId = getIntent().getExtras().getInt("PostId");

			System.out.println(meetingId + "meeting_id");
			new GetMeetingPost(mAsyncListeners, UnityTabActivity.this).execute(String.valueOf(myPreference.getUserId()), "" + meetingId, "" + postId);

		} else if (getIntent().getExtras().getString("comefrom").equals("login")) {
			// The home screen gets the stored tutorial state; setMeState(1) then marks it on the
			// shared object, so later reads in this process see 1.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			HomeFragment homeFragment = new HomeFragment();
			Bundle bundle = new Bundle();
			if (mLTutorialState != null) {
				bundle.putInt("state", mLTutorialState.getMeState());
				mLTutorialState.setMeState(1);
			} else {
				bundle.putInt("state", 0);
			}
			homeFragment.setArguments(bundle);
			ft.replace(android.R.id.tabcontent, homeFragment, "HomeFragment");
			ft.commit();
		} else if (getFellowshipPref.getUserMulFellowships().equalsIgnoreCase("") || readPref.getUserRecoveryBdy().length() <= 0 || mUserBean.getImageUrl().length() <= 0) {

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			HomeFragment homeFragment = new HomeFragment();

			Bundle bundle = new Bundle();
			if (mLTutorialState != null) {
				bundle.putInt("state", mLTutorialState.getMeState());
				mLTutorialState.setMeState(1);
			} else {
				bundle.putInt("state", 0);
			}
			homeFragment.setArguments(bundle);
			ft.replace(android.R.id.tabcontent, homeFragment, "HomeFragment");
			ft.commit();
		} else {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			fragment = new HomeFragment();

			Bundle bundle = new Bundle();
			// setFriendsState returns the stored friends tutorial state and marks it 1 for later
			// reads.
			bundle.putInt("state", setFriendsState());
			bundle.putString("from", "profile");
			fragment.setArguments(bundle);
			ft.replace(android.R.id.tabcontent, fragment, "HomeFragment");
			ft.commit();
		}

		// The reply goes to mAsyncTaskListener, which drives the forced update check, the profile
		// redirect and the first-post popup.
		if (showCreatePopUp() && UnityConstant.deviceToken != null) {
			new UpdateTokenAsync(mAsyncTaskListener,UnityTabActivity.this).execute(String.valueOf(myPreference.getUserId()), UnityConstant.deviceToken);
		}
		// The result arrives in groupchk, which marks group membership in preferences.
		new GroupCheckService(groupchk,UnityTabActivity.this).execute(myPreference.getUserId()+"", "GSM2017", 1+"", 10+"");

		// A second routing pass that runs after the "comefrom" chain, so a matching value here
		// replaces or stacks over the screen chosen above.
		if ((getIntent().getExtras().getString("notificationOf")) != null) {
			if (getIntent().getExtras().getString("notificationOf").equals("groupChat")) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(android.R.id.tabcontent, new SupportFragement(), "SupportFragement");
				ft.addToBackStack("HomeFragment");
				ft.commit();
			} else if (getIntent().getExtras().getString("notificationOf").equals("privateChat")) {
				// Private chat clears the back stack first so the Chat screen sits alone on top of
				// one "HomeFragment" entry, and it hides the chat badge as opening the Chat tab
				// does.
				clearBackStack();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				setTabSelected(2);
				fragment = new ChatFragment();
				ft.replace(android.R.id.tabcontent, fragment, "ChatFragment");
				ft.addToBackStack("HomeFragment");
				tvChatNotification.setVisibility(View.GONE);
				ft.commit();
			}
		}

		if (forceUpdate){
			forceUpdate();
		}
	}

	/**
	 * Shows an untitled dialog on a transparent background, offering to write a first post. Post
	 * dismisses it and pushes UpdateStatusFragment with fromWhere "home"; Cancel, back or an
	 * outside tap only dismiss it.
	 */
	private void showCreatePostPopup() {
		final Dialog dg = new Dialog(UnityTabActivity.this);
		dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		LayoutInflater inflater = LayoutInflater.from(UnityTabActivity.this);
		View view = inflater.inflate(R.layout.custom_first_post_layout, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
		TextView tvCancelBtn = (TextView) view.findViewById(R.id.tv_cancel_btn);
		TextView tvPostBtn = (TextView) view.findViewById(R.id.tv_post_btn);
		tvMessage.setText("You haven't posted anything till now.");
		dg.setContentView(view);
		dg.setCancelable(true);

		tvPostBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dg.dismiss();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				UpdateStatusFragment updateStatusFragment = new UpdateStatusFragment();
				ft.replace(android.R.id.tabcontent, updateStatusFragment, "UpdateStatusFragment");
				Bundle mBundle = new Bundle();
				mBundle.putString("fromWhere", "home");
				updateStatusFragment.setArguments(mBundle);
				ft.addToBackStack("HomeFragment");
				ft.commit();
			}
		});

		tvCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});


		dg.show();
	}

	/**
	 * Shows a dialog that back and outside taps cannot close; the Okay button opens the store page
	 * for this package. Because the forceUpdate flag stays true, onResume shows the dialog again
	 * when the user comes back, so the app cannot be used past it.
	 */
	private void forceUpdate(){
		AlertDialog alertDialog = new AlertDialog.Builder(UnityTabActivity.this).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		// Setting Dialog Title
		alertDialog.setTitle(getResources().getString(R.string.new_app_name));

		// Setting Dialog Message
		alertDialog.setMessage("A newer version of the app is available on Play Store. Kindly update.");

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.ic_launcher);

		// Setting OK Button
		alertDialog.setButton2("Okay", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Devices with no handler for the market: scheme throw
					// ActivityNotFoundException, so the browser URL is tried instead; both results
					// come back under REQ_CODE_UPDATE.
					startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())), UnityConstant.REQ_CODE_UPDATE);
				} catch (ActivityNotFoundException e) {
					startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())), UnityConstant.REQ_CODE_UPDATE);
				}
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Restarts GPS updates from onCreate and onResume; onPause stops them.
	 */
	private void setLocationProvider() {
		if (myLocationListener != null)
			myLocationListener.startGPS();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("UnityTabActivity", "app pause");
		Log.e("UnityTabActivity", "App in backgroud");
		if (myLocationListener != null)
			myLocationListener.stopLocationListening();
		new SetUserOnlineStatusAsync().execute(String.valueOf(myPreference.getUserId()), "0");
	}

	ChatCountBroadcast chatCountBroadcast;

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("UnityTabActivity", "app resume");
		Constants.NOTIFICATION_TYPE = "";
		if (forceUpdate){
			forceUpdate();
		}
		setLocationProvider();
		if (GCMIntentService.mNotificationManager != null)
			GCMIntentService.mNotificationManager.cancelAll();
		gpsTracker = new GpsTracker(UnityTabActivity.this);
		// Uploads the MyLocation listener's latitude and longitude; the GpsTracker created just
		// above is not read here.
		new SaveLocationOnWebAsync().execute("" + myPreference.getUserId(), "" + myLocationListener.getLat(), "" + myLocationListener.getLon());
		scheduleJob();
		Log.e("UnityTabActivity", "App in Forground");
		new SetUserOnlineStatusAsync().execute(String.valueOf(myPreference.getUserId()), "1");
		setupAlarmManager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		jobHandler.removeCallbacks(jobRunnable);
		unregisterReceiver(chatCountBroadcast);
	}

	/**
	 * Execute when user click on a tab bar button or the tutorial screen
	 */
	@Override
	public void onClick(View v) {
		hideTutorialScreen();
		if (v.equals(btn1)) {
			// Each tab clears the back stack first so screens pushed from another tab do not
			// remain beneath the new one.
			clearBackStack();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			setTabSelected(0);
			fragment = new HomeFragment();
			ft.replace(android.R.id.tabcontent, fragment, "HomeFragment");
			// Home is pushed as a single unnamed entry after the clear, while the other tabs push
			// an entry named "HomeFragment".
			ft.addToBackStack(null);
			ft.commit();
		} else if (v.equals(btn2)) {
			clearBackStack();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			setTabSelected(1);
			fragment = new NotificationFragment();
			ft.replace(android.R.id.tabcontent, fragment, "NotificationFragement");
			ft.addToBackStack("HomeFragment");
			try {
				// Tapping Notifications resets the server-side count; any exception from starting
				// that task is ignored so the tab still opens.
				new ResetNotificationCount().execute(String.valueOf(myPreference.getUserId()));
			} catch (Exception e) {
			}
			ft.commit();
		} else if (v.equals(btn3)) {
			clearBackStack();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			setTabSelected(2);
			fragment = new ChatFragment();
			ft.replace(android.R.id.tabcontent, fragment, "ChatFragment");
			ft.addToBackStack("HomeFragment");
			tvChatNotification.setVisibility(View.GONE);
			ft.commit();
		} else if (v.equals(btn4)) {
			clearBackStack();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			setTabSelected(3);
			fragment = new MoreFragment();
			ft.replace(android.R.id.tabcontent, fragment, "MoreFragment");
			ft.addToBackStack("HomeFragment");
			ft.commit();
		} else if (v.equals(tutorialScreen)) {
			hideTutorialScreen();
		}
	}

	/**
	 * Clears all four buttons, then highlights one: 0 Home, 1 Notifications, 2 Chat, 3 More; any
	 * other value leaves none highlighted.
	 */
	public void setTabSelected(int position) {
		imageHome.setSelected(false);
		imageChat.setSelected(false);
		imageMore.setSelected(false);
		imageNotification.setSelected(false);
		imageHome.setTextColor(getResources().getColor(R.color.tab_unselect));
		imageNotification.setTextColor(getResources().getColor(R.color.tab_unselect));
		imageChat.setTextColor(getResources().getColor(R.color.tab_unselect));
		imageMore.setTextColor(getResources().getColor(R.color.tab_unselect));

		if (position == 0) {
			imageHome.setSelected(true);
			imageHome.setTextColor(getResources().getColor(R.color.colorPrimary));
		} else if (position == 1) {
			imageNotification.setTextColor(getResources().getColor(R.color.colorPrimary));
			imageNotification.setSelected(true);

		} else if (position == 2) {
			imageChat.setTextColor(getResources().getColor(R.color.colorPrimary));
			imageChat.setSelected(true);
		} else if (position == 3) {
			imageMore.setTextColor(getResources().getColor(R.color.colorPrimary));
			imageMore.setSelected(true);
		}

	}

	/**
	 * popBackStack() is asynchronous, so getBackStackEntryCount() keeps the same value while this
	 * loop runs. Each pass queues one pop, so a stack of 3 entries queues 3 pops, which run when
	 * the loop ends, before the caller highlights its tab (the screen they bring back may set one).
	 */
	private void clearBackStack() {
		FragmentManager manager = getSupportFragmentManager();
		for (int i = 0; i < manager.getBackStackEntryCount(); ++i) {
			manager.popBackStack();
		}
		manager.executePendingTransactions();
	}

	@Override
	public void onBackPressed() {
		if (UnityConstant.isEventListShow) {
			Log.e("onBackPressed", "1st");
			// A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, and
			// super.onBackPressed is not called, so the activity stays open.
			getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			if (tutorialScreen.getVisibility() == View.VISIBLE) {
				Log.e("onBackPressed", "tutorialScreen");
				tutorialScreen.setVisibility(View.GONE);
			} else {
				Log.e("onBackPressed", "else");
				showTabBar();
				// Arriving from ChatActivity highlights Chat on the first back press only;
				// comeFromChat is then null, so later presses highlight Home.
				if (comeFromChat != null){
					if (comeFromChat.equals("ChatActivity")) {
						setTabSelected(2);
						comeFromChat = null;
					}else{
						setTabSelected(0);
					}
				}else{
					setTabSelected(0);
				}
				super.onBackPressed();
			}

		}
	}

	public void hideShowTabBar(boolean isToShow) {

		if (isToShow) {
			if (tabbar.getVisibility() == View.GONE) {
				tabbar.setVisibility(View.VISIBLE);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			tabbar.setVisibility(View.GONE);
		}
	}

	public boolean showCreatePopUp() {
		return showCreatePopup;
	}

	public void changeCreatePopup() {
		// The saved time is the starting point of the 24 hour wait that mAsyncTaskListener checks
		// before offering the popup again.
		savePref.saveFirstPopupTime("" + System.currentTimeMillis());
		showCreatePopup = false;
	}

	public void showTabBar() {
		if (tabbar.getVisibility() == View.GONE) {
			tabbar.setVisibility(View.VISIBLE);
		}
	}

	public void hideTabBar() {
		if (tabbar.getVisibility() == View.VISIBLE) {
			tabbar.setVisibility(View.GONE);
		}
	}


	public void adjustWindowSize(boolean toResize) {

		if (toResize) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * The 20 px top padding is only added for the profile screen and never removed, so later
	 * messages keep it.
	 */
	public void setTutorialScreen(String message, boolean isProfileScreen) {
		tutorialScreen.setVisibility(View.VISIBLE);
		if (isProfileScreen)
			tvTText.setPadding(0, 20, 0, 0);
		tvTText.setText(message);
	}

	public void hideTutorialScreen() {
		tutorialScreen.setVisibility(View.GONE);
	}

	public void resetNotificationIcon() {
		tvChatNotification.setVisibility(View.GONE);
		// Hides the chat badge and resets its background to the notification_icon drawable.
		tvChatNotification.setBackgroundDrawable(getResources().getDrawable(R.drawable.notification_icon));
	}

	private void show10DaysChatDelete() {
		Calendar calendar = Calendar.getInstance();
		if (!myPreference.getLastTimeChatDelete().equalsIgnoreCase("0")) {

			if (!myPreference.getLastTimeChatDelete().equals((calendar.get(Calendar.MONTH)) + "/" + calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.YEAR))) {

				deleteChat(myPreference.getUserId());
				myPreference.setLastTimeChatDelete(((calendar.get(Calendar.MONTH)) + "/" + calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.YEAR)));
			}

		} else {

			myPreference.setLastTimeChatDelete(((calendar.get(Calendar.MONTH)) + "/" + calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.YEAR)));

		}

	}

	private void deleteChat(final int loginUserId) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				database.delete10DaysHistory(loginUserId, System.currentTimeMillis());
			}
		};
		thread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Unity", "Tab ");
		if (requestCode == 100 || requestCode == 101) {

		} else if (requestCode == 10001) {
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (Fragment fragment : fragments) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == UnityConstant.REQ_CODE_UPDATE){
			Log.i("HOME_ACTIVITY_RES", String.valueOf(resultCode));
		}
	}

	/**
	 * Acts on the badge of the most recently created instance, because the view is held in a
	 * static field.
	 */
	public static void hideNotificationCount() {
		tvNotificationCount.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			Log.d("Activity",
					"Touch event " + ev.getRawX() + "," + ev.getRawY() + " " + x + "," + y + " rect " + w.getLeft() + "," + w.getTop() + "," + w.getRight() + "," + w.getBottom() + " coords " + scrcoords[0] + "," + scrcoords[1]);

			if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}

	/**
	 * Splits on dots and compares each part as an integer, with missing parts counting as 0. "2.1"
	 * against "2.1.0" returns 0; "2.1.0" against "2.1.1" stops at the third part, 0 < 1, and
	 * returns -1. A part that is not a number throws NumberFormatException.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (x != y) return x < y ? -1 : 1;
		}
		return 0;
	}

	private boolean forceUpdate = false;
	private boolean registrationInProcess = false;
	/**
	 * Handles the reply to the token upload started in onCreate. Errors are shown as a toast, and
	 * onSuccessWithDetail does nothing.
	 */
	private final AsynTaskListener mAsyncTaskListener = new AsynTaskListener() {
		@Override
		public void onError(String error) {
			Toast.makeText(UnityTabActivity.this, "Error : " + error, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(String result) {
			// The reply is a "@#"-separated string: data[1] is a status number, data[2] the latest
			// version and data[3] the profile text, read here as aboutUs.
			if (result.startsWith("success@#")){
				String[] data = result.split("@#");
				String latestVersion = data[2];
				int status = Integer.parseInt(data[1]);

				String aboutUs = data[3].trim();
				try {
					PackageInfo p = getPackageManager().getPackageInfo(getPackageName(), 0);
					// Versions are compared part by part as integers. For example, a local
					// "2.1.0" against a server "2.1.1" forces the update.
					//current version should be lower than the latest version in server.
					if (compareVersions(p.versionName, latestVersion) < 0) {
						// The flag makes onResume re-show the dialog, and the early return skips
						// the profile and popup checks.
						forceUpdate = true;
						forceUpdate();
						return;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Empty or "null" profile text reopens profile editing only when registration is
				// not already showing it and the edit-profile navigation preference is set; onStop
				// clears that preference.
				if (aboutUs == null || aboutUs.isEmpty() || aboutUs.equalsIgnoreCase("null")){
					if (!registrationInProcess){
						if (readPref.getEditProfileNavigation()){
							completeProfileCreation(true);
						}
					}
					return;
				}
				// The popup needs a status below 1 and an instance that has not shown it yet.
				if(status < 1 && showCreatePopUp()) {
					long firstpostTimeFlag = System.currentTimeMillis() - Long.parseLong(readPref.getFirstPopupTime()); // millis
					// A day is 24 * 60 * 60 * 1000 = 86,400,000 ms; minus 5,000 gives 86,395,000,
					// so the popup may appear up to 5 s before a full day has passed since the
					// saved time.
					if (firstpostTimeFlag >= 24 * 60 * 60 * 1000 - 5000) {
						if (comeFrom.equalsIgnoreCase("splash") || comeFrom.equalsIgnoreCase("login")) {
							changeCreatePopup();
							showCreatePostPopup();
						}
					}
				}

			}
		}

		@Override
		public void onSuccessWithDetail(List<Object> data, String methodName) {

		}
	};

	/**
	 * Checks GCM support and the manifest, reads any stored registration id, then asks for
	 * registration with the app key. Only an id already stored is used here, because register
	 * completes asynchronously.
	 */
	private void callForGCMRegistration() {

		GCMRegistrar.checkDevice(getApplicationContext());
		GCMRegistrar.checkManifest(getApplicationContext());
		final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
		GCMRegistrar.register(getApplicationContext(), UnityConstant.googleAppKey);
		if (!MathUtils.INSTANCE.isNullOrEmpty(regId)) {
			UnityConstant.deviceToken = regId;
		}
        Logger.error("Device//Token==>"+UnityConstant.deviceToken);
	}

    public void callLoginUrl() {
        BGRegister bgRegister = new BGRegister(UnityTabActivity.this);
        bgRegister.register();
    }

	public void callFbLoginUrl() {
		BGRegisterFbLogin bgRegister = new BGRegisterFbLogin(UnityTabActivity.this);
		bgRegister.register();
	}

	public void callRegDetails() {
		BGRegisterSignUp bgRegister = new BGRegisterSignUp(UnityTabActivity.this);
		bgRegister.register();
	}


	/**
	 * Fires GetNotificationCount now and then every 60,000 ms (1 min), waking the device. The
	 * PendingIntent uses request code 0 and FLAG_UPDATE_CURRENT, so each call from onResume
	 * replaces the previous repeating alarm instead of adding another.
	 */
	public void setupAlarmManager() {
		Intent intent = new Intent(UnityTabActivity.this, GetNotificationCount.class);
		PendingIntent pendingIntent = PendingIntent.getService(UnityTabActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, (Calendar.getInstance()).getTimeInMillis(), 60000, pendingIntent);


	}

	/**
	 * Starts ChatNotificationService every 15000 ms (15 s), with the first run 15 s after the
	 * call. The runnable reposts itself on the same handler, and each call restarts the single
	 * chain.
	 */
	private final Handler jobHandler = new Handler();
	private final Runnable jobRunnable = new Runnable() {

		@Override
		public void run() {
			startService(new Intent(UnityTabActivity.this, ChatNotificationService.class));
			jobHandler.postDelayed(this, 15000);
		}
	};

	public void scheduleJob() {
		jobHandler.removeCallbacks(jobRunnable);
		jobHandler.postDelayed(jobRunnable, 15000);
	}

	/**
	 * Only the first group in the list is checked, and a joined value of 1 sets the membership
	 * flag; other values leave the stored flag as it was.
	 */
	private GroupCheckService.GetGroupNotification groupchk = new GroupCheckService.GetGroupNotification() {

		@Override
		public void setNotification(List<GroupDetailsBean> list) {
			try {
				if (list != null && list.size() > 0) {
					GroupDetailsBean groupDetailsBean = list.get(0);
					if (groupDetailsBean.getIsJoined() == 1) {
						myPreference.setIsGSMMember(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onPictureSaved(Uri uri) {
		Log.e("picture", "unity_better tab" + uri);
	}


	/**
	 * Returns the stored friends tutorial state and sets it to 1 on the shared object, so the
	 * first call returns the stored value (say 0) and later calls in this process return 1; with
	 * no state loaded it returns 0.
	 */
	public  static  int  setFriendsState(){
		Bundle bundle = new Bundle();
		if (mLTutorialState != null ) {
			Log.e("if", "if frnds");
			bundle.putInt("state", mLTutorialState.getFriendsState());
			int status = mLTutorialState.getFriendsState();
			mLTutorialState.setFriendsState(1);
			return status;

		} else {
			Log.e("else", "else frnds");
			bundle.putInt("state", 0);
			return 0;
		}

	}

	/**
	 * Turns the meeting detail reply into MeetingDetailFragment arguments. The "data" object's
	 * fields are copied into activity fields and then into the arguments. The fragment is opened
	 * even when parsing fails, using whatever values the fields held.
	 */
	private GetMeetingWallData mAsyncListener = new GetMeetingWallData() {

		@Override
		public void setNotification(String result) {

			if (result != null) {
				JSONObject mainObj = null;
				try {
					if (progressDialog != null)
						progressDialog.dismiss();
					mainObj = new JSONObject(result);
					JSONObject jObj_data = mainObj.getJSONObject("data");
					address = jObj_data.optString("Location");
					day = jObj_data.optString("MeetingDay");
					time = jObj_data.optString("MeetingTime");
					loc = jObj_data.optString("Location");
					meetingName = jObj_data.optString("MeetingName");
					desc = jObj_data.optString("Description");
					meetingId = jObj_data.optInt("MeetingId");
					fellowshipId = jObj_data.optInt("FellowShipId");
					meetingJoined = jObj_data.optString("IsMeetingJoined");
					latitude = jObj_data.optString("Latitude");
					longitude = jObj_data.optString("Longitude");

				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog != null)
						progressDialog.dismiss();
				}

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				MeetingDetailFragment fragment = new MeetingDetailFragment();
				Bundle args = new Bundle();
				args.putString("from", "notification");
				args.putString("address", address);
				args.putString("day", day);
				args.putString("time", time);
				args.putString("loc", loc);
				args.putString("meetingName", meetingName);
				args.putString("desc", desc);
				args.putInt("meetingId", meetingId);
				args.putInt("fellowshipId", fellowshipId);
				args.putString("meetingJoined",meetingJoined);
				args.putString("latitude",latitude);
				args.putString("longitude",longitude);



				fragment.setArguments(args);
				Log.e("bundle", "click");
				ft.replace(android.R.id.tabcontent, fragment, "MeetingDetailFragment");
				ft.addToBackStack("NotificationFragement");
				ft.commit();
			}
		}
	};

	// Opens the comment screen for a feed notification
	private GetFeedWallData gmListeners = new GetFeedWallData() {

		@Override
		public void setNotification(String result) {
			JSONObject jObj = null;
			if (result != null) {
				try {
					if (progressDialog != null)
						progressDialog.dismiss();
					jObj = new JSONObject(result);
					// Every argument comes from the "FeedDetails" object; a missing key yields an
					// empty string through optString.
					JSONObject jobj = jObj.getJSONObject("FeedDetails");

					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					CommentFragment fragment = new CommentFragment();
					Bundle args = new Bundle();
					args.putString("fromWhere", "notification");
					args.putString("imageUrl", jobj.optString("ImageURL"));
					args.putString("timestamp", jobj.optString("TimeStamp"));
					args.putString("lastFeed", jobj.optString("FeedText"));
					args.putInt("position", 0);
					args.putString("userImage", jobj.optString("UserImageUrl"));
					args.putString("userName", jobj.optString("UserName"));
					// Empty strings are passed as the Serializable "data" and "object" arguments.
					args.putSerializable("data", "");
					args.putString("feedId",""+jobj.optString("FeedID"));
					args.putSerializable("object", "");
					fragment.setArguments(args);
					ft.replace(android.R.id.tabcontent, fragment, "CommentFragment");
					ft.addToBackStack("NotificationFragement");
					ft.commit();

				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog != null)
						progressDialog.dismiss();
				}
			}
		}
	};

	private GetMeetingWallData gmListener = new GetMeetingWallData() {

		@Override
		public void setNotification(String result) {
			List<MeetingWallBean> postDetails = new ArrayList<>();
			List<MeetingWallBeanMembersComment> commentSst = new ArrayList<>();

			if (!result.equals("fail")) {
				postDetails = new UnityParser().parsingGetMeetingWallResponse(result);
				commentSst = new UnityParser().parsingGetMeetingWallCommentsResponse(result);
				ArrayList<String> commentBy = new ArrayList<>();
				ArrayList<String> comment = new ArrayList<>();
				ArrayList<String> commentImage = new ArrayList<>();
				ArrayList<Integer> commentById = new ArrayList<>();

				for (int j = 0; j < commentSst.size(); j++) {
					if (commentSst.get(j).getPostId() == postId) {
						String commentBy1 = commentSst.get(j).getCommentBy();
						String comment1 = commentSst.get(j).getComment();
						String commentImage1 = commentSst.get(j).getCommentByUserImage();
						int commentById1 = commentSst.get(j).getCommentById();

						commentBy.add(commentBy1);
						comment.add(comment1);
						commentImage.add(commentImage1);
						commentById.add(commentById1);
					}
				}

				String postBy = "", postImage = "", post = "", postType = "";
				for (int i = 0; i < postDetails.size(); i++) {

					if (postDetails.get(i).getPostId() == postId) {
						postBy = postDetails.get(i).getPostBy();
						post = postDetails.get(i).getPostText();
						postType = postDetails.get(i).getPostType();
						postImage = postDetails.get(i).getUserImage();
					}
				}

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				MeetingDetailCommentFragment fragment = new MeetingDetailCommentFragment();
				Bundle args = new Bundle();
				args.putString("from", "notification");
				args.putString("timestamp", "");
				args.putInt("postId", postId);
				args.putString("meetingId", "" + meetingId);
				args.putString("postBy", postBy);
				args.putString("postImage", postImage);
				args.putString("post", post);
				args.putString("postType", postType);
				args.putStringArrayList("userNameList", commentBy);
				args.putStringArrayList("userCommentList", comment);
				args.putStringArrayList("userImageList", commentImage);
				args.putIntegerArrayList("userCommentId", commentById);

				fragment.setArguments(args);
				ft.replace(android.R.id.tabcontent, fragment, "MeetingDetailCommentFragment");
				ft.addToBackStack("NotificationFragement");
				ft.commit();
			}
		}
	};

	private GetMeetingWallData gmListener1 = new GetMeetingWallData() {

		@Override
		public void setNotification(String response) {
			if (progressDialog != null)
				progressDialog.dismiss();

			if (!response.equals("fail")) {
				meetingWallList = new UnityParser().parsingGetMeetingWallResponse(response);

				for (int j = 0; j < meetingWallList.size(); j++) {

					if (meetingWallList.get(j).getPostId() == postId) {
						likeBy = meetingWallList.get(j).getLikeBy();
						likeUserImageList = meetingWallList.get(j).getLikeByImage();
					}
				}

				String[] likeByList = likeBy.split(",");
				likeList.clear();
				for (int i = 0; i < likeByList.length; i++) {
					likeList.add(likeByList[i]);
				}
			}

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			LikeListMeetingDetail fragment = new LikeListMeetingDetail();
			Bundle args = new Bundle();
			args.putString("from", "notification");
			args.putString("meetingId", "" + meetingId);
			args.putStringArrayList("likeList", likeList);
			args.putStringArrayList("likeUserImageList", likeUserImageList);

			fragment.setArguments(args);
			ft.replace(android.R.id.tabcontent, fragment, "LikeListMeetingDetail");
			ft.addToBackStack("NotificationFragement");
			ft.commit();
		}
	};

	/**
	 * Opens CommentFragment for an admin group message from the "GroupMessageDetails" object,
	 * passing a new empty AdminGroupMessage as "data" and meeting_ids as the group id.
	 */
	private GetMeetingGroupData mAsyncListenersv = new GetMeetingGroupData() {

		@Override
		public void setNotification(String result) {
			JSONObject mainObj = null;
			if (result != null) {
				try {
					if (progressDialog != null)
						progressDialog.dismiss();
					mainObj = new JSONObject(result);
					JSONObject jobj = mainObj.getJSONObject("GroupMessageDetails");
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					CommentFragment fragment = new CommentFragment();
					Bundle args = new Bundle();
					args.putString("fromWhere", "adminGroupMessage");
					args.putInt("position", 0);
					args.putString("imageUrl", jobj.optString("ImageURL"));
					args.putString("userImage", jobj.optString("UserImage"));
					args.putString("userName", jobj.optString("Username"));
					args.putSerializable("data", new AdminGroupMessage());
					args.putInt("grpId", meeting_ids);
					args.putString("timestamp", jobj.optString("MessageTime"));
					args.putString("lastFeed", jobj.optString("Message"));
					args.putString("feedId",""+jobj.optString("MessageID"));
					fragment.setArguments(args);
					ft.replace(android.R.id.tabcontent, fragment, "CommentFragment");
					// The entry is named "UserGroupFragment", unlike the feed path's
					// "NotificationFragement".
					ft.addToBackStack("UserGroupFragment");
					ft.commit();
				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog != null)
						progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Parses a single meeting post reply and starts the NotificationDetails activity with the post
	 * and its comments as extras, instead of placing a fragment in this activity.
	 */
	private GetMeetingWallData mAsyncListeners = new GetMeetingWallData() {

		@Override
		public void setNotification(String result) {
			JSONArray like = null;
			ArrayList<String> likeByImage = new ArrayList<>();
			ArrayList<String> commentBy = new ArrayList<>();
			ArrayList<String> comment = new ArrayList<>();
			ArrayList<String> commentImage = new ArrayList<>();
			ArrayList<Integer> commentById = new ArrayList<>();
			ArrayList<MeetingWallBeanMembersComment> commentList1 = new ArrayList<>();

			JSONObject mainObj = null;
			if (result != null) {
				try {
					if (progressDialog != null)
						progressDialog.dismiss();
					mainObj = new JSONObject(result);
					MeetingWallBean meetingWallbean = new MeetingWallBean();
					MeetingWallBeanMembersComment emptyCommentRow;
					// The server sends the literal string "null" when nobody liked the post; it is
					// turned into an empty string.
					if (!mainObj.getString("LikeBy").equals("null")) {
						Log.e("if", "like by");
						meetingWallbean.setLikeBy(mainObj.getString("LikeBy"));
					} else {
						meetingWallbean.setLikeBy("");
					}
					meetingWallbean.setMeetingId(mainObj.optInt("MeetingId"));
					meetingWallbean.setPostBy(mainObj.optString("PostBy"));
					meetingWallbean.setPostId(mainObj.optInt("PostId"));
					meetingWallbean.setPostText(mainObj.optString("PostTText"));
					meetingWallbean.setPostImage(mainObj.optString("PostImage"));
					meetingWallbean.setPostType(mainObj.optString("PostType"));
					meetingWallbean.setDate(convertUTCtoLocalTime(mainObj.optString("SaveDateTime")));
					meetingWallbean.setTotComments(mainObj.optInt("TotalComments"));
					meetingWallbean.setTotLikes(mainObj.optInt("TotalLikes"));
					meetingWallbean.setUserImage(mainObj.optString("UserImage"));
					meetingWallbean.setUserId(mainObj.optInt("UserId"));
					meetingWallbean.setOtherUserId(mainObj.optInt("PostById"));

					like = mainObj.optJSONArray("LikeData");

					for (int i = 0; i < like.length(); i++) {
						JSONObject like1 = like.optJSONObject(i);
						likeByImage.add(like1.optString("LikebyImage"));
						meetingWallbean.setLikeByImage(likeByImage);
					}

					JSONArray comments = mainObj.optJSONArray("CommentList");
					emptyCommentRow = new MeetingWallBeanMembersComment();
					// With no comments the four lists passed on stay empty; otherwise each comment
					// adds one entry to each, so index i in every list describes the same comment.
					if (comments.length() == 0) {
						emptyCommentRow.setCommentEmpty(0);
						commentList1.add(emptyCommentRow);
					} else {
						for (int j = 0; j < comments.length(); j++) {
							JSONObject json = comments.optJSONObject(j);
							commentBy.add(json.optString("CommentBy"));
							comment.add(json.optString("Comment"));
							commentImage.add(json.optString("CommentByUserImage"));
							commentById.add(json.optInt("CommentById"));
						}
					}

					Intent i = new Intent(UnityTabActivity.this, NotificationDetails.class);
					Bundle args = new Bundle();

					args.putString("from", "notification");
					args.putString("timestamp", "");
					// postId comes from the field set by the routing branch, not from the reply's
					// "PostId".
					args.putInt("postId", postId);
					args.putString("meetingId", "" + mainObj.optInt("MeetingId"));
					args.putString("postBy", mainObj.optString("PostBy"));
					args.putString("postImage", mainObj.optString("UserImage"));
					args.putString("postedImage", mainObj.optString("PostImage"));
					args.putString("post", mainObj.optString("PostTText"));
					args.putString("postType", mainObj.optString("PostType"));
					args.putStringArrayList("userNameList", commentBy);
					args.putStringArrayList("userCommentList", comment);
					args.putStringArrayList("userImageList", commentImage);
					args.putIntegerArrayList("userCommentId", commentById);

					i.putExtras(args);
					startActivity(i);

				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog != null)
						progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Updates the badges from app broadcasts: "total_chat_count" can carry a group chat flag and a
	 * notification count, while "correct_chat_count" carries the chat count directly. A count of 0
	 * hides a badge; any other value shows it as text.
	 */
	private class ChatCountBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {


				if (intent.getAction().equals("total_chat_count")) {
					Log.i("GCM_INTENT_UNITY", String.valueOf(intent.getExtras().getInt("chat")));

					if (intent.hasExtra("groupchat")) {
						// The group chat badge uses the database count of pushed messages for this
						// user, not a number in the intent.
						int count = database.getNoOfPushMess(myPreference.getUserId());
						if (count == 0) {

							tvChatNotification.setVisibility(View.GONE);
						} else {

							tvChatNotification.setText(count + "");
							tvChatNotification.setVisibility(View.VISIBLE);
						}

					}

					if (intent.hasExtra("notification")) {
						int count = intent.getExtras().getInt("notification");
						if (count == 0) {
							tvNotificationCount.setVisibility(View.GONE);
						} else {
							tvNotificationCount.setText(count + "");
							tvNotificationCount.setVisibility(View.VISIBLE);
						}
					}

				} else if (intent.getAction().equals("correct_chat_count")) {
					int count = intent.getExtras().getInt("chat");
					if (count == 0) {
						tvChatNotification.setVisibility(View.GONE);
					} else {
						tvChatNotification.setText(count + "");
						tvChatNotification.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses "MM-dd-yyyy hh:mm:ss a", adds the device zone offset plus the daylight offset taken
	 * from the current moment, and formats in the same pattern. At +5:30 with no daylight time,
	 * 19,800,000 ms are added, so 10:00:00 AM becomes 03:30:00 PM. On a parse error it returns an
	 * empty string.
	 */
	private String convertUTCtoLocalTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");
		String formattedDate = "";
		Calendar cal = Calendar.getInstance();
		int offset_date = cal.get(Calendar.ZONE_OFFSET);
		int offset_month = cal.get(Calendar.DST_OFFSET);
		int totalSecondsOffset = offset_date + offset_month;
		try {
			Date date = sdf.parse(time);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date);
			cal.setTime(cal2.getTime());
			cal.add(Calendar.MILLISECOND, totalSecondsOffset);

			sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");
			formattedDate = sdf.format(cal.getTime());
			System.out.println("Time with AM/PM field : " + formattedDate);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	/**
	 * Adds EditProfileFragment over the current screen without a back stack entry and hides the
	 * tab bar; showToast tells the fragment whether to show its welcome message.
	 */
	private void completeProfileCreation(boolean toShowWelcomePage){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		EditProfileFragment editProfileFragment = new EditProfileFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("showToast", toShowWelcomePage);
		bundle.putString("comefrom", "UnityTabActivity");
		editProfileFragment.setArguments(bundle);
		ft.add(android.R.id.tabcontent, editProfileFragment, "EditProfileFragment");
		ft.commit();
		tabbar.setVisibility(View.GONE);
	}

	@Override
	protected void onStop() {
		savePref.saveEditProfileNavigation(false);
		super.onStop();
	}
}
