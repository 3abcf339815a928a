/*
 * Shows another member's profile inside the tab container: their details, follow controls, a
 * rotating banner and a paged list of their status posts. Attaching the fragment starts the
 * profile request under a modal progress dialog. When the profile arrives, its fields are bound
 * and the first page of posts is requested. Each later page is requested when the list binds its
 * last row while the server still reports more posts. Follow and like requests run on plain worker
 * threads and report back through Handlers, which update the labels and the shared post list. Back
 * navigation returns to the screen named by the fromWhere argument.
 */
package dalnenor.unity_better;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.adapter.LikesListAdapter;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.bean.StatusbyProfileBean;
import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.AdminGroupMembersListFragment;
import dalnenor.unity_better.home.AdminGroupMessageFragment;
import dalnenor.unity_better.home.CelebrationFragment;
import dalnenor.unity_better.home.ClassifiedByLocation;
import dalnenor.unity_better.home.Data;
import dalnenor.unity_better.home.FriendsFragment;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.LeaderBoardGameFragment;
import dalnenor.unity_better.home.MeetingDetailFragment;
import dalnenor.unity_better.home.MeetingMembersList;
import dalnenor.unity_better.home.MeetingsFragment;
import dalnenor.unity_better.home.MyPojo;
import dalnenor.unity_better.home.NearByFragment;
import dalnenor.unity_better.home.Step2SupportChatFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.more.BlockUserFragment;
import dalnenor.unity_better.more.ContactsUsFragment;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.support.EditgroupFragment;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.BlockUnblockUserAsync;
import dalnenor.unity_better.webservices.GetOtherUserProfileAsync;
import dalnenor.unity_better.webservices.NetworkManager;
import dalnenor.unity_better.webservices.OtherUserProfileStatusAsync;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Every click listener registered in onCreateView is this fragment, so onClick tells the views
 * apart by comparing the clicked view with the stored fields. Most of the view fields below only
 * get content once the profile has loaded.
 */
public class OtherUserProfileFragment extends Fragment implements View.OnClickListener{

	private ImageView btnBack, userImage;
	private TextView tvTitle, tvImageStatus, tvUnfollow, tvRealName, tvFelowShip,
			tvRecoveryBirthday, tvGender, tvRecoveryDays, tvAbout, tvCity, tvState,
			tvAddToSuppCir, tvCountry, tvHomeGrp, tvHomeGrpCity, tvTreatment, tvBirthday,
			tvFollowers, tvFellowing, tvPosts, tvLike, tvChat, btnBlockUser;
	private RelativeLayout rlRealName, rlFellowShip, rlRecoveryBirthday, rlGender,
			rlAbout, rlCity, rlState, rlCountry, rlHomeGrp, rlHomeGrpCity, rlTreatMent,
			rlBirthday, rlFollow, rlPost, rlLike, rlRecBirthday;
	private LinearLayout llFellow;
	private LoginUserBean otherUserProfileData;
	//specific parameters
	private String loginUserId,profileId,fromWhere;
	/**
	 * Set once the profile request returns a non-null profile. onCreateView reads it to decide
	 * whether to show the progress dialog again when the view is rebuilt.
	 */
	private boolean isGetReponse;
	private Context context;
	private ImageLoader2 imageLoader;
	/**
	 * Raised by setHitServiceAgain. The next onCreateView then requests the following page of
	 * posts once and lowers the flag again.
	 */
	private boolean hitService;
	/**
	 * Stops the same page being requested twice. getView sets it before asking for the next page,
	 * and the status listener clears it when any page result comes back, empty or not.
	 */
	private boolean isLoadingPage;
	/**
	 * Created on first use by the likes dialog and stopped in onDestroy, so queued likes requests
	 * end with the fragment.
	 */
	private RequestQueue likesQueue;
	/**
	 * pageCount counts the pages of posts already received, and the next request always asks for
	 * pageCount + 1. totalCount is the server's post count: setTotalCount sets it only while it is
	 * still zero, and DeleteFeed overwrites it after a delete.
	 */
	private int pageCount = 0, totalCount;
	SimpleDraweeView iv_status;
	private ProgressDialog pgDialog;
	private UnityPreference myPreference;
	/**
	 * The page size is kept as a string because it is sent as a request parameter. The paging
	 * arithmetic in getView parses it back to 10.
	 */
	private String limit = "10";
	private ListView mListView;
	private LayoutInflater mLayoutInflater;
	private LinearLayout loadMore;
	private ViewGroup footerContent;
	private StatusbyProfileAdapter mStatusbyProfileAdapter;
	/**
	 * Backing list for the post adapter. Pages are appended in order, a delete removes one row by
	 * index, and like results change rows in place by index.
	 */
	private List<StatusbyProfileBean> listStatus = new ArrayList<StatusbyProfileBean>();
	private TextView tv_status, tv_time, tv_Like, tv_comment,
			tv_img_Like, tv_img_comment,tvscore;
	private ImageView ivDelete;
	private Dialog dialogBlockReport;
	/**
	 * Set after a block or unblock succeeds. Going back to the nearby screen then asks that screen
	 * to reload.
	 */
	private boolean isUserBlock;
	private ImageLoader2 imageloader;
	private ImageView imgBanner;
	/**
	 * Drives banner rotation. It is created in onResume and cancelled in onPause, so it does not
	 * tick while the fragment is paused.
	 */
	private Timer recieverTimer;
	/**
	 * Absolute paths of the banner files found on the latest tick, rebuilt from the directory
	 * listing on every tick.
	 */
	ArrayList<String> bannerPaths = new ArrayList<String>();
	String bannerUrl;
	/**
	 * With these two values the first banner appears immediately and a new one follows every 5000
	 * ms.
	 */
	private final int DELAY = 0;
	private final int PERIOD = 5000;
	private boolean isShowBanner;
	File listFile[];
	ReadPref readpref;
	/**
	 * position is the lower bound for the next random banner pick and advances by one each tick.
	 * randomPos is the index of the banner currently shown.
	 */
	private int position, randomPos;
	/**
	 * The likes dialog. It is shared between showDialogForLikes and the likes adapter it is handed
	 * to.
	 */
	Dialog dialog;

