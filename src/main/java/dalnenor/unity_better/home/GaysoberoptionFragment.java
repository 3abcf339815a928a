/*
 * Shows a menu of options that open web pages, an email composer or other fragments in the tab
 * content container, and rotates a banner image taken from files in an external-storage folder.
 * onAttach loads the preference store, database helper and tutorial state that later clicks read.
 * onCreateView binds the views and, while the user is not flagged as a member, offers to join a
 * group; that join runs a network call on a worker thread and reports back through handler, which
 * closes the progress dialog and sets the membership flag on success. onResume starts a Timer that
 * posts to mHandler every five seconds, and mHandler loads a banner and stores its link in
 * bannerUrl for banner clicks; onPause cancels that Timer.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.gaysobermeetings.GaySoberEvent;
import dalnenor.unity_better.gaysobermeetings.GaySoberMenu;
import dalnenor.unity_better.gaysobermeetings.GroupNearByFragment;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One onClick serves every clickable view, branching on which stored view field the clicked view
 * equals.
 */
public class GaysoberoptionFragment  extends Fragment implements View.OnClickListener{
    private ImageView btnBack,imgBanner;
    RelativeLayout nearBy,people,myMeeting,rldonate,rlcontact,rlshop,relativeevent;
    RelativeLayout addMeeting;
    TextView tvNearBy,tvFriends,tvMeeting,tvAbout,tvdonate,tvshop,tvevent,tvcontact;
    String bannerUrl;
    /**
     * Latest directory listing of the banner folder; mHandler uses its length as the upper end of
     * the random pick.
     */
    File[] listFile;
    /**
     * Rebuilt from scratch on each banner tick, so it always mirrors the folder's current
     * contents.
     */
    ArrayList<String> bannerPaths = new ArrayList<>();
    /**
     * Lower bound of the random banner pick; it grows by one each tick and wraps to zero once it
     * reaches the number of banner files.
     */
    private  int position;
    private int randomPos;
    private UnityPreference myPreference;
    private ProgressDialog pgDialog;
    private LoginUserTutorialState mLTutorialState;
    private DatabaseHelper database;
    public GaysoberoptionFragment() {
    }
    ReadPref readpref;

