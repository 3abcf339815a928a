/*
 * Shows one meeting-wall post with its comment thread and lets the user add a comment.
 * onCreateView fills a list header from the post fields in the arguments and builds a
 * WallCommentsAdapter over four parallel lists (names, comments, images, commenter ids) taken from
 * the same arguments. Sending a comment appends a row to those lists at once and posts it through
 * PostWallCommentAsync. On success the meeting wall is fetched again through gmListener; on error
 * the appended row is taken back out. A layout listener hides the tab bar while the keyboard takes
 * up the screen, and onDestroyView removes it again.
 */
package dalnenor.unity_better.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.bean.MeetingWallBeanMembersComment;
import dalnenor.unity_better.bean.MemberWallBeanCommentList;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.FormFieldEditText;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.interfaces.GetMeetingWallData;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.GetMeetingWall;
import dalnenor.unity_better.webservices.PostWallCommentAsync;

import java.util.ArrayList;
import java.util.List;

public class MeetingDetailCommentFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Kept across onCreateView calls so the same inflated layout is reused when the fragment comes
     * back from the back stack.
     */
    View view;
    private TextView tvTitle;
    private ListView mListView;
    private FormFieldEditText et_comment;
    private Context context;
    private TextView tv_send;
    private ImageView btnBack;
    private ImageLoader2 imageloader;
    private UnityPreference myPreference;
    private Bundle bundle;
    private String timeStamp, meetingId;
    /**
     * Id of the post being shown; it is sent with each new comment and used to pick this post's
     * comments out of a refreshed wall.
     */
    int postId;
    private String userImage, userName, postImage = "", post, postType;
    /**
     * Kept as a field so a header added on an earlier onCreateView can be removed before a new one
     * is added to the reused list.
     */
    private View headerView;
    private ProgressDialog mProgressDialog, pgDialog;
    MemberWallBeanCommentList listData;
    /**
     * Filled by gmListener from the refreshed wall; the adapter does not read it.
     */
    final List<MemberWallBeanCommentList> commentList = new ArrayList<MemberWallBeanCommentList>();
    public List<MeetingWallBeanMembersComment> meetingWallMembersComments = new ArrayList<MeetingWallBeanMembersComment>();
    private LayoutInflater mLayoutInflater;
    /**
     * These four lists are index-aligned: entry i of each describes the same comment row, and the
     * adapter reads them by the same position.
     */
    ArrayList<String> userNameList = new ArrayList<String>();
    ArrayList<String> userCommentList = new ArrayList<String>();
    ArrayList<String> userImageList = new ArrayList<String>();
    ArrayList<Integer> userCommentIdList = new ArrayList<Integer>();
    private boolean isSendButtonPressed;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    private DatabaseHelper database;
    private LoginUserBean userData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused view may still be attached to its old container, and a view cannot be added to
        // a second parent, so it is detached first.
        if (view == null)
            view = inflater.inflate(R.layout.comments, null);
        else if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);

        ((UnityTabActivity) getActivity()).adjustWindowSize(true);

        context = view.getContext();
        bundle = getArguments();
        myPreference = new UnityPreference(context);
        // Every key is read without a null check on the bundle, so the fragment must be created
        // with arguments.
        timeStamp = bundle.getString("timestamp");
        postId = bundle.getInt("postId");
        meetingId = bundle.getString("meetingId");
        userName = bundle.getString("postBy");
        userImage = bundle.getString("postImage");
        post = bundle.getString("post");
        postType = bundle.getString("postType");
        postImage = bundle.getString("postedImage");
        // The adapter holds these list references and does not copy them, so later additions in
        // onClick show up in the list.
        userNameList = bundle.getStringArrayList("userNameList");
        userCommentList = bundle.getStringArrayList("userCommentList");
        userImageList = bundle.getStringArrayList("userImageList");
        userCommentIdList = bundle.getIntegerArrayList("userCommentId");

        myPreference = new UnityPreference(context);
        imageloader = new ImageLoader2(context);
        mLayoutInflater = inflater;

        et_comment = (FormFieldEditText) view.findViewById(R.id.et_cmnts);
        tv_send = (TextView) view.findViewById(R.id.tv_send);
        mListView = (ListView) view.findViewById(R.id.list_comment);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        TextView tvbtnDone = (TextView) view.findViewById(R.id.tvbtnDone);
        tvbtnDone.setVisibility(View.GONE);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("Comment");
        this.tvTitle.setText("Comment");

        // Without this removal, each return to the fragment would add one more copy of the post
        // header to the reused list.
        if (headerView != null)
            mListView.removeHeaderView(headerView);
        headerView = inflater.inflate(R.layout.recovery_voice_list_row_view,
                null, false);
        RelativeLayout mainLayout = (RelativeLayout) headerView
                .findViewById(R.id.statusbyprof_main_layout1);
        mainLayout.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.cell_1_bg));


        TextView textUserName = (TextView) headerView
                .findViewById(R.id.tvUserName);
        textUserName.setText(userName);

        // A null or empty image URL both fall back to the bundled profile picture.
        if (userImage != null) {
            if (userImage.length() > 0) {
                imageloader.DisplayBanner(userImage, (RoundedImageView) headerView
                        .findViewById(R.id.image), 150, 150);
            } else
                ((RoundedImageView) headerView.findViewById(R.id.image))
                        .setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.profile_picture));
        } else
            ((RoundedImageView) headerView.findViewById(R.id.image))
                    .setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.profile_picture));

        // The "post" argument must be present, as length() is called on it with no null check; an
        // empty post hides the status text.
        if (post.length() > 0) {
            TextView textPost = (TextView) headerView
                    .findViewById(R.id.tv_status);
            // Replace mis-decoded quote characters
            textPost.setText("" + post.replaceAll("\u00e2\u0080\u0099", "'").replaceAll("\u00e2\u0080\u009d", "\"").replaceAll("\u00e2\u0080\u009c", "\""));
        } else
            ((TextView) headerView.findViewById(R.id.tv_status))
                    .setVisibility(View.GONE);
        try {
            if (postImage != null) {
                if (!postImage.equalsIgnoreCase("")) {
                    imageloader.DisplayBanner(postImage, (ImageView) headerView
                            .findViewById(R.id.iv_status), 150, 150);

                } else {
                    ((ImageView) headerView.findViewById(R.id.iv_status))
                            .setVisibility(View.GONE);
                }
            } else
                ((ImageView) headerView.findViewById(R.id.iv_status))
                        .setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((RelativeLayout) headerView.findViewById(R.id.lv_comments))
                .setVisibility(View.GONE);

        TextView textTimestamp = (TextView) headerView
                .findViewById(R.id.tv_time);
        textTimestamp.setText(timeStamp);
        tv_send.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // The header is added before setAdapter, so the list wraps the adapter and counts the
        // header as position 0.
        mListView.addHeaderView(headerView);
        final WallCommentsAdapter adapter = new WallCommentsAdapter(getActivity(),
                android.R.layout.simple_list_item_1, userNameList,
                userCommentList, userImageList, userCommentIdList);
        mListView.setAdapter(adapter);

        // The listener is removed again in onDestroyView.
        final View activityRootView = view.findViewById(R.id.rlParent);

        // Hide the tab bar while the soft keyboard is shown
        mLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        // Example: with a root height of 1920 px and a visible frame from 0 to
                        // 1120 px, heightDiff is 800, above 100, so the tab bar is hidden; when
                        // the visible frame covers the full height the difference is 0 and the bar
                        // is shown.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - (r.bottom - r.top);

                        if (heightDiff > 100) {
                            // The callback can run after the fragment is detached, so the activity
                            // is checked for null before the cast.
                            if (getActivity() != null)
                                ((UnityTabActivity) getActivity()).hideTabBar();
                        } else {
                            if (getActivity() != null)
                                ((UnityTabActivity) getActivity()).showTabBar();
                        }
                    }
                };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

        database = new DatabaseHelper(context);
        myPreference = new UnityPreference(context);
        // getView reads userData to draw the signed-in user's own picture, so it must be loaded
        // before the list is first drawn.
        userData = database.getLoginUserData(myPreference.getUserId());

        return view;
    }

    @Override
    public void onDestroyView() {
        // The view is already off the window here; the listener sits on the window's observer.
        if (mLayoutListener != null && getActivity() != null)
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mLayoutListener);

        // getActivity() is used after super.onDestroyView(), so this relies on the fragment still
        // being attached at this point.
        super.onDestroyView();
        ((UnityTabActivity) getActivity()).adjustWindowSize(false);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(tv_send)) {
            // Input that is only whitespace counts as empty and gets a toast instead of being
            // sent.
            if (et_comment.getText().toString().trim().length() > 0) {
                // The three quote sequences are replaced before sending, and the same replacement
                // is used for the local row, so both match.
                new PostWallCommentAsync(mAsynTaskListenerComment, context)
                        .execute(String.valueOf(myPreference.getUserId()),
                                String.valueOf(postId),
                                et_comment.getText().toString().replaceAll("\u00e2\u0080\u0099", "'")
                                        .replaceAll("\u00e2\u0080\u009d", "\"").replaceAll("\u00e2\u0080\u009c", "\""));
                // The row is added before the server answers; onError takes out the last entry of
                // each list to undo this.
                userNameList.add(myPreference.getUserName());
                userCommentList.add(et_comment.getText().toString().replaceAll("\u00e2\u0080\u0099", "'")
                        .replaceAll("\u00e2\u0080\u009d", "\"").replaceAll("\u00e2\u0080\u009c", "\""));
                userCommentIdList.add(myPreference
                        .getUserId());
                // For the signed-in user's own rows getView shows userData's picture, so this
                // entry is not drawn for such a row.
                userImageList.add(userImage);
                et_comment.setText("");
                final WallCommentsAdapter adapter = new WallCommentsAdapter(getActivity(),
                        android.R.layout.simple_list_item_1, userNameList,
                        userCommentList, userImageList, userCommentIdList);
                // A new adapter is set so the list shows the grown lists right away.
                mListView.setAdapter(adapter);
                // The list's count includes the header, so count minus one is the last comment;
                // with 3 comments the count is 4 and position 3 is selected.
                mListView.setSelection(mListView.getAdapter().getCount() - 1);
            } else
                Toast.makeText(context,
                        "Please enter comment",
                        Toast.LENGTH_SHORT).show();
        } else if (view.equals(btnBack)) {
            // If there are no arguments, the back button does nothing.
            if (bundle != null) {
                // Any "from" value other than "notification", or none at all, goes back to the
                // meeting detail screen.
                if (bundle.getString("from") == null
                        || !bundle.getString("from").equals("notification")) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    // The detail fragment is looked up by tag before the back stack is popped, and
                    // that same instance is then put back into the tab content.
                    MeetingDetailFragment fragments = (MeetingDetailFragment) getActivity()
                            .getSupportFragmentManager().findFragmentByTag(
                                    "MeetingDetailFragment");
                    getActivity().getSupportFragmentManager()
                            .popBackStackImmediate();
                    fragmentTransaction.remove(this);
                    fragmentTransaction.replace(android.R.id.tabcontent, fragments,
                            "MeetingDetailFragment");

                    fragmentTransaction.commit();
                }
                else {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();

                    // When opened from a notification, a new NotificationFragment replaces this
                    // screen and the back stack is left as it is.
                    NotificationFragment fragments = new NotificationFragment();

                    fragmentTransaction.replace(android.R.id.tabcontent, fragments,
                            "NotificationFragment");
                    fragmentTransaction.commit();
                }
            }
        }
    }

    /**
     * Result of posting a comment; it runs after the row was already added by onClick.
     */
    private AsynTaskListener mAsynTaskListenerComment = new AsynTaskListener() {

        @Override
        public void onSuccessWithDetail(List<Object> response,
                                        String messageResponse) {

        }

        @Override
        public void onSuccess(String responseMessage) {
            // The wall for the whole meeting is fetched again; gmListener then keeps only the
            // comments whose post id matches postId.
            new GetMeetingWall(gmListener, context).execute(
                    String.valueOf(meetingId),
                    String.valueOf(myPreference.getUserId()));
        }

        @Override
        public void onError(String responseErrorMessage) {
            // Dismissing here is harmless when no dialog was shown, as enableUserInteraction
            // checks isShowing first.
            enableUserInteraction();
            if (!userNameList.isEmpty()) {
                // The last index is taken to be the row appended by onClick; all four lists lose
                // the same index so they stay aligned.
                int last = userNameList.size() - 1;
                userNameList.remove(last);
                userCommentList.remove(last);
                userImageList.remove(last);
                userCommentIdList.remove(last);
                // A new adapter is set so the removed row leaves the list at once.
                mListView.setAdapter(new WallCommentsAdapter(context,
                        android.R.layout.simple_list_item_1, userNameList,
                        userCommentList, userImageList, userCommentIdList));
            }
            Toast.makeText(getActivity(), responseErrorMessage,
                    Toast.LENGTH_SHORT).show();

        }
    };

    private void disableUserIntraction() {
        // The dialog is created once and reused; it cannot be cancelled, so only
        // enableUserInteraction closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(
                    R.string.progressbartitle));
        }

        mProgressDialog.show();
    }

    private void enableUserInteraction() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Draws one comment row per index of the four parallel lists, which it shares with the
     * fragment by reference.
     */
    public class WallCommentsAdapter extends ArrayAdapter<String> {
        private View view;
        LayoutInflater inflater;
        String userId;
        ArrayList<String> userNameList = new ArrayList<String>();
        ArrayList<String> userCommentList = new ArrayList<String>();
        ArrayList<String> userImageList = new ArrayList<String>();
        ArrayList<Integer> userCommentIdList = new ArrayList<Integer>();
        FormFieldEditText edPost;
        String comment;
        int layoutResourceId;
        Context context;

        public WallCommentsAdapter(Context context, int layoutResourceId,
                                   ArrayList<String> userNameList, ArrayList<String> userCommentList,
                                   ArrayList<String> userImageList, ArrayList<Integer> userCommentIdList) {
            // userNameList backs the ArrayAdapter, and getCount also uses its size, so the names
            // list sets the row count.
            super(context, layoutResourceId, userNameList);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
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
                            final ViewGroup parent) {
            // A new image loader is made for each row drawn.
            ImageLoader2 imageloader = new ImageLoader2(context);
            Log.e("pos", position + "");

            // Recycled row views are reused, so every field below is reset for the new position.
            if (convertView != null)
                view = convertView;
            else
                view = inflater.inflate(
                        R.layout.meeting_comment, null, false);

            LinearLayout mainLayout = (LinearLayout) view
                    .findViewById(R.id.rlParent);
            TextView tvUserName = (TextView) view
                    .findViewById(R.id.tvUserName);
            TextView tv_comment = (TextView) view.findViewById(R.id.tvUserComment);

            RoundedImageView ivUserImg = (RoundedImageView) view
                    .findViewById(R.id.imgUserImg);

            // Positions here do not include the header, so the first comment (position 0) gets the
            // grey background and rows alternate from there.
            if (position % 2 == 0)
                mainLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
            else
                mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // The default picture is set first so a recycled row never keeps the previous row's
            // image while a new one loads, or when no URL applies.
            ivUserImg.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.profile_picture));
            try {
                // A row whose commenter id matches the signed-in user shows the picture from the
                // local database instead of the URL in the list.
                if (myPreference.getUserId() == userCommentIdList.get(position)) {
                        if (userData != null
                                && userData.getImageUrl()
                                .length() > 0)
                            imageloader.DisplayBanner(userData
                                    .getImageUrl(), ivUserImg, -10, 150);
                } else {
                    // An index error or a failed load is caught below and logged, and the row
                    // keeps the default picture.
                    String user_img_url = userImageList.get(position);

                    if (user_img_url != null) {
                        imageloader.DisplayUserImage(user_img_url,
                                ivUserImg);
                    }
                }
            } catch (Exception e) {
                Log.e("catch", "comment adapter");
            }

            // The quote sequences are replaced again at display time, because comments from the
            // arguments may not have passed through onClick's replacement.
            String comment = userCommentList.get(position);
            if (comment != null) {
                tv_comment.setText(comment.replaceAll("\u00e2\u0080\u0099", "'").replaceAll("\u00e2\u0080\u009d", "\"").replaceAll("\u00e2\u0080\u009c", "\""));
            }

            String user_name = userNameList.get(position);
            if (user_name != null) {

                tvUserName.setText(""
                                + user_name);

            }

            return view;

        }

    }

   /**
    * Receives the refreshed meeting wall once a comment was posted successfully.
    */
   private GetMeetingWallData gmListener = new GetMeetingWallData() {

        @Override
        public void setNotification(String response) {
            enableUserInteraction();
            // The literal "fail" is the only response taken as a failed fetch; anything else is
            // parsed.
            if (!response.equals("fail")) {
                meetingWallMembersComments = new UnityParser()
                        .parsingGetMeetingWallCommentsResponse(response);

                for (int i = 0; i < meetingWallMembersComments.size(); i++) {
                    // The wall holds comments for every post of the meeting, so only entries with
                    // this fragment's postId are copied.
                    if (meetingWallMembersComments.get(i).getPostId() == postId) {
                        MemberWallBeanCommentList memberWallBeanCommentList = new MemberWallBeanCommentList();
                        String commentById = meetingWallMembersComments.get(i)
                                .getCommentBy();

                        String comment = meetingWallMembersComments.get(i)
                                .getComment();

                        String commentedByImage = meetingWallMembersComments.get(i)
                                .getCommentByUserImage();
                        memberWallBeanCommentList.setCommentBy(commentById);
                        memberWallBeanCommentList.setComment(comment);
                        memberWallBeanCommentList
                                .setCommentByUserImage(commentedByImage);

                        memberWallBeanCommentList.setCommentEmpty(1);

                        // Matches are appended without clearing commentList first, so each refresh
                        // adds its matches after those already there.
                        commentList.add(memberWallBeanCommentList);

                    }

                }


            }
        }
    };

}