	/**
	 * Reads the two user ids and the origin screen name from the arguments, so the fragment must
	 * be created with all three. It then starts the profile request at once. The progress dialog
	 * shown here stays up until gmListener receives the reply. setLike and the paging requests
	 * later reuse this same dialog.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		loginUserId = getArguments().getString("loginUserId");
		profileId = getArguments().getString("otherUserId");
		fromWhere = getArguments().getString("fromWhere");
		new GetOtherUserProfileAsync(gmListener, requireContext()).execute(loginUserId,profileId);
		disableUserInteraction();
	}

	/**
	 * Binds all profile views and wires up the post list. When the fragment returns from the back
	 * stack with its profile already cached, setData refills the fresh views from the cache
	 * instead of fetching again. The chat button is hidden when the logged-in user opens their own
	 * profile.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.other_user_profile, container, false);
		context = rootView.getContext();
		imageLoader = new ImageLoader2(context);
		userImage = (ImageView) rootView.findViewById(R.id.iv_userPicture);
		rlRealName = (RelativeLayout) rootView.findViewById(R.id.rlRealName);
		rlFellowShip = (RelativeLayout) rootView.findViewById(R.id.rlFellowship);
		rlPost = (RelativeLayout) rootView.findViewById(R.id.rlPost);
		rlFollow = (RelativeLayout) rootView.findViewById(R.id.rlFollow);
		llFellow = (LinearLayout) rootView.findViewById(R.id.llFellow);
		rlRecoveryBirthday = (RelativeLayout) rootView.findViewById(R.id.rlRecBirthday);
		rlGender = (RelativeLayout) rootView.findViewById(R.id.rlGender);
		rlAbout = (RelativeLayout) rootView.findViewById(R.id.rlAbout);
		rlCity = (RelativeLayout) rootView.findViewById(R.id.rlCity);
		rlState = (RelativeLayout) rootView.findViewById(R.id.rlState);
		rlCountry = (RelativeLayout) rootView.findViewById(R.id.rlCountry);
		rlHomeGrp = (RelativeLayout) rootView.findViewById(R.id.rlHomeGroup);
		rlHomeGrpCity = (RelativeLayout) rootView.findViewById(R.id.rlHomeGrpCity);
		rlTreatMent = (RelativeLayout) rootView.findViewById(R.id.rlTreatmentCenter);
		rlBirthday = (RelativeLayout) rootView.findViewById(R.id.rlBirthday);
		rlLike = (RelativeLayout) rootView.findViewById(R.id.rlLike);
		tvRecoveryDays = (TextView) rootView.findViewById(R.id.tvRecoveryDays);
		btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
		btnBlockUser = (TextView) rootView.findViewById(R.id.tvbtnDone);
		tvChat = (TextView) rootView.findViewById(R.id.tvChat);
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		tvImageStatus = (TextView) rootView.findViewById(R.id.tvImageStatus);
		tvUnfollow = (TextView) rootView.findViewById(R.id.tvUnfollow);
		tvRealName = (TextView) rootView.findViewById(R.id.tvRealName);
		tvFelowShip = (TextView) rootView.findViewById(R.id.tvFellowship);
		tvRecoveryBirthday = (TextView) rootView.findViewById(R.id.tvRecoveryBrday);
		tvGender = (TextView) rootView.findViewById(R.id.tvGender);
		tvAbout = (TextView) rootView.findViewById(R.id.tvAbout);
		tvCity = (TextView) rootView.findViewById(R.id.tvCity);
		tvState = (TextView) rootView.findViewById(R.id.tvState);
		tvAddToSuppCir = (TextView) rootView.findViewById(R.id.tvAddToSuppCir);
		tvCountry = (TextView) rootView.findViewById(R.id.tvCountry);
		tvHomeGrp = (TextView) rootView.findViewById(R.id.tvHomeGrp);
		tvPosts = (TextView) rootView.findViewById(R.id.tvPost);
		tvFollowers = (TextView) rootView.findViewById(R.id.tvFollowers);
		tvFellowing = (TextView) rootView.findViewById(R.id.tvFellowing);
		tvHomeGrpCity = (TextView) rootView.findViewById(R.id.tvHomeGrpCity);
		tvTreatment = (TextView) rootView.findViewById(R.id.tvTreatmentCenter);
		tvBirthday = (TextView) rootView.findViewById(R.id.tvBirthday);
		tvLike = (TextView) rootView.findViewById(R.id.tvLike);
		imgBanner = (ImageView) rootView.findViewById(R.id.bannerListImg);
		mListView = (ListView) rootView.findViewById(R.id.lv_status);
		tvscore= (TextView) rootView.findViewById(R.id.tvscore);
		rlRecBirthday = (RelativeLayout) rootView.findViewById(R.id.rlRecBirthday);
		if (!isGetReponse) {
			disableUserInteraction();
		}
		tvImageStatus.setEllipsize(TextUtils.TruncateAt.END);
		// Null until gmListener has stored a profile; in that case gmListener binds the data
		// itself when it arrives.
		if (otherUserProfileData != null) {
			setData();
		}
		//hide if user refers himself
		if (loginUserId.equalsIgnoreCase(profileId)) {
			tvChat.setVisibility(View.GONE);
		} else {
			tvChat.setVisibility(View.VISIBLE);
		}

		myPreference = new UnityPreference(context);
		mLayoutInflater = inflater;
		mStatusbyProfileAdapter = new StatusbyProfileAdapter();
		((UnityTabActivity) requireActivity()).hideTabBar();
		// The footer is added before setAdapter so the ListView keeps it. It is the slot into
		// which getView swaps the load-more spinner in and out.
		addFooter();
		mListView.setAdapter(mStatusbyProfileAdapter);
		// Fixes the list height to the sum of its current rows. The status listener repeats this
		// after each page arrives.
		setListViewHeightBasedOnChildren(mListView);
		btnBack.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		// Runs only after setHitServiceAgain was called. It relies on the profile already being
		// cached, because the user id comes from otherUserProfileData, and it requests the page
		// after the last one received.
		if (hitService == true) {
			pgDialog.show();
			new OtherUserProfileStatusAsync(statusListener, this)
					.execute(otherUserProfileData.getUserId() + "", (pageCount + 1)
							+ "", limit);
			hitService = false;
		}
		tvUnfollow.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		tvChat.setOnClickListener(this);
		userImage.setOnClickListener(this);
		rlPost.setOnClickListener(this);
		tvAddToSuppCir.setOnClickListener(this);
		llFellow.setOnClickListener(this);
		rlFollow.setOnClickListener(this);
		btnBlockUser.setOnClickListener(this);
		tvImageStatus.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Stops banner rotation. purge drops the cancelled tasks, and clearing the field lets
	 * setBannerInView build a new timer on resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isShowBanner = false;
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}
	}

	/**
	 * Stops the likes queue's dispatch threads. showDialogForLikes creates a new queue if one is
	 * needed again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (likesQueue != null) {
			likesQueue.stop();
			likesQueue = null;
		}
	}

	/**
	 * Restarts banner rotation on every resume, replacing any timer still present.
	 */
	@Override
	public void onResume() {
		isShowBanner = true;
		setBannerInView();
		super.onResume();
	}

