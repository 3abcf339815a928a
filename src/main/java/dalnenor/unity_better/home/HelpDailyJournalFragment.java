/*
 * Shows a 13-answer daily journal for the current user and keeps a rotating banner under it. On
 * creation a worker thread loads the saved journal into the shared data field and posts a result
 * tag to the handler, which copies the answers into the fields. Save and Reset read the fields on
 * a worker thread, store them through the database helper and report back the same way, with a
 * non-cancelable progress dialog shown until the handler runs. While resumed, a timer asks
 * mHandler every five seconds to show a random image from an external storage folder, and tapping
 * it opens that banner's URL in a web view fragment.
 */
package dalnenor.unity_better.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.Daily_Journal_Bean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HelpDailyJournalFragment extends Fragment implements View.OnClickListener {

    private Button btnClearData;
    private ImageView btnBack;
    private TextView btnDone;
    private Context context;
    private EditText edDjAns1, edDjAns2, edDjAns3, edDjAns4, edDjAns5, edDjAns6,
            edDjAns7, edDjAns8, edDjAns9, edDjAns10, edDjAns11,
            edDjAns12, edDjAns13;
    private Daily_Journal_Bean data;
    private UnityPreference myPreference;
    private ProgressDialog pgDialog;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    // timer for banners
    private Timer recieverTimer;
    /**
     * Set on resume and pause; the banner ticks are started and stopped by the timer itself.
     */
    private boolean isShowBanner;
    // banners
    private ImageView imgBanner;
    /**
     * Lower bound for the next random banner pick; advanced after each shown banner and wrapped to
     * zero once it reaches the file count.
     */
    private int position;
    ArrayList<String> bannerPaths = new ArrayList<>();
    private DatabaseHelper dataBase;
    private int randomPos;
    File[] listFile;
    ReadPref readpref;
    /**
     * URL of the banner shown most recently, looked up by its file name without extension; null
     * until the first banner is shown.
     */
    String bannerUrl;


    /**
     * The timer fires its first tick at once and then every 5000 ms.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The answers are loaded right after the listeners are set, so the progress dialog is
        // already up while the view is being returned.
        View rootView = inflater.inflate(R.layout.help_daily_journal_fragment, container, false);
        context = rootView.getContext();
        ((UnityTabActivity) getActivity()).adjustWindowSize(true);
        btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
        btnDone = (TextView) rootView.findViewById(R.id.tvbtnDone);
        btnClearData = (Button) rootView.findViewById(R.id.resetData);
        edDjAns1 = (EditText) rootView.findViewById(R.id.dj_ans1);
        edDjAns2 = (EditText) rootView.findViewById(R.id.dj_ans2);
        edDjAns3 = (EditText) rootView.findViewById(R.id.dj_ans3);
        edDjAns4 = (EditText) rootView.findViewById(R.id.dj_ans4);
        edDjAns5 = (EditText) rootView.findViewById(R.id.dj_ans5);
        edDjAns6 = (EditText) rootView.findViewById(R.id.dj_ans6);
        edDjAns7 = (EditText) rootView.findViewById(R.id.dj_ans7);
        edDjAns8 = (EditText) rootView.findViewById(R.id.dj_ans8);
        edDjAns9 = (EditText) rootView.findViewById(R.id.dj_ans9);
        edDjAns10 = (EditText) rootView.findViewById(R.id.dj_ans10);
        edDjAns11 = (EditText) rootView.findViewById(R.id.dj_ans11);
        edDjAns12 = (EditText) rootView.findViewById(R.id.dj_ans12);
        edDjAns13 = (EditText) rootView.findViewById(R.id.dj_ans13);
        imgBanner = (ImageView) rootView.findViewById(R.id.bannerListImg);

        dataBase = new DatabaseHelper(getActivity());
        myPreference = new UnityPreference(getActivity());
        TextView tvTitleName = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitleName.setText("Daily Journal");

        btnClearData.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        btnDone.setText("Save");
        setData();

        final View activityRootView = rootView.findViewById(R.id.rlParent);
        layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Compares the full root height with the visible window frame: for example
                        // a root of 1920 px and a visible frame of 1000 px gives 920, which counts
                        // as the keyboard being open.
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                        // Both branches hide the tab bar, so it stays hidden on every layout pass
                        // whatever the difference; the null checks cover passes that arrive after
                        // the fragment has left its activity.
                        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                            if (getActivity() != null) ((UnityTabActivity) getActivity()).hideTabBar();

                        } else {
                            if (getActivity() != null) {
                                ((UnityTabActivity) getActivity()).hideTabBar();

                            }

                        }
                    }
                };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the keyboard listener and clears the field so a later view starts from a fresh
        // listener.
        if (layoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");
        isShowBanner = false;
        // Stops banner ticks while the screen is not visible; onResume builds a new timer, since a
        // cancelled one cannot be scheduled again.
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
    public void onClick(View v) {

        // Reset clears all thirteen fields first and then saves, so the stored journal becomes the
        // empty answers; on reset the handler only dismisses the dialog and the screen stays open.
        if (v.equals(btnDone)) {
            Methods.keyboardHide(context);
            saveDataInDatabase(false);

        } else if (v.equals(btnClearData)) {

            edDjAns1.setText("");
            edDjAns2.setText("");
            edDjAns3.setText("");
            edDjAns4.setText("");
            edDjAns5.setText("");
            edDjAns6.setText("");
            edDjAns7.setText("");
            edDjAns8.setText("");
            edDjAns9.setText("");
            edDjAns10.setText("");
            edDjAns11.setText("");
            edDjAns12.setText("");
            edDjAns13.setText("");
            Methods.keyboardHide(context);
            saveDataInDatabase(true);

        } else if (v.equals(btnBack)) {
            Methods.keyboardHide(context);
            // Returning is done by the immediate pop; the transaction begun here carries no
            // operations before its commit.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            fragmentTransaction.commit();
        }else if (v.equals(imgBanner)) {

            // Replaces the tab content with a web view of the current banner URL and pushes this
            // screen on the back stack, so Back returns to the journal.
            final FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("fromWhere", "programs");
            args.putString("title", "");
            args.putString("url", bannerUrl);
            webViewFragment.setArguments(args);
            fragmentTransaction.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
            fragmentTransaction.addToBackStack("HelpDailyJournalFragment");

            // Commit the transaction
            fragmentTransaction.commit();
            }
        }


    /**
     * Reads the text fields on a worker thread, saves them keyed by the stored user id, and sends
     * a tag naming reset or save plus success or fail; any exception from the save turns into the
     * fail tag instead of stopping the thread.
     */
    private void saveDataInDatabase( final boolean isReset) {

        disableUserInteraction();
        Thread th = new Thread(){
            public void run(){
                Message msg = Message.obtain();
                try {
                    Daily_Journal_Bean bean = new Daily_Journal_Bean();
                    bean.setLoginUserId(myPreference.getUserId());
                    bean.setDjAns1(edDjAns1.getText().toString().trim());
                    bean.setDjAns2(edDjAns2.getText().toString().trim());
                    bean.setDjAns3(edDjAns3.getText().toString().trim());
                    bean.setDjAns4(edDjAns4.getText().toString().trim());
                    bean.setDjAns5(edDjAns5.getText().toString().trim());
                    bean.setDjAns6(edDjAns6.getText().toString().trim());
                    bean.setDjAns7(edDjAns7.getText().toString().trim());
                    bean.setDjAns8(edDjAns8.getText().toString().trim());
                    bean.setDjAns9(edDjAns9.getText().toString().trim());
                    bean.setDjAns10(edDjAns10.getText().toString().trim());
                    bean.setDjAns11(edDjAns11.getText().toString().trim());
                    bean.setDjAns12(edDjAns12.getText().toString().trim());
                    bean.setDjAns13(edDjAns13.getText().toString().trim());
                    dataBase.saveDataDailyJournal(bean);
                    if ( isReset )
                        msg.obj = "reset_success";
                    else
                        msg.obj = "save_success";
                }catch (Exception e){
                    e.printStackTrace();
                    if ( isReset )
                        msg.obj = "reset_fail";
                    else
                        msg.obj = "save_fail";
                }

                // Report the result to the UI thread
                handler.sendMessage(msg);

            }
        };
        th.start();
    }

    /**
     * Runs each worker result: it always dismisses the progress dialog first, then acts on only
     * two tags; save_success shows a toast and leaves the screen, get_success fills the fields,
     * and every other tag just ends the wait.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            enableUserInteraction();
            if ( msg.obj.toString().equals("save_success") ){
                Toast.makeText(getActivity(), "Saved successfully", Toast.LENGTH_SHORT).show();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.commit();
            } else if ( msg.obj.toString().equals("get_success") && data != null ){
                edDjAns1.setText(data.getDjAns1());
                edDjAns2.setText(data.getDjAns2());
                edDjAns3.setText(data.getDjAns3());
                edDjAns4.setText(data.getDjAns4());
                edDjAns5.setText(data.getDjAns5());
                edDjAns6.setText(data.getDjAns6());
                edDjAns7.setText(data.getDjAns7());
                edDjAns8.setText(data.getDjAns8());
                edDjAns9.setText(data.getDjAns9());
                edDjAns10.setText(data.getDjAns10());
                edDjAns11.setText(data.getDjAns11());
                edDjAns12.setText(data.getDjAns12());
                edDjAns13.setText(data.getDjAns13());

            }
        }
    };

    /**
     * Writes the loaded journal into the data field from the worker thread; the handler reads that
     * field only after the get_success message arrives.
     */
    private void setData(){

        disableUserInteraction();
        Thread th = new Thread(){
            public void run(){
                Message msg = Message.obtain();
                try {
                    data = dataBase.getDataDailyJournal(myPreference.getUserId());
                    msg.obj = "get_success";
                }catch (Exception e){
                    e.printStackTrace();
                    msg.obj = "get_fail";
                }

                // Report the result to the UI thread
                handler.sendMessage(msg);

            }
        };
        th.start();
    }

    /**
     * The dialog is built once and reused, and being non-cancelable it blocks touches until
     * enableUserInteraction cancels it.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();

    }

    private void enableUserInteraction() {

        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }

    }

    /**
     * Any existing timer is cancelled before a new one is made, so repeated resumes never leave
     * two timers posting banner ticks.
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

                    // The tick only posts a message, so the file reading, decoding and image
                    // update run on the handler's looper thread instead of the timer thread.
                    mHandler.sendEmptyMessage(0);

                }
            }, DELAY, PERIOD);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }
    // handler for receiving banner
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            try {
                readpref = new ReadPref(getActivity());
                // The path list is rebuilt from the folder on every tick, so files added or
                // removed between ticks are picked up.
                bannerPaths.clear();
                File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (file.isDirectory()) {
                    listFile = file.listFiles();
                    for (int i = 0; i < listFile.length; i++) {

                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());

                    }
                    Log.e("size sd card folder", bannerPaths.size() + "");
                    if (position >= bannerPaths.size()) {

                        position = 0;

                    }
                    Random random = new Random();

                    // Picks a number from position up to the file count inclusive; with four files
                    // and position 1, nextInt(4) gives 0 to 3, plus 1 gives 1 to 4, and a 4 is
                    // then wrapped to 0 below.
                    randomPos = random.nextInt(listFile.length - position + 1) + position;

                    Log.e("random pos", randomPos + "");
                    // Wrapping to zero keeps the index inside the list; with an empty folder index
                    // 0 is still out of range, so get throws and the catch leaves the banner
                    // unchanged.
                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;

                    }


                    Bitmap b = BitmapFactory.decodeFile((bannerPaths.get(randomPos)));
                    imgBanner.setImageBitmap(b);
                    File file1 = new File(bannerPaths.get(randomPos));
                    // For a file such as promo.png the URL key is promo, while the view tag is
                    // looked up with the full name promo.png.
                    String[] name = file1.getName().split("\\.");
                    bannerUrl = readpref.getBannerImage(name[0]);
                    Log.e("url", bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(file1.getName()));
                    // Raising the lower bound after each banner moves later picks toward the end
                    // of the list until position reaches the file count and starts again from
                    // zero.
                    position++;


                }
            } catch (Exception e) {


                e.printStackTrace();
            }

        }

        ;
    };
}
