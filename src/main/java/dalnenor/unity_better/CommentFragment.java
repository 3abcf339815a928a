/*
 * Shows the comments on one feed item inside a tab fragment, and lets the user post new comments
 * and delete their own. onCreateView reads the caller's arguments, builds a list header that
 * repeats the original post, and requests the first page of comments through GetCommentAsync.
 * gmListener appends each page that arrives, and the adapter's getView asks for the next page when
 * the last row is drawn. Posting goes through PostCommentAsync and postGmListener, deletion
 * through the inner DeleteComment task, and both adjust the comment counter on the "data" bean in
 * the arguments. The fromWhere argument chooses the header variant, the delete endpoint and which
 * fragment the back button restores.
 */
package dalnenor.unity_better;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.melnodor.Constants;

import dalnenor.unity_better.bean.AdminGroupMessage;
import dalnenor.unity_better.bean.GetCommentBean;
import dalnenor.unity_better.bean.MemberWallBeanCommentList;
import dalnenor.unity_better.bean.RecoveryVoiceBean;
import dalnenor.unity_better.bean.StatusbyProfileBean;
import dalnenor.unity_better.helper.FormFieldEditText;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.AdminGroupMessageFragment;
import dalnenor.unity_better.home.FriendsFragment;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.MeProfileFragment;
import dalnenor.unity_better.home.StatusbyProfile;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.GetCommentAsync;
import dalnenor.unity_better.webservices.NetworkManager;
import dalnenor.unity_better.webservices.PostCommentAsync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the send and back buttons. It must be hosted by a
 * UnityTabActivity, because both onCreateView and onDestroyView cast requireActivity() to that
 * type.
 */
public class CommentFragment extends Fragment implements View.OnClickListener {

	private FormFieldEditText et_comment;
	private TextView tv_send, tvTitle;
	private String feedID;
	private Bundle bundle;
	private Context context;
	private UnityPreference myPreference;
	private ListView mListView;
	private LayoutInflater mLayoutInflater;
	private GetCommentAdapter mGetCommentAdapter;
	/**
	 * Holds every comment loaded so far, in display order. Pages are appended at the end and a
	 * newly posted comment is inserted at index 0. The adapter reads this list directly, so any
	 * change must be followed by notifyDataSetChanged.
	 */
	private List<GetCommentBean> listofgetcomment = new ArrayList<GetCommentBean>();

	/**
	 * A single dialog is created lazily by disableUserIntraction and reused for loading, posting
	 * and deleting. It is not cancelable, so input stays blocked until enableUserIntraction or a
	 * listener cancels it.
	 */
	private ProgressDialog pgDialog;
	private String userImage;
	private String userName;
	private String imageUrl, lastFeed;
	private String timeStamp;

