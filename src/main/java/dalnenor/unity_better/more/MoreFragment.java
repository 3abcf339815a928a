/*
 * Runs the "More" tab: each row opens a sub-screen in the shared tab content container or asks to
 * confirm an action, a banner rotates through images on storage, and a Facebook login syncs the
 * user's friends with the server. onCreateView sets up the Facebook SDK before inflating and
 * routes every row click to onClick. onResume starts a timer whose ticks post to mHandler to swap
 * the banner, and onPause cancels it. A Facebook login success fetches the profile into static
 * fields, then fetches friends, joins their ids and sends everything through LoginFBAsyn, whose
 * reply reaches mAsynTaskListener. Confirmed actions show a blocking progress dialog, and the
 * background work closes it when it finishes.
 */
package dalnenor.unity_better.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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

import dalnenor.unity_better.FollowFbFriends;
import dalnenor.unity_better.LoginActivity;
import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.FbFriendsBean;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.home.ClassifiedFragment;
import dalnenor.unity_better.home.NearByFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveFellowshipPref;
import dalnenor.unity_better.preference.SavePref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.LoginFBAsyn;
import dalnenor.unity_better.webservices.NetworkManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Rebuilt from the directory listing on every banner tick; position and randomPos index into
     * it.
     */
    ArrayList<String> bannerPaths = new ArrayList<String>();
    /**
     * Replaced by the array from listFiles() on each tick, so the preset length of 100 does not
     * cap the number of banners.
     */
    File[] listFile = new File[100];
    /**
     * Static and shared across instances: parseFbResponse fills fbId, name and email, and
     * getfriendid reads them when it starts the server sync.
     */
    public static String fbId = "";
    public static String email, name;
    /**
     * Comma-joined friend ids built by getfriendid, e.g. "11,22,33", or "" when the friend list is
     * empty.
     */
    public static String friendid = "";
    ReadPref readpref;
    String bannerUrl;
    /**
     * Non-null only between setBannerInView and onPause; onPause treats a live timer as the cue to
     * also end the app-events session and the Facebook login.
     */
    private Timer recieverTimer;
    /**
     * Loaded once per view for the stored user id; when it is null, the classified screen is
     * opened with state 0.
     */
    private LoginUserTutorialState mLTutorialState;
    private DatabaseHelper database;
    private RelativeLayout rlChangePass, rlClassified, rlBlockUser, rlContactUs, rlAbtUnity,
            rlTos, rlShare, rlLogout, rlResetIns, rlPrograms, rlResetRange, rlNearBy, rlSyncFbFriends,
            rlRestorePurchases;
    /**
     * position grows by one after each banner shown and goes back to 0 once it reaches the file
     * count; randomPos is the index actually displayed.
     */
    private int position, randomPos;
    private ImageView imgBanner;
    private boolean isShowBanner;
    /**
     * With no initial delay and a five-second period, the first banner appears at once and then
     * changes every 5000 ms.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    private UnityPreference myPreference;
    private static final String PERMISSION = "publish_actions,user_friends,basic_info,email,user_photos";
    LoginButton fbLoginBtn;
    /**
     * Static so that FollowFbFriends can reach the friends found by the last successful sync.
     */
    public static List<FbFriendsBean> list_friends;
    /**
     * Created on first use and reused for every later blocking operation.
     */
    private ProgressDialog pgDialog;
    SharedPreferences sharedPreferences, sharedPreferences1, sharedPreferences2, sharedPreferences3;
    SaveFellowshipPref saveFellowshipPref;

