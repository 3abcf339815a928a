/*
 * Shows a "Step Work" menu inside UnityTabActivity's tab content area, with buttons that swap in
 * sub-screens and a banner image that changes every five seconds. On attach, saved screen
 * preferences decide whether the tutorial overlay is shown (first visit) or hidden. onResume
 * starts a Timer whose task posts an empty message to a Handler; the handler lists the image files
 * in a BannerImages folder on external storage, shows one and looks up its link through ReadPref,
 * while onPause stops the timer. Tapping the banner opens a WebViewFragment with the link from the
 * last shown image.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveScreenPref;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HelpFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private ImageView imgBanner,btnBack;
    private TextView tvTitle;
    private Button btnDailyJour, btnOnlineSuprt, btnStep12, btnStepEx;
    /**
     * Lower bound for the random banner pick; it grows by one after each shown banner and wraps to
     * 0 once it reaches the file count.
     */
    private int position;
    SaveScreenPref saveScreenPref;
    GetSavedScreenPref getSavedScreenPref;
    ReadPref readpref;
    ArrayList<String> bannerPaths = new ArrayList<>();
    private int randomPos;
    /**
     * Created in setBannerInView and cancelled in onPause, so banners only rotate while the
     * fragment is resumed.
     */
    private Timer recieverTimer;
    /**
     * Link for the banner on screen, looked up by file name without extension; it stays null until
     * the first banner has been shown.
     */
    String bannerUrl;
    /**
     * A zero delay makes the first banner appear as soon as the fragment resumes, and each later
     * one follows PERIOD milliseconds after the previous one.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    File[] listFile;
    private boolean isShowBanner;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        saveScreenPref = new SaveScreenPref(getActivity());
        getSavedScreenPref = new GetSavedScreenPref(getActivity());

        // The visited flag is saved on the first attach, so the tutorial text is shown only on
        // that visit and hidden on every later one.
        if (getSavedScreenPref.getStepWorkVisited()) {
            ((UnityTabActivity) requireActivity()).hideTutorialScreen();
        } else {
            saveScreenPref.isStepWorkpVisited(true);
            ((UnityTabActivity) Objects.requireNonNull(getActivity())).setTutorialScreen(getResources().getString(R.string.help_ttrxt), false);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.step2_fragment, container, false);
        context = v.getContext();
        btnBack = v.findViewById(R.id.btnBack);
        ((UnityTabActivity) requireActivity()).adjustWindowSize(false);
        tvTitle = v.findViewById(R.id.tvTitle);
        // The layout's generic button ids are mapped to this screen's actions; btnThird (online
        // support) is hidden below, so its listener only fires if it is made visible again.
        btnDailyJour = v.findViewById(R.id.btnSecond);
        btnOnlineSuprt = v.findViewById(R.id.btnThird);
        btnStep12 = v.findViewById(R.id.btnFourth);
        btnStepEx = v.findViewById(R.id.btnFirst);
        imgBanner = v.findViewById(R.id.bannerListImg);
        ((UnityTabActivity) requireActivity()).hideTabBar();
        v.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        tvTitle.setText("Step Work");

        btnStepEx.setText(getResources().getString(R.string.step_exercise));
        btnDailyJour.setText(getResources().getString(R.string.daily_journal));
        btnStep12.setVisibility(View.VISIBLE);
        btnOnlineSuprt.setVisibility(View.GONE);


        btnBack.setOnClickListener(this);
        btnDailyJour.setOnClickListener(this);
        btnStep12.setOnClickListener(this);
        btnStepEx.setOnClickListener(this);
        btnOnlineSuprt.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");
        isShowBanner = false;
        // The timer is nulled after cancelling so that the next setBannerInView builds a fresh
        // one, since a cancelled Timer cannot schedule new tasks.
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        // Restarts banner rotation on each return to this screen, including after a sub-screen is
        // popped off the back stack.
        isShowBanner = true;
        setBannerInView();
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        /*View Listener Called for all*/
        if (v.equals(btnBack)) {
            Methods
                    .keyboardHide(context);
            /*@BackButtonLister*/
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // Back reuses the existing SideNavMenuFragment found by its tag, pops the stack at
            // once, then removes this fragment and puts the menu back in the tab content.
            SideNavMenuFragment fragment = (SideNavMenuFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("SideNavMenuFragment");
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            transaction.remove(HelpFragment.this);
            transaction.replace(android.R.id.tabcontent, fragment, "SideNavMenuFragment");
            transaction.commit();
        } else if (v.equals(btnOnlineSuprt)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.tabcontent, new HelpOSFragment(), "HelpOSFragment");
            // Each sub-screen is added to the back stack under "HelpFragment", so pressing back on
            // it returns to this menu.
            transaction.addToBackStack("HelpFragment");
            transaction.commit();
        } else if (v.equals(btnStepEx)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.tabcontent, new HelpStep123ExFragment(), "HelpStep123ExFragment");
            transaction.addToBackStack("HelpFragment");
            transaction.commit();
        } else if (v.equals(btnDailyJour)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.tabcontent, new HelpDailyJournalFragment(), "HelpDailyJournalFragment");
            transaction.addToBackStack("HelpFragment");
            transaction.commit();
        } else if (v.equals(btnStep12)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.tabcontent, new Help12StepFragment(), "Help12StepFragment");
            transaction.addToBackStack("HelpFragment");
            transaction.commit();
        } else if (v.equals(imgBanner)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            // The WebViewFragment gets a fixed "programs" origin, an empty title and the link of
            // the banner shown last.
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            bundle.putString("url", bannerUrl);
            fragment.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, fragment, "WebViewFragment");
            transaction.addToBackStack("HelpFragment");
            transaction.commit();
        }
    }

    /*========================GETTING BANNER FROM SDCARD PATH======================*/

    private void setBannerInView() {

        try {

            // Any running timer is cancelled first so only one rotation task ever posts messages.
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();

            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread; posting to mHandler moves
                    // the view update to the looper of the thread that created the fragment.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                readpref = new ReadPref(getActivity());
                // The list is rebuilt on every tick, so files added to or removed from the folder
                // show up on the next change.
                bannerPaths.clear();
                File directory = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (directory.isDirectory()) {
                    listFile = directory.listFiles();

                    for (File mFile : listFile) {
                        bannerPaths.add(mFile.getAbsolutePath());
                        Log.e("path", mFile.getAbsolutePath());
                    }
                    Log.e("size sd card folder", "" + bannerPaths.size());
                    // Wraps the lower bound once every file has served as a start point.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random rand = new Random();
                    // nextInt(n + 1) yields 0..n, so randomPos falls in position..file count; with
                    // 4 files and position 1 that is nextInt(4) + 1, giving 1 to 4.
                    randomPos = rand.nextInt((listFile.length - position) + 1) + position;
                    Log.e("random pos", "" + randomPos);
                    // A pick equal to the file count, such as 4 in the example above, is past the
                    // end and falls back to the first file.
                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bitmap);
                    File aFile = new File(bannerPaths.get(randomPos));
                    // Splitting on dots keeps the part before the first dot, so "promo.v2.png"
                    // gives the key "promo" for the link, while the tag uses the full name.
                    String[] fileNames = aFile.getName().split("\\.");
                    bannerUrl = readpref.getBannerImage(fileNames[0]);
                    Log.e("url", bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(aFile.getName()));
                    position++;
                }
            } catch (Exception e) {
                // An empty folder (get(0) on an empty list) or a null result from listFiles ends
                // up here, leaving the previous banner on screen.
                e.printStackTrace();
            }
        }
    };
}
