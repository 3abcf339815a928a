/*
 * Shows a meetings menu inside the host's tab content, where each tappable row either swaps in
 * another fragment or opens a browser page. Attaching starts a background fellowship list fetch
 * behind a non-cancelable progress dialog, which the listener later closes. While the fragment is
 * resumed, a Timer posts to mHandler every five seconds. The handler picks a banner image from the
 * BannerImages folder on external storage, shows it and looks up its link URL, which a tap on the
 * banner opens in WebViewFragment. onPause cancels the Timer and onResume starts a new one, and
 * setBannerInView cancels any previous Timer first, so ticks never stack up.
 */
package dalnenor.unity_better.gaysobermeetings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.location.GpsTracker;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.GetFellowshipListAsync;

import com.melnodor.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GaySoberMenu extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout, kept across onCreateView calls so a fragment returning from the back stack
     * reuses the same view tree; the findViewById and listener setup below still rerun each time.
     */
    View view;
    /**
     * Rebuilt on every banner tick from the directory listing; bannerPaths holds the same files as
     * absolute paths in the same order.
     */
    File[] listFile;
    /**
     * Link for the banner currently shown, set by mHandler and passed as the "url" argument when
     * the banner is tapped; it stays null until a tick succeeds.
     */
    String bannerUrl;
    ArrayList<String> bannerPaths = new ArrayList<String>();
    /**
     * A delay of 0 with a period of 5000 ms changes the banner as soon as the fragment resumes,
     * then every 5 seconds.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    /**
     * Lower bound for the random banner pick; it grows by one per shown banner and goes back to 0
     * once it reaches the number of files.
     */
    private int position;
    private int randomPos;
    private ProgressDialog mProgressDialog;
    private Timer recieverTimer;
    private Context context;
    private ImageView btnBack, imgBanner;
    TextView tvgsmMeetings;
    RelativeLayout relativegsmMeetings, myMeeting, searchMeeting, showHelp, addMeeting;
    GpsTracker gpsTracker;
    private boolean isShowBanner;
    private DatabaseHelper database;
    private LoginUserTutorialState mLTutorialState;
    private UnityPreference myPreference;
    TextView tvHelp, tvSearchMeeting, tvMyMeeting, tvAddMeeting, tvTitle;
    ReadPref readpref;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        myPreference = new UnityPreference(context);
        // The blocking dialog is shown before the fellowship fetch starts. onSuccess and
        // onError in mFellowshipListener dismiss it, and so does onDestroy.
        disableUserIntraction();
        GetFellowshipListAsync getFellowshipListAsync = new GetFellowshipListAsync(getActivity(), mFellowshipListener);
        getFellowshipListAsync.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.meeting, container, false);
        }

        // A new tracker is made for each view creation; the search row reads its latitude to
        // decide whether a nearby search can run.
        gpsTracker = new GpsTracker(getActivity());


        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        myMeeting = (RelativeLayout) view.findViewById(R.id.relativeMyMeetings);
        searchMeeting = (RelativeLayout) view.findViewById(R.id.relativeSearch);
        showHelp = (RelativeLayout) view.findViewById(R.id.relativeHelp);
        addMeeting = (RelativeLayout) view.findViewById(R.id.relativeAddMeeting);
        relativegsmMeetings = (RelativeLayout) view.findViewById(R.id.relativegsmMeetings);
        imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);

        tvgsmMeetings = (TextView) view.findViewById(R.id.tvgsmMeetings);
        tvHelp = (TextView) view.findViewById(R.id.who_can_help);
        tvSearchMeeting = (TextView) view.findViewById(R.id.tvSearch);
        tvMyMeeting = (TextView) view.findViewById(R.id.tvMyMeetings);
        tvAddMeeting = (TextView) view.findViewById(R.id.tvAddMeeting);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        // Replaces the preference object made in onAttach, this time built from the view's
        // context.
        myPreference = new UnityPreference(view.getContext());
        TextView tvbtnDone = (TextView) view.findViewById(R.id.tvbtnDone);
        tvbtnDone.setVisibility(View.GONE);

        tvTitle.setText("Gay Sober Meetings");

        showHelp.setVisibility(View.VISIBLE);
        addMeeting.setVisibility(View.GONE);

        btnBack.setOnClickListener(this);
        myMeeting.setOnClickListener(this);
        searchMeeting.setOnClickListener(this);
        showHelp.setOnClickListener(this);
        addMeeting.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        relativegsmMeetings.setOnClickListener(this);

        // Fonts are loaded from assets on each view creation: Book for the row labels and Heavy
        // for the title.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Book.ttf");
        tvHelp.setTypeface(type);
        tvSearchMeeting.setTypeface(type);
        tvSearchMeeting.setText("Nearby LGBTQ Meetings");
        tvMyMeeting.setText("My Home Group");
        tvHelp.setText("Search Meeting");
        tvMyMeeting.setTypeface(type);
        tvgsmMeetings.setTypeface(type);
        tvAddMeeting.setTypeface(type);
        relativegsmMeetings.setVisibility(View.VISIBLE);

        Typeface type1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
        tvTitle.setTypeface(type1);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");
        isShowBanner = false;
        // Cancelling and clearing the Timer stops further ticks while paused, so imgBanner is not
        // updated off screen; onResume creates a fresh Timer.
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        // Restarts banner rotation every time the fragment becomes visible, pairing with the
        // cancel in onPause.
        isShowBanner = true;
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by equality against the instances found in onCreateView, which are the
        // ones given this listener.
        if (v.equals(btnBack)) {
            // Back replaces the content with HomeFragment without adding to the back stack, so a
            // later back press does not return to this menu.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.tabcontent, new HomeFragment(), "HomeFragment");
            fragmentTransaction.commit();
        } else if (v.equals(showHelp)) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.tabcontent, new GaySoberSearchMeetings(), "GaySoberSearchMeetings");
            fragmentTransaction.addToBackStack("GaySoberSearchMeetings");
            fragmentTransaction.commit();
        } else if (v.equals(relativegsmMeetings)) {

            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gayandsober.org/meetings"));
            startActivity(webIntent);

        } else if (v.equals(searchMeeting)) {
            // A shared static group id is set before the location check, so it changes even when
            // the toast path is taken and no navigation happens.
            Constants.meetinggroupid = "2";
            try {
                // A latitude of exactly 0 is treated as no location fix: the user gets a toast and
                // stays on this menu.
                if (gpsTracker.latitude == 0) {
                    Toast.makeText(getActivity(), "Could not get your location.Please Enable your location first and then restart your application.", Toast.LENGTH_LONG).show();
                } else {
                    Constants.myLocSearch = "true";
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    GaySoberListMeetings showListFragment = new GaySoberListMeetings();

                    Bundle bundle = new Bundle();
                    // Arguments read by GaySoberListMeetings: empty day and location, a fixed
                    // 12:29AM to 11:29PM window, nearBy 100 and fellowshipId 0 are the fixed
                    // values this menu sends for a nearby search.
                    bundle.putString("day", "");
                    bundle.putString("location", "");
                    bundle.putString("fromtime", "12:29AM");
                    bundle.putString("totime", "11:29PM");
                    bundle.putInt("nearBy", 100);
                    bundle.putInt("fellowshipId", 0);
                    showListFragment.setArguments(bundle);

                    fragmentTransaction.replace(android.R.id.tabcontent, showListFragment, "GaySoberListMeetings");
                    // The back stack entry is named after this menu, so popping it returns here.
                    fragmentTransaction.addToBackStack("GaySoberMenu");
                    fragmentTransaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.equals(addMeeting)) {
            // adding meetings is hidden in this menu; nothing to do

        } else if (v.equals(myMeeting)) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            GaySoberMyMeetings gaySoberMyMeetings = new GaySoberMyMeetings();
            Bundle _bundle = new Bundle();
            _bundle.putString("fromWhere", "my_meeting");
            // The user id is turned into a string by concatenation before it goes into the
            // arguments.
            _bundle.putString("userId", "" + myPreference.getUserId());
            gaySoberMyMeetings.setArguments(_bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, gaySoberMyMeetings, "GaySoberMyMeetings");
            fragmentTransaction.addToBackStack("GaySoberMyMeetings");
            fragmentTransaction.commit();


        } else if (v.equals(imgBanner)) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle _bundle = new Bundle();
            _bundle.putString("fromWhere", "programs");
            _bundle.putString("title", "");
            // Passed as is, so it is null if no banner tick has succeeded yet.
            _bundle.putString("url", bannerUrl);
            webViewFragment.setArguments(_bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
            fragmentTransaction.addToBackStack("GaySoberMenu");
            fragmentTransaction.commit();
        }
    }


    private void setBannerInView() {
        try {
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            // TimerTask runs on the Timer's own background thread, so run only sends an empty
            // message and all view work happens in mHandler.
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rotates the banner image among the files stored in /BannerImages/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                // handleMessage runs on the looper of the thread that built this fragment, not on
                // the Timer thread, which lets it touch imgBanner.
                readpref = new ReadPref(getActivity());

                // The list is cleared and refilled on every tick, so files added or removed
                // between ticks are picked up.
                bannerPaths.clear();

                File mImagePath = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (mImagePath.isDirectory()) {
                    listFile = mImagePath.listFiles();

                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                    }

                    // With an empty folder the size is 0, so position and randomPos both become 0
                    // and get(0) throws; the catch below logs it and the banner stays unchanged.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random random = new Random();
                    // The pick ranges from position up to listFile.length inclusive; with 3 files
                    // and position 1 it yields 1, 2 or 3, and the check below maps 3 to index 0.
                    randomPos = random.nextInt((listFile.length - position) + 1) + position;

                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bitmap);
                    File myFile = new File(bannerPaths.get(randomPos));
                    // The lookup key is the name up to the first dot, so "spring.promo.jpg" gives
                    // "spring" for bannerUrl.
                    String[] strArray = myFile.getName().split("\\.");
                    bannerUrl = readpref.getBannerImage(strArray[0]);

                    // The tag is looked up by the full file name, a different key from the one
                    // used for bannerUrl.
                    imgBanner.setTag(readpref.getBannerImage(myFile.getName()));
                    position++;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void disableUserIntraction() {

        // The dialog is created once and reused; setCancelable(false) keeps the back key from
        // closing it while the fetch runs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(R.string.progressbartitle));
        }

        mProgressDialog.show();
    }

    private void enableUserInteraction() {

        // The checks let onSuccess, onError and onDestroy each call this in any order; only a
        // dialog that is showing is dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private AsynTaskListener mFellowshipListener = new AsynTaskListener() {
        @Override
        public void onSuccessWithDetail(List<Object> response, String successMsg) {
        }

        @Override
        public void onSuccess(String successMsg) {
            enableUserInteraction();
        }

        @Override
        public void onError(String errorMsg) {
            enableUserInteraction();
            // The fetch can finish after the fragment is detached; getActivity is then null and
            // the error toast is skipped.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDestroy() {

        // Closes the dialog if the fetch has not reported back before the fragment is destroyed.
        enableUserInteraction();

        // Looks up the fragment by the same "HomeFragment" tag that the back button uses in
        // onClick.
        Fragment homeFragment = getActivity().getSupportFragmentManager().findFragmentByTag("HomeFragment");

        // Only a resumed HomeFragment is removed when this menu is destroyed; one that is not
        // resumed is left in place.
        if (homeFragment != null && homeFragment.isResumed()) {
            getFragmentManager().beginTransaction().remove(homeFragment).commit();
        }
        super.onDestroy();
    }

}
