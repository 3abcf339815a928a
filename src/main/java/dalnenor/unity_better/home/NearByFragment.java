/*
 * Shows a scrolling list of nearby users, loaded page by page from web-service tasks, with follow
 * toggling, profile navigation, a search-mode picker and a rotating banner. onAttach starts the
 * first fetch: the LGBTQ task when opened from that screen, otherwise the nearby task. Both
 * listener objects append results to listNearBy, advance page and refresh NearByAdapter, whose
 * getView asks for the next page when the last row is bound. The shared fields page, totalCount,
 * searchType, radius and the search values decide each request, and each list reset sets page to 0
 * and clears listNearBy before fetching again. onResume starts a Timer that asks mHandler every
 * five seconds to show a random image from the banner folder, and onPause stops it.
 */
package dalnenor.unity_better.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.more.MoreFragment;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.GetFilterUsersDataAsyn;
import dalnenor.unity_better.webservices.GetLGBTQUsersNearbyAsync;
import dalnenor.unity_better.webservices.GetNearByAync;
import dalnenor.unity_better.webservices.NetworkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the back, search, search-parameter and banner views all share one
 * onClick.
 */
public class NearByFragment extends Fragment implements OnClickListener {
    private Activity activity;
    private MyLocation myLocationListener;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private ListView mListView;
    private NearByAdapter mNearByAdapter;
    private TextView tvTitle,tvTemp;
    private UnityPreference myPreference;
    private ImageLoader2 imageloader;
    private ViewGroup footerContent;
    private ImageView btnBack,btnSearch,btnSearchParameter,imgBanner;
    private Dialog dialog;
    private ProgressDialog pgDialog;
    /**
     * The single backing list for NearByAdapter; responses are appended, never swapped in, so any
     * fresh query must clear it first.
     */
    private List<NearByUserBean> listNearBy = new ArrayList<NearByUserBean>();
    private String searchName = "";
    /**
     * Filter values stored by setSearchData and reused by getDataFromWeb for later pages while
     * isFilterUser is set.
     */
    private String searchRadius = "1500";
    private String searchLat;
    private String searchLong;
    private int searchMaxAge;
    private int searchMinAge;
    private int searchGender;
    private String searchFellowship;
    /**
     * Set by setSearchData, read by onCreateView to run the filter query, and cleared by either
     * listener when a response arrives.
     */
    private boolean isSearchServiceCall;
    /**
     * Set in setSearchData and never cleared in this class, so once a filter has been applied
     * every later page request goes to the filter task.
     */
    private boolean isFilterUser;
    /**
     * Count of pages already appended; requests send page + 1, so the first request after a reset
     * asks for page 1.
     */
    int page = 0;
    /**
     * Mode value sent to the nearby task: 3 by default and from the first dialog button, 1 and 2
     * from the other two.
     */
    private int searchType = 3;
    /**
     * Page size kept as a string; getView parses it to work out whether more pages remain.
     */
    private String limit = "100";
    /**
     * Sent to the nearby and LGBTQ tasks; onAttach raises it to "1500000" when the fragment is
     * opened from "more" or "sideNav".
     */
    private String radius = "1500";
    /**
     * Total reported by a task through setTotalCount; paging stops once page * limit reaches it.
     */
    private int totalCount;
    private boolean isBlockUserCall;
    /**
     * Keeps getView from starting a second next-page request while one is in flight; gmListener
     * clears it on response.
     */
    private boolean isLoadingPage;
    Bundle argumentsBundle;
    private LinearLayout loadMore;
    SaveScreenPref saveScreenPref;
    GetSavedScreenPref getSavedScreenPref;
    String fromWhere;
    View view;
    ReadPref readpref;
    File[] listFile;
    String bannerUrl;
    /**
     * Absolute paths of the files found in the banner folder, rebuilt on every timer tick.
     */
    ArrayList<String> bannerPaths = new ArrayList<>();
    /**
     * Lower bound for the next random banner pick; it rises by one per banner shown and wraps to 0
     * at the list size.
     */
    private int position;
    private int randomPos;
    private final int DELAY = 0;
    /**
     * Milliseconds between banner changes; DELAY of 0 shows the first banner at once.
     */
    private final int PERIOD = 5000;
    private Timer recieverTimer;
    private boolean isShowBanner;
    private FellowUnfellowListBroadcast mBroadcast;
    /**
     * Receives the Timer's ticks so that imgBanner is updated on this handler's looper thread
     * rather than on the Timer thread.
     */
    private Handler mHandler;
    /**
     * Runs before the view exists. It sets up preferences, location and the progress dialog, shows
     * the tutorial on the first visit, and fires the first data request, whose result arrives
     * later on gmListener or lgbtListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        imageloader = new ImageLoader2(activity);
        myPreference = new UnityPreference(activity);
        myLocationListener = MyLocation.getInstance(getActivity());
        // The blocking dialog opened here is closed by whichever listener receives the response.
        disableUserInteraction();
        argumentsBundle = getArguments();
        if (argumentsBundle != null) {
            fromWhere =  getArguments().getString("from");

            saveScreenPref = new SaveScreenPref(getActivity());
            getSavedScreenPref = new GetSavedScreenPref(getActivity());
            if(fromWhere != null) {
                // A "friends" origin leaves the tutorial screen as it is.
                if (fromWhere.equals("friends")) {
                } else if (fromWhere.equals("LGBTQ2sSupportFragment")) {
                    // The tutorial text is shown only on the first visit; the saved flag is set in
                    // the same step, so later visits hide it.
                    if (getSavedScreenPref.getPeopleNearbyVisited()) {
                        ((UnityTabActivity) requireActivity()).hideTutorialScreen();
                    } else {
                        saveScreenPref.isPeopleNearByVisited(true);
                        ((UnityTabActivity) requireActivity()).setTutorialScreen(getResources().getString(R.string.nearby_ttrxt), false);
                    }
                }
            }else if (getArguments().getInt("state") == 0) {
                if (getSavedScreenPref.getPeopleNearbyVisited()) {
                    ((UnityTabActivity) requireActivity()).hideTutorialScreen();
                } else {
                    saveScreenPref.isPeopleNearByVisited(true);
                    ((UnityTabActivity) requireActivity()).setTutorialScreen(getResources().getString(R.string.nearby_ttrxt), false);

                }
            }
        }
        // load the data
        if (fromWhere != null &&fromWhere.equals("LGBTQ2sSupportFragment")) {
            new GetLGBTQUsersNearbyAsync(lgbtListener, context).execute(""
                    + myPreference.getUserId(), String
                    .valueOf(myLocationListener.getLat()), String
                    .valueOf(myLocationListener.getLon()), String
                    .valueOf(radius), String.valueOf(page + 1), String
                    .valueOf(limit), String.valueOf(searchType));
        }else {
            // Origins "more" and "sideNav" widen radius to 1500000; every later nearby request
            // from this fragment reuses the widened value.
            if (fromWhere != null && (fromWhere.equalsIgnoreCase("more")||fromWhere.equalsIgnoreCase("sideNav"))){
                radius="1500000";
                }

                // Arguments are user id, latitude, longitude, radius, page + 1 (1 here), limit and
                // searchType, all passed as strings.
                new GetNearByAync(gmListener, context).execute("" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()),  String.valueOf(myLocationListener.getLon()), String.valueOf(radius), String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType));

        }
    }

    /**
     * Registers the receiver for the "fromMessageRecieve" action on the activity; onDestroy
     * unregisters it, so the two must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBroadcast = new FellowUnfellowListBroadcast();
        @SuppressLint("WrongConstant") IntentFilter filter = new IntentFilter("fromMessageRecieve");
        activity.registerReceiver(mBroadcast, filter);
    }

    /**
     * Binds the views and adapter, then replays a reload requested while the view was gone:
     * setSearchData leads to a filter query from page 1, and hitServiceAfterBlock leads to a fresh
     * nearby query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.nearby_fragment, container, false);
        context = view.getContext();
        mLayoutInflater = inflater;
        mListView = (ListView) view.findViewById(R.id.listView);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTemp = (TextView) view.findViewById(R.id.tempView);
        imgBanner = (ImageView)view.findViewById(R.id.bannerListImg);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnSearchParameter = (ImageView) view.findViewById(R.id.btnSearchParameter);
        btnSearch = (ImageView) view.findViewById(R.id.btnSearch);
        mNearByAdapter = new NearByAdapter();
        ((UnityTabActivity) requireActivity()).hideTabBar();


        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        btnSearch.setVisibility(View.VISIBLE);
        // The footer container is added before setAdapter, so it is part of the list from the
        // start.
        addFooter();
        // While listNearBy is empty the list shows empty_list_item until a response adds rows.
        mListView.setEmptyView(view.findViewById(R.id.empty_list_item));
        mListView.setAdapter(mNearByAdapter);
        tvTitle.setText("People Nearby");
        btnSearchParameter.setVisibility(View.GONE);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnSearchParameter.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        //you will get toast if there in dialog no internet
        if (isSearchServiceCall) {
            // Page and list are reset first so the response replaces the old rows instead of being
            // appended to them.
            page = 0;
            listNearBy.clear();
            disableUserInteraction();
            new GetFilterUsersDataAsyn(gmListener, context).execute("" + myPreference.getUserId(), String.valueOf(searchGender),
                    String.valueOf(searchMinAge), String.valueOf(searchMaxAge), String.valueOf(searchRadius),
                    searchName, searchLat, searchLong, String.valueOf(page + 1), String.valueOf(limit), searchFellowship);

        } else if (isBlockUserCall) {
            page = 0;
            listNearBy.clear();
            disableUserInteraction();
            // If radius is an empty string, the request falls back to "1500".
            new GetNearByAync(gmListener, context).execute(
                    "" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()),
                    String.valueOf(radius).length() > 0 ? String.valueOf(radius) : "1500",
                    String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType));
        }

        return view;
    }

    /**
     * Fetches again when the "fromMessageRecieve" broadcast arrives. It asks for page + 1 without
     * clearing listNearBy, so the response is appended after the rows already shown.
     */
    private class FellowUnfellowListBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("fromMessageRecieve")) {
                new GetNearByAync(gmListener, context).execute(
                        "" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()), String.valueOf(radius),
                        String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType));
            }
        }
    }


    /**
     * Handles results from the nearby, filter and broadcast requests. A null list shows the
     * connection toast. A non-null list advances page and is appended, even when it holds no rows.
     * All three request flags are cleared so onCreateView does not replay the same reload.
     */
    private GetNearByAync.GetNearByNotification gmListener = new GetNearByAync.GetNearByNotification() {


        public void setNotification(List<NearByUserBean> listNearByUser) {
            enableUserInteraction();
            isSearchServiceCall = false;
            isLoadingPage = false;
            isBlockUserCall = false;

            try {
                if (listNearByUser != null) {
                    page++;
                    listNearBy.addAll(listNearByUser);
                    // listNearBy is empty here only when both the earlier list and this response
                    // were empty.
                    if (listNearBy.isEmpty()) {
                        mListView.setEmptyView(view.findViewById(R.id.empty_list_item));

                    } else {
                        mNearByAdapter.notifyDataSetChanged();

                    }
                } else {
                    mListView.setEmptyView(view.findViewById(R.id.empty_list_item));
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stores the server's total so that getView can tell whether another page exists.
        @Override
        public void setTotalCount(int count) {
            totalCount = count;

        }
    };
    /**
     * Same handling as gmListener for the LGBTQ task, except that a null result shows no toast.
     */
    private GetLGBTQUsersNearbyAsync.GetLGBTNearByNotification lgbtListener = new GetLGBTQUsersNearbyAsync.GetLGBTNearByNotification() {


        public void setNotification(List<NearByUserBean> listNearByUser) {
            enableUserInteraction();
            isSearchServiceCall = false;
            isBlockUserCall = false;

            try {
                if (listNearByUser != null) {
                    page++;
                    listNearBy.addAll(listNearByUser);
                    if (listNearBy.isEmpty()) {
                        mListView.setEmptyView(view.findViewById(R.id.empty_list_item));
                    } else {
                        mNearByAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListView.setEmptyView(view.findViewById(R.id.empty_list_item));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setTotalCount(int count) {
            totalCount = count;

        }
    };
    // toggle follow Unfollow
    private void setFollow(final String follwerID, final int position) {
        // Posts FollowerID and UserID on a background thread, since the same request serves both
        // directions and the server's ErrCode says which one happened. It reports to handler with
        // "Follow@#" or "Unfollow@#" plus the row index for ErrCode 0 or 2, "user_not_exists" for
        // 1, and "net_connection_error" on an exception.
        disableUserInteraction();
        new Thread() {

            public void run() {
                // The message is obtained before the try so the catch can still fill it. If the
                // response is null or ErrCode has another value, obj stays null and the handler
                // shows the connection error toast.
                Message msg = Message.obtain();
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                    nameValuePairs.add(new BasicNameValuePair("FollowerID", follwerID));
                    nameValuePairs.add(new BasicNameValuePair("UserID",
                            String.valueOf(myPreference.getUserId())));

                    Logger.e("Parameters:" + nameValuePairs.toString() + "URLhttps://admin.service.example//AppDev/UService.asmx/FollowUnfollow");

                    String jsonStr = NetworkManager.networkHitForUser("https://admin.service.example//AppDev/UService.asmx/FollowUnfollow", nameValuePairs);
                    if (jsonStr != null) {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        int errorCode = jsonObj.getInt("ErrCode");
                        if (errorCode == 0) {
                            msg.obj = "Follow@#" + position;

                        } else if (errorCode == 1) {
                            // user not exists
                            msg.obj = "user_not_exists";

                        } else if (errorCode == 2) {
                            // unfollow success
                            msg.obj = "Unfollow@#" + position;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.obj = "net_connection_error";

                }
                // The message is sent on every path, so the dialog opened at the start is always
                // closed by the handler.
                handler.sendMessage(msg);
            }
        }.start();


    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It splits the result on
     * "@#", so "Follow@#4" gives "Follow" and "4" and marks row 4 as followed. A null obj becomes
     * "null" through String.valueOf and ends in the error toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            enableUserInteraction();
            String result = String.valueOf(msg.obj);
            String resultStatus[] = result.split("@#");

            if (resultStatus[0].equals("Follow")) {
                listNearBy.get(Integer.parseInt(resultStatus[1])).setIsFollow(true);
                mNearByAdapter.notifyDataSetChanged();
            } else if (resultStatus[0].equals("Unfollow")) {
                listNearBy.get(Integer.parseInt(resultStatus[1])).setIsFollow(false);
                mNearByAdapter.notifyDataSetChanged();
            } else if (resultStatus[0].equals("user_not_exists")) {
                Toast.makeText(context, "User not Exist", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
            }

        }

    };
    // Near By Row View
    public class NearByAdapter extends BaseAdapter {
        /**
         * Holds the row built by the latest getView call; the row listeners read their index from
         * the tag of the view they are attached to, not from this field.
         */
        private View view;

        /**
         * Counts data rows only; ListView accounts for the footer itself.
         */
        public int getCount() {
            return listNearBy.size();
        }

        public Object getItem(int i) {
            return listNearBy.get(i);
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Binds one row and also drives paging. Binding the last row either shows the loading
         * footer and requests the next page, or removes the footer when everything is loaded.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows are rebound in full below, so every field and listener is reset for
            // the new position.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.nearby_list_row_view,
                        null, false);
            }
            final RelativeLayout m_near_layout = (RelativeLayout) view
                    .findViewById(R.id.near_by_main_layout1);

            final RoundedImageView imageViewProfilePicture = (RoundedImageView) view
                    .findViewById(R.id.image);
            final TextView tvUserName = (TextView) view
                    .findViewById(R.id.tvUserName);

            final TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);

            final TextView tvFellowship = (TextView) view
                    .findViewById(R.id.tvFellowship);
            final TextView tvFollow = (TextView) view.findViewById(R.id.tvFollow);
            final TextView tvRange = (TextView) view.findViewById(R.id.tvRange);
            if (position == listNearBy.size() - 1) {
                // With limit 100 and totalCount 250, this loads page 2 after page 1 (100 < 250)
                // and page 3 after page 2 (200 < 250). After page 3, 300 is not below 250, so the
                // footer is removed.
                if (page * Integer.parseInt(limit) < totalCount) {
                    loadMore.removeAllViews();
                    loadMore.addView(footerContent);
                    // Binding the last row again while scrolling back and forth does not send a
                    // duplicate request for the same page.
                    if (!isLoadingPage) {
                        isLoadingPage = true;
                        getDataFromWeb();
                    }
                } else {
                    loadMore.removeAllViews();
                }
            } else {
                // For rows other than the last, the footer is removed when page equals totalCount
                // / limit - 1 in integer division; with totalCount 250 and limit 100, that is page
                // 1.
                if (page == (totalCount / Integer.parseInt(limit)) - 1) {
                    loadMore.removeAllViews();
                }
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("REALNAME", Context.MODE_PRIVATE);

            String hobbies = sharedPreferences.getString("About", null);

            // A recycled row may still have a load pending for the user it showed before; it is
            // cancelled so it cannot put that picture on this row.
            Glide.with(context).clear((CustomTarget<?>) imageViewProfilePicture.getTag(R.id.image));
            imageViewProfilePicture.setTag(R.id.image, null);
            // An image URL of length zero falls back to the bundled profile_picture image.
            if (listNearBy.get(position).getImageUrl().length() > 0) {
                // The target requests a 150 by 150 image and is stored in the view's tag, so the
                // next bind of this row can cancel it.
                CustomTarget<Drawable> imageTarget = Glide.with(context)
                        .load(listNearBy.get(position).getImageUrl())
                        .placeholder(R.drawable.dflt_images)
                        .dontAnimate()
                        .into(new CustomTarget<Drawable>(150, 150) {

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                imageViewProfilePicture.setImageDrawable(resource);

                            }

                            // Leaves the view unchanged when Glide clears the load.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
                imageViewProfilePicture.setTag(R.id.image, imageTarget);


            } else {
                imageViewProfilePicture.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.profile_picture));
            }

            tvUserName.setText(listNearBy.get(position).getUsername());
            // Three fixed character sequences in the feed text are replaced with a straight
            // apostrophe or double quote before display.
            if (listNearBy.get(position).getLatestFeed().length() > 0) {
                tvStatus.setText(listNearBy.get(position).getLatestFeed()
                        .replaceAll("\u00e2\u0080\u0099", "'")
                        .replaceAll("\u00e2\u0080\u009d", "\"")
                        .replaceAll("\u00e2\u0080\u009c", "\""));
            } else {
                tvStatus.setText("");
            }


            tvFellowship.setText(listNearBy.get(position).getFellowship());
            // The range string is parsed as a float and truncated, so "3.7" shows "(3 Miles)"; a
            // string Float.valueOf cannot parse throws out of getView.
            int miles = Float.valueOf(listNearBy.get(position).getRange()).intValue();
            tvRange.setText(("(" + miles + " Miles)"));

            // The label names the action a tap will take: "Unfollow" for a user already followed,
            // "+ Follow" otherwise.
            if (listNearBy.get(position).isIsFollow()) {
                tvFollow.setText("Unfollow");
                tvFollow.setTag(position);

            } else {
                tvFollow.setText("+ Follow");
                tvFollow.setTag(position);

            }
            tvFollow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the tag set on this bind, so a recycled view acts on
                    // the user it currently shows.
                    int index = Integer.parseInt(v.getTag().toString());
                    setFollow("" + listNearBy.get(index).getUserID(), index);
                }
            });
            view.setTag(position);
            view.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString());
                    // Replaces the tab content with the profile and pushes the transaction under
                    // "NearByFragment", so back returns to this list.
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    OtherUserProfileFragment mFragment = new OtherUserProfileFragment();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("fromWhere", "NearBy");
                    mBundle.putString("loginUserId", "" + myPreference.getUserId());
                    mBundle.putString("otherUserId",
                            "" + listNearBy.get(index).getUserID());
                    mFragment.setArguments(mBundle);
                    transaction.replace(
                            android.R.id.tabcontent, mFragment,
                            "OtherUserProfileFragment");
                    transaction.addToBackStack("NearByFragment");
                    transaction.commit();
                }
            });


            return view;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so the call is wrapped and any
     * exception is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            activity.unregisterReceiver(mBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops the banner timer and drops it, so no ticks reach mHandler while the fragment is
     * paused; onResume builds a new one.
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

    // call event for re-load data from Filter

    public void setSearchData(String cityName, int maxAge, int minAge,
                              int Gender, String searchKey, String fellowship, String latitude, String longitude, boolean isvisible, String radius) {
        // Only stores the filter and sets the flags; the query runs from page 1 in the next
        // onCreateView. tvTemp must already be bound by onCreateView.
        isSearchServiceCall = true;
        isFilterUser = true;
        searchName = cityName;
        searchMaxAge = maxAge;
        searchMinAge = minAge;
        searchGender = Gender;
        searchFellowship = fellowship;
        searchLat = latitude;
        searchLong = longitude;
        searchRadius = radius;
        tvTemp.setText(cityName);
        // Later nearby queries, from the broadcast or the picker, start from the default mode 3
        // again.
        searchType = 3;
        Logger.e("Near By Fragement" + isSearchServiceCall);

    }
    
    /**
     * Starts the banner cycle on every resume; setBannerInView cancels any old timer first, so
     * resumes do not stack timers.
     */
    @Override
    public void onResume() {
        isShowBanner=true;
        setBannerInView();
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        // Each back branch finds the previous fragment by tag, pops the back stack, then replaces
        // this fragment with it. A missing "from" value takes the default branch. A missing tag
        // lands in the catch, and no navigation happens.
        if (v.equals(btnBack)) {
            try {
                if (getArguments().getString("from") != null
                        && getArguments().getString("from")
                        .equalsIgnoreCase("profile")) {
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                            .beginTransaction();
                    SideNavMenuFragment sideNavFragment = (SideNavMenuFragment) requireActivity().getSupportFragmentManager()
                            .findFragmentByTag(
                                    "SideNavMenuFragment");
                    requireActivity().getSupportFragmentManager().popBackStackImmediate();
                    transaction.remove(this);
                    transaction.replace(android.R.id.tabcontent,
                            sideNavFragment, "SideNavMenuFragment");
                    transaction.commit();
                } else if ("HomeFragment".equalsIgnoreCase(
                        getArguments().getString("from"))) {
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                            .beginTransaction();
                    HomeFragment homeFragment = (HomeFragment) requireActivity().getSupportFragmentManager()
                            .findFragmentByTag("HomeFragment");
                    requireActivity().getSupportFragmentManager().popBackStackImmediate();
                    transaction.remove(this);
                    transaction.replace(android.R.id.tabcontent,
                            homeFragment, "HomeFragment");
                    transaction.commit();

                } else if ("gaysober".equalsIgnoreCase(getArguments().getString("from"))) {
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                            .beginTransaction();
                    GaysoberoptionFragment gsOppFragment = (GaysoberoptionFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("GaysoberoptionFragment");
                    requireActivity().getSupportFragmentManager().popBackStackImmediate();
                    transaction.remove(this);
                    transaction.replace(android.R.id.tabcontent, gsOppFragment, "GaysoberoptionFragment");
                    transaction.commit();



                } else if ("more".equalsIgnoreCase(getArguments().getString("from"))) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    MoreFragment sideNavFragment = (MoreFragment) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(
                                    "MoreFragment");
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    transaction.remove(this);
                    transaction.replace(android.R.id.tabcontent,
                            sideNavFragment, "MoreFragment");
                    transaction.commit();
                }else if ("LGBTQ2sSupportFragment".equalsIgnoreCase(getArguments().getString("from"))) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    LGBTQ2sSupportFragment lgbtq2sSupportFragment = (LGBTQ2sSupportFragment) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(
                                    "LGBTQ2sSupportFragment");
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    transaction.remove(this);
                    transaction.replace(android.R.id.tabcontent,
                            lgbtq2sSupportFragment, "LGBTQ2sSupportFragment");
                    transaction.commit();


                }else{
                    FragmentTransaction transaction = requireActivity().
                            getSupportFragmentManager().beginTransaction();
                    SideNavMenuFragment sideNavFragment = (SideNavMenuFragment) requireActivity().
                            getSupportFragmentManager().findFragmentByTag(
                                    "SideNavMenuFragment");
                    requireActivity().getSupportFragmentManager().popBackStackImmediate();
                    transaction.remove(this);
                    transaction.replace(android.R.id.tabcontent,
                            sideNavFragment, "SideNavMenuFragment");
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.equals(btnSearch)) {
            // Opens the search screen on the back stack under "NearByFragment" and passes
            // "fromWhere" = "nearBy".
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            NearBySearchFragment mFragment = new NearBySearchFragment();
            transaction.replace(android.R.id.tabcontent, mFragment,
                    "NearBySearchFragment");
            Bundle mBundle = new Bundle();
            mBundle.putString("fromWhere", "nearBy");
            mFragment.setArguments(mBundle);
            transaction.addToBackStack("NearByFragment");
            transaction.commit();


        } else if (v.equals(btnSearchParameter)) {
            // onCreateView sets this button to GONE.
            dialogBox();
        }
        else if (v.equals(imgBanner)){
            // Opens bannerUrl, the link for the banner shown by the latest timer tick, in a
            // WebViewFragment; before the first tick bannerUrl is null.
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment mFragment = new WebViewFragment();
            final Bundle mBundle = new Bundle();
            mBundle.putString("fromWhere", "programs");
            mBundle.putString("title", "");
            mBundle.putString("url", bannerUrl);
            mFragment.setArguments(mBundle);
            transaction.replace(android.R.id.tabcontent, mFragment, "WebViewFragment");
            transaction.addToBackStack("NearByFragment");
            transaction.commit();
        }
    }


    /**
     * Fetches page + 1 from the filter task once setSearchData has run, otherwise from the nearby
     * task with the current radius and searchType. Either way the result reaches gmListener, which
     * clears isLoadingPage.
     */
    private void getDataFromWeb() {

        if (isFilterUser) {
            new GetFilterUsersDataAsyn(gmListener, context).execute("" + myPreference.getUserId(), String.valueOf(searchGender), String.valueOf(searchMinAge), String.valueOf(searchMaxAge), String.valueOf(searchRadius), searchName, searchLat, searchLong, String.valueOf(page + 1), String.valueOf(limit), searchFellowship);
        } else {
            new GetNearByAync(gmListener, context).execute("" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()), String.valueOf(radius), String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType));
        }
    }

    // show and hide the blocking progress dialog
    private void disableUserInteraction() {


        // The dialog is created once and reused; it cannot be cancelled, so the user must wait
        // until enableUserInteraction closes it.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {

        // Does nothing when no dialog exists yet or it is already hidden.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    // Search dialog option

    private void dialogBox() {
        // Builds a sheet anchored to the bottom with three search modes. Each mode sets searchType
        // to 3, 1 or 2, resets page and the list, shows the progress dialog and requests page 1
        // before dismissing.
        dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.setContentView(R.layout.pick_img_dialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        Button btn_by_fellowship, btn_by_name, btn_by_recent, btn_cancel;
        btn_by_fellowship = (Button) dialog.findViewById(R.id.btn_first);
        btn_by_name = (Button) dialog.findViewById(R.id.btn_second);
        btn_by_recent = (Button) dialog.findViewById(R.id.btn_third);
        btn_cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        RelativeLayout mainLayoutDialog = (RelativeLayout) dialog.findViewById(R.id.parentDialog);
        // Tapping the backdrop layout dismisses the sheet without a new query, the same as cancel.
        mainLayoutDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_by_fellowship.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                searchType = 3;
                disableUserInteraction();
                page = 0;
                listNearBy.clear();
                new GetNearByAync(gmListener, context).execute("" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()), String.valueOf(radius), String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType));

                dialog.dismiss();

            }
        });
        btn_by_name.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                searchType = 1;
                disableUserInteraction();
                page = 0;
                listNearBy.clear();
                new GetNearByAync(gmListener, context).execute("" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()), String.valueOf(radius), String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType));
                dialog.dismiss();

            }
        });
        btn_by_recent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                searchType = 2;
                disableUserInteraction();
                page = 0;
                listNearBy.clear();
                new GetNearByAync(gmListener, context).execute("" + myPreference.getUserId(), String.valueOf(myLocationListener.getLat()), String.valueOf(myLocationListener.getLon()), String.valueOf(radius), String.valueOf(page + 1), String.valueOf(limit), String.valueOf(searchType));
                dialog.dismiss();

            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        dialog.show();

    }

    //Add Footer View

    private void addFooter() {
        // loadMore is an empty container that stays as the list footer; getView adds or removes
        // footerContent inside it, so the spinner comes and goes without changing the footer
        // views.
        loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
        footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
        mListView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }


    // After Block other user user reload the data
    public void hitServiceAfterBlock() {
        // Only sets the flag; the nearby reload from page 1 happens in the next onCreateView.
        isBlockUserCall = true;
    }
    /**
     * Replaces any running timer with a new one that posts message 0 to mHandler at once and then
     * every PERIOD milliseconds; the Timer thread itself touches no views.
     */
    private void setBannerInView() {
        try {
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();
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
     * Builds mHandler when the fragment is created, on that thread's looper. Each message rescans
     * the BannerImages folder on external storage, picks a file at random, shows it in imgBanner
     * and loads its link from ReadPref. Any failure, such as a missing folder entry, is caught and
     * printed.
     */
    @SuppressLint("HandlerLeak")
    public NearByFragment(){
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    readpref=new ReadPref(getActivity());
                    bannerPaths.clear();
                    File dir = new File(Environment
                            .getExternalStorageDirectory(), "/BannerImages/");
                    if (dir.isDirectory()) {
                        listFile = dir.listFiles();
                        for (int i = 0; i < listFile.length; i++) {
                            bannerPaths.add(listFile[i].getAbsolutePath());
                            Log.e("path",listFile[i].getAbsolutePath());
                        }
                        Log.e("size sd card folder",""+bannerPaths.size());
                        // position wraps to 0 once it reaches the file count.
                        if (position>=bannerPaths.size()){
                            position=0;
                        }
                        Random random = new Random();
                        // Picks from position up to listFile.length inclusive. With 4 files and
                        // position 2, nextInt(3) + 2 gives 2, 3 or 4, and 4 is reset to 0 below.
                        randomPos = random.nextInt(listFile.length-position+1)+position;
                        Log.e("random pos",""+randomPos);
                        if (randomPos >= bannerPaths.size()) {
                            randomPos = 0;
                        }
                        Bitmap mBitmap = BitmapFactory.decodeFile(bannerPaths
                                .get(randomPos));
                        imgBanner.setImageBitmap(mBitmap);
                        File fileBanner = new File(bannerPaths.get(randomPos));

                        // bannerUrl is looked up by the file name without its extension ("a.jpg"
                        // gives "a"), while the tag uses the full name.
                        String [] imgName=fileBanner.getName().split("\\.");

                        bannerUrl=readpref.getBannerImage(imgName[0]);
                        Log.e("url",bannerUrl);
                        imgBanner.setTag(readpref.getBannerImage(fileBanner.getName()));

                        // Raising position lifts the lower bound of the next pick, narrowing the
                        // choice until it wraps.
                        position ++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
