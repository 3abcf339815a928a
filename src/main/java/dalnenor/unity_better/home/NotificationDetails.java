/*
 * Shows one meeting-wall post, passed in through the launching intent's extras, as a list header
 * with its comments below, and lets the current user add a comment. onCreate reads the post fields
 * and four parallel comment lists from the extras, fills the header and binds WallCommentsAdapter
 * to those same list objects. Sending a comment starts PostWallCommentAsync and appends the
 * comment locally straight away. On a successful post, mAsynTaskListenerComment fetches the
 * meeting wall, and gmListener parses it and collects the comments belonging to postId into
 * commentList. The progress dialog is dismissed when the wall fetch returns or the post fails.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.bean.MeetingWallBeanMembersComment;
import dalnenor.unity_better.bean.MemberWallBeanCommentList;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.FormFieldEditText;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.interfaces.GetMeetingWallData;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.GetMeetingWall;
import dalnenor.unity_better.webservices.PostWallCommentAsync;

import java.util.ArrayList;
import java.util.List;

public class NotificationDetails extends Activity implements View.OnClickListener {

	private ImageView btnback;
	private LayoutInflater mLayoutInflater;
	private Bundle bundle;
	LayoutInflater inflater;
	ListView lv;
	TextView btndone;
	FormFieldEditText etcomment;
	TextView txttitle, txtsend;
	View view;
	private ImageLoader2 imageloader;
	private String from = "default";
	private View headerViewLatest;

	/**
	 * Filled by gmListener with each parsed wall comment whose post id equals postId; nothing here
	 * clears it, so entries accumulate across fetches.
	 */
	final List<MemberWallBeanCommentList> commentList = new ArrayList<MemberWallBeanCommentList>();
	MemberWallBeanCommentList listData;
	int postId;

	private String userName;

	private String userImage;

	private String post;

	private String postType;

	private String meetingId;

	private DatabaseHelper database;

	private LoginUserBean userData;

	public List<MeetingWallBeanMembersComment> meetingWallMembersComments = new ArrayList<MeetingWallBeanMembersComment>();

	private ProgressDialog pgDialog;

	private String timeStamp;
	private UnityPreference myPreference;
	private String postImage;
	/**
	 * Index i of these four lists together describes one comment row; onCreate replaces them with
	 * lists from the extras.
	 */
	ArrayList<String> userNameList = new ArrayList<String>();
	ArrayList<String> userCommentList = new ArrayList<String>();
	ArrayList<String> userImageList = new ArrayList<String>();
	ArrayList<Integer> userCommentIdList = new ArrayList<Integer>();

	private boolean isSendButtonPressed;

	/**
	 * Created lazily by disableUserIntraction and dismissed by enableUserInteraction.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_meeting_detail_notification);
		initUI();

		// The extras must hold non-null "from", "post" and "postedImage" strings, since each is
		// dereferenced below with equalsIgnoreCase or length.
		bundle = getIntent().getExtras();
		myPreference = new UnityPreference(getApplicationContext());

		from = bundle.getString("from");
		timeStamp = bundle.getString("timestamp");
		postId = bundle.getInt("postId");
		meetingId = bundle.getString("meetingId");
		userName = bundle.getString("postBy");
		userImage = bundle.getString("postImage");
		post = bundle.getString("post");
		postType = bundle.getString("postType");
		postImage = bundle.getString("postedImage");

		// getCount uses userNameList's size while getView indexes all four lists by the same
		// position, so the other three must be at least as long as userNameList.
		userNameList = bundle.getStringArrayList("userNameList");
		userCommentList = bundle.getStringArrayList("userCommentList");
		userImageList = bundle.getStringArrayList("userImageList");
		userCommentIdList = bundle.getIntegerArrayList("userCommentId");
		myPreference = new UnityPreference(getApplicationContext());
		imageloader = new ImageLoader2(getApplicationContext());
		TextView txtDone = (TextView) findViewById(R.id.tvbtnDone);
		txtDone.setVisibility(View.GONE);

		/* ----- Setting title of the activity --- */
		TextView txtTitle = (TextView) findViewById(R.id.tvTitle);
		txtTitle.setText("Comment");
		// txttitle and txtTitle both come from R.id.tvTitle, so this branch decides the final
		// title text.
		if (from.equalsIgnoreCase("NotificationFragment")) {
			txttitle.setText("Meeting post");
		} else {
			txttitle.setText("Comment");
		}

		inflater = LayoutInflater.from(this);

		// Inflated with no parent because ListView.addHeaderView attaches it.
		headerViewLatest = inflater.inflate(
				R.layout.recovery_voice_list_row_view, null, false);
		RelativeLayout relMain = (RelativeLayout) headerViewLatest
				.findViewById(R.id.statusbyprof_main_layout1);
		relMain.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cell_1_bg));
		TextView tvname = (TextView) headerViewLatest
				.findViewById(R.id.tvUserName);
		TextView tvstatus = (TextView) headerViewLatest
				.findViewById(R.id.tv_status);
		RoundedImageView imgUser = (RoundedImageView) headerViewLatest
				.findViewById(R.id.image);
		TextView tvTime = (TextView) headerViewLatest.findViewById(R.id.tv_time);
		RelativeLayout rel = (RelativeLayout) headerViewLatest
				.findViewById(R.id.lv_comments);

		tvname.setText(userName);
		// An empty or null author image URL falls back to the bundled profile picture.
		if (userImage != null && userImage.length() > 0) {
			imageloader.DisplayBanner(userImage, imgUser, 150, 150);
		} else {
			imgUser.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.profile_picture));
		}
		if (post.length() > 0) {

			tvstatus.setText(post);
		} else {
			tvstatus.setVisibility(View.GONE);
		}

		// The posted-image view is hidden when the post carries no image, collapsing that area.
		if (postImage.length() > 0) {
			ImageView imgStatus = (ImageView) headerViewLatest
					.findViewById(R.id.iv_status);
			imageloader.DisplayBanner(postImage, imgStatus, 150, 150);
		} else {
			ImageView imgStatus = (ImageView) headerViewLatest
					.findViewById(R.id.iv_status);
			imgStatus.setVisibility(View.GONE);
		}

		// Hides the row layout's own comment area, because the comments appear as list rows below
		// this header.
		rel.setVisibility(View.GONE);
		tvTime.setText(timeStamp);
		txtsend.setOnClickListener(this);
		btnback.setOnClickListener(this);
		// The header is added before setAdapter; on platform versions before KitKat, adding a
		// header after an adapter is set throws.
		lv.addHeaderView(headerViewLatest);

		// The adapter holds references to these same lists, so later appends in onClick are seen
		// once the adapter is rebuilt.
		WallCommentsAdapter commentAdapter = new WallCommentsAdapter(
				NotificationDetails.this,
				android.R.layout.simple_list_item_1, userNameList,
				userCommentList, userImageList, userCommentIdList);
		lv.setAdapter(commentAdapter);

		database = new DatabaseHelper(getApplicationContext());
		myPreference = new UnityPreference(getApplicationContext());

		// userData supplies the avatar that getView shows for rows written by the logged-in user.
		int userId = myPreference.getUserId();
		userData = database.getLoginUserData(userId);

	}

	/**
	 * Must run after setContentView and before onCreate touches txttitle, txtsend, btnback or lv.
	 */
	public void initUI() {
		btndone = (TextView) findViewById(R.id.tvbtnDone);
		btnback = (ImageView) findViewById(R.id.btnBack);

		txttitle = (TextView) findViewById(R.id.tvTitle);

		txtsend = (TextView) findViewById(R.id.tv_send);
		etcomment = (FormFieldEditText) findViewById(R.id.et_cmnts);
		lv = (ListView) findViewById(R.id.list_comment);
	}

	@Override
	public void onClick(View v) {

		if (v.equals(txtsend)) {
			// Whitespace-only input is rejected, but the posted and displayed text is the
			// untrimmed original.
			if (etcomment.getText().toString().trim().length() > 0) {

				// The request arguments are, in order, the user id, the post id and the comment
				// text; the local append below happens without waiting for the result.
				new PostWallCommentAsync(mAsynTaskListenerComment,this).execute(
						String.valueOf(myPreference.getUserId()),
						String.valueOf(postId), etcomment.getText().toString());
				userNameList.add(myPreference.getUserName());
				userCommentList.add(etcomment.getText().toString());
				// Storing the current user's id makes getView take its own-comment branch for this
				// row and show the avatar from userData.
				userCommentIdList.add(myPreference.getUserId());
				userImageList.add(userImage);
				// Cleared only after the text has been read for both the request and the local
				// list.
				etcomment.setText("");

				WallCommentsAdapter commentAdapter = new WallCommentsAdapter(
						NotificationDetails.this,
						android.R.layout.simple_list_item_1, userNameList,
						userCommentList, userImageList, userCommentIdList);
				lv.setAdapter(commentAdapter);
				// With a header present, the ListView's adapter is a wrapper whose count includes
				// the header: a header plus 3 comments gives 4, so selection 3 is the last
				// comment.
				lv.setSelection(lv.getAdapter().getCount() - 1);

			} else {

				Toast.makeText(getApplicationContext(),
						"Please enter comment",
						Toast.LENGTH_SHORT).show();
			}

		} else if (v.equals(btnback)) {

			finish();
		}

	}

	/**
	 * Renders one row per entry of userNameList, taking comment text, image URL and commenter id
	 * from the parallel lists at the same position.
	 */
	public class WallCommentsAdapter extends ArrayAdapter<String> {

		Context context;
		int layoutResourceId;
		LayoutInflater inflater;
		FormFieldEditText edPost;
		String comment, userId;
		private View view;

		/**
		 * The constructor replaces these with the caller's lists without copying them.
		 */
		ArrayList<String> userNameList = new ArrayList<String>();
		ArrayList<String> userCommentList = new ArrayList<String>();
		ArrayList<String> userImageList = new ArrayList<String>();
		ArrayList<Integer> userCommentIdList = new ArrayList<Integer>();

		public WallCommentsAdapter(Context context, int resource,
				ArrayList<String> userNameList,
				ArrayList<String> userCommentList,
				ArrayList<String> userImageList,
				ArrayList<Integer> userCommentIdList) {
			super(context, resource, userNameList);
			this.context = context;
			layoutResourceId = resource;
			this.userNameList = userNameList;
			this.userCommentList = userCommentList;
			this.userImageList = userImageList;
			this.userCommentIdList = userCommentIdList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return userNameList.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ImageLoader2 objImageLoader2 = new ImageLoader2(context);
			Log.e("pos", "" + position);
			// Reuses a recycled row when offered, so every field set below must be set again for
			// each position.
			if (convertView != null) {
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.meeting_comment, null, false);
			}

			LinearLayout llparent = (LinearLayout) view
					.findViewById(R.id.rlParent);
			TextView txtUserName = (TextView) view
					.findViewById(R.id.tvUserName);
			TextView txtUserComment = (TextView) view
					.findViewById(R.id.tvUserComment);
			RoundedImageView imgUser = (RoundedImageView) view
					.findViewById(R.id.imgUserImg);
			// Alternates row colors by adapter position, with the header not counted: position 0
			// is light gray, position 1 is white.
			if (position % 2 == 0) {
				llparent.setBackgroundColor(Color.parseColor("#F2F2F2"));
			} else {
				llparent.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			// Resetting to the placeholder first keeps a recycled row from showing the previous
			// comment's avatar while the loader works.
			imgUser.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.profile_picture));
			// Any exception while choosing the avatar, such as a shorter id list or a null id
			// being unboxed, is logged and the placeholder stays.
			try {
				// Compares the logged-in user id with the commenter id unboxed from the list; a
				// match uses the database image URL instead of the row's own URL.
				if (myPreference.getUserId() == userCommentIdList
						.get(position)) {
					if (userData != null && userData.getImageUrl().length() > 0) {
						objImageLoader2.DisplayBanner(userData.getImageUrl(),
								imgUser, -10, 150);
					}
				} else {
					String imageUrl = userImageList.get(position);
					if (imageUrl != null) {
						objImageLoader2.DisplayUserImage(imageUrl, imgUser);
					}

				}
			} catch (Exception e) {
				Log.e("catch", "comment adapter");
			}

			String userComment = userCommentList.get(position);
			if (userComment != null) {
				txtUserComment.setText(userComment);
			}

			String userName = userNameList.get(position);
			if (userName != null) {
				// The name is shown with a trailing colon ahead of the comment text.
				txtUserName.setText(userName + ":");
			}

			return view;
		}
	}

	// Asynctask Listener Class
	private AsynTaskListener mAsynTaskListenerComment = new AsynTaskListener() {
		
		@Override
		public void onSuccessWithDetail(List<Object> data, String response) {
			
			
		}

		// After the comment is stored, the wall for meetingId is fetched again as the current
		// user; gmListener receives the result.
		@Override
		public void onSuccess(final String response) {
			new GetMeetingWall(gmListener,NotificationDetails.this).execute(
					String.valueOf(meetingId),
					String.valueOf(myPreference.getUserId()));
			
		}

		@Override
		public void onError(String responseMsg) {
			// Dismisses any showing progress dialog before reporting the server's message.
			enableUserInteraction();
			Toast.makeText(NotificationDetails.this.getApplicationContext(),
					responseMsg, Toast.LENGTH_SHORT).show();
			
		}
	};

	private GetMeetingWallData gmListener = new GetMeetingWallData() {

		@Override
		public void setNotification(String wallComments) {
			// Dismisses the dialog before parsing, so it closes whether or not the fetch
			// succeeded.
			enableUserInteraction();
			// The literal response "fail" marks a failed fetch; any other response is handed to
			// the parser.
			if (!wallComments.equals("fail")) {

				meetingWallMembersComments = new UnityParser()
						.parsingGetMeetingWallCommentsResponse(wallComments);
				int size = meetingWallMembersComments.size();

				for (int i = 0; i < size; i++) {
					// Only comments on this screen's post are kept, each copied into a new bean
					// flagged with comment-empty value 1.
					if (meetingWallMembersComments.get(i).getPostId() == postId) {
						MemberWallBeanCommentList listData = new MemberWallBeanCommentList();

						String comment_by = meetingWallMembersComments.get(i)
								.getCommentBy();
						String comment = meetingWallMembersComments.get(i)
								.getComment();
						String comment_by_user_imgage = meetingWallMembersComments
								.get(i).getCommentByUserImage();
						listData.setCommentBy(comment_by);
						listData.setComment(comment);
						listData.setCommentByUserImage(comment_by_user_imgage);
						listData.setCommentEmpty(1);
						commentList.add(listData);
					}

				}

			}

		}
	};
	
	/**
	 * Does nothing when the dialog was never created or is not showing.
	 */
	private void enableUserInteraction() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Shows a non-cancelable progress dialog, creating it on first use.
	 */
	private void disableUserIntraction() {
		// Built once with the progress title string and reused for every later show.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(
					NotificationDetails.this);
			mProgressDialog.setCancelable(false);
			mProgressDialog
					.setMessage(getResources()
							.getString(R.string.progressbartitle));
		}
		mProgressDialog.show();
	}

}
