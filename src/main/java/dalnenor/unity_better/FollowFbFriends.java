/*
 * Shows the user's Facebook friends in a list where each can be followed or unfollowed, then moves
 * on to UnityTabActivity when Next is tapped. onCreate picks one of three static friend lists from
 * the "from" intent extra and hands it to the inner adapter. The adapter adds a header row with
 * the friend count above one row per friend. A tap on a row's label first shows a blocking dialog,
 * then starts GetFollowFbFriendsAsync and flips the label and the bean's isfollow at once.
 * mListener closes the dialog when the request ends, and on error it puts back the isfollow value
 * saved in pendingFriend and pendingIsfollow.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;

import dalnenor.unity_better.bean.FbFriendsBean;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.more.MoreFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.GetFollowFbFriendsAsync;

import java.util.List;

public class FollowFbFriends extends Activity implements View.OnClickListener {
    private ListView listView;
    private TextView tvTitle, btnDone;
    private ImageView btnBack;
    private DatabaseHelper database;
    private LoginUserBean userData;
    UnityPreference myPreference;
    LoginUserTutorialState mLTutorialState;
    Fragment fragment;
    public FollowFbFriendsAdapter fbFriendsAdapter;
    private ProgressDialog pgDialog;
    /**
     * Bean changed by the latest follow tap and its isfollow value from before that tap; onError
     * writes the old value back, and both listener callbacks clear the bean reference.
     */
    private FbFriendsBean pendingFriend;
    private String pendingIsfollow;

    LinearLayout linearBanner;
    TextView tvFollow;

    /**
     * Binds the friend list handed in by onCreate, with no copy made: row 0 is a header and row N
     * shows list element N-1.
     */
    private class FollowFbFriendsAdapter extends ArrayAdapter<FbFriendsBean> {
        Context context;
        int layoutResourceId;
        List<FbFriendsBean> list_friends;
        private LayoutInflater mLayoutInflater;
        ImageLoader2 loader;
        private View view;

        public FollowFbFriendsAdapter(Context context, int layoutResourceId,
                                      List<FbFriendsBean> list_friends) {
            super(context, layoutResourceId, list_friends);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.list_friends = list_friends;
        }

        @Override
        public int getCount() {
            // One extra row for the header; 5 friends give 6 rows, and row 0 reads "5 of your
            // Facebook Friends".
            return list_friends.size() + 1;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Every row uses the same layout and only switches which section is visible, so a
            // recycled view works for both the header and friend rows because each branch below
            // sets both visibilities.
            if (convertView != null) {
                view = convertView;
            } else {
                mLayoutInflater = getLayoutInflater();
                view = mLayoutInflater.inflate(R.layout.activity_fb_friends,
                        null, false);
            }

            TextView tvFriendsCount = (TextView) view
                    .findViewById(R.id.tvFriendsCount);
            TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            RelativeLayout rlFollow = (RelativeLayout) view
                    .findViewById(R.id.rlFollow);
            RelativeLayout rlRow1 = (RelativeLayout) view
                    .findViewById(R.id.rlRow1);
            // The tvFollow field is reassigned on every bind, so afterwards it holds the label of
            // the row bound most recently.
            tvFollow = (TextView) view.findViewById(R.id.tvFollow);
            RoundedImageView imageUser = (RoundedImageView) view
                    .findViewById(R.id.imageUser);
            RelativeLayout rlFriendsCount = (RelativeLayout) view
                    .findViewById(R.id.rlFriendsCount);

            // Row 0 shows only the count section and hides the friend section; every other row
            // does the opposite.
            if (position == 0) {
                rlFriendsCount.setVisibility(View.VISIBLE);
                rlRow1.setVisibility(View.GONE);
                tvFriendsCount.setText(list_friends.size()
                        + " of your Facebook Friends");
            } else {
                rlFriendsCount.setVisibility(View.GONE);
                rlRow1.setVisibility(View.VISIBLE);

                // Offset by one for the header; row 3 shows list_friends.get(2).
                tvUserName.setText(list_friends.get(position - 1).Username);
                loader = new ImageLoader2(context);
                loader.DisplayUserImage(list_friends.get(position - 1).ImageUrl, imageUser);

                // isfollow "1" (any case) means the user already follows this friend, so the label
                // offers UNFOLLOW; any other value offers FOLLOW.
                if (list_friends.get(position - 1).isfollow.equalsIgnoreCase("1")) {
                    tvFollow.setText("UNFOLLOW");
                } else {
                    tvFollow.setText("FOLLOW");
                }

            }

            // A new listener is built on each bind and captures this row's position, so a recycled
            // view always acts on the friend it currently shows.
            View.OnClickListener followOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog goes up before the request starts, so the user cannot tap again
                    // until mListener closes it.
                    disableUserInteraction();
                    GetFollowFbFriendsAsync followAsyn = new GetFollowFbFriendsAsync(mListener, FollowFbFriends.this);
                    // Arguments in order: the friend's UserID, then the logged-in user's id from
                    // preferences.
                    followAsyn.execute(new String[]{
                            String.valueOf(list_friends.get(position - 1).UserID),
                            String.valueOf(myPreference.getUserId())});

                    // The label and isfollow in the bean flip right away, before any reply; the
                    // previous isfollow is kept so an error can restore it.
                    FbFriendsBean friend = list_friends.get(position - 1);
                    pendingFriend = friend;
                    pendingIsfollow = friend.isfollow;
                    // The current label text decides the direction. If it is neither FOLLOW nor
                    // UNFOLLOW, the bean keeps its value, but the old value is still saved for
                    // onError.
                    if (((TextView) v).getText().toString().equalsIgnoreCase("FOLLOW")) {
                        ((TextView) v).setText("UNFOLLOW");
                        friend.isfollow = "1";
                    } else if (((TextView) v).getText().toString().equalsIgnoreCase("UNFOLLOW")) {
                        ((TextView) v).setText("FOLLOW");
                        friend.isfollow = "0";
                    }


                }
            };

            // Attached to this row's label, so only the label text starts a follow request, not
            // the whole row.
            tvFollow.setOnClickListener(followOnClickListener);

            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_meetings);

        myPreference = new UnityPreference(this);
        database = new DatabaseHelper(getApplicationContext());
        // User data and tutorial state are both loaded from the database by the id saved in
        // preferences.
        userData = database.getLoginUserData(myPreference.getUserId());
        mLTutorialState = database.getUserTutorialState(myPreference.getUserId());

        listView = (ListView) findViewById(R.id.listView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnDone = (TextView) findViewById(R.id.tvbtnDone);
        linearBanner = (LinearLayout) findViewById(R.id.llb);

        tvTitle.setText("Follow Friends");
        btnBack.setVisibility(View.GONE);
        linearBanner.setVisibility(View.GONE);
        btnDone.setText("Next");
        btnDone.setOnClickListener(this);

        // "more fragment" uses MoreFragment.list_friends and "login" uses
        // LoginActivity.list_friends; any other value, or no extras at all, falls back to
        // RegistrationActivity.list_friends. Follow changes edit the beans in that shared list in
        // place.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("from").equals("more fragment")) {
            fbFriendsAdapter = new FollowFbFriendsAdapter(this,
                    R.layout.activity_fb_friends, MoreFragment.list_friends);
        } else if (getIntent().getExtras() != null && getIntent().getStringExtra("from").equals("login")) {
            fbFriendsAdapter = new FollowFbFriendsAdapter(this,
                    R.layout.activity_fb_friends, LoginActivity.list_friends);
        } else {
            fbFriendsAdapter = new FollowFbFriendsAdapter(this,
                    R.layout.activity_fb_friends, RegistrationActivity.list_friends);
        }

        listView.setAdapter(fbFriendsAdapter);
    }

    @Override
    public void onClick(View v) {
        // Next opens the tab activity and passes "comefrom" as "more fragment" when this screen
        // was opened from there, otherwise as "splash"; this activity is not finished here.
        if (v.equals(btnDone)) {

            if (getIntent().getExtras() != null && getIntent().getStringExtra("from").equals("more fragment")) {
                Intent appInfo = new Intent(FollowFbFriends.this, UnityTabActivity.class);
                appInfo.putExtra("comefrom", "more fragment");
                startActivity(appInfo);
            } else {
                Intent appInfo = new Intent(FollowFbFriends.this, UnityTabActivity.class);
                appInfo.putExtra("comefrom", "splash");
                startActivity(appInfo);
            }
        }


    }

    /**
     * The dialog is created once on first use and reused after that; it cannot be cancelled, so it
     * stays up until enableUserInteraction runs.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(FollowFbFriends.this);
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Only cancels a dialog that is showing, so calling this again or before any request does
        // nothing.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    private AsynTaskListener mListener = new AsynTaskListener() {
        @Override
        public void onSuccess(String result) {
            enableUserInteraction();
            pendingFriend = null;
            // Only these three server replies are shown as a toast; any other success reply is
            // accepted quietly and the flipped label stays.
            if (result.equalsIgnoreCase("Follow") || result.equalsIgnoreCase("user_not_exists") || result.equalsIgnoreCase("Unfollow")) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccessWithDetail(List<Object> result, String msg) {

        }

        @Override
        public void onError(String result) {
            enableUserInteraction();
            // Example: tapping FOLLOW on a bean with "0" sets it to "1" and shows UNFOLLOW. On
            // error the bean goes back to "0", and notifyDataSetChanged rebinds the row so it
            // shows FOLLOW again.
            if (pendingFriend != null) {
                pendingFriend.isfollow = pendingIsfollow;
                pendingFriend = null;
                fbFriendsAdapter.notifyDataSetChanged();
            }
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
        }
    };
}
