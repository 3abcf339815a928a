/*
 * Shows one user's status feed as a paged list with like, comment, image-zoom and delete actions,
 * plus a banner that rotates through image files on external storage. The fragment arguments
 * supply userId and fromWhere, and onAttach requests the first page through StatusbyProfileAsync,
 * whose callback gmListener appends each page to listStatus and advances pageCount. The adapter
 * asks for the next page when it binds the last row while pageCount times limit is still below
 * totalCount, and isLoading limits those requests to one at a time. Like and delete calls run off
 * the main thread and return to it through a Handler or AsyncTask before they change listStatus.
 * onResume starts a Timer that posts to mHandler every five seconds to pick and show a banner, and
 * onPause stops it.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import dalnenor.unity_better.CommentFragment;
import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.ZoomableImageActivity;
import dalnenor.unity_better.bean.StatusbyProfileBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.NetworkManager;
import dalnenor.unity_better.webservices.StatusbyProfileAsync;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StatusbyProfile extends Fragment implements OnClickListener {

    /**
     * Built in onCreateView and read by gmListener, the like handler and DeleteFeed whenever
     * listStatus changes.
     */
    private StatusbyProfileAdapter mStatusbyProfileAdapter;
    private ImageLoader2 imageloader;
    private LayoutInflater mLayoutInflater;
    /**
     * These row view fields belong to the fragment, not to a row. getView reassigns them on every
     * call, so they only hold the views of the row bound last.
     */
    private TextView tv_Like, tv_comment;
    private TextView tv_status, tv_time;
    private TextView tv_img_Like, tv_img_comment;
    private ImageView btnBack, imgBanner;
    /**
     * Created lazily by disableUserInteraction and then reused. The adapter and onCreateView call
     * show() on it directly, so it must already exist when they do, which onAttach ensures.
     */
    private ProgressDialog pgDialog;
    private String userId;
    /**
     * Holds every loaded item in display order. Pages are appended, delete removes one row and may
     * append a replacement, and adapter positions index straight into it.
     */
    private List<StatusbyProfileBean> listStatus = new ArrayList<StatusbyProfileBean>();
    private LinearLayout loadMore;
    private ViewGroup footerContent;
    /**
     * Number of pages loaded so far. Each request asks for page pageCount + 1, so the first
     * request is for page 1.
     */
    private int pageCount = 0;
    /**
     * Page size, kept as a string because it is sent as a request parameter. It is parsed to an
     * int wherever the paging math needs it.
     */
    private String limit = "10";
    private ListView mListView;
    /**
     * Set by setHitServiceAgain and read once by the next onCreateView, which then requests
     * another page and clears it.
     */
    private boolean hitService;
    /**
     * Set by getDataFromWeb and cleared by gmListener. While it is true, binding the last row
     * again starts no second request.
     */
    private boolean isLoading;
    private Bundle bundle;
    /**
     * Total number of items on the server. It is set once by setTotalCount and refreshed by
     * DeleteFeed. While it is 0, the last-row check never loads more.
     */
    private int totalCount;
    private Context context;
    SimpleDraweeView iv_status;
    private ImageView ivDelete;
    ReadPref readpref;
    File[] listFile;
    ArrayList<String> bannerPaths = new ArrayList<String>();
    private Timer recieverTimer;
    private boolean isShowBanner;
    /**
     * The first banner tick fires right away, and later ticks come every PERIOD milliseconds,
     * which is 5 seconds.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    private int randomPos;
    /**
     * Rotating lower bound for the random banner pick. It goes up by one each tick and wraps to 0
     * once it reaches the number of banner files.
     */
    private int position;
    /**
     * Link for the banner currently shown, looked up from the banner file name. It stays null
     * until a tick has loaded a banner, and a banner click opens it.
     */
    String bannerUrl;
    private UnityPreference myPreference;


    /**
     * Receives each page from StatusbyProfileAsync. It always clears isLoading and closes the
     * dialog first, so a failed page neither leaves the list locked nor blocks later loads.
     */
    private StatusbyProfileAsync.GetStatusByProfileNotification gmListener = new StatusbyProfileAsync.GetStatusByProfileNotification() {

        @Override
        public void setNotification(List<StatusbyProfileBean> data) {
            isLoading = false;
            enableUserInteraction();
            if (data != null) {
                // Only a non-null result counts as a loaded page. A null result leaves pageCount
                // unchanged, so the next load asks for the same page again.
                listStatus.addAll(data);
                pageCount++;
                mStatusbyProfileAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "List Empty", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments must hold userId, which is parsed as an int in getView, and fromWhere,
        // which the back button reads. A missing bundle fails here with a NullPointerException.
        this.bundle = getArguments();
        userId = bundle.getString("userId");
        // Shows the blocking dialog before the first request, which also creates pgDialog for
        // later calls to show().
        disableUserInteraction();
        // Starts page 1 before any view exists, so gmListener relies on the adapter that
        // onCreateView builds in the meantime.
        new StatusbyProfileAsync(gmListener, StatusbyProfile.this).execute(userId,
                (pageCount + 1) + "", limit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statusby_profile, container, false);
        context = view.getContext();
        mListView = (ListView) view.findViewById(R.id.lv_status);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
        myPreference = new UnityPreference(context);
        TextView tvbtnDone = (TextView) view.findViewById(R.id.tvbtnDone);
        tvbtnDone.setVisibility(View.GONE);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("Status");
        imageloader = new ImageLoader2(context);
        mLayoutInflater = inflater;
        // The footer goes in before setAdapter because older ListView versions accept a footer
        // only before an adapter is set.
        mStatusbyProfileAdapter = new StatusbyProfileAdapter();
        addFooter();
        mListView.setAdapter(mStatusbyProfileAdapter);
        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        // Requests one more page when another screen has flagged a refresh. The request uses
        // pageCount + 1 and leaves the rows already loaded in place.
        if (hitService) {
            pgDialog.show();
            new StatusbyProfileAsync(gmListener, this).execute(userId, (pageCount + 1)
                    + "", limit);
            hitService = false;
        }
        return view;
    }

    /**
     * Binds listStatus to rows and also drives paging. Binding the last row is what starts the
     * next page request, so this adapter does the list's infinite scrolling.
     */
    private class StatusbyProfileAdapter extends BaseAdapter {
        private View view;

        @Override
        public int getCount() {
            return listStatus.size();
        }

        @Override
        public Object getItem(int position) {
            return listStatus.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so nothing here depends on stable ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given, so every visible property is set again
            // below for the new position.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.statusrow, null, false);
            }
            iv_status = (SimpleDraweeView) view.findViewById(R.id.iv_status);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_Like = (TextView) view.findViewById(R.id.tv_Like);
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            tv_img_Like = (TextView) view.findViewById(R.id.tv_img_Like);
            tv_img_comment = (TextView) view.findViewById(R.id.tv_img_comment);
            ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            // The delete icon is shown only when the profile shown has the same id as the one
            // stored in UnityPreference.
            if (Integer.parseInt(userId) == myPreference.getUserId()) {
                ivDelete.setVisibility(View.VISIBLE);
            }
            // On the last row, more pages exist while loaded capacity is below totalCount. For
            // example, limit 10, pageCount 2 and totalCount 25 give 20 < 25, so the spinner footer
            // appears and page 3 is requested; at pageCount 3, 30 is not below 25 and the footer
            // is cleared.
            if (position == (listStatus.size() - 1)) {
                if ((pageCount * Integer.parseInt(limit)) < totalCount) {
                    loadMore.removeAllViews();
                    loadMore.addView(footerContent);
                    getDataFromWeb();
                } else {
                    loadMore.removeAllViews();
                }
            } else if (pageCount == (totalCount / Integer.parseInt(limit)) - 1) {
                loadMore.removeAllViews();
            }
            // Alternates two cell backgrounds by even and odd position.
            if (position % 2 == 0) {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_bg));
            } else {
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_bg));
            }

            tv_status.setEllipsize(TextUtils.TruncateAt.END);

            // An empty image URL hides the picture so that text-only items take no image space.
            if (listStatus.get(position).getImageURL().length() > 0) {
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageURI(listStatus.get(position).getImageURL());
            } else {
                iv_status.setVisibility(View.GONE);
            }

            tv_status.setText(listStatus.get(position).getFeedText());
            // An empty timestamp shows no time. Otherwise getDaysRecovery turns it into a relative
            // age.
            if (listStatus.get(position).getTimeStamp().length() > 0) {
                tv_time.setText(" " + getDaysRecovery(listStatus.get(position).getTimeStamp()));
            } else {
                tv_time.setText("");
            }
            // The link reads "Unlike" when the item is already liked. Either way the server
            // decides the toggle, and the handler applies its answer.
            if (listStatus.get(position).isIsLike()) {
                tv_Like.setText("Unlike");
                tv_Like.setTag(position);
            } else {
                tv_Like.setText("Like");
                tv_Like.setTag(position);
            }

            tv_img_Like.setText(" " + listStatus.get(position).getLikes());

            tv_img_comment.setText(" " + listStatus.get(position).getComments());
            // Each clickable view carries its row position as a tag. The listeners read the
            // position from the tag at click time, so a recycled view acts on the row it is bound
            // to now.
            tv_img_comment.setTag(position);
            tv_img_comment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    FragmentManager manager = requireActivity().getSupportFragmentManager();

                    FragmentTransaction transaction = manager.beginTransaction();

                    CommentFragment comment = new CommentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", pos);
                    bundle.putString("fromWhere", "statusbyprofile");
                    // Hands the whole item plus its separate fields to CommentFragment, with
                    // fromWhere telling it which screen opened it. The back stack entry named
                    // StatusbyProfile lets back return here.
                    bundle.putSerializable("data", (Serializable) listStatus.get(pos));
                    bundle.putString("imageUrl", listStatus.get(pos).getImageURL());
                    bundle.putString("timestamp", listStatus.get(pos).getTimeStamp());
                    bundle.putString("lastFeed", listStatus.get(pos).getFeedText());
                    bundle.putString("feedId", listStatus.get(pos).getFeedID() + "");
                    comment.setArguments(bundle);
                    transaction.replace(android.R.id.tabcontent, comment, "CommentFragment");
                    transaction.addToBackStack("StatusbyProfile");
                    transaction.commit();
                }
            });
            tv_img_Like.setTag(position);
            tv_img_Like.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    // The like-count icon and the Like link both call setLike for the same item.
                    setLike(listStatus.get(pos).getFeedID() + "", pos);

                }
            });
            tv_comment.setTag(position);
            tv_Like.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    setLike(listStatus.get(pos).getFeedID() + "", pos);

                }
            });
            tv_comment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    FragmentManager manager = requireActivity().getSupportFragmentManager();

                    FragmentTransaction transaction = manager.beginTransaction();

                    CommentFragment comment = new CommentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", pos);
                    bundle.putSerializable("data", (Serializable) listStatus.get(pos));
                    bundle.putString("fromWhere", "statusbyprofile");
                    bundle.putString("imageUrl", listStatus.get(pos).getImageURL());
                    bundle.putString("timestamp", listStatus.get(pos).getTimeStamp());
                    bundle.putString("lastFeed", listStatus.get(pos).getFeedText());
                    bundle.putString("feedId", listStatus.get(pos).getFeedID() + "");

                    comment.setArguments(bundle);
                    transaction.replace(android.R.id.tabcontent, comment, "CommentFragment");
                    transaction.addToBackStack("StatusbyProfile");
                    transaction.commit();
                }
            });
            ivDelete.setTag(position);
            ivDelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    disableUserInteraction();
                    // Passes the feed id and the row position as strings. DeleteFeed parses the
                    // position back to know which row to remove.
                    new DeleteFeed().execute(listStatus.get(pos).getFeedID() + "", "" + pos);
                }
            });
            iv_status.setTag(position);
            iv_status.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    FragmentManager manager = requireActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // ZoomableImageActivity is used here as a fragment. It replaces the tab
                    // content and receives the image URL as imagePath.
                    ZoomableImageActivity imageActivity = new ZoomableImageActivity();
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "StatusbyProfile");
                    bundle.putString("imagePath", listStatus.get(pos).getImageURL() + "");
                    imageActivity.setArguments(bundle);
                    transaction.replace(android.R.id.tabcontent, imageActivity, "ZoomableImageActivity");
                    transaction.addToBackStack("StatusbyProfile");
                    transaction.commit();
                }
            });

            return view;
        }

        /**
         * Turns a timestamp in "MM/dd/yyyy hh:mm:ss a" format into the largest non-zero unit only.
         * For example, a difference of 90,061,000 ms is 1 day, 1 hour, 1 min and 1 sec, so it
         * returns "1 Day ago". Days are taken modulo 365.
         */
        private String getDaysRecovery(String date) {
            long diff = 0;
            try {

                SimpleDateFormat sdf = new SimpleDateFormat(
                        "MM/dd/yyyy hh:mm:ss a");

                diff = (System.currentTimeMillis() - sdf.parse(date).getTime());

                // A timestamp now or in the future gives "0 Sec" without "ago", and so does a
                // string that fails to parse.
                if (diff > 0) {
                    int seconds = (int) ((diff / 1000) % 60);
                    int minutes = (int) ((diff / (1000 * 60)) % 60);
                    int hours = (int) ((diff / (1000 * 60 * 60)) % 24);
                    int days = (int) ((diff / (1000 * 60 * 60 * 24)) % 365);
                    ArrayList<String> list = new ArrayList<String>();
                    if (days > 0) {
                        list.add(String.valueOf(days) + " Day");
                    }
                    if (hours > 0) {
                        list.add(String.valueOf(hours) + " Hour");
                    }
                    if (minutes > 0) {
                        list.add(String.valueOf(minutes) + " Min");
                    }
                    if (seconds > 0) {
                        list.add(String.valueOf(seconds) + " Sec");
                    }

                    // The units were added from largest to smallest, so the first entry is the
                    // biggest non-zero unit. If every unit is zero, as with a difference under one
                    // second, the text becomes "0 Sec ago".
                    String finalvalue = list.size() > 0 ? list.get(0) : "";

                    if (finalvalue == "") {
                        finalvalue = "0 Sec";
                    }
                    return finalvalue + " ago";

                } else {
                    return "0 Sec";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "0 Sec";
            }

        }

        /**
         * Sends the like toggle on a new thread and reports the result to handler as a text
         * message. The FeedID sent is read again from listStatus at position.
         */
        private void setLike(final String feedId, final int position) {
            pgDialog.show();
            new Thread() {

                @Override
                public void run() {
                    Message msg = Message.obtain();
                    List<NameValuePair> getParamsFG = new ArrayList<NameValuePair>(2);
                    try {
                        String url;
                        url = "http://admin.service.example//AppDev/UService.asmx/LikeOnFeed";

                        getParamsFG.add(new BasicNameValuePair("UserID", myPreference.getUserId() + ""));
                        getParamsFG.add(new BasicNameValuePair("FeedID", listStatus.get(position).getFeedID() + ""));
                        Logger.e("Parameters:" + getParamsFG.toString() + "URL" + url);

                        String jsonFG = NetworkManager.networkHitForUser(url, getParamsFG);
                        String res = "";
                        if (jsonFG != null) {
                            // The server reports the toggle result in ErrCode: 0 means now liked
                            // and 2 means now unliked, and each message carries the row position
                            // after "@#". Any other code, or a null response, leaves msg.obj null.
                            res = new JSONObject(jsonFG).getInt("ErrCode") + "";
                            if (res.equals("0")) {
                                msg.obj = "Like@#" + position;
                            } else if (res.equals("1")) {

                                msg.obj = "No Operation Performed";
                            } else if (res.equals("2")) {
                                msg.obj = "Unlike@#" + position;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, including bad JSON, becomes the connection-error message.
                        msg.obj = "net_connection_error";
                    }
                    handler.sendMessage(msg);
                }

            }.start();
        }

        /**
         * Built on the thread that creates the adapter, which is the main thread, so the like
         * results change listStatus and the views there instead of on the worker thread.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (pgDialog != null && pgDialog.isShowing()) {
                    pgDialog.cancel();
                }
                // A null obj turns into the text "null", so it falls through to the
                // connection-error toast. For example, "Like@#3" marks row 3 liked and adds one to
                // its count.
                String[] res = String.valueOf(msg.obj).split("@#");
                if (res[0].equals("Like")) {
                    listStatus.get(Integer.parseInt(res[1])).setIsLike(true);
                    listStatus.get(Integer.parseInt(res[1])).setLikes(listStatus.get(Integer.parseInt(res[1])).getLikes() + 1);
                    mStatusbyProfileAdapter.notifyDataSetChanged();
                } else if (res[0].equals("Unlike")) {
                    listStatus.get(Integer.parseInt(res[1])).setIsLike(false);
                    listStatus.get(Integer.parseInt(res[1])).setLikes(listStatus.get(Integer.parseInt(res[1])).getLikes() - 1);
                    mStatusbyProfileAdapter.notifyDataSetChanged();
                } else if (res[0].equals("No Operation Performed")) {
                    Toast.makeText(context, "No Operation Performed", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Shows a non-cancelable "Please wait.." dialog, creating it on first use, to block input
     * during a request.
     */
    private void disableUserInteraction() {
        if (null == pgDialog) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        if (null != pgDialog && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");
        // Stopping the timer here ends the banner ticks while the fragment is not visible.
        // onResume starts a fresh timer.
        isShowBanner = false;
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }

    }

    @Override
    public void onResume() {
        // Restarts banner rotation every time the fragment comes back, and the first tick fires at
        // once.
        isShowBanner = true;
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // fromWhere decides how back works. For the two profile screens, the existing fragment
            // is found by tag, the back stack is popped at once, and then that fragment is put
            // back in place of this one. For StatusUpdate, the whole back stack is cleared.
            if (bundle.getString("fromWhere").equalsIgnoreCase("otherUserProfile")) {
                OtherUserProfileFragment otherUserProfileFragment =
                        (OtherUserProfileFragment) getActivity().getSupportFragmentManager().findFragmentByTag("OtherUserProfileFragment");
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                transaction.remove(StatusbyProfile.this);
                transaction.replace(android.R.id.tabcontent, otherUserProfileFragment, "OtherUserProfileFragment");
                transaction.commit();
            } else if (bundle.getString("fromWhere").equalsIgnoreCase("MeProfile")) {
                MeProfileFragment meProfileFragment = (MeProfileFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MeProfileFragment");
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                transaction.remove(StatusbyProfile.this);
                transaction.replace(android.R.id.tabcontent, meProfileFragment, "MeProfileFragment");
                transaction.commit();
            } else if (bundle.getString("fromWhere").equalsIgnoreCase("StatusUpdate")) {
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else if (v.equals(imgBanner)) {
            new ReadPref(getActivity());
            final FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            bundle.putString("url", bannerUrl);
            webViewFragment.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
            transaction.addToBackStack("StatusByProfileFragment");
            transaction.commit();
        }
    }

    /**
     * Deletes one feed item on the server and then refreshes the local list. The execute params
     * are the feed id and the row position, in that order.
     */
    private class DeleteFeed extends AsyncTask<String, String, String> {
        private int removePos;
        private StatusbyProfileBean nextBean;

        @Override
        protected String doInBackground(String... params) {
            String result = "fail";
            try {
                List<NameValuePair> getParamsFG = new ArrayList<NameValuePair>(3);
                getParamsFG.add(new BasicNameValuePair("UserID", myPreference.getUserId() + ""));
                getParamsFG.add(new BasicNameValuePair("FeedID", params[0]));
                // Sends the current page and limit along with the delete, and the reply is parsed
                // as a feed list.
                getParamsFG.add(new BasicNameValuePair("Page", pageCount + ""));
                getParamsFG.add(new BasicNameValuePair("Limit", limit));
                String url;
                url = "http://admin.service.example//AppDev/UService.asmx/DeleteUserFeed";
                String jsonFG = NetworkManager.networkHitForUser(url, getParamsFG);
                if (jsonFG != null) {
                    JSONObject obj = new JSONObject(jsonFG);
                    if (obj.getJSONObject("ResponseDetails").getInt("ErrCode") == 0) {
                        // On success, totalCount is refreshed from TotalCount, or from FeedCount
                        // when only that is present, so the paging check in getView uses the count
                        // after the delete.
                        if (obj.has("TotalCount")) {
                            totalCount = obj.getInt("TotalCount");
                        } else if (obj.has("FeedCount")) {
                            totalCount = obj.getInt("FeedCount");
                        }
                        removePos = Integer.parseInt(params[1]);
                        List<StatusbyProfileBean> notificationBeans = new UnityParser().parsingStatusByProfile(jsonFG);
                        if (notificationBeans != null && notificationBeans.size() > 0) {
                            // Only the first parsed item is kept. onPostExecute appends it after
                            // removing the deleted row.
                            nextBean = notificationBeans.get(0);
                        }
                        result = "success";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.toString());
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            enableUserInteraction();
            if (result.startsWith("success")) {
                // The removal runs on the main thread, after the background work, at the position
                // captured when delete was tapped.
                listStatus.remove(removePos);
                if (nextBean != null) {
                    listStatus.add(nextBean);
                }
                mStatusbyProfileAdapter.notifyDataSetChanged();
                Fragment me = getActivity().getSupportFragmentManager().findFragmentByTag("MeProfileFragment");
                // Flags the MeProfileFragment, if it is in the manager, so it reloads on its next
                // view creation.
                if (me instanceof MeProfileFragment) ((MeProfileFragment) me).setHitServiceAgain();
            } else {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setHitServiceAgain() {
        this.hitService = true;
    }

    /**
     * Only the first non-zero value is kept. For example, calling with 25 and then with 30 leaves
     * 25, and a call with 0 leaves the next call free to set it.
     */
    public void setTotalCount(int totalcount) {
        if (this.totalCount == 0) {
            this.totalCount = totalcount;
        }
    }

    /**
     * loadMore is a permanent, empty footer container. getView adds footerContent, which holds the
     * spinner, to it or removes it from it, so the footer view itself is never added or removed
     * from the ListView.
     */
    private void addFooter() {
        // add footer during initialization of listview
        loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
        footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
        mListView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }

    private void getDataFromWeb() {
        // Ignores calls while a page request is in flight, because getView can bind the last row
        // many times before the reply arrives.
        if (isLoading) {
            return;
        }
        isLoading = true;
        new StatusbyProfileAsync(gmListener, this).execute(userId,
                (pageCount + 1) + "", limit);
    }

    private void setBannerInView() {
        try {

            // Cancels any earlier timer first so that repeated onResume calls never leave two
            // timers posting banner ticks.
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();
            recieverTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // The Timer thread only posts message 0, and mHandler then updates
                            // imgBanner on the main thread.
                            mHandler.sendEmptyMessage(0);
                        }
                    },
                    DELAY,
                    PERIOD
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each tick lists the BannerImages folder on external storage again, picks a file, shows it
     * and finds its link. All failures, such as a missing or empty folder, are caught and logged,
     * and the banner stays unchanged.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                File filepath = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (filepath.isDirectory()) {
                    listFile = filepath.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        String path = listFile[i].getAbsolutePath();
                        bannerPaths.add(path);
                        Log.e("path", path);
                    }
                    Log.e("size sd card folder", "" + bannerPaths.size());

                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random r = new Random();
                    // Picks a value from position up to the file count inclusive, and any value
                    // past the end is reset to 0. For example, with 3 files and position 1,
                    // nextInt(3) + 1 gives 1 to 3, and 3 becomes 0.
                    randomPos = r.nextInt((listFile.length - position) + 1) + position;
                    Log.e("random pos", "" + randomPos);
                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bitmap);
                    File imageFile = new File(bannerPaths.get(randomPos));
                    String fileName = imageFile.getName();
                    // The file name before its first dot is the key for the banner link in
                    // ReadPref. The tag lookup uses the full file name instead.
                    String fileParts[] = fileName.split("\\.");
                    bannerUrl = readpref.getBannerImage(fileParts[0]);
                    Log.e("url", bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(imageFile.getName()));
                    position = position + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