	/**
	 * Routes each registered view to its action. Follow, chat and add-to-circle are refused with a
	 * toast when the profile was opened from the blocked-users screen. The other targets open a
	 * new fragment in the tab container and push this one onto the back stack under its own name.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.equals(tvUnfollow)){
			
			// The blocked-users origin is matched case-sensitively here, while setBackFragment
			// ignores case.
			if(fromWhere.equals("BlockUserFragment")){
				Toast.makeText(context, "Please unblock user", Toast.LENGTH_SHORT).show();
			}else{
				setFollow();
			}
		}
		else if(v.equals(tvImageStatus))
		{
			
		}
		
		else if(v.equals(btnBack))
		{
		    setBackFragment();
		}
		else if(v.equals(tvChat)){
			if(fromWhere.equals("BlockUserFragment")){
				Toast.makeText(context, "Please unblock user", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent=new Intent(context, ChatActivity.class);
				// Both ids are passed as integers, so the id arguments must be numeric strings or
				// Integer.valueOf throws.
				intent.putExtra("senderId",Integer.valueOf(loginUserId));
				intent.putExtra("receiverId", Integer.valueOf(profileId));
				intent.putExtra("name", otherUserProfileData.getUserName());
				intent.putExtra("userImage", otherUserProfileData.getImageUrl());
				startActivity(intent);
			}
		}else if(v.equals(btnBlockUser)) {
			dialogBox();
		}else if(v.equals(userImage))
		{
			// Zooms the large picture only when the profile is loaded and has one; otherwise the
			// user is told that no picture is set.
			if(otherUserProfileData != null && otherUserProfileData.getLargeImageUrl() != null) 
			{

				FragmentTransaction mTransaction=requireActivity().getSupportFragmentManager().beginTransaction();
			    ZoomableImageActivity mFragment=new ZoomableImageActivity();
			    Bundle bundle =new Bundle();
			    bundle.putString("fromWhere", "otherUserProfile");
			    bundle.putString("imagePath", otherUserProfileData.getLargeImageUrl()+"");
				mFragment.setArguments(bundle);
			    mTransaction.replace(android.R.id.tabcontent,mFragment,"ZoomableImageActivity");
			    mTransaction.addToBackStack("OtherUserProfileFragment");
			    mTransaction.commit();
			}
			else
			{
				Toast.makeText(context, "User does not set profile pic.", Toast.LENGTH_SHORT).show();
			}
			
		}else if(v.equals(llFellow))
		{
			// The following count comes from the loaded profile. A count of zero shows a toast
			// instead of opening an empty list.
			if(otherUserProfileData.getFollowingCount()!=0)
			{

				FragmentTransaction mTransaction=requireActivity().getSupportFragmentManager().beginTransaction();
				AttenFellowFollowerFragement mFragment=new AttenFellowFollowerFragement();
				Bundle bundle =new Bundle();
				bundle.putString("fromWhere", "Fellowships");
				bundle.putString("id",otherUserProfileData.getUserId()+"");
				mFragment.setArguments(bundle);
				mTransaction.replace(android.R.id.tabcontent,mFragment,"AttenFellowFollowerFragement");
				mTransaction.addToBackStack("OtherUserProfileFragment");
				mTransaction.commit();

			}
			else
			{
				Toast.makeText(context, "There are no followings.", Toast.LENGTH_SHORT).show();
			}
		}else if(v.equals(rlFollow))
		{
			// Works like the following list, but uses the follower count and the Followers mode.
			if(otherUserProfileData.getFollowerCount()!=0)
			{

				FragmentTransaction mTransaction=requireActivity().getSupportFragmentManager().beginTransaction();
				AttenFellowFollowerFragement mFragment=new AttenFellowFollowerFragement();
				Bundle bundle =new Bundle();
				bundle.putString("fromWhere", "Followers");
				bundle.putString("id",otherUserProfileData.getUserId()+"");
				mFragment.setArguments(bundle);
				mTransaction.replace(android.R.id.tabcontent,mFragment,"AttenFellowFollowerFragement");
				mTransaction.addToBackStack("OtherUserProfileFragment");
				mTransaction.commit();
			}
			else
			{
				Toast.makeText(context, "There are no followers.", Toast.LENGTH_SHORT).show();
			}
			
		}else if(v.equals(rlPost))
		{

		}else if(v.equals(tvAddToSuppCir)){
			if(fromWhere.equals("BlockUserFragment")){
				Toast.makeText(context, "Please unblock user", Toast.LENGTH_SHORT).show();
			}else{
				
				FragmentTransaction transaction=requireActivity().getSupportFragmentManager().beginTransaction();
				AddToSupportCircleFragement addToSupportCircleFragement=new AddToSupportCircleFragement();
				Bundle bundle = new Bundle();
				bundle.putInt("memberId", otherUserProfileData.getUserId());
				// The member id comes from the profile as an int, while the logged-in id is parsed
				// from its argument string.
				bundle.putInt("loginUserId", Integer.parseInt(loginUserId));
				addToSupportCircleFragement.setArguments(bundle);
				transaction.replace(android.R.id.tabcontent, addToSupportCircleFragement, "AddToSupportCircleFragement");
				transaction.addToBackStack("OtherUserProfileFragment");
				transaction.commit();
				
			}
			
		}

		else if(v.equals(imgBanner))
		{

			// Opens the link of the banner currently shown. mHandler sets bannerUrl on each tick,
			// and it is null before the first banner is displayed.
			FragmentTransaction mTransaction=requireActivity().getSupportFragmentManager().beginTransaction();
			WebViewFragment mFragment=new WebViewFragment();
			Bundle bundle =new Bundle();
			bundle.putString("fromWhere", "programs");
			bundle.putString("title","");
			bundle.putString("url",bannerUrl);
			mFragment.setArguments(bundle);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "WebViewFragment");
			mTransaction.addToBackStack("OtherUserProfileFragment");
			mTransaction.commit();

		}
	}

	/**
	 * Requests the next page of posts under the progress dialog. It is used for the first page
	 * right after the profile arrives; scroll paging calls getDataFromWeb instead, without the
	 * dialog.
	 */
	private void feed() {
		disableUserInteraction();
		new OtherUserProfileStatusAsync(statusListener, this)
				.execute(otherUserProfileData.getUserId() + "",
						(pageCount + 1) + "", limit);
	}

	/**
	 * Copies the cached profile into the views. Each optional field is shown only when its public
	 * flag equals 1. Any other value hides the whole row, and no branch here makes a hidden row
	 * visible again.
	 */
	private void setData() {
		tvTitle.setText(otherUserProfileData.getUserName());
		Glide.with(context).load(otherUserProfileData.getLargeImageUrl()).placeholder(R.drawable.dflt_images).into(userImage);
		dateConversion(otherUserProfileData.getRecoveryBirthday());
		tvscore.setText(otherUserProfileData.getLeaderBoardScore()+"");
		tvRealName.setText(otherUserProfileData.getRealName());
		tvFelowShip.setText(otherUserProfileData.getFellowship());
		//private status chk
		if(otherUserProfileData.getGenderPublic()==1){
			// Gender code 1 is shown as Male; every other value is shown as Female.
			tvGender.setText((otherUserProfileData.getGender()==1)?"Male":"Female");
		}else{
			rlGender.setVisibility(View.GONE);
		}

		tvAbout.setText(otherUserProfileData.getAbout());
		if(otherUserProfileData.getCityPublic()==1){
			tvCity.setText(otherUserProfileData.getCity());
		}else{
			rlCity.setVisibility(View.GONE);
		}

		if(otherUserProfileData.getStatePublic()==1){
			tvState.setText(otherUserProfileData.getState());
		}else {
			rlState.setVisibility(View.GONE);
		}

		if(otherUserProfileData.getCountryPublic()==1){
			tvCountry.setText(otherUserProfileData.getCountry());
		}else{
			rlCountry.setVisibility(View.GONE);
		}

		if(otherUserProfileData.getHomeGroupPublic()==1){
			tvHomeGrp.setText(otherUserProfileData.getHomeGroup());
		}else {
			rlHomeGrp.setVisibility(View.GONE);
		}

		if(otherUserProfileData.getHomeGroupCityPublic()==1){
			tvHomeGrpCity.setText(otherUserProfileData.getHomeGroupCity());
		}else {
			rlHomeGrpCity.setVisibility(View.GONE);
		}

		if(otherUserProfileData.getTreatmentCenterPublic()==1){
			tvTreatment.setText(otherUserProfileData.getTreatmentCenter());
		}else {
			rlTreatMent.setVisibility(View.GONE);
		}

		if(otherUserProfileData.getLikesPublic()==1){
			tvLike.setText(otherUserProfileData.getLikes());
		}else{
			rlLike.setVisibility(View.GONE);
		}
		// The About text is shown here as well, with three specific character sequences replaced
		// by plain apostrophe and double-quote characters. The post rows apply the same
		// replacements.
		tvImageStatus.setText((otherUserProfileData.getAbout())
				       .replaceAll("\u00e2\u0080\u0099","'")
				       .replaceAll("\u00e2\u0080\u009d", "\"")
				       .replaceAll("\u00e2\u0080\u009c","\"")
				       );
		
		// The tag records the follow state as "1" or "0" alongside the label.
		if(otherUserProfileData.getIsFollow()==1)
		{
			tvUnfollow.setText("Unfollow");
			tvUnfollow.setTag("1");
		}else{
			tvUnfollow.setTag("0");
		tvUnfollow.setText("Follow");
		}
		tvPosts.setText(otherUserProfileData.getPostCount() + "");
		tvFellowing.setText(otherUserProfileData.getFollowingCount() + "");
		tvFollowers.setText(otherUserProfileData.getFollowerCount() + "");	
	}
	
	private void getDaysRecovery() 
	{
			try
			{
				SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
				long difference_In_Time = System.currentTimeMillis()
						- sdf.parse(otherUserProfileData.getRecoveryBirthday()).getTime();
				int difference_In_Days = (int) (difference_In_Time / (1000 * 60 * 60 * 24));
				tvRecoveryDays.setText(convertDaysInFormat(difference_In_Days)
						+ " days in recovery");
			} catch (Exception e)
			{
				e.printStackTrace();
				tvRecoveryDays.setText("");
			}
	
	}

