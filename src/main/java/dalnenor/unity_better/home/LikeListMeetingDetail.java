/*
 * Lists the names, and where available the pictures, of users who liked a meeting, taken from
 * fragment arguments rather than fetched. It reuses the comments layout with the comment input
 * hidden and fills a ListView through an inner ArrayAdapter. The name list and the image list are
 * matched by position. The back button returns either to the notifications screen or to the
 * meeting detail fragment found by tag, depending on the "from" argument.
 */
package dalnenor.unity_better.home;

import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.MeetingWallBean;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class LikeListMeetingDetail extends Fragment implements View.OnClickListener {

    private ImageView btnBack;
    private TextView btnDone;
    private ListView mListView;
    private Context context;
    private ProgressDialog mProgressDialog;
    private Bundle bundle;
    private UnityPreference myPreference;
    RelativeLayout rlComments;
    /**
     * Parallel with likeUserImageList: the name at index i belongs to the picture at index i.
     */
    ArrayList<String> likeList = new ArrayList<String>();
    List<MeetingWallBean> meetingWallList = new ArrayList<MeetingWallBean>();
    private TextView tvTitle;
    ArrayList<String> likeUserImageList = new ArrayList<String>();
    String meetingId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.comments, container, false);


        ((UnityTabActivity) getActivity()).adjustWindowSize(true);
        rlComments = (RelativeLayout) v.findViewById(R.id.rl_cmnts);

        // The comments layout includes an input area, which is hidden because this screen only
        // lists likes.
        rlComments.setVisibility(View.GONE);

        context = v.getContext();
        bundle = getArguments();
        // Arguments are required here; null arguments would throw before any view is set up.
        meetingId = bundle.getString("meetingId");
        myPreference = new UnityPreference(context);
        likeList.clear();

        // Replaces the field's list with the argument list, so the adapter works on the lists
        // passed in. "likeList" must be present, because getCount reads its size, while the image
        // list may be null.
        likeList = bundle.getStringArrayList("likeList");
        likeUserImageList = bundle.getStringArrayList("likeUserImageList");


        mListView = (ListView) v.findViewById(R.id.list_comment);

        tvTitle = v.findViewById(R.id.tvTitle);
        btnBack = (ImageView) v.findViewById(R.id.btnBack);
        btnDone = (TextView) v.findViewById(R.id.tvbtnDone);
        tvTitle.setText("Likes");

        btnBack.setOnClickListener(this);

        btnDone.setVisibility(View.GONE);

        LikeListAdapter commentListAdapter = new LikeListAdapter(getActivity(),
                android.R.layout.simple_list_item_1, likeList,
                likeUserImageList);

        mListView.setAdapter(commentListAdapter);

        return v;
    }

    /**
     * Binds each liked-user name to a reused comment row layout, adding a picture only where the
     * parallel image list has one.
     */
    public class LikeListAdapter extends ArrayAdapter<String> {

        private View view;
        ArrayList<String> likeList = new ArrayList<String>();
        ArrayList<String> likeUserImageList = new ArrayList<String>();
        Context context;
        int layoutResourceId;
        LayoutInflater inflater;

        public LikeListAdapter(Context context, int layoutResourceId,
                               ArrayList<String> likeList, ArrayList<String> likeUserImageList) {
            super(context, layoutResourceId, likeList);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.likeList = likeList;
            this.likeUserImageList = likeUserImageList;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return likeList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageLoader2 imgfetcher = new ImageLoader2(context);
            Log.e("pos", "" + position);
            // Reuses the recycled row when one is given; the row's content is rebound in full
            // below.
            if (convertView != null) {

                view = convertView;

            } else {

                view = inflater.inflate(R.layout.meeting_comment, null, false);


            }
            LinearLayout rlParent = (LinearLayout) view
                    .findViewById(R.id.rlParent);
            TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            TextView tvUserComnt = (TextView) view.findViewById(R.id.tvUserComment);
            RoundedImageView imgUser = (RoundedImageView) view.findViewById(R.id.imgUserImg);
            Log.e("likeList adapter", "" + likeList);
            // A missing image list, an index beyond its end, or a null or empty entry hides the
            // picture. With three names and two images, row 2 shows no picture.
            if (likeUserImageList == null || position >= likeUserImageList.size()
                    || likeUserImageList.get(position) == null
                    || "".equals(likeUserImageList.get(position))) {

                imgUser.setVisibility(View.GONE);
            } else {
                imgUser.setVisibility(View.VISIBLE);
                imgfetcher.DisplayUserImage(likeUserImageList.get(position), imgUser);
            }

            // The shared row layout has a comment line, which is hidden since likes carry no text.
            tvUserComnt.setVisibility(View.GONE);
            // Rows alternate backgrounds: even positions (0, 2, ...) are light grey and odd
            // positions are white.
            if ((position % 2) == 0) {
                rlParent.setBackgroundColor(Color.parseColor("#F2F2F2"));
            } else
                rlParent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            String likeUser = likeList.get(position);
            if (likeUser != null) {
                tvUserName.setText(likeUser);

            }


            return view;
        }

    }

    private void enableUserInteraction() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Creates one non-cancelable progress dialog on first use and shows the same instance
     * afterwards.
     */
    private void disableUserIntraction() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(R.string.progressbartitle));
        }
        mProgressDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {

            if (bundle != null) {

                // Opening from a notification sends Back to a new NotificationFragment without
                // touching the back stack.
                if (bundle.getString("from") != null
                        && bundle.getString("from").equals("notification")) {
                    FragmentTransaction fragmentTransaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    NotificationFragment notificationFragment = new NotificationFragment();
                    fragmentTransaction.replace(android.R.id.tabcontent,
                            notificationFragment, "NotificationFragment");
                    fragmentTransaction.commit();
                } else {
                    FragmentTransaction meetingWallFragment = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    // The detail fragment is looked up by tag before the pop below, and one tagged
                    // "MeetingDetailFragment" must exist for the replace to work.
                    MeetingDetailFragment meetingDetailFragment = (MeetingDetailFragment) getActivity()
                            .getSupportFragmentManager().findFragmentByTag("MeetingDetailFragment");
                    // Pops the top back-stack entry synchronously, before the transaction that
                    // removes this fragment and puts the detail fragment into the tab content.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    meetingWallFragment.remove(this);
                    meetingWallFragment.replace(android.R.id.tabcontent, meetingDetailFragment, "MeetingDetailFragment");
                    meetingWallFragment.commit();
                }

            }
        }

    }

}