// FB SDK Integration
    private enum PendingAction
    {
        /**
         * pendingAction starts at NONE; the login cancel and error callbacks show their alert only
         * when it holds another value, and then reset it.
         */
        NONE, POST_PHOTO, POST_STATUS_UPDATE
    }

    private ProfileTracker profileTracker;
    String[] permissions = new String[] {
            "user_birthday",
            "read_friendlists",
            "email",
            "basic_info"
    };

    /**
     * Receives the LoginFBAsyn reply. onSuccess closes the progress dialog first, then treats "new
     * user" (any case) as an account mismatch and shows a dialog. Any other result copies the
     * parser's friend list: a non-empty list opens FollowFbFriends and finishes the host activity,
     * and an empty list only shows a toast.
     */
    private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {
        @Override
        public void onSuccess(String result) {
            enableUserInteraction();
            if (result.equalsIgnoreCase("new user")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Make sure you are login with your unity_better app account details!!!!");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.create().show();

            } else {
                // A new list is built on each success, so the static field holds the parser's
                // entries as they were at this moment.
                list_friends = new ArrayList<FbFriendsBean>();
                list_friends.addAll(UnityParser.objListFriends);
                if (list_friends.size() > 0) {
                    Intent intent = new Intent(getActivity(),
                            FollowFbFriends.class);
                    intent.putExtra("from", "more fragment");
                    startActivity(intent);
                    // Finishing the host activity removes the tab screen, so Back from
                    // FollowFbFriends does not return here.
                    requireActivity().finish();

                } else {
                    Toast.makeText(getActivity(),
                            "no friends to sync",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onSuccessWithDetail(List<Object> resultContent,
                                        String functionName) {
        }

        @Override
        public void onError(String errorMessage) {
            // Closes the progress dialog before the toast so a failed sync does not leave the
            // screen blocked.
            enableUserInteraction();
            Toast.makeText(getActivity(),
                    errorMessage,
                    Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * initFB runs before inflation so callbackManager exists before any login result reaches
     * onActivityResult; the method then looks up every row, wires each one to this listener and
     * loads the user's tutorial state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // ============== For Facebook start==================
        initFB(savedInstanceState);
        // =================For facabook end====================
        View view = inflater.inflate(R.layout.more_fragment, container, false);
        rlChangePass = (RelativeLayout) view.findViewById(R.id.rlChangePass);
        rlClassified = (RelativeLayout) view.findViewById(R.id.rlClassified);
        rlBlockUser = (RelativeLayout) view.findViewById(R.id.rlBlockUser);
        rlResetRange = (RelativeLayout) view.findViewById(R.id.rlResetRange);
        rlAbtUnity = (RelativeLayout) view.findViewById(R.id.rlAboutUnity);
        rlContactUs = (RelativeLayout) view.findViewById(R.id.rlContactsUs);
        rlShare = (RelativeLayout) view.findViewById(R.id.rlShare);
        rlTos = (RelativeLayout) view.findViewById(R.id.rlTOS);
        rlPrograms = (RelativeLayout) view.findViewById(R.id.rlPrograms);
        rlResetIns = (RelativeLayout) view.findViewById(R.id.rlResetInstruction);
        rlLogout = (RelativeLayout) view.findViewById(R.id.rlLogout);
        rlRestorePurchases = (RelativeLayout) view.findViewById(R.id.rlRestorePurchases);
        rlNearBy = (RelativeLayout) view.findViewById(R.id.rlNearBy);
        rlSyncFbFriends = (RelativeLayout) view.findViewById(R.id.rlSyncFbFriends);
        imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);

        fbLoginBtn = (LoginButton) view.findViewById(R.id.btnloginfb);
        // Binding the button to this fragment sends its login result to this fragment's
        // onActivityResult, which passes non-100 request codes on to callbackManager.
        fbLoginBtn.setFragment(this);
        fbLoginBtn.setReadPermissions(Arrays.asList("basic_info,email,user_photos,user_birthday", "user_friends"));

        database = new DatabaseHelper(getActivity());
        myPreference = new UnityPreference(view.getContext());
        // The tutorial state is read for the id stored in UnityPreference; onClick later passes
        // its classified flag on to ClassifiedFragment.
        mLTutorialState = database
                .getUserTutorialState(myPreference.getUserId());

        ((TextView) view.findViewById(R.id.tvTitle)).setText("More");
        (view.findViewById(R.id.tvbtnDone)).setVisibility(View.GONE);
        (view.findViewById(R.id.btnBack)).setVisibility(View.GONE);
        // One listener serves every row and the banner; onClick tells them apart by comparing the
        // clicked view with each field.
        rlClassified.setOnClickListener(this);
        rlChangePass.setOnClickListener(this);
        rlBlockUser.setOnClickListener(this);
        rlResetRange.setOnClickListener(this);
        rlContactUs.setOnClickListener(this);
        rlAbtUnity.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlTos.setOnClickListener(this);
        rlResetIns.setOnClickListener(this);
        rlPrograms.setOnClickListener(this);
        rlLogout.setOnClickListener(this);
        rlRestorePurchases.setOnClickListener(this);
        rlNearBy.setOnClickListener(this);
        // rlSyncFbFriends has no branch of its own in onClick, so its click reaches the final else
        // and presses the Facebook login button.
        rlSyncFbFriends.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        return view;
    }


    /**
     * Stops banner rotation. The app-events deactivation and the Facebook logout sit inside the
     * timer check, so they run only when onResume had started a timer; the logout also needs both
     * a current token and a current profile.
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
            AppEventsLogger.deactivateApp(getActivity());
            if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
                LoginManager.getInstance().logOut();
            }

        }
    }

    /**
     * Starts banner rotation, marks tab index 3 as selected and shows the tab bar; the casts
     * require the host to be a UnityTabActivity, and any other host throws ClassCastException.
     */
    @Override
    public void onResume() {
        isShowBanner = true;
        setBannerInView();
        super.onResume();
        ((UnityTabActivity) requireActivity()).setTabSelected(3);
        // A failure to activate app-events logging is only logged, so the tab bar below is still
        // shown.
        try{
            Log.e("try", "resume");
            AppEventsLogger.activateApp(getActivity());
        }
        catch(Exception e){
            Log.e("catch", "resume");
            e.printStackTrace();
        }
        ((UnityTabActivity) requireActivity()).showTabBar();
    }

    /**
     * The null check covers initFB having failed before it created the tracker.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    /**
     * Most branches replace the tab content container with a new fragment and add the change to
     * the back stack, so Back returns to this screen. Logout, reset and restore only open a
     * confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(rlClassified)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new ClassifiedFragment();
            Bundle bundle = new Bundle();
            // The classified screen receives the cached tutorial flag, and the cached object is
            // then set to 1, so a later open from this same view passes 1 even if the first value
            // was 0.
            if (mLTutorialState != null) {
                bundle.putInt("state",
                        mLTutorialState.getClassifiedState());
                mLTutorialState.setClassifiedState(1);
            } else {
                bundle.putInt("state", 0);
            }
            fragment.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, fragment,
                    "ClassifiedFragment");
            // This entry is recorded under the name "HomeFragment", while the other branches use
            // "MoreFragment"; popping the back stack by name treats the two differently.
            transaction.addToBackStack("HomeFragment");
            transaction.commit();

        } else if (v.equals(rlBlockUser)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new BlockUserFragment();
            transaction.replace(android.R.id.tabcontent, fragment,
                    "BlockUserFragment");
            transaction.addToBackStack("MoreFragment");
            transaction.commit();
        } else if (v.equals(rlChangePass)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new ChangePasswordFragment();
            transaction.replace(android.R.id.tabcontent, fragment,
                    "ChangePasswordFragment");
            transaction.addToBackStack("MoreFragment");
            transaction.commit();
        } else if (v.equals(rlResetRange)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new ResetRangeFragment();
            transaction.replace(android.R.id.tabcontent, fragment,
                    "ResetRangeFragment");
            transaction.addToBackStack("MoreFragment");
            transaction.commit();
        } else if (v.equals(rlShare)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new ShareOnSocialMediaFragment();
            transaction.replace(android.R.id.tabcontent, fragment,
                    "ShareOnSocialMediaFragment");
            transaction.addToBackStack("MoreFragment");
            transaction.commit();
        } else if (v.equals(rlContactUs)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new ContactsUsFragment();
            Bundle bundle = new Bundle();
            // The numeric user id is turned into a string by concatenation, e.g. 42 becomes "42".
            bundle.putString("userId",
                    "" + myPreference.getUserId());
            bundle.putString("fromWhere", "more");
            fragment.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, fragment,
                    "ContactsUsFragment");
            transaction.addToBackStack("MoreFragment");
            transaction.commit();
        } else if (v.equals(rlAbtUnity)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            // About and Terms both use the tag "WebViewFragment" and differ only in title and the
            // bundled asset page they load.
            Fragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "more");
            bundle.putString("title", "About Better");
            bundle.putString("url",
                    "file:///android_asset/about_unity.html");
            fragment.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, fragment,
                    "WebViewFragment");
            transaction.addToBackStack("MoreFragment");
            transaction.commit();
        } else if (v.equals(rlTos)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "more");
            bundle.putString("title", "Terms and Conditions");
            bundle.putString("url", "file:///android_asset/tnc_new.html");
            fragment.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, fragment,
                    "WebViewFragment");
            transaction.addToBackStack("MoreFragment");
            transaction.commit();
        } else if (v.equals(rlPrograms)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new ProgramsFragment();
            transaction.replace(android.R.id.tabcontent, fragment,
                    "ProgramsFragment");
            transaction.addToBackStack("MoreFragment");
            transaction.commit();
        } else if (v.equals(rlLogout)) {
            // The second argument picks the action in showAlertDialog: 0 logs out, and 1 and 2
            // both run resetInstruction.
            showAlertDialog("Are you sure, you want to exit from Better?", 0);
        } else if (v.equals(rlResetIns)) {
            showAlertDialog("Are you sure, you want to Reset Instruction?", 1);
        } else if (v.equals(rlRestorePurchases)) {
            showAlertDialog("Would you like to check for and restore any previous purchases?", 2);
        } else if (v.equals(rlNearBy)) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new NearByFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("from", "more");
            fragment.setArguments(bundle1);
            transaction.replace(android.R.id.tabcontent, fragment,
                    "NearByFragment");
            transaction.addToBackStack("MoreFragment");
            transaction.commit();

        } else if (v.equals(imgBanner)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            Fragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            bundle.putString("url", bannerUrl);
            fragment.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, fragment,
                    "WebViewFragment");
            transaction.addToBackStack("MoreFragment");
            transaction.commit();
        } else {
            // Reached by rlSyncFbFriends; pressing the login button starts the Facebook flow,
            // whose success leads to the friend sync.
            fbLoginBtn.performClick();
        }

    }


    /**
     * Logs the user out on the server in the background and clears local session data on the UI
     * thread. doInBackground posts the user id and returns "fail" on a null response or any
     * exception, "success" when ErrCode is 0, and otherwise the first ErrString entry, with "User
     * not exists" reworded. onPostExecute closes the progress dialog and then clears or reports.
     */
    private class Logout extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "fail";
            String response;

            try {
                // The list is created with room for two entries but holds only the UserID pair.
                List<NameValuePair> nameValue = new ArrayList<NameValuePair>(
                        2);
                nameValue
                        .add(new BasicNameValuePair("UserID", params[0]));

                response = NetworkManager.networkHitForUser(
                        "https://admin.backend.example//AppDev/UService.asmx/LogoutUser",
                        nameValue);
                // A null response leaves result at "fail", and onPostExecute then shows that word
                // as a toast.
                if (response != null) {
                    JSONObject jobject = new JSONObject(response);
                    int errorCode = jobject.getInt("ErrCode");
                    if (errorCode == 0) {
                        result = "success";
                    } else {
                        JSONArray jArrayErr = jobject
                                .getJSONArray("ErrString");
                        if (jArrayErr.getString(0)
                                .equalsIgnoreCase("User not exists"))
                            result = "User doesn't exist";
                        else
                            result = jArrayErr.getString(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            enableUserInteraction();
            // On success every stored trace of the session is wiped before LoginActivity starts:
            // four named preference files, screen, fellowship and general prefs, the per-user
            // dialog flag and UnityPreference.
            if (result.equals("success")) {
                sharedPreferences = getActivity()
                        .getSharedPreferences(
                                "UserProfileImage",
                                0);
                sharedPreferences1 = getActivity().getSharedPreferences(
                        "REALNAME", 0);
                sharedPreferences2 = getActivity().getSharedPreferences(
                        "FELLOWSHIPSHORTNAME", 0);
                sharedPreferences3 = getActivity().getSharedPreferences(
                        "NUMBER", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                SaveScreenPref pref = new SaveScreenPref(
                        getActivity());
                pref.clearUserDetails(getActivity());
                saveFellowshipPref = new SaveFellowshipPref(
                        getActivity());
                saveFellowshipPref.clearall();
                // apply() writes each cleared file asynchronously, so the code does not wait for
                // disk before moving on to LoginActivity.
                editor.clear();
                editor.apply();
                editor1.clear();
                editor1.apply();
                editor2.clear();
                editor2.apply();
                editor3.clear();
                editor3.apply();
                SavePref savePref = new SavePref(
                        getContext());
                savePref.clearall();

                // The file name joins the current user id and a fixed suffix, e.g. id 42 gives
                // "42SHOW_LGBTQ_DIALOG"; it is built before resetData runs on myPreference below.
                sharedPreferences = getActivity()
                        .getSharedPreferences(
                                myPreference.getUserId() +"SHOW_LGBTQ_DIALOG",
                                0);
                SharedPreferences.Editor editor8 = sharedPreferences.edit();
                editor8.clear();
                editor8.apply();

                myPreference.resetData();

                Intent intent = new Intent(getActivity(),
                        LoginActivity.class);
                startActivity(intent);
                // Finishing the host activity keeps the logged-out tab screen from staying on the
                // back stack behind LoginActivity.
                requireActivity().finish();
            } else {
                Toast.makeText(getActivity(), result,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Shows a non-cancelable progress dialog, created on the first call and reused after that.
     * Every path that calls this needs a later enableUserInteraction call, or the screen stays
     * blocked.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Calling this with no dialog shown does nothing, which lets the sync listener call it even
     * though the Facebook flow never opened one.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    /**
     * On "Yes", the progress dialog appears before the chosen action starts, and the action's
     * completion closes it: Logout.onPostExecute for 0, and resetInstruction's UI callback for 1
     * and 2. "No" only dismisses.
     */
    private void showAlertDialog(String message, final int from) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();
        alertDialog.setTitle(getResources().getString(R.string.new_app_name));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        disableUserInteraction();

                        // The user id goes to Logout as a string, and doInBackground reads it as
                        // params[0].
                        if (from == 0)
                            new Logout().execute(myPreference.getUserId() + "");
                        else if (from == 1)
                            resetInstruction();
                        else if (from == 2)
                            resetInstruction();

                    }
                });
        alertDialog.setButton2("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.show();
    }

    /**
     * Clears screen prefs right away on the UI thread, then resets the database tutorial state on
     * a worker thread so the database call does not block the UI. It then returns to the UI thread
     * to close the progress dialog that showAlertDialog opened.
     */
    private void resetInstruction() {
        // The screens' visited flags decide which instructions show, so they are reset too.
        new SaveScreenPref(getActivity()).clearUserDetails(getActivity());
        // A fresh helper is assigned to the field before the worker thread starts, and the thread
        // reads it through that field.
        database = new DatabaseHelper(getActivity());
        Thread thread = new Thread() {
            @Override
            public void run() {
                // do the thing that takes a long time
                database.resetTutorialState(myPreference.getUserId());
                // UI calls must run on the main thread, so closing the dialog is posted back there
                // from the worker.
                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        enableUserInteraction();
                    }
                });

            }
        };

        thread.start();
    }

    /**
     * Any running timer is cancelled before a new one starts, so repeated onResume calls never
     * leave two timers ticking. Each tick runs on the timer thread and only sends message 0,
     * leaving the view update to the Handler's thread.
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

    // Shows a randomly picked banner image from external storage on each tick
    private Handler mHandler = new Handler() {
        // Rebuilds the path list from the BannerImages folder on external storage on every tick
        // and does nothing when the folder does not exist. For an empty folder, position and
        // randomPos both end at 0, get(0) throws, and the catch only logs it.
        @Override
        public void handleMessage(Message message) {
            try {
                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                File f = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (f.isDirectory()) {
                    listFile = f.listFiles();
                    for (File value : listFile) {
                        bannerPaths.add(value.getAbsolutePath());
                    }
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random rand = new Random();
                    // Picks an index from position to the file count inclusive. Example: 5 files
                    // and position 2 give nextInt(4) in 0..3, plus 2 makes 2..5; a 5 equals the
                    // size and is mapped to 0 below.
                    randomPos = rand.nextInt((listFile.length - position) + 1) + position;
                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bitmap);
                    File f1 = new File(bannerPaths.get(randomPos));
                    // The link is looked up in ReadPref by the file's name, and the same value is
                    // stored as the view tag; onClick opens bannerUrl when the banner is pressed.
                    bannerUrl = readpref.getBannerImage(f1.getName());
                    imgBanner.setTag(readpref.getBannerImage(f1.getName()));
                    // Each tick moves the lower bound up, so later picks come from the end of the
                    // list until position reaches the count and wraps to 0.
                    position += 1;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Request code 100 with RESULT_OK finishes the host activity. Every other request code goes to
     * the Facebook callbackManager, which is how login results reach the callback registered in
     * initFB.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                requireActivity().finish();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private CallbackManager callbackManager;
    private final String PENDING_ACTION_BUNDLE_KEY = "app.unity_better:PendingAction";
    private PendingAction pendingAction = PendingAction.NONE;

    /**
     * Sets up the Facebook SDK and callbackManager for this view. If a token and profile already
     * exist, it logs out and registers no login callback on this pass. Otherwise a login success
     * requests the user's profile, stores it in parseFbResponse and then starts fetchfriends. Any
     * exception during setup is only logged.
     */
    public void initFB(Bundle savedInstanceState) {
        try {
            FacebookSdk.sdkInitialize(requireActivity().getApplicationContext());

            callbackManager = CallbackManager.Factory.create();


            if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
                Log.e("if", "token not null");
                LoginManager.getInstance().logOut();

            } else {
                Log.e("else", "token not null");
                // The callback is registered on the LoginManager singleton and gets its results
                // through callbackManager, which onActivityResult feeds.
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {

                                GraphRequest request2 = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                        new GraphRequest.GraphJSONObjectCallback() {
                                            @Override
                                            public void onCompleted(JSONObject object, GraphResponse response) {
                                                Log.e("LoginActivity", response.toString() + "\n" + object.toString());
                                                parseFbResponse(object);

                                                fetchfriends(); // for fetch friends list FB
                                            }
                                        });

                                Bundle parameter2 = new Bundle();
                                // Only these profile fields are requested; parseFbResponse reads
                                // id, name and email from the reply.
                                parameter2.putString("fields", "id,name,email,gender,birthday");
                                request2.setParameters(parameter2);
                                request2.executeAsync();
                            }

                            @Override
                            public void onCancel() {
                                if (pendingAction != PendingAction.NONE) {
                                    showAlert();
                                    pendingAction = PendingAction.NONE;
                                }
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                // An error shows the alert only when an action is pending and the
                                // failure is an authorization error; other errors are ignored.
                                if (pendingAction != PendingAction.NONE
                                        && exception instanceof FacebookAuthorizationException) {
                                    showAlert();
                                    pendingAction = PendingAction.NONE;
                                }
                            }


                            private void showAlert() {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Cancelled")
                                        .setMessage("Unable to perform selected action because permissions were not granted")
                                        .setPositiveButton("OK", null)
                                        .show();
                            }
                        });
            }

            // The tracker's change handler is empty; onDestroyView stops it.
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("catch", "fb");
        }
    }

    /**
     * optString gives "" for a missing key, so a profile without an email still sets fbId, name
     * and email and raises the global fbLogin flag.
     */
    private void parseFbResponse(JSONObject object) {
        try {
            fbId = object.optString("id");
            name = object.optString("name");
            email = object.optString("email");
            Log.e("id", fbId);
            UnityConstant.fbLogin = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("catch", "parse");
        }
    }

    /**
     * Sends the friends request and a profile request in one async batch with the current token.
     * Only the friends callback matters: it passes the array to getfriendid, which starts the
     * server sync. The profile result is only printed, and the batch callback is empty. A failure
     * while handling the friends reply shows a toast.
     */
    public void fetchfriends() {
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {

                    @Override
                    public void onCompleted(JSONArray array, GraphResponse response) {
                        try {
                            System.out.println("getFriendsData onCompleted : GraphResponse " + response);

                            getfriendid(array);

                            System.out.println("getFriendsData onCompleted : jsonArray " + array);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(),
                                    "Unable to fetch friends",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );


        GraphRequestBatch batch = new GraphRequestBatch(
                request,

                GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject meJSONObject, GraphResponse meGraphResponse) {
                                System.out.println("meJSONObject: " + meJSONObject);
                                System.out.println("meGraphResponse: " + meGraphResponse);

                            }
                        }));

        batch.addCallback(new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch batch) {
            }
        });

        batch.executeAsync();
    }

    /**
     * Joins the friend ids with commas, e.g. ids 11 and 22 give "11,22" and an empty array gives
     * "". It then stores the device id globally and starts LoginFBAsyn with the profile fields and
     * the joined ids, and the reply goes to mAsynTaskListener. A friend entry without "id" throws
     * JSONException, which stops the sync before it is sent and is only logged.
     */
    public void getfriendid(JSONArray array) {

        try {
            friendid = "";
            for (int i = 0; i < array.length(); i++) {
                JSONObject json_obj = array.getJSONObject(i);
                // The first id is stored without a leading comma, and each later id is added after
                // a comma.
                if (i == 0)
                    friendid = json_obj.getString("id");
                else
                    friendid = friendid + "," + json_obj.getString("id");
                Log.i("Friend list", "listt====id====" + json_obj.getString("id"));

            }
            // The device id is saved in UnityConstant just before the call, because LoginFBAsyn
            // receives it from there along with the device token.
            UnityConstant.deviceId = Settings.Secure.getString(
                    requireActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            new LoginFBAsyn(mAsynTaskListener, getActivity()).execute(name,
                    email, "", " ",
                    "Android", UnityConstant.deviceToken, UnityConstant.deviceId,
                    "0", fbId, friendid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