	/*
	 * shows the recovery birthday as "MMM dd,yyyy", hides its row when there is none
	 */
	private void dateConversion(String recoveryBirthday)
	{
		// Both patterns use the default locale. The input needs a 12-hour time with an AM/PM
		// marker, so "2015-03-07 09:30:00 PM" becomes "Mar 07,2015" in an English locale.
		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
		SimpleDateFormat sdfOutput = new SimpleDateFormat("MMM dd,yyyy");
		try
		{
			// A null value hides the row. An empty string leaves the row and its text unchanged. A
			// value that fails to parse lands in the catch.
			if (recoveryBirthday != null)
			{
				if (otherUserProfileData.getRecoveryBirthday().length() > 0)
				{
					tvRecoveryBirthday.setText(sdfOutput.format(sdfInput.parse(otherUserProfileData.getRecoveryBirthday())));
				}
			}
			else
			{
				rlRecBirthday.setVisibility(View.GONE);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			tvBirthday.setText("");
		}
	}
	
	/**
	 * Receives the result of setFollow on the looper of the thread that created the fragment.
	 * "Follow" and "Unfollow" send a broadcast and flip the button label. "user_not_exists" shows
	 * its own toast, and anything else is reported as a connection error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			enableUserInteraction();
			// setFollow leaves msg.obj null when the reply is missing or carries an unknown error
			// code, and that case is treated like a failed request.
			if (msg.obj == null) msg.obj = "net_connection_error";
			String message = msg.obj.toString();
			Intent intent;
			// A follow success sends the same broadcast action as an unfollow, then shows the
			// label for the opposite action.
			if (msg.obj.toString().equals("Follow")) 
			{
				intent = new Intent();
				intent.setAction("fromMessageRecieve");
				context.sendBroadcast(intent);
				tvUnfollow.setText("Unfollow");
			}
			else if (msg.obj.toString().equals("Unfollow")) 
			{
				intent = new Intent();
				intent.setAction("fromMessageRecieve");
				context.sendBroadcast(intent);
				tvUnfollow.setText("Follow");
			}
			else if(msg.obj.toString().equals("user_not_exists")){
				Toast.makeText(context, "User not Exist", Toast.LENGTH_SHORT).show();
			}else{
					Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	/**
	 * Toggles following on a worker thread. The server decides whether this call follows or
	 * unfollows, and the reply code says which: 0 means now following, 2 means now unfollowed, and
	 * 1 means the user does not exist. The outcome is handed to handler as a string.
	 */
	private void setFollow(){

		disableUserInteraction();
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
                String str_result;
				try {
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
					// The viewed profile is sent as FollowerID and the logged-in user as UserID.
					nameValuePairs.add(new BasicNameValuePair("FollowerID", profileId));
					nameValuePairs.add(new BasicNameValuePair("UserID", loginUserId));
					String URL = "https://admin.example//AppDev/UService.asmx/FollowUnfollow";
					Logger.e("Parameters:" + nameValuePairs.toString() + "URL" + URL);
					str_result = NetworkManager.networkHitForUser(URL, nameValuePairs);
					
					if (str_result != null)
					{
						JSONObject jsonObject = new JSONObject(str_result);
						if ((jsonObject.getInt("ErrCode") == 0)) {
							msg.obj = "Follow";
						} else if (jsonObject.getInt("ErrCode") == 1) {
							msg.obj = "user_not_exists";
						} else if (jsonObject.getInt("ErrCode") == 2) {
							msg.obj = "Unfollow";
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = "net_connection_error";
				}
				// Sent in every case, including failures, so handler always hides the progress
				// dialog shown before the thread started.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/*
	 * receives the other user's profile
	 */
	private GetOtherUserProfileAsync.GetOtherUserInfoNotification gmListener = new GetOtherUserProfileAsync.GetOtherUserInfoNotification() {

		// A null profile leaves the screen empty and only shows the connection toast. A real
		// profile is cached and bound, and then the first page of posts is requested, which shows
		// the progress dialog again.
		@Override
		public void setNotification(LoginUserBean object) {
			enableUserInteraction();
			if (object != null) {
				isGetReponse=true;
				otherUserProfileData = object;
				Logger.e("REsponse"+object);
				setData();
				feed();
			} else {
				Toast.makeText(
						context,
						getResources().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Fixes a ListView's height to the sum of its rows plus the dividers between them. Each row is
	 * built with getView and measured unconstrained. For three rows of 200 px with a 2 px divider,
	 * the height is 3 × 200 + 2 × 2 = 604. Because a footer is added before the adapter is set,
	 * the adapter returned here wraps the post adapter, and its count includes the footer row.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null)
			return;

		int totalHeightofListView = 0;

		for (int i = 0; i < listAdapter.getCount(); i++) 
		{
			// Passing null as the recycled view makes the adapter build a fresh row for each
			// measurement instead of reusing one.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);

			totalHeightofListView += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams viewGroupParam = listView.getLayoutParams();
		viewGroupParam.height = totalHeightofListView
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(viewGroupParam);

	}

	/**
	 * Builds a bottom-anchored dialog from the shared picker layout, with its first button hidden.
	 * From the blocked-users screen it offers only Unblock; from anywhere else it offers Block and
	 * Report. The block button's tag, "1" to block or "0" to unblock, is passed straight through
	 * as the third request argument.
	 */
	private void dialogBox() {

		dialogBlockReport = new Dialog(context,
				R.style.DialogSlideAnim);
		dialogBlockReport.setContentView(R.layout.pick_img_dialog);
		dialogBlockReport.getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialogBlockReport.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		Button btnImg1 = (Button) dialogBlockReport.findViewById(R.id.btn_first);
		btnImg1.setVisibility(View.GONE);

		Button btnImg2 = (Button) dialogBlockReport.findViewById(R.id.btn_second);
		Button btnImg3 = (Button) dialogBlockReport.findViewById(R.id.btn_third);
		Button btnImgCancel = (Button) dialogBlockReport.findViewById(R.id.btn_dialog_cancel);

		if(fromWhere.equals("BlockUserFragment")){
			btnImg2.setText("Unblock");
			btnImg3.setVisibility(View.GONE);
			btnImg2.setTag("0");
		}else{
			btnImg2.setText("Block");
			btnImg3.setText("Report");
			btnImg2.setTag("1");
		}
		
		// Tapping the dialog's outer layout dismisses it, just like Cancel.
		RelativeLayout rlHeader = (RelativeLayout)dialogBlockReport.findViewById(R.id.parentDialog);
		rlHeader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogBlockReport.dismiss();
			}
		});

		btnImg2.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				disableUserInteraction();
				// The result arrives in mAsynTaskListener, which hides the progress dialog shown
				// just above.
				new BlockUnblockUserAsync(mAsynTaskListener, 0).execute
				(loginUserId,profileId,v.getTag().toString());
				dialogBlockReport.dismiss();
			}
		});
		
		// Report closes the dialog and opens the contact form with both user ids, so the report
		// refers to this profile.
		btnImg3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogBlockReport.dismiss();
				FragmentTransaction transaction =requireActivity().getSupportFragmentManager().beginTransaction();
				ContactsUsFragment contactsUsFragment= new ContactsUsFragment();
				Bundle bundle=new Bundle();
				bundle.putString("userId", loginUserId+"");
				bundle.putString("profileId", profileId);
				bundle.putString("fromWhere", "otheruser");
				contactsUsFragment.setArguments(bundle);
				transaction.replace(android.R.id.tabcontent, contactsUsFragment, "ContactsUsFragment");
				transaction.addToBackStack("OtherUserProfileFragment");
				transaction.commit();
				
			}
		});
		
		btnImgCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogBlockReport.dismiss();
				
			}
		});
		
		dialogBlockReport.show();
		
	}
	
	/*
	 * function for disabling user interaction
	 */
	private void disableUserInteraction()
	{
		// A single progress dialog is created lazily and reused for every request. The user cannot
		// cancel it, so each request path has to call enableUserInteraction, or cancel the dialog
		// directly, when it finishes.
		if (pgDialog == null) 
		{
			pgDialog = new ProgressDialog(getActivity());
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		} 
	
		pgDialog.show();
		
	}
	/*
	 * function for enabling user interaction
	 */
	private void enableUserInteraction()
	{
		// Does nothing when the dialog was never created or is already hidden, so callbacks can
		// call it unconditionally.
		if (pgDialog != null && pgDialog.isShowing())
			pgDialog.cancel();
		
	}

	/**
	 * Receives the result of the block or unblock request started from dialogBox.
	 */
	private AsynTaskListener mAsynTaskListener= new AsynTaskListener() {
		
		@Override
		public void onSuccessWithDetail(List<Object> response, String message) {
			
		}
		
		@Override
		public void onSuccess(String message) {
			enableUserInteraction();
			isUserBlock=true;
			// The success message must contain the "@#" separator. Only the text between the first
			// and second separators is shown, and confirming the dialog leaves this screen for
			// home.
			showAlertDialog(message.split("@#")[1]);
		}
		
		@Override
		public void onError(String message) {
			enableUserInteraction();
			Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Shows the block result. On OK it clears the whole back stack, removes this fragment and puts
	 * the home fragment into the tab container, reusing the one registered under the HomeFragment
	 * tag when it exists.
	 */
	private void showAlertDialog(String message)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		String strTitle = "";
		strTitle = getResources().getString(R.string.app_name);

		alertDialog.setTitle(strTitle);
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				
				FragmentTransaction mTransaction =requireActivity().getSupportFragmentManager().beginTransaction();
				HomeFragment mFragment = (HomeFragment) requireActivity()
						.getSupportFragmentManager().findFragmentByTag("HomeFragment");
				if (mFragment == null) mFragment = new HomeFragment();

				// Popping inclusively with a null name empties the entire back stack before the
				// replacement is committed.
				requireActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				mTransaction.remove(OtherUserProfileFragment.this);
				mTransaction.replace(android.R.id.tabcontent, mFragment, "HomeFragment");
				mTransaction.commit();
			}
		});
		alertDialog.show();
	}
	/**
	 * Returns to the screen named by fromWhere. Most branches follow one pattern: find the origin
	 * fragment by its tag, pop one back stack entry immediately, remove this fragment, and put the
	 * origin back into the tab container under the same tag. Comparisons ignore case except for
	 * "friends" and "profile". "notification" and any name without its own branch only pop the
	 * back stack.
	 */
	private void setBackFragment() 
	{
		FragmentTransaction mTransaction =requireActivity().getSupportFragmentManager().beginTransaction();
		
		if (fromWhere.equalsIgnoreCase("NearBy")) 
		{

			NearByFragment mFragment= (NearByFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("NearByFragment");
			// After a block or unblock on this screen, the nearby list is asked to reload before
			// it is shown again.
			if(isUserBlock)
			{
			mFragment.hitServiceAfterBlock();
			}
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "NearByFragment");
			mTransaction.commit();

		} else if (fromWhere.equalsIgnoreCase("UnityTabActivity")) 
		{
			// When the tab activity opened this screen directly there is no fragment to return to,
			// so the whole activity closes.
			requireActivity().finish();

		}
		else if (fromWhere.equalsIgnoreCase("HomeFragment")) 
		{
			HomeFragment mFragment= (HomeFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("HomeFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "HomeFragment");
			mTransaction.commit();

		}
		else if (fromWhere.equals("friends") || fromWhere.equals("profile") )
		{
			FriendsFragment mFragment= (FriendsFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("FriendsFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "FriendsFragment");
			mTransaction.commit();
		}
		else if (fromWhere.equalsIgnoreCase("AdminGroupMember")) 
		{
			AdminGroupMembersListFragment mFragment= (AdminGroupMembersListFragment)requireActivity().getSupportFragmentManager().
					findFragmentByTag("AdminGroupMembersListFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "AdminGroupMembersListFragment");
			mTransaction.commit();

		} 
		else if (fromWhere.equalsIgnoreCase("UserGroupMember")) 
		{
			UserGroupMemberListFragment  mFragment= (UserGroupMemberListFragment)requireActivity().getSupportFragmentManager().
					findFragmentByTag("UserGroupMemberListFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "UserGroupMemberListFragment");
			mTransaction.commit();

		} 
		else if (fromWhere.equalsIgnoreCase("Celebration")) 
		{
			CelebrationFragment mFragment= (CelebrationFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("CelebrationFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "CelebrationFragment");
			mTransaction.commit();

		} 
		else if (fromWhere.equalsIgnoreCase("LeaderBoardGameFragment")) 
		{
			LeaderBoardGameFragment mFragment= (LeaderBoardGameFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("LeaderBoardGameFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "LeaderBoardGameFragment");
			mTransaction.commit();

		} 
		else if (fromWhere.equalsIgnoreCase("RecoveryVoice")) 
		{
			// Recovery voice returns to the friends fragment, like the friends and profile origins
			// do.
			FriendsFragment	mFragment= (FriendsFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("FriendsFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "FriendsFragment");
			mTransaction.commit();

		} 
		else if (fromWhere.equalsIgnoreCase("Step2CS")) 
		{
			Step2SupportChatFragment	mFragment= (Step2SupportChatFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("Step2SupportChatFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "Step2SupportChatFragment");
			mTransaction.commit();

		} 
		else if (fromWhere.equalsIgnoreCase("ClassifiedByLocation")) 
		{
			ClassifiedByLocation mFragment= (ClassifiedByLocation)requireActivity().getSupportFragmentManager().findFragmentByTag("ClassifiedByLocation");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "ClassifiedByLocation");
			mTransaction.commit();

		} 
		else if (fromWhere.equalsIgnoreCase("AttenFellow")) 
		{
			AttenFellowFollowerFragement	mFragment= (AttenFellowFollowerFragement)requireActivity().getSupportFragmentManager().findFragmentByTag("AttenFellowFollowerFragement");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "AttenFellowFollowerFragement");
			mTransaction.commit();

		} 
		else if (fromWhere.equalsIgnoreCase("Meetings")) 
		{
			MeetingsFragment mFragment= (MeetingsFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("MeetingsFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "MeetingsFragment");
			mTransaction.commit();
		} 
		else if (fromWhere.equalsIgnoreCase("AdminGroupMessage")) 
		{
			AdminGroupMessageFragment mFragment= (AdminGroupMessageFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("AdminGroupMessageFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "AdminGroupMessageFragment");
			mTransaction.commit();
		} else if (fromWhere.equalsIgnoreCase("BlockUserFragment")) 
		{
			BlockUserFragment mFragment= (BlockUserFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("BlockUserFragment");
			// The blocked-users list reloads its data before it is shown again, so an unblock done
			// here shows up there.
			mFragment.setDataCalling();
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "BlockUserFragment");
			mTransaction.commit();
		}else if (fromWhere.equalsIgnoreCase("EditgroupFragment")) 
		{
			EditgroupFragment mFragment= (EditgroupFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("EditgroupFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "EditgroupFragment");
			mTransaction.commit();
		}else if (fromWhere.equalsIgnoreCase("MeetingDetailFragment")) 
		{
			MeetingDetailFragment mFragment= (MeetingDetailFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("MeetingDetailFragment");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "MeetingDetailFragment");
			mTransaction.commit();
		}else if (fromWhere.equalsIgnoreCase("MeetingMembersList")) 
		{
			MeetingMembersList mFragment= (MeetingMembersList)requireActivity().getSupportFragmentManager().findFragmentByTag("MeetingMembersList");
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.remove(this);
			mTransaction.replace(android.R.id.tabcontent, mFragment, "MeetingMembersList");
			mTransaction.commit();
		}
		else if (fromWhere.equalsIgnoreCase("notification")) 
		{
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.commit();

		}
		else
		{
			requireActivity().getSupportFragmentManager().popBackStackImmediate();
			mTransaction.commit();	
		}
	
	}
	private String convertDaysInFormat(int n) 
	{
		StringBuilder sb = new StringBuilder();

		while (n > 0) 
		{
			String k = n % 1000 + "";
			sb.insert(0, "," + k);
			n = n / 1000;
		}

		return sb.substring(1, sb.length());

	}

	/**
	 * Starts the timer that rotates the banner image.
	 * */
	private void setBannerInView()
	{
		try {
			// Any previous timer is cancelled first, so repeated resumes never leave two timers
			// posting banners.
			if (recieverTimer != null)
			{
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}

			recieverTimer = new Timer();
			// The TimerTask runs on the timer's own thread, so it only posts an empty message and
			// leaves the view work to mHandler on its looper.
			recieverTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					mHandler.sendEmptyMessage(0);

				}
			}, DELAY, PERIOD);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On each tick, rescans the BannerImages folder in external storage and shows one file chosen
	 * at random at or after position. For 3 files and position 1, nextInt(3) + 1 gives 1, 2 or 3,
	 * and 3 wraps to 0. The chosen file's name without extension looks up bannerUrl in ReadPref,
	 * and the full file name looks up the image tag. A missing folder changes nothing, and any
	 * failure is only logged.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {

				readpref  = new ReadPref(getActivity());
				bannerPaths.clear();
				// The folder is listed afresh on every tick, so files added or removed show up on
				// the next rotation.
				File directory = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
				if (directory.isDirectory()) {
					listFile = directory.listFiles();
				 
					for (File s : listFile) {
					
	
						bannerPaths.add(s.getAbsolutePath());
					
					}

					// position wraps to 0 once it passes the last file, which also covers the
					// folder shrinking between ticks.
					if (position >= bannerPaths.size()) {

						position = 0;
					}

					Random	 rn= new Random();
					randomPos =rn.nextInt(listFile.length - position+1)+ position;
				
					if (randomPos >= bannerPaths.size()) {
						randomPos = 0;
					}
					Bitmap bmp = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
					imgBanner.setImageBitmap(bmp);
					File files = new File(bannerPaths.get(randomPos));
					// Splitting on the escaped dot keeps the part before the first dot, so
					// "promo.v2.png" looks up "promo".
					String[] strNameArr = files.getName().split("\\.");
					bannerUrl=readpref.getBannerImage(strNameArr[0]);
					imgBanner.setTag(readpref.getBannerImage(files.getName()));
					position = position + 1;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	
	/**
	 * Makes the next onCreateView request another page of posts for the cached profile.
	 */
	public void setHitServiceAgain() {
		hitService = true;

	}

	/**
	 * Only the first total reported while totalCount is still zero is kept; after that, only
	 * DeleteFeed changes it.
	 */
	public void setTotalCount(int total) {
		if (totalCount == 0) {
			this.totalCount = total;
		}
	}

	/**
	 * Inflates two footers. loadMore is attached to the list permanently and stays visible.
	 * footerContent, the load-more row, is added to or removed from loadMore by getView as paging
	 * requires.
	 */
	private void addFooter() {

		loadMore = (LinearLayout) mLayoutInflater.inflate(
				R.layout.listview_footer, null, false);
		footerContent = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.loadmore_listview_footer, null);
		mListView.addFooterView(loadMore);
		loadMore.setVisibility(View.VISIBLE);

	}

	/**
	 * Requests the next page without the progress dialog. getView calls it when the last row is
	 * bound and more posts remain.
	 */
	private void getDataFromWeb() {
		new OtherUserProfileStatusAsync(statusListener, this)
				.execute(otherUserProfileData.getUserId() + "",
						(pageCount + 1) + "", limit);

	}


	/**
	 * Deletes one post on a background thread, taking the feed id and the row index as strings. On
	 * success the row is removed; when the reply carries posts, its first post is appended, which
	 * keeps the row count unchanged, and the adapter refreshes. A missing reply, a nonzero error
	 * code or an exception all return "fail" and show a connection toast.
	 */
	private class DeleteFeed extends AsyncTask<String, String, String>{

		private int removeIndex;
		private List<StatusbyProfileBean> lst;

		@Override
		protected String doInBackground(String... params) {
			
			String result;
			
			try {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(3);

				// The deleting user is read from the stored preferences, and the page number sent
				// is the count of pages already loaded.
				nameValuePairs.add(new BasicNameValuePair("UserID", myPreference.getUserId()+""));
				nameValuePairs.add(new BasicNameValuePair("FeedID", params[0]));
				nameValuePairs.add(new BasicNameValuePair("Page", pageCount+""));
				nameValuePairs.add(new BasicNameValuePair("Limit", limit));
				
				String URL = "https://admin.example//AppDev/UService.asmx/DeleteUserFeed";
				result = NetworkManager.networkHitForUser(URL, nameValuePairs);
				if (result != null) {

					JSONObject jsonObj = new JSONObject(result);							
					     // The error code sits inside ResponseDetails. The total is read from
					     // TotalCount, or from FeedCount when that key is the one present, so
					     // later paging uses the count after the delete.
					     if (jsonObj.getJSONObject("ResponseDetails").getInt("ErrCode") == 0) {
					    	 if(jsonObj.has("TotalCount"))
					    	 {
					    		 totalCount=jsonObj.getInt("TotalCount");
					    	 }
					    	 else if(jsonObj.has("FeedCount"))
					    	 {
					    		 totalCount=jsonObj.getInt("FeedCount");
					    	 }
							// Kept in fields because onPostExecute reads them afterwards on the
							// main thread; they are written only on success.
							removeIndex = Integer.parseInt(params[1]);
							// The reply is parsed as a page of posts, and only its first entry is
							// used, as the replacement for the deleted row.
							lst=new UnityParser().parsingStatusByProfile(result);
							return "success";
						}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
                System.out.println(e.toString());
			}
			return "fail";
		}
		
		@Override
         protected void onPostExecute(String result) 
		{
			
			super.onPostExecute(result);
			enableUserInteraction();
			// doInBackground only ever returns "success" or "fail", so startsWith matches just the
			// success case.
			if (result.startsWith("success")) {
				// removeIndex is the adapter position captured when the delete was confirmed. The
				// row is removed before the replacement is appended, so the replacement goes to
				// the end of the list.
				listStatus.remove(removeIndex);
				if(lst!=null&&lst.size()>0)
				{
					listStatus.add(lst.get(0));
				}
			    mStatusbyProfileAdapter.notifyDataSetChanged();
			}
			
			else
				Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Renders one row for each entry in listStatus, showing the profile's own name and picture. It
	 * also drives paging: binding the last row decides whether the load-more footer shows and
	 * whether the next page is requested. Row click handlers read their index back from view tags
	 * set during binding.
	 */
	private class StatusbyProfileAdapter extends BaseAdapter {

		private View v;

		@Override
		public int getCount() {
			return listStatus.size();
		}

		@Override
		public Object getItem(int position) {

			return listStatus.get(position);
		}

		@Override
		public long getItemId(int id) {

			// Rows have no stable ids, and nothing in this class depends on them.
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// Reuses the recycled row when one is given. The row field v is shared by every call.
			if (arg1 != null) {
				v = arg1;
			} else {
				v = mLayoutInflater.inflate(R.layout.statusrow, null, false);
			}
			RoundedImageView profileImage = (RoundedImageView) v.findViewById(R.id.image);
			TextView tvUserName = (TextView) v.findViewById(R.id.tvUserName);
			iv_status = (SimpleDraweeView) v.findViewById(R.id.iv_status);
			tv_status = (TextView) v.findViewById(R.id.tv_status);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
			tv_Like = (TextView) v.findViewById(R.id.tv_Like);
			tv_comment = (TextView) v.findViewById(R.id.tv_comment);
			tv_img_Like = (TextView) v.findViewById(R.id.tv_img_Like);
			tv_img_comment = (TextView) v.findViewById(R.id.tv_img_comment);
			ivDelete = (ImageView) v.findViewById(R.id.ivDelete);
			ImageView iv_img_like=(ImageView) v.findViewById(R.id.img_like);
			// The delete icon is shown only when the profile belongs to the logged-in user stored
			// in preferences.
			if(Integer.parseInt(otherUserProfileData.getUserId()+"")==myPreference.getUserId())
			ivDelete.setVisibility(View.VISIBLE);
			// On the last row, with limit 10, pageCount 1 and totalCount 25: 1 × 10 < 25, so the
			// spinner row is shown and page 2 is requested unless a request is already out. After
			// page 3, 30 ≥ 25, and the footer is emptied.
			if (position == listStatus.size() - 1) {
				if (pageCount * Integer.parseInt(limit) < totalCount) {
					loadMore.removeAllViews();
					loadMore.addView(footerContent);
					if (!isLoadingPage) {
						isLoadingPage = true;
						getDataFromWeb();
					}
				} else {
					loadMore.removeAllViews();
				}
			} else {
				// For other rows, the footer is emptied when pageCount equals totalCount / limit −
				// 1 in integer division. With totalCount 25 and limit 10 that is 25 / 10 − 1 = 1.
				if (pageCount == (totalCount / Integer.parseInt(limit)) - 1) {

					loadMore.removeAllViews();
				}
			}

			 tv_status.setEllipsize(TextUtils.TruncateAt.END);

			
			// A post without an image URL hides the image view, so a recycled row does not keep
			// the previous post's picture.
			if (listStatus.get(position).getImageURL().length() > 0)
			{
				iv_status.setVisibility(View.VISIBLE);
				iv_status.setImageURI(listStatus.get(position).getImageURL());
			} else {
				iv_status.setVisibility(View.GONE);
			}
			tvUserName.setText(otherUserProfileData.getUserName());
			Glide.with(context).load(otherUserProfileData.getLargeImageUrl()).placeholder(R.drawable.dflt_images).into(profileImage);
			// Applies the same three replacements as the profile's About text.
			tv_status.setText((listStatus.get(position).getFeedText())
							  .replaceAll("\u00e2\u0080\u0099","'")
						      .replaceAll("\u00e2\u0080\u009d", "\"")
						      .replaceAll("\u00e2\u0080\u009c","\"")
					);
			
			// Only non-empty timestamps are turned into a relative time, using the adapter's
			// getDaysRecovery.
			if (listStatus.get(position).getTimeStamp().length() > 0) 
			{
				tv_time.setText(" " + getDaysRecovery(listStatus.get(position)
						.getTimeStamp()));
			}
			
			// The like state sets the label here and, further down, the thumb icon. Both views get
			// the row index as a tag so their click handlers can find the post.
			if (listStatus.get(position).isIsLike()) 
			{
				tv_Like.setText("Unlike");
				tv_Like.setTag(position);
			} else 
			{
				tv_Like.setText("Like");
				tv_Like.setTag(position);
			}
			tv_img_Like.setText(" " + listStatus.get(position).getLikes());
			
			// The like count opens the list of users who liked this post, using the position
			// captured at binding time.
			tv_img_Like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					showDialogForLikes(listStatus.get(position).getFeedID());
				}
			});

			tv_img_comment.setText(" " + listStatus.get(position).getComments());
			// The comment count and the comment label both open the comment screen with the post
			// and its fields, and push this screen onto the back stack under "StatusbyProfile".
			tv_img_comment.setTag(position);

			tv_img_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					// The tag holds an Integer; converting it with toString and then parseInt
					// recovers the row index.
					int position1 = Integer.parseInt(v.getTag().toString());
					FragmentTransaction mTransaction =requireActivity().getSupportFragmentManager().beginTransaction();
					CommentFragment mFragment=new CommentFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("position", position1);
					bundle.putString("fromWhere","OtherUserProfileFragment");
					bundle.putSerializable("data", listStatus.get(position1));
					bundle.putString("imageUrl",listStatus.get(position1).getImageURL());
					bundle.putString("timestamp", listStatus.get(position1).getTimeStamp());
					bundle.putString("lastFeed", listStatus.get(position1).getFeedText());
					bundle.putString("feedId", listStatus.get(position1).getFeedID()+"");
					mFragment.setArguments(bundle);
					mTransaction.replace(android.R.id.tabcontent, mFragment,"CommentFragment");
					mTransaction.addToBackStack("StatusbyProfile");
					mTransaction.commit();

				}
			});

			if (listStatus.get(position).isIsLike()) 
			{
				iv_img_like.setImageResource(R.drawable.fb_like);
			} else 
			{
				iv_img_like.setImageResource(R.drawable.unlike);
			}

			iv_img_like.setTag(position);
			iv_img_like.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int position1 = Integer.parseInt(v.getTag().toString());
					// The thumb icon and the like label both toggle the like through setLike, and
					// the server decides which way it goes.
					setLike(listStatus.get(position1).getFeedID()+"",position1);
				}
			});

			tv_comment.setTag(position);
			tv_Like.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					int position1 = Integer.parseInt(v.getTag().toString());
					setLike(listStatus.get(position1).getFeedID()+"",position1);
				}
			});
			
			tv_comment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					int position1 = Integer.parseInt(v.getTag().toString());
					FragmentTransaction mTransaction =requireActivity().getSupportFragmentManager().beginTransaction();
					CommentFragment mFragment=new CommentFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("position", position1);
					bundle.putSerializable("data", listStatus.get(position1));
					bundle.putString("fromWhere","OtherUserProfileFragment");
					bundle.putString("imageUrl",listStatus.get(position1).getImageURL());
					bundle.putString("timestamp", listStatus.get(position1).getTimeStamp());
					bundle.putString("lastFeed", listStatus.get(position1).getFeedText());
					bundle.putString("feedId", listStatus.get(position1).getFeedID()+"");
					mFragment.setArguments(bundle);
					mTransaction.replace(android.R.id.tabcontent, mFragment,"CommentFragment");
					mTransaction.addToBackStack("StatusbyProfile");
					mTransaction.commit();
				}
			});

             
			// Delete asks for confirmation first; the confirmed action starts DeleteFeed with this
			// row's feed id and index.
			ivDelete.setTag(position);

			ivDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					showAlertDialog(
							"Are you sure want to delete this post?",
							"Delete", position);

				}
			});

			// Tapping a post image opens it full screen from its image URL.
			iv_status.setTag(position);
			iv_status.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View view) 
				{
					int position1 = Integer.parseInt(view.getTag().toString());
					FragmentTransaction mTransaction=requireActivity().getSupportFragmentManager().beginTransaction();
					ZoomableImageActivity mFragment=new ZoomableImageActivity();
					Bundle bundle =new Bundle();
					bundle.putString("fromWhere", "OtherUserProfileFragment");
					bundle.putString("imagePath", listStatus.get(position1).getImageURL()+"");
					mFragment.setArguments(bundle);
					mTransaction.replace(android.R.id.tabcontent,mFragment,"ZoomableImageActivity");
					mTransaction.addToBackStack("StatusbyProfile");
					mTransaction.commit();
				}
			});

			return v;
		}

		/**
		 * Confirmation dialog for deleting a post. Touching outside does not dismiss it, and only
		 * the positive button starts the delete.
		 */
		private void showAlertDialog(String message, String strPositive, final int position)
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(
					getActivity()).create();
			String strTitle = "";

			strTitle = getResources().getString(R.string.app_name);

			alertDialog.setTitle(strTitle);
			alertDialog.setMessage(message);
			alertDialog.setIcon(R.drawable.ic_launcher);

			alertDialog.setButton(strPositive,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							// Shows no progress dialog itself. DeleteFeed.onPostExecute still
							// calls enableUserInteraction, which does nothing while the dialog is
							// hidden.
							new DeleteFeed().execute(listStatus.get(position).getFeedID()+"",position+"");
						}
					});

			alertDialog.setButton2("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();

		}

		/**
		 * Applies the setLike result on the looper of the thread that created the adapter.
		 * Messages have the form action@#index, so "Like@#3" splits into "Like" and "3", marks row
		 * 3 as liked and adds one to its count; "Unlike@#3" does the reverse. A null message
		 * becomes the string "null" through String.valueOf and ends in the connection toast.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The progress dialog is hidden first, whatever the result.
				if (pgDialog != null && pgDialog.isShowing())
					pgDialog.cancel();
             String []message=String.valueOf(msg.obj).split("@#");
				if (message[0].equals("Like")) 
				{
					listStatus.get(Integer.parseInt(message[1])).setIsLike(true);
					listStatus.get(Integer.parseInt(message[1])).setLikes(
							listStatus.get(Integer.parseInt(message[1])).getLikes() + 1);
					mStatusbyProfileAdapter.notifyDataSetChanged();

				} else if (message[0].equals("Unlike")) 
				{
					listStatus.get(Integer.parseInt(message[1])).setIsLike(false);
					listStatus.get(Integer.parseInt(message[1])).setLikes(
							listStatus.get(Integer.parseInt(message[1])).getLikes() - 1);
					mStatusbyProfileAdapter.notifyDataSetChanged();

				}else if (message[0].equals("No Operation Performed")) 
				{
				  Toast.makeText(context,"No Operation Performed", Toast.LENGTH_SHORT).show();
				}

				else {
					Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
				}

			}
		};

		/**
		 * Shows a dialog listing who liked one post. The list comes from a Volley POST sent
		 * through the shared likesQueue. Only page 1 is requested, with the fragment's page size.
		 * The reply is parsed with Gson into MyPojo and its Data entries are copied into the
		 * adapter's list. An empty list or a null parse result only shows a toast.
		 */
		public void showDialogForLikes(final int feedId)
		{
			dialog=new Dialog(context,R.style.Theme_AppCompat_Light_Dialog_Alert);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.layout_like);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			dialog.show();
			RelativeLayout rlHeader = (RelativeLayout) dialog.findViewById(R.id.app_header);
			ImageView btnBck = (ImageView) dialog.findViewById(R.id.btnBack);
			TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvTitle);
			TextView tvDone = (TextView) dialog.findViewById(R.id.tvbtnDone);
			final RecyclerView mRecyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_likes);
			final ProgressBar pb_likes = (ProgressBar) dialog.findViewById(R.id.pb_likes);
			RelativeLayout.LayoutParams rlHeaderParam = (RelativeLayout.LayoutParams) rlHeader.getLayoutParams();
			// The header height is set in raw pixels, not density-independent units.
			rlHeaderParam.height = 100;
			rlHeader.setLayoutParams(rlHeaderParam);
			tvDialogTitle.setText("People Who Liked");
			tvDone.setVisibility(View.GONE);

			btnBck.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View paramView)
				{
					dialog.dismiss();
				}
			});
			pb_likes.setVisibility(View.VISIBLE);
			StringRequest jsonObjectRequest=new StringRequest(Request.Method.POST,"https://admin.example//AppDev/UService.asmx/GetFeedLikeList", new Response.Listener<String>() {
				@Override
				public void onResponse(String jsonObject) {
					pb_likes.setVisibility(View.GONE);
					MyPojo myPojo = new Gson().fromJson(jsonObject, MyPojo.class);
					List<Data> dataList = new ArrayList<>();

					if(myPojo!=null) {
						// Each Data item is added through a one-element list, so dataList ends up
						// with the same items in the same order.
						for (Data data : myPojo.getData()) {

							dataList.addAll(Arrays.asList(data));
						}

						if(dataList.size()>0)
						{
							mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
							LikesListAdapter mAdapter=new LikesListAdapter(context,dataList,dialog);
							mRecyclerView.setAdapter(mAdapter);
						}else{
							Toast.makeText(context,"List is empty",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context,"Pojo is null",Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(context,"Unable to load",Toast.LENGTH_SHORT).show();
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<>();
					params.put("FeedId",String.valueOf(feedId));
					params.put("Page","1");
					params.put("Limit",limit);
					return params;
				}
			};
			// The queue is built on the application context and is reused by every later likes
			// request until onDestroy stops it.
			if (likesQueue == null) likesQueue = Volley.newRequestQueue(context.getApplicationContext());
			likesQueue.add(jsonObjectRequest);
		}


		/**
		 * Toggles a like on a worker thread after showing the progress dialog, which onAttach has
		 * already created. Error code 0 means the post is now liked, 2 means unliked, and 1 means
		 * nothing changed. The row index travels inside the message so handler updates the right
		 * row.
		 */
		private void setLike(final String feedID,final int position)
		{
			pgDialog.show();
			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					try {
						List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
						nameValuePairs.add(new BasicNameValuePair("UserID", loginUserId));
						nameValuePairs.add(new BasicNameValuePair("FeedID", listStatus.get(position).getFeedID()+""));
						String URL = "https://admin.example//AppDev/UService.asmx/LikeOnFeed";
						Logger.e("Parameters:" + nameValuePairs.toString()
								+ "URL" + URL);
						String str_result = NetworkManager.networkHitForUser(URL,
								nameValuePairs);

						if (str_result != null) {
							JSONObject jsonObject = new JSONObject(str_result);
							if ((jsonObject.getInt("ErrCode") == 0)) 
							{
								msg.obj = "Like@#"+position;

							} else if (jsonObject.getInt("ErrCode") == 1) 
							{
								msg.obj = "No Operation Performed";
							} else if (jsonObject.getInt("ErrCode") == 2) 
							{
								msg.obj = "Unlike@#"+position;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = "net_connection_error";
					}
					// Always sent, so the adapter's handler always hides the progress dialog.
					handler.sendMessage(msg);
				}
			}.start();
		}

		/**
		 * Turns a timestamp into a relative time using only its largest non-zero unit. 27 hours
		 * ago is 1 day and 3 hours, which gives "1 Day ago"; 45 seconds gives "45 Sec ago". Less
		 * than one second gives "0 Sec ago". A time in the future returns an empty string, and so
		 * does a parse failure.
		 */
		private String getDaysRecovery(String joinDate) 
		{
			String strDiff = "";
			try {
				// Uses the same 12-hour pattern with AM/PM as the profile dates, parsed in the
				// default locale and time zone.
				SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
				long difference_In_Time = System.currentTimeMillis()
						- sdf.parse(joinDate).getTime();
				if (difference_In_Time > 0) 
				{
					long difference_In_Seconds = (difference_In_Time / 1000)
							% 60;
					long difference_In_Minutes = (difference_In_Time / (1000 * 60))
							% 60;
					long difference_In_Hours = (difference_In_Time / (1000 * 60 * 60))
							% 24;
					// Days are not reduced by any modulus, while hours, minutes and seconds are
					// taken modulo 24, 60 and 60, so each holds only the remainder below the next
					// larger unit.
					long difference_In_Days = (difference_In_Time / (1000 * 60 * 60 * 24));

					List<String> arrayList = new ArrayList<String>();
					if (difference_In_Days > 0)
						arrayList.add((int) difference_In_Days + " Day");
					if (difference_In_Hours > 0)
						arrayList.add((int) difference_In_Hours + " Hour");
					if (difference_In_Minutes > 0)
						arrayList.add((int) difference_In_Minutes + " Min");
					if (difference_In_Seconds > 0)
						arrayList.add((int) difference_In_Seconds + " Sec");
					if (arrayList.size() > 0) {
						strDiff = arrayList.get(0);
					}
					// Reached with an empty string only when every unit was zero, meaning less
					// than one second has passed.
					if (strDiff == "")
						strDiff = "0 Sec";
					strDiff = strDiff + " ago";
				}
				return strDiff;

			} catch (Exception e) {
				e.printStackTrace();
				return "";

			}
		}

	}
	/*
	 * receives a page of the user's status posts
	 */
	private OtherUserProfileStatusAsync.GetStatusByProfileNotification statusListener = new OtherUserProfileStatusAsync.GetStatusByProfileNotification() {

		// A non-null page is appended, the page count moves on by one, and the list is resized. A
		// null result leaves pageCount unchanged, so any later request asks for the same page
		// again.
		@Override
		public void setNotification(List<StatusbyProfileBean> result) {
			enableUserInteraction();
			// Cleared first: the height measurement below binds the last row, which may ask for the next page.
			isLoadingPage = false;
			if (result != null ) {
				listStatus.addAll(result);
				pageCount++;
				mStatusbyProfileAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(mListView);
			} else 
			{
				Toast.makeText(
						context,
						"List Empty",Toast.LENGTH_SHORT).show();
			}

		}

	};
}
