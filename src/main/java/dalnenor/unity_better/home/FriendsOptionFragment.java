/*
 * Shows the Friends menu, leading to the friends list and to people nearby, with a rotating
 * banner. The menu is a reused meeting layout with two of its rows hidden. onAttach reads the
 * user's tutorial state from DatabaseHelper, and the nearby tap passes that state on to
 * NearByFragment. Back returns to HomeFragment. The banner works as in the event list: while the
 * fragment is resumed, a Timer posts to mHandler every PERIOD ms, and the handler shows a file
 * from the BannerImages folder and stores its link for the banner tap.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SavePref;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FriendsOptionFragment extends Fragment implements View.OnClickListener {

    private ImageView btnBack, imgBanner;
    RelativeLayout myMeeting, people, nearBy, addMeeting;
    private UnityPreference myPreference;
    private DatabaseHelper database;
    /**
     * Loaded once in onAttach; it may be null, and then NearByFragment gets state 0.
     */
    private LoginUserTutorialState mLTutorialState;
    TextView tvFriends, tvNearBy;
    ReadPref readpref;
    private boolean isShowBanner;
    File[] listFile;
    ArrayList<String> bannerPaths = new ArrayList<>();
    String bannerUrl;
    /**
     * Lower bound of the next banner pick; it is advanced on each tick and reset to 0 once it
     * reaches the number of files.
     */
    private int position;
    private int randomPos;
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    private Timer recieverTimer;

    public FriendsOptionFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // After super.onAttach, getActivity returns the host activity, which is the same one
        // passed in as the parameter.
        myPreference = new UnityPreference(getActivity());
        database = new DatabaseHelper(getActivity());
        mLTutorialState = database.getUserTutorialState(myPreference.getUserId());
    }

    @Override
    public View onCreateView(LayoutInflater mLayoutInflater, ViewGroup arg1,
                             Bundle arg2) {
        // Reuses the meeting layout: the help and search rows are relabelled as Friends and People
        // Near by, and the meeting rows and the Done button are hidden.
        View view = mLayoutInflater.inflate(R.layout.meeting, arg1, false);
        btnBack = view.findViewById(R.id.btnBack);
        myMeeting = view.findViewById(R.id.relativeMyMeetings);
        people = view.findViewById(R.id.relativeHelp);
        nearBy = view.findViewById(R.id.relativeSearch);
        addMeeting = view.findViewById(R.id.relativeAddMeeting);
        tvFriends = view.findViewById(R.id.who_can_help);
        tvNearBy = view.findViewById(R.id.tvSearch);
        imgBanner = view.findViewById(R.id.bannerListImg);

        tvFriends.setText("Friends");
        tvNearBy.setText("People Near by");
        myMeeting.setVisibility(View.GONE);
        addMeeting.setVisibility(View.GONE);
        TextView tvbtnDone = view.findViewById(R.id.tvbtnDone);
        tvbtnDone.setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.tvTitle);
        title.setText("Friends");
        btnBack.setOnClickListener(this);
        people.setOnClickListener(this);
        nearBy.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");
        isShowBanner = false;
        // Stops banner rotation while paused; onResume starts a new timer.
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;

        }
    }

    @Override
    public void onResume() {
        isShowBanner = true;
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnBack)) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            HomeFragment appFragment = (HomeFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("HomeFragment");
            // Pops the back stack down to the "HomeFragment" entry; flag 0 keeps that entry on the
            // stack. The instance found by tag is then put back into the tab content.
            getActivity().getSupportFragmentManager().popBackStackImmediate("HomeFragment", 0);

            fragmentTransaction.remove(this);
            fragmentTransaction.replace(android.R.id.tabcontent, appFragment, "HomeFragment");
            fragmentTransaction.commit();

        } else if (view.equals(people)) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            FriendsFragment runBackgroundFragment = new FriendsFragment();
            Bundle bundle = new Bundle();
            new SavePref(getActivity());
            new ReadPref(getActivity());
            // The state value comes from the static UnityTabActivity.setFriendsState, and
            // FriendsFragment receives it under "state".
            bundle.putInt("state", UnityTabActivity.setFriendsState());

            runBackgroundFragment.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, runBackgroundFragment,
                    "FriendsFragment");
            // All three navigations here use the same entry name, and Back returns to this menu.
            fragmentTransaction.addToBackStack("RecoveryVoiceFragment");
            fragmentTransaction.commit();
        } else if (view.equals(nearBy)) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            NearByFragment runBackgroundFragment = new NearByFragment();
            Bundle bundle = new Bundle();
            // Sends the current nearby state, then sets the in-memory copy to 1, so later taps
            // during this fragment's life send 1. Only this object changes here; nothing is
            // written back to the database.
            if (mLTutorialState != null) {
                bundle.putInt("state", mLTutorialState.getNearByState());
                mLTutorialState.setNearByState(1);
            } else {
                bundle.putInt("state", 0);
            }

            runBackgroundFragment.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, runBackgroundFragment,
                    "NearByFragment");
            fragmentTransaction.addToBackStack("RecoveryVoiceFragment");
            fragmentTransaction.commit();
        } else if (view.equals(imgBanner)) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            WebViewFragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            // bannerUrl is null until the first banner tick has run.
            bundle.putString("url", bannerUrl);
            fragment.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, fragment, "WebViewFragment");
            fragmentTransaction.addToBackStack("RecoveryVoiceFragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * The timer thread only posts messages; this Handler lists the folder, decodes the image and
     * updates the view on the thread that created the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (file.isDirectory()) {
                    listFile = file.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }
                    Log.e("size sd card folder", "" + bannerPaths.size());
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random rand = new Random();
                    // Picks from position up to the file count, inclusive. With 4 files and
                    // position 2, nextInt(3) gives 2–4, and a result of 4 is reset to 0 on the
                    // next line.
                    randomPos = rand.nextInt((listFile.length - position) + 1) + position;
                    Log.e("random pos", "" + randomPos);
                    if (randomPos >= bannerPaths.size())
                        randomPos = 0;
                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bitmap);
                    File f = new File(bannerPaths.get(randomPos));
                    // The link key is the file name before its first dot, while the tag looks up
                    // the full file name.
                    String[] fileName = f.getName().split("\\.");
                    bannerUrl = readpref.getBannerImage(fileName[0]);
                    Log.e("url", bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(f.getName()));
                    position++;
                }
            } catch (Exception e) {
                // An exception in a tick is printed and that tick is skipped; the next tick tries
                // again.
                e.printStackTrace();
            }
        }
    };

    private void setBannerInView() {
        try {
            // Cancels any existing timer first, so that only one timer posts ticks.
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
}