	private ImageLoader2 imageloader;
	private ImageView btnBack;
	private ViewGroup footerContent;
	private LinearLayout loadMore;
	/**
	 * Counts the pages received so far; requests always ask for pageNo + 1. It is only incremented
	 * when a page arrives non-null, so a failed load leaves it unchanged and the same page is
	 * asked for again.
	 */
	private int pageNo = 0;
	/**
	 * The page size, kept as a String because it is sent as a request parameter. It is parsed back
	 * to an int for the paging arithmetic in getView.
	 */
	private final String limit = "3";
	/**
	 * Total number of comments on the server. setTotalCount only fills it while it is still 0, but
	 * a successful delete overwrites it with the count from the response.
	 */
	private int totalCount;
	int grpId;
	/**
	 * Set once a post succeeds. The back button then calls setHitServiceAgain on the restored
	 * fragment so that fragment reloads its data.
	 */
	private boolean isSendButtonPressed = false;
	private String fromWhere;
	private RecyclerView recycler_likes;
	private View headerView;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * Guards against overlapping page requests. getView can run many times for the last row before
	 * a page arrives, and getDataFromWeb returns early while this is true.
	 */
	private boolean isLoadingPage = false;
	MemberWallBeanCommentList listData;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comments, container, false);
		UnityTabActivity activity = ((UnityTabActivity) requireActivity());
		activity.adjustWindowSize(true);
		context = view.getContext();

		// getArguments() must be non-null and contain "fromWhere". Every comparison below calls
		// equals on that value, so a missing key fails here.
		bundle = getArguments();
		imageUrl = bundle.getString("imageUrl");
		timeStamp = bundle.getString("timestamp");
		lastFeed = bundle.getString("lastFeed");
		System.out.println(imageUrl + "imageUrl");
		grpId = bundle.getInt("grpId");
		System.out.println(grpId + "grpId");
		fromWhere = bundle.getString("fromWhere");

		// Only these four origins pass the poster's name and image as fields. The
		// "HomeRecoveryVoice" branch below reads its own copies straight from the bundle.
		if (bundle.getString("fromWhere").equals("RecoveryVoice")
				|| bundle.getString("fromWhere").equals("adminGroupMessage")
				|| bundle.getString("fromWhere").equals("notification")
				|| bundle.getString("fromWhere").equals("notification_post")) {
			userImage = bundle.getString("userImage");
			userName = bundle.getString("userName");
		}
		feedID = getArguments().getString("feedId");
		myPreference = new UnityPreference(context);
		imageloader = new ImageLoader2(context);

		mLayoutInflater = inflater;
		mGetCommentAdapter = new GetCommentAdapter();
		et_comment = (FormFieldEditText) view.findViewById(R.id.et_cmnts);
		tv_send = (TextView) view.findViewById(R.id.tv_send);
		mListView = (ListView) view.findViewById(R.id.list_comment);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);

		recycler_likes = (RecyclerView) view.findViewById(R.id.recycler_likes);
		TextView tvbtnDone = (TextView) view.findViewById(R.id.tvbtnDone);
		tvbtnDone.setVisibility(View.GONE);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText("Comment");

		// The header repeats the commented post above the comment rows. It is inflated without a
		// parent because ListView attaches it itself.
		headerView = mLayoutInflater.inflate(
				R.layout.recovery_voice_list_row_view, null, false);
		// Each known origin shows the poster's name and avatar on the same cell background. Any
		// other origin hides the avatar, the name and the circle view entirely.
		if (bundle.getString("fromWhere").equals("HomeRecoveryVoice")) {

			((RelativeLayout) headerView
					.findViewById(R.id.statusbyprof_main_layout1))
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.cell_1_bg));

			String UserName = bundle.getString("userName");
			String UserImage = bundle.getString("userImage");
			TextView tvName = (TextView) headerView
					.findViewById(R.id.tvUserName);
			tvName.setText(UserName);
			// A non-empty image URL is loaded through the image loader at 150 by 150. An empty
			// string falls back to the bundled profile picture.
			if (UserImage.length() > 0) {
				imageloader.DisplayBanner(UserImage, (RoundedImageView) headerView
						.findViewById(R.id.image), 150, 150);
			} else {
				((RoundedImageView) headerView.findViewById(R.id.image))
						.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.profile_picture));
			}
		} else if (bundle.getString("fromWhere").equals("RecoveryVoice")) {
			((RelativeLayout) headerView
					.findViewById(R.id.statusbyprof_main_layout1))
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.cell_1_bg));

			TextView tvName = (TextView) headerView
					.findViewById(R.id.tvUserName);
			tvName.setText(userName);
			if (userImage.length() > 0) {
				imageloader.DisplayBanner(userImage, (RoundedImageView) headerView
						.findViewById(R.id.image), 150, 150);
			} else {
				((RoundedImageView) headerView.findViewById(R.id.image))
						.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.profile_picture));
			}
		} else if (bundle.getString("fromWhere").equals("adminGroupMessage")) {
			((RelativeLayout) headerView
					.findViewById(R.id.statusbyprof_main_layout1))
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.cell_1_bg));

			TextView tvName = (TextView) headerView
					.findViewById(R.id.tvUserName);
			tvName.setText(userName);
			if (userImage.length() > 0) {
				imageloader.DisplayBanner(userImage, (RoundedImageView) headerView
						.findViewById(R.id.image), 150, 150);
			} else {
				((RoundedImageView) headerView.findViewById(R.id.image))
						.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.profile_picture));
			}
		} else if (bundle.getString("fromWhere").equals("notification")
				|| bundle.getString("fromWhere").equals("notification_post")) {
			((RelativeLayout) headerView
					.findViewById(R.id.statusbyprof_main_layout1))
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.cell_1_bg));

			TextView tvName = (TextView) headerView
					.findViewById(R.id.tvUserName);
			tvName.setText(userName);
			// Unlike the branches above, this one tests for null rather than for an empty string.
			// A null image therefore shows the default picture here.
			if (userImage != null) {
				imageloader.DisplayBanner(userImage, (RoundedImageView) headerView
						.findViewById(R.id.image), 150, 150);
			} else {
				((RoundedImageView) headerView.findViewById(R.id.image))
						.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.profile_picture));
			}
		} else {
			((ImageView) headerView.findViewById(R.id.image))
					.setVisibility(View.GONE);
			((TextView) headerView.findViewById(R.id.tvUserName))
					.setVisibility(View.GONE);
			((ImageView) headerView.findViewById(R.id.imageCircle))
					.setVisibility(View.GONE);
		}

		// Both null and empty lastFeed hide the status text. Otherwise three fixed character
		// sequences are replaced with an apostrophe or a double quote before display; the same
		// substitution is applied to names and comments in getView.
		if (lastFeed != null) {
			if (!lastFeed.equalsIgnoreCase("")) {
				((TextView) headerView.findViewById(R.id.tv_status))
						.setText(lastFeed.replaceAll("\u00e2\u0080\u0099", "'")
								.replaceAll("\u00e2\u0080\u009d", "\"")
								.replaceAll("\u00e2\u0080\u009c", "\""));
			} else {
				((TextView) headerView.findViewById(R.id.tv_status))
						.setVisibility(View.GONE);
			}
		} else {
			((TextView) headerView.findViewById(R.id.tv_status))
					.setVisibility(View.GONE);
		}

		((RelativeLayout) headerView.findViewById(R.id.lv_comments))
				.setVisibility(View.GONE);
		// The comment area inside the header row was hidden just above, because the comments
		// appear as list rows instead. A post image is shown only when imageUrl is non-null and
		// non-empty.
		if (imageUrl != null) {
			if (!imageUrl.equalsIgnoreCase("")) {
				// stub_id is switched to a post placeholder only for this one load. It is then put
				// back to the profile picture, which the later avatar loads in getView rely on.
				imageloader.stub_id = R.drawable.better_placeholder;
				imageloader.DisplayBanner(imageUrl,
						(ImageView) headerView.findViewById(R.id.iv_status),
						150, 150);
				imageloader.stub_id = R.drawable.profile_picture;
			} else {
				((ImageView) headerView.findViewById(R.id.iv_status))
						.setVisibility(View.GONE);
			}
		} else {
			((ImageView) headerView.findViewById(R.id.iv_status))
					.setVisibility(View.GONE);
		}
		((TextView) headerView.findViewById(R.id.tv_time))
				.setText(getDaysRecovery(timeStamp));

		// The header and footer are added before setAdapter, which older ListView versions
		// require. Once attached, the header occupies list position 0 ahead of the adapter rows.
		mListView.addHeaderView(headerView);
		addFooter();

		mListView.setAdapter(mGetCommentAdapter);
		tvTitle.setText("Comment");
		tv_send.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		// The blocking dialog stays up until gmListener receives the first page. The first request
		// asks for page 1 with a page size of limit.
		disableUserIntraction();
		GetCommentAsync mGetCommentAsyc = new GetCommentAsync(gmListener, getArguments().getString("fromWhere"), this);
		isLoadingPage = true;
		mGetCommentAsyc.execute(new String[]{feedID, (pageNo + 1) + "", limit});

		final View activityRootView = view.findViewById(R.id.rlParent);

		// Runs on every layout pass of the window, including when the soft keyboard opens or
		// closes. The getActivity() check covers passes that occur after the fragment has been
		// detached.
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				Rect r = new Rect();
				activityRootView.getWindowVisibleDisplayFrame(r);

				// A large difference between root height and visible frame means the soft keyboard is shown
				int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
				if (heightDiff > 100) {
					((UnityTabActivity) requireActivity()).hideTabBar();
				} else {
					if (getActivity() != null)
					((UnityTabActivity) requireActivity()).hideTabBar();
				}

			}
		};
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		return view;
	}

	@Override
	public void onDestroyView()
	{
		// The view is already detached from the window here, so its own observer is a fresh
		// floating one; the listener lives on the window's observer, reached via the decor view.
		if (layoutListener != null && getActivity() != null) {
			requireActivity().getWindow().getDecorView().getViewTreeObserver()
					.removeOnGlobalLayoutListener(layoutListener);
			layoutListener = null;
		}
		super.onDestroyView();
		// This undoes the adjustWindowSize(true) call made in onCreateView. It runs after
		// super.onDestroyView, so the activity must still be attached at this point.
		UnityTabActivity activity = (UnityTabActivity) requireActivity();
		activity.adjustWindowSize(false);
	}

	/**
	 * Receives each page of comments. isLoadingPage is cleared and the dialog dismissed whether or
	 * not data arrived. A null list only shows a toast, which leaves pageNo and the list
	 * unchanged.
	 */
	private GetCommentAsync.GetCommentNotification gmListener = new GetCommentAsync.GetCommentNotification() {

		public void setNotification(List<GetCommentBean> till) {

			isLoadingPage = false;
			enableUserIntraction();
			if (till != null) {
				pageNo++;
				listofgetcomment.addAll(till);
				mGetCommentAdapter.notifyDataSetChanged();
			} else {

				Toast.makeText(context, "List Empty", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	public void onClick(View v) {

		if (v.equals(tv_send)) {
			// Whitespace-only input is rejected before any request is made. pgDialog already
			// exists here because onCreateView called disableUserIntraction.
			if (et_comment.getText().toString().trim().length() > 0) {
				pgDialog.show();
				PostCommentAsync PostCommentAsync = new PostCommentAsync(postGmListener, getArguments().getString("fromWhere"));
				// Parameters in order are user id, feed id, the trimmed comment with one character
				// sequence replaced by an apostrophe, and the group id.
				PostCommentAsync.execute(new String[]{
								"" + myPreference.getUserId(),
								feedID,
								et_comment
										.getText()
										.toString()
										.trim()
										.replaceAll(
												"\u00e2\u0080\u0099",
												"'"),
								grpId + ""});

			} else {
				Toast.makeText(context, "Please enter comment",
						Toast.LENGTH_SHORT).show();

			}
		} else if (v.equals(btnBack)) {
			// The back button brings back the fragment that opened this screen. It finds that
			// fragment by the tag for the fromWhere value, pops the back stack immediately, then
			// removes this fragment and puts the found one into the tab content. An unmatched
			// fromWhere does nothing.
			FragmentManager manager = requireActivity().getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();

			if (bundle.getString("fromWhere").equals("statusbyprofile")) {

				StatusbyProfile fragment = (StatusbyProfile) requireActivity()
						.getSupportFragmentManager().findFragmentByTag(
								"StatusbyProfile");
				// A successful post makes the previous screen refetch its data when it is shown
				// again.
				if (isSendButtonPressed) {
					fragment.setHitServiceAgain();
				}

				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(this);
				transaction.replace(android.R.id.tabcontent, fragment,
						"StatusbyProfile");
				transaction.commit();
			} else if (bundle.getString("fromWhere").equals(
					"OtherUserProfileFragment")) {

				OtherUserProfileFragment fragment = (OtherUserProfileFragment) requireActivity()
						.getSupportFragmentManager().findFragmentByTag(
								"OtherUserProfileFragment");

				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(this);
				transaction.replace(android.R.id.tabcontent, fragment,
						"OtherUserProfileFragment");
				transaction.commit();

			} else if (bundle.getString("fromWhere").equals(
					"MeProfileFragment")) {

				MeProfileFragment fragment = (MeProfileFragment) requireActivity()
						.getSupportFragmentManager().findFragmentByTag(
								"MeProfileFragment");
				if (isSendButtonPressed) {
					fragment.setHitServiceAgain();
				}

				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(this);
				transaction.replace(android.R.id.tabcontent, fragment,
						"MeProfileFragment");
				transaction.commit();
			} else if (bundle.getString("fromWhere").equals(
					"HomeRecoveryVoice")) {

				HomeFragment fragment = (HomeFragment) requireActivity()
						.getSupportFragmentManager().findFragmentByTag(
								"HomeFragment");
				if (isSendButtonPressed) {
					fragment.setHitServiceAgain();
				}

				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(this);
				transaction.replace(android.R.id.tabcontent, fragment,
						"HomeFragment");
				transaction.commit();
			} else if (bundle.getString("fromWhere").equals("RecoveryVoice")) {

				FriendsFragment fragment = (FriendsFragment) requireActivity()
						.getSupportFragmentManager().findFragmentByTag(
								"FriendsFragment");
				if (isSendButtonPressed) {
					fragment.setHitServiceAgain();
				}

				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(this);
				transaction.replace(android.R.id.tabcontent, fragment,
						"FriendsFragment");
				transaction.commit();

			} else if (bundle.getString("fromWhere").equals(
					"adminGroupMessage")) {

				AdminGroupMessageFragment fragment = (AdminGroupMessageFragment) requireActivity()
						.getSupportFragmentManager().findFragmentByTag(
								"AdminGroupMessageFragment");

				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(this);
				transaction.replace(android.R.id.tabcontent, fragment,
						"AdminGroupMessageFragment");
				transaction.commit();

			} else if (bundle.getString("fromWhere").equals("notification")
					|| bundle.getString("fromWhere").equals("notification_post")) {

				// Notification origins only pop the back stack; no fragment is looked up, so the
				// transaction commits with no operations.
				requireActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.commit();
			}
		}

	}

	/**
	 * Receives the result of a post. On success, the new comment goes to the top of the list, the
	 * input is cleared and the keyboard hidden. The comment counter of the bean passed as "data"
	 * is also raised by one; only three origins carry such a bean. On failure, the dialog is
	 * dismissed and a toast is shown.
	 */
	private PostCommentAsync.PostCommentNotification postGmListener = new PostCommentAsync.PostCommentNotification() {

		public void setNotification(GetCommentBean till) {

			if (till != null) {

				isSendButtonPressed = true;

				if (pgDialog != null && pgDialog.isShowing()) {
					pgDialog.cancel();
				}
				listofgetcomment.add(0, till);
				mGetCommentAdapter.notifyDataSetChanged();
				et_comment.setText("");
				Methods.keyboardHide(context);

				if (fromWhere.equals("adminGroupMessage")) {
					AdminGroupMessage data = (AdminGroupMessage) getArguments()
							.getSerializable("data");
					data.setCommentCount(data.getCommentCount() + 1);

				} else if (fromWhere.equals("RecoveryVoice")) {
					RecoveryVoiceBean data = (RecoveryVoiceBean) getArguments()
							.getSerializable("data");
					data.setComment(data.getComment() + 1);
				} else if (fromWhere.equals("statusbyprofile")) {
					StatusbyProfileBean data = (StatusbyProfileBean) getArguments()
							.getSerializable("data");
					data.setComments(data.getComments() + 1);
				}
			} else {

				if (pgDialog != null && pgDialog.isShowing()) {
					pgDialog.cancel();
				}
				Toast.makeText(context, "List Empty", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Renders one row per entry in listofgetcomment and drives paging as the last row is drawn.
	 * Row views are reused through convertView, so every visible field is set again on each call.
	 */
	private class GetCommentAdapter extends BaseAdapter {

		private View view;

		public int getCount() {
			return listofgetcomment.size();
		}

		public Object getItem(int position) {

			return listofgetcomment.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The row layout is inflated only when no recycled view is offered. The shared view
			// field just holds the row being built.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater
						.inflate(R.layout.comment_list_row, null, false);
			}

			RelativeLayout layout = (RelativeLayout) view
					.findViewById(R.id.near_by_main_layout1);

			RoundedImageView image = (RoundedImageView) view
					.findViewById(R.id.ivuser);
			TextView tvName = (TextView) view.findViewById(R.id.tvUserName);
			TextView tvComment = (TextView) view.findViewById(R.id.tvfeed1);
			TextView tvTime = (TextView) view.findViewById(R.id.tvtime);
			ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);

			// Reaching the last row loads the next page while more comments remain
			if (position == listofgetcomment.size() - 1) {
				if ((pageNo * Integer.parseInt(limit)) < totalCount) {
					loadMore.removeAllViews();
					loadMore.addView(footerContent);

					getDataFromWeb();
				} else {
					loadMore.removeAllViews();
				}
			} else {
				// For rows other than the last, the footer is also cleared when pageNo equals
				// totalCount / limit - 1. For example, with totalCount 9 and limit 3, that happens
				// when pageNo is 2.
				if (pageNo == ((totalCount / Integer.parseInt(limit)) - 1)) {
					loadMore.removeAllViews();
				}
			}
			if (listofgetcomment.get(position).getImageUrl().length() > 0) {
				imageloader.DisplayBanner(listofgetcomment.get(position)
						.getImageUrl(), image, 150, 150);
			} else {
				image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.profile_picture));
			}
			tvName.setText(listofgetcomment.get(position).getUserName()
					.replaceAll("\u00e2\u0080\u0099", "'").replaceAll("\u00e2\u0080\u009d", "\"")
					.replaceAll("\u00e2\u0080\u009c", "\""));

			// An empty timestamp leaves tvTime untouched, so a recycled row can still show the
			// time of its previous comment.
			if (listofgetcomment.get(position).getTimeStamp().length() > 0) {
				tvTime.setText(getDaysRecovery(listofgetcomment.get(position)
						.getTimeStamp()));
			}

			// The delete icon appears only on comments whose user id matches the logged-in user.
			if (myPreference.getUserId() == listofgetcomment.get(position)
					.getUserID()) {
				ivDelete.setVisibility(View.VISIBLE);
			} else {
				ivDelete.setVisibility(View.GONE);
			}

			tvComment.setText(listofgetcomment
					.get(position)
					.getComment()
					.replaceAll("\u00e2\u0080\u0099", "'")
					.replaceAll("\u00e2\u0080\u009d", "\"")
					.replaceAll("\u00e2\u0080\u009c", "\""));
			// The position is stored in the tag so the click handler reads the row's current
			// position. This matters because the view and its listener are recycled across rows.
			ivDelete.setTag(position);

			ivDelete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					int position = Integer.parseInt(v.getTag().toString());

					disableUserIntraction();
					DeleteComment mDeleteComment = new DeleteComment();
					// params[0] is the comment id sent to the server. params[1] is the list index
					// that onPostExecute removes if the delete succeeds.
					mDeleteComment.execute(new String[]{
							listofgetcomment.get(position).getCommentID() + "",
							position + ""});
				}

			});

			view.setTag(position);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});

			return view;
		}
	}

	/**
	 * Turns a server timestamp into a relative label using only the largest non-zero unit. The
	 * pattern expects a 12-hour clock with an AM/PM marker, parsed in the default time zone. A
	 * parse failure, or a time that is not in the past, returns "0 sec" without "ago".
	 */
	private String getDaysRecovery(String posttime) {
		String formattedDate = "0 sec";

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

			long currtime = System.currentTimeMillis();
			long time = formatter.parse(posttime).getTime();
			long timeDiff = currtime - time;

			if (timeDiff > 0) {
				// Each unit is the remainder after the next larger unit. For example, 3725000 ms
				// gives 1 hour, 2 min and 5 sec, and the result is "1 hour ago".
				int seconds = (int) (timeDiff / 1000) % 60;
				int minutes = (int) ((timeDiff / (1000 * 60)) % 60);
				int hours = (int) ((timeDiff / (1000 * 60 * 60)) % 24);
				// Example: 90061000 ms is 1 day 1 hour 1 min 1 sec, giving "1 day ago".
				int days = (int) (timeDiff / (1000 * 60 * 60 * 24));
				ArrayList<String> listHours = new ArrayList<String>();
				String toreturn = "";
				if (days > 0) {
					listHours.add(String.valueOf(days) + " day");
				}
				if (hours > 0) {
					listHours.add(String.valueOf(hours) + " hour");
				}
				if (minutes > 0) {
					listHours.add(String.valueOf(minutes) + " min");
				}
				if (seconds > 0) {
					listHours.add(String.valueOf(seconds) + " sec");
				}
				// Only the largest non-zero unit is shown
				if (listHours.size() > 0) {
					toreturn = listHours.get(0);
				}
				if (toreturn == "") {
					toreturn = "0 sec";
				}
				formattedDate = toreturn + " ago";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	/**
	 * Deletes one comment on a background thread, then fixes up the list on the UI thread. The
	 * caller has already shown the blocking dialog, and onPostExecute dismisses it.
	 */
	private class DeleteComment extends AsyncTask<String, String, String> {

		private int removeIndex;
		private GetCommentBean newComment;

		@Override
		protected String doInBackground(String... params) {

			String url = "";
			String responseBody = "fail";

			try {
				// Group messages, and the notification type "comment_group", use the group comment
				// endpoint keyed by GroupMessageID. Everything else uses the feed endpoint keyed
				// by FeedID. The current pageNo and limit are sent with the request, and the
				// response may carry the next comment for the loaded window.
				final List<NameValuePair> nvp = new ArrayList<NameValuePair>(5);
				if (fromWhere.equalsIgnoreCase("adminGroupMessage") || Constants.NOTIFICATION_TYPE.equalsIgnoreCase("comment_group")) {
					url = "https://admin.service.example//AppDev/UService.asmx/DeleteAdminGroupComment";
					nvp.add(new BasicNameValuePair("GroupMessageID", feedID));
				} else {
					url = "https://admin.service.example//AppDev/UService.asmx/DeleteUserCommnetOnFeed";
					nvp.add(new BasicNameValuePair("FeedID", feedID));
				}

				nvp.add(new BasicNameValuePair("UserID", "" + myPreference.getUserId()));
				nvp.add(new BasicNameValuePair("CommentID", params[0]));
				nvp.add(new BasicNameValuePair("Page", pageNo + ""));
				nvp.add(new BasicNameValuePair("Limit", limit));

				responseBody = NetworkManager.networkHitForUser(url, nvp);

				if (responseBody != null) {

					// Success requires a ResponseDetails object whose ErrCode is 0. Any exception,
					// null body or other code falls through and returns "fail".
					JSONObject object = new JSONObject(responseBody);
					object = object.getJSONObject("ResponseDetails");

					if (object.getInt("ErrCode") == 0) {
						// The row is removed in onPostExecute before anything is appended, so the
						// index from params[1] still points at the deleted comment.
						removeIndex = Integer.parseInt(params[1]);
						// The new total comes from TotalCount for group messages and from
						// CommentCount otherwise. It is written straight to totalCount, which
						// bypasses the only-once rule in setTotalCount.
						if (fromWhere.equals("adminGroupMessage")) {
							totalCount = new JSONObject(responseBody)
									.getInt("TotalCount");
						} else {
							totalCount = new JSONObject(responseBody)
									.getInt("CommentCount");
						}
						List<GetCommentBean> list = new UnityParser()
								.parsingGetComment(responseBody, fromWhere);
						// The first parsed comment, if any, is kept so the list can be refilled
						// after the removal.
						if (list != null && list.size() > 0) {
							newComment = list.get(0);
						}
						return "success";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.toString());
			}
			return "fail";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			enableUserIntraction();

			// On success, the matching "data" bean has its comment counter lowered by one. Then
			// the deleted row is removed and the comment returned by the server, if any, is
			// appended at the end.
			if (result.startsWith("success")) {
				if (fromWhere.equals("adminGroupMessage")) {
					AdminGroupMessage data = (AdminGroupMessage) getArguments()
							.getSerializable("data");
					data.setCommentCount(data.getCommentCount() - 1);

				} else if (fromWhere.equals("RecoveryVoice")) {
					RecoveryVoiceBean data = (RecoveryVoiceBean) getArguments()
							.getSerializable("data");
					data.setComment(data.getComment() - 1);
				} else if (fromWhere.equals("statusbyprofile")) {
					StatusbyProfileBean data = (StatusbyProfileBean) getArguments()
							.getSerializable("data");
					data.setComments(data.getComments() - 1);
				}
				listofgetcomment.remove(removeIndex);
				if (newComment != null) {
					listofgetcomment.add(newComment);
				}
				mGetCommentAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(requireActivity(),
						"Please check your internet connection",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Creates the shared dialog on first use and then shows it. Repeated calls reuse the same
	 * instance.
	 */
	private void disableUserIntraction() {
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(context);
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);
		}

		pgDialog.show();
	}

	private void enableUserIntraction() {
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.cancel();
		}
	}

	/**
	 * loadMore is an empty container that stays attached as the list footer. getView adds or
	 * removes footerContent, the load-more view, inside it, so the footer itself never has to be
	 * removed.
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
	 * Requests the next page unless one is already in flight. isLoadingPage is cleared again only
	 * when gmListener is called.
	 */
	private void getDataFromWeb() {
		if (isLoadingPage) {
			return;
		}
		isLoadingPage = true;
		GetCommentAsync mGetCommentAsyc = new GetCommentAsync(gmListener, getArguments().getString("fromWhere"), this);
		mGetCommentAsyc.execute(new String[]{feedID, (pageNo + 1) + "", limit});

	}

	/**
	 * Public so the comment loader, which receives this fragment, can report the server total.
	 * Only the first call made while totalCount is 0 takes effect; later counts are ignored.
	 */
	public void setTotalCount(int count) {
		if (totalCount == 0) {
			totalCount = count;
		}
	}
}