    /**
     * Non-null only while banner rotation is scheduled; it is set to null after cancelling so a
     * new Timer is created the next time.
     */
    private Timer recieverTimer;
    /**
     * Zero delay makes the first banner appear right away on resume; PERIOD is the gap in
     * milliseconds between later banners.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    private boolean isShowBanner;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs in onAttach so the preference store and database exist before onCreateView and
        // onClick use them.
        myPreference=new UnityPreference(getActivity());
        database = new DatabaseHelper(getActivity());
        // May be null for a user with no stored state; the event and nearby branches of onClick
        // check for this and pass state 0 instead.
        mLTutorialState = database.getUserTutorialState(myPreference.getUserId());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gaysoberlayout, container, false);
        btnBack = view.findViewById(R.id.btnBack);
        relativeevent = view.findViewById(R.id.relativeevent);
        myMeeting=view.findViewById(R.id.relativeMyMeetings);
        rldonate = view.findViewById(R.id.relativedonate);
        rlcontact = view.findViewById(R.id.relativecontact);
        rlshop =  view.findViewById(R.id.relativeshop);
        people = view.findViewById(R.id.relativeHelp);
        nearBy=view.findViewById(R.id.relativeSearch);
        addMeeting=view.findViewById(R.id.relativeAddMeeting);
        tvevent =  view.findViewById(R.id.tvevent);
        tvFriends =  view.findViewById(R.id.who_can_help);
        tvMeeting=view.findViewById(R.id.tvAddMeeting);
        tvdonate =  view.findViewById(R.id.tvdonate);
        tvcontact =  view.findViewById(R.id.tvcontact);
        tvshop =  view.findViewById(R.id.tvshop);
        imgBanner = view.findViewById(R.id.bannerListImg);
        tvAbout=view.findViewById(R.id.tvMyMeetings);
        tvNearBy=view.findViewById(R.id.tvSearch);
        tvFriends.setText("GSM 2017");
        tvMeeting.setText("Nearby LGBTQ2s Meetings");
        tvNearBy.setText("Nearby People");
        tvAbout.setText("About");
        // This screen has no done action, so the shared layout's done button is hidden.
        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        addMeeting.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        people.setOnClickListener(this);
        myMeeting.setOnClickListener(this);
        nearBy.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        rldonate.setOnClickListener(this);
        rlcontact.setOnClickListener(this);
        rlshop.setOnClickListener(this);
        relativeevent.setOnClickListener(this);

        // The join prompt appears each time the view is created, until a join succeeds and sets
        // the flag.
        if (!myPreference.getIsGSMMember()) {
            showAlertDialog("Do you want to join GSM 2017 Group?");
        }
        setfont();
        return view;
    }

    public void setfont() {
        // A missing or unreadable font asset is caught here, and the labels keep their default
        // typeface.
        try {

            Typeface tf = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/FuturaLT-Book.ttf");
            tvevent.setTypeface(tf);
            tvFriends.setTypeface(tf);
            tvMeeting.setTypeface(tf);
            tvNearBy.setTypeface(tf);
            tvAbout.setTypeface(tf);
            tvdonate.setTypeface(tf);
            tvshop.setTypeface(tf);
            tvcontact.setTypeface(tf);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds","onPause");

        isShowBanner = false;
        // A cancelled Timer cannot take new tasks, so it is dropped here and setBannerInView
        // builds a new one on resume.
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    private void disableUserInteraction() {
        // The dialog is created once and reused, so repeated joins show the same instance.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            // Not cancelable, so the user cannot dismiss the wait screen and act before the server
            // replies.
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Enable user interaction.
     */
    private void enableUserInteraction() {
        // Guarded because the dialog may never have been created or may already be closed.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    private void showAlertDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // The wait dialog is shown before the worker starts, so the screen is blocked for
                // the whole request.
                disableUserInteraction();
                // The network call runs on its own thread to keep it off the main thread; the
                // result comes back through handler.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        // msg.obj stays null when the response is null or ErrCode is neither 0 nor
                        // 1; handler then only closes the dialog.
                        Message msg = Message.obtain();
                        try {
                            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
                            nameValuePairs.add(new BasicNameValuePair("UserID", "" + myPreference.getUserId()));
                            // The user id and a fixed group id are the only form parameters sent.
                            nameValuePairs.add(new BasicNameValuePair("GroupID", "59"));
                            Logger.e("Parameters:" + nameValuePairs.toString() + "URLhttps://admin.service.example//AppDev/UService.asmx/JoinAdminGroup");
                            String jsonString = NetworkManager.networkHitForUser("https://admin.service.example//AppDev/UService.asmx/JoinAdminGroup", nameValuePairs);
                            if (jsonString != null) {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                // A missing ErrCode or a body that is not JSON throws, and the
                                // catch below reports it as a connection error.
                                int res=jsonObject.getInt("ErrCode");
                                if (res==0) {
                                    msg.obj = "success";
                                }else if (res==1) {
                                    msg.obj = "No Operation Performed";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Of the result strings, handler acts only on "success"; every other
                            // outcome just closes the dialog.
                            msg.obj = "net_connection_error";
                        }
                        // Sent in every case, so the wait dialog is always closed even after a
                        // failure.
                        handler.sendMessage(msg);
                    }
                };
                t.start();
            }
        });

        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }
    /**
     * Created when the fragment is constructed, so handleMessage runs on that thread's looper and
     * may touch views and dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           // Closes the wait dialog first, whatever the result was.
           if(pgDialog!=null && pgDialog.isShowing()){
                pgDialog.cancel();
            }
            if ("success".equals(msg.obj)) {
                // The fragment may be detached by the time the reply arrives, so the toast is
                // skipped without an activity while the membership flag is still saved.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Group has been joined successfully.", Toast.LENGTH_LONG).show();
                }
                myPreference.setIsGSMMember(true);
            }

        }
    };

    @Override
    public void onResume() {

        // Banner rotation restarts on every resume, pairing with the cancel in onPause.
        isShowBanner = true;
        setBannerInView();

        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // View.equals is identity by default, so each branch matches exactly one bound view.
        if (view.equals(btnBack)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // Back looks up the side menu fragment by tag, pops the back stack down to the entry
            // named SideNavMenuFragment (flag 0 keeps that entry), then swaps this fragment out
            // for the side menu.
            SideNavMenuFragment profile = (SideNavMenuFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("SideNavMenuFragment");
            requireActivity().getSupportFragmentManager().popBackStackImmediate("SideNavMenuFragment", 0);
            transaction.remove(GaysoberoptionFragment.this);
            transaction.replace(android.R.id.tabcontent, profile, "SideNavMenuFragment");
            transaction.commit();
        }else if (view.equals(rldonate)) {
            FragmentTransaction transaction =requireActivity().getSupportFragmentManager().beginTransaction();
            final WebViewFragment bookmark = new WebViewFragment();
            Bundle bundle = new Bundle();
            // The web view fragment gets its origin, title and page address as arguments under the
            // keys fromWhere, title and url.
            bundle.putString("fromWhere", "gaysober");
            bundle.putString("title", "Donate");
            bundle.putString("url", "http://www.recovery-group.example/support");
            bookmark.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, bookmark, "WebViewFragment");
            // Naming the back stack entry lets a back press return to this menu.
            transaction.addToBackStack("GaysoberoptionFragment");
            transaction.commit();
        }
        else if (view.equals(relativeevent)) {
            FragmentTransaction transaction =requireActivity().getSupportFragmentManager().beginTransaction();
            GaySoberEvent event=new GaySoberEvent("Event");
            Bundle bundle = new Bundle();
            // The current tutorial state goes to the next screen and is then set to 1, so later
            // opens in this session pass 1; only the in-memory object changes here.
            if (mLTutorialState != null) {
                bundle.putInt("state", mLTutorialState.getFriendsState());
                mLTutorialState.setFriendsState(1);
            } else {
                bundle.putInt("state", 0);
            }
            event.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, event, "GaySoberEvent");
            transaction.addToBackStack("GaysoberoptionFragment");
            transaction.commit();
        }
        else if (view.equals(rlcontact)) {
            // A mailto URI with ACTION_SENDTO, shown through a chooser, limits the choice to email
            // apps, with placeholder subject and body.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "contact@recovery-group.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, "Body");
            startActivity(Intent.createChooser(intent, "Send email..."));
        }
        else if (view.equals(rlshop)) {
            FragmentTransaction transaction =requireActivity().getSupportFragmentManager().beginTransaction();
            final WebViewFragment bookmark = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "gaysober");
            bundle.putString("title", "Shop");
            bundle.putString("url", "http://www.recovery-group.example/shop");
            bookmark.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, bookmark, "WebViewFragment");
            transaction.addToBackStack("GaysoberoptionFragment");
            transaction.commit();
        }
        else if (view.equals(addMeeting)) {
            FragmentTransaction transaction =requireActivity().getSupportFragmentManager().beginTransaction();
            GaySoberMenu menu= new GaySoberMenu();
            transaction.replace(android.R.id.tabcontent, menu, "GaySoberMenu");
            // This entry is named HomeFragment, unlike the GaysoberoptionFragment name used by
            // most other branches.
            transaction.addToBackStack("HomeFragment");
            transaction.commit();
        }
        else if (view.equals(nearBy)) {
            // Nearby meetings are open only to members; others get the join prompt again instead.
            if (!myPreference.getIsGSMMember()) {
                showAlertDialog("Do you want to join GSM 2017 Group?");
            } else {
                FragmentTransaction transaction =requireActivity().getSupportFragmentManager().beginTransaction();
                GroupNearByFragment nearByFragment = new GroupNearByFragment();
                Bundle bundle = new Bundle();
                if (mLTutorialState != null) {
                    bundle.putInt("state", mLTutorialState.getNearByState());
                    mLTutorialState.setNearByState(1);
                } else {
                    bundle.putInt("state", 0);
                }
                // The from key tells the nearby screen it was opened from this menu.
                bundle.putString("from","gaysober");
                nearByFragment.setArguments(bundle);
                transaction.replace(android.R.id.tabcontent, nearByFragment, "NearByFragment");
                transaction.addToBackStack("RecoveryVoiceFragment");
                transaction.commit();
            }
        }
        else if (view.equals(people)) {


            FragmentTransaction transaction =requireActivity().getSupportFragmentManager().beginTransaction();

            final WebViewFragment bookmark = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "gaysober");
            bundle.putString("title", "GSM 2017");
            bundle.putString("url", "http://www.recovery-group.example/registration");

            bookmark.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, bookmark, "WebViewFragment");
            transaction.addToBackStack("GaysoberoptionFragment");
            transaction.commit();
        }
        else if (view.equals(myMeeting)) {

            FragmentTransaction transaction =requireActivity().getSupportFragmentManager().beginTransaction();
            final WebViewFragment bookmark = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "gaysober");
            bundle.putString("title", "About");
            bundle.putString("url", "http://www.recovery-group.example/mission");
            bookmark.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent,bookmark, "WebViewFragment");
            transaction.addToBackStack("GaysoberoptionFragment");
            transaction.commit();
        }
        else if(view.equals(imgBanner)){
            FragmentTransaction transaction =requireActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment bookmark = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere","programs");
            bundle.putString("title", "");
            // bannerUrl is the link set by the latest banner tick, and stays null if no banner has
            // loaded yet.
            bundle.putString("url", bannerUrl);

            bookmark.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, bookmark, "WebViewFragment");
            transaction.addToBackStack("RecoveryVoiceFragment");
            transaction.commit();
        }
    }
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                // Runs on the main thread, so views can be updated directly even though the Timer
                // thread sent the message.
                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                // If BannerImages at the external storage root is not a directory, nothing changes
                // and the last banner stays on screen.
                File folder = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (folder.isDirectory()){
                    listFile = folder.listFiles();
                    for (File file : listFile) {
                        bannerPaths.add(file.getAbsolutePath());
                        Log.e("path", file.getAbsolutePath());
                    }
                    Log.e("size sd card folder","" + bannerPaths.size());
                    if(position>=bannerPaths.size()){
                        position = 0;
                    }
                    Random r = new Random();
                    // nextInt(n) returns 0 to n-1, so the pick ranges from position to
                    // listFile.length inclusive; with 3 files and position 1 it is nextInt(3)+1,
                    // giving 1, 2 or 3, and 3 is reset to 0 below.
                    int randomNo = r.nextInt(listFile.length-position+1)+position;
                    randomPos = randomNo;
                    Log.e("random pos", "" + randomPos);
                    // Brings the one out-of-range pick back to the first file; with an empty
                    // folder, index 0 is still out of range and get throws, which the catch below
                    // absorbs.
                    if(randomPos>=bannerPaths.size()){
                        randomPos = 0;
                    }
                    Bitmap imgFile = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(imgFile);
                    File path =new File(bannerPaths.get(randomPos));
                    String nameOrginal = path.getName();
                    // The link is looked up by the file name before its first dot, so promo.png
                    // uses key promo, while the tag below uses the full file name.
                    String[] array = nameOrginal.split("\\.");
                    bannerUrl = readpref.getBannerImage(array[0]);
                    Log.e("url", bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(path.getName()));
                    // Advancing the lower bound pushes later picks toward the end of the list
                    // until it wraps at the size check above.
                    position = position+1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Any running Timer is cancelled first, so repeated resumes never leave two Timers posting
     * banners.
     */
    private void setBannerInView(){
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
                    // TimerTask runs on the Timer's own thread, so it only sends an empty message
                    // and leaves all view work to mHandler.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY,
                    PERIOD);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
