/*
 * Shows a twelve-answer form for the logged-in user, loading saved answers from the database on a
 * worker thread and writing them back on save or clear. Each worker posts a status string to
 * handler, which closes the shared progress dialog and then fills the fields, shows a toast or
 * pops the back stack. A Timer started in onResume and stopped in onPause posts to mHandler every
 * five seconds; mHandler shows an image from the BannerImages folder on external storage and looks
 * up its link through ReadPref. Tapping the banner opens that link in WebViewFragment, and while
 * the view exists a layout listener keeps the activity's tab bar hidden.
 */
package dalnenor.unity_better.home;

import android.app.ProgressDialog;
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
import dalnenor.unity_better.bean.Step12_Exercise_Bean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Help12StepFragment extends Fragment implements View.OnClickListener {

    /**
     * One field per answer; each maps to the matching step setter and getter of
     * Step12_Exercise_Bean, so answer N always goes to step N.
     */
    private EditText edStep12Ans1, edStep12Ans2, edStep12Ans3, edStep12Ans4, edStep12Ans5, edStep12Ans6, edStep12Ans7,
            edStep12Ans8, edStep12Ans9, edStep12Ans10, edStep12Ans11, edStep12Ans12;
    private TextView btnDone;
    private ImageView btnBack, imgBanner;
    private Button btnClearAll;
    private DatabaseHelper dataBase;
    private UnityPreference myPreference;
    /**
     * Rebuilt from the folder listing on every banner tick, so it reflects files added or removed
     * between ticks.
     */
    ArrayList<String> bannerPaths = new ArrayList<>();
    File[] listFile;
    /**
     * position advances by one per shown banner and is the lower bound of the next random pick;
     * randomPos is the index actually shown.
     */
    private int position, randomPos;
    String bannerUrl;
    ReadPref readpref;
    /**
     * Created in setBannerInView and cancelled in onPause, so banners rotate only while the
     * fragment is resumed.
     */
    private Timer recieverTimer;
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    private boolean isShowBanner;
    /**
     * Written by the loading thread in setData and read by handler when the get_success message
     * arrives.
     */
    private Step12_Exercise_Bean data;
    /**
     * Created once and reused by every load and save, so only one dialog is ever shown.
     */
    private ProgressDialog pgDialog;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_step12_fragment, container, false);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        ((UnityTabActivity) getActivity()).adjustWindowSize(true);
        btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
        btnClearAll = (Button) view.findViewById(R.id.resetData);
        edStep12Ans1 = (EditText) view.findViewById(R.id.stp12_ans1);
        edStep12Ans2 = (EditText) view.findViewById(R.id.stp12_ans2);
        edStep12Ans3 = (EditText) view.findViewById(R.id.stp12_ans3);
        edStep12Ans4 = (EditText) view.findViewById(R.id.stp12_ans4);
        edStep12Ans5 = (EditText) view.findViewById(R.id.stp12_ans5);
        edStep12Ans6 = (EditText) view.findViewById(R.id.stp12_ans6);
        edStep12Ans7 = (EditText) view.findViewById(R.id.stp12_ans7);
        edStep12Ans8 = (EditText) view.findViewById(R.id.stp12_ans8);
        edStep12Ans9 = (EditText) view.findViewById(R.id.stp12_ans9);
        edStep12Ans10 = (EditText) view.findViewById(R.id.stp12_ans10);
        edStep12Ans11 = (EditText) view.findViewById(R.id.stp12_ans11);
        edStep12Ans12 = (EditText) view.findViewById(R.id.stp12_ans12);
        imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
        myPreference = new UnityPreference(view.getContext());
        dataBase = new DatabaseHelper(view.getContext());
        TextView isBpTitle = (TextView) view.findViewById(R.id.tvTitle);
        isBpTitle.setText("12 Step Exercise");
        btnDone.setText("Save");
        btnDone.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnClearAll.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        // Starts the database load at once, so a dialog covers the empty form until handler fills
        // it.
        setData();

        final View activityRootView = (View) view.findViewById(R.id.rlParent);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                activityRootView.getWindowVisibleDisplayFrame(r);

                // Root height minus visible frame height; with a root of 1920 and a frame from 0
                // to 1100 the difference is 820 and the first branch runs.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                // Both branches hide the tab bar. Both branches check that the fragment is still
                // attached.
                if (heightDiff > 100 && getActivity() != null) {
                    ((UnityTabActivity) getActivity()).hideTabBar();
                } else if (getActivity() != null) {

                    ((UnityTabActivity) getActivity()).hideTabBar();
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");
        isShowBanner = false;
        if (recieverTimer != null) {
            // cancel stops further runs and purge drops cancelled tasks; nulling the field lets
            // setBannerInView create a fresh Timer on resume.
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        // Restarts the banner rotation that onPause stopped.
        isShowBanner = true;
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnDone)) {
            Methods.keyboardHide(getActivity());
            saveDataInDatabase(false);
        } else if (v.equals(btnBack)) {
            Methods.keyboardHide(getActivity());
            // The back stack pop does the navigation; the transaction is begun and committed with
            // no operations in it.
            FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            transaction2.commit();
        } else if (v.equals(btnClearAll)) {
            edStep12Ans1.setText("");
            edStep12Ans2.setText("");
            edStep12Ans3.setText("");
            edStep12Ans4.setText("");
            edStep12Ans5.setText("");
            edStep12Ans6.setText("");
            edStep12Ans7.setText("");
            edStep12Ans8.setText("");
            edStep12Ans9.setText("");
            edStep12Ans10.setText("");
            edStep12Ans11.setText("");
            edStep12Ans12.setText("");
            // The fields are cleared first, so the saved bean holds twelve empty strings and
            // overwrites the stored answers.
            saveDataInDatabase(true);
        } else if (v.equals(imgBanner)) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment fragDailyDose = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("fromWhere", "programs");
            args.putString("title", "");
            args.putString("url", bannerUrl);
            fragDailyDose.setArguments(args);
            transaction.replace(android.R.id.tabcontent, fragDailyDose, "WebViewFragment");
            // Adding to the back stack lets the user return from the web view to this form.
            transaction.addToBackStack("Help12StepFragment");
            transaction.commit();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener was added to the rlParent view's observer; here removal goes through the
        // decor view's observer.
        if (layoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        ((UnityTabActivity) getActivity()).adjustWindowSize(false);
        super.onDestroyView();
    }


    /**
     * isReset only chooses which status string is sent: reset_* or save_*. The dialog is shown
     * before the thread starts, and handler closes it when the status arrives.
     */
    private void saveDataInDatabase(final boolean isReset) {
        disableUserInteraction();
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msgObj = Message.obtain();
                try {
                    // The bean carries the user id from UnityPreference plus the trimmed text of
                    // all twelve fields, so leading and trailing spaces are never stored.
                    Step12_Exercise_Bean bean = new Step12_Exercise_Bean();
                    bean.setLoginUserId(myPreference.getUserId());
                    bean.setStep1Ans(edStep12Ans1.getText().toString().trim());
                    bean.setStep2Ans(edStep12Ans2.getText().toString().trim());
                    bean.setStep3Ans(edStep12Ans3.getText().toString().trim());
                    bean.setStep4Ans(edStep12Ans4.getText().toString().trim());
                    bean.setStep5Ans(edStep12Ans5.getText().toString().trim());
                    bean.setStep6Ans(edStep12Ans6.getText().toString().trim());
                    bean.setStep7Ans(edStep12Ans7.getText().toString().trim());
                    bean.setStep8Ans(edStep12Ans8.getText().toString().trim());
                    bean.setStep9Ans(edStep12Ans9.getText().toString().trim());
                    bean.setStep10Ans(edStep12Ans10.getText().toString().trim());
                    bean.setStep11Ans(edStep12Ans11.getText().toString().trim());
                    bean.setStep12Ans(edStep12Ans12.getText().toString().trim());
                    // Any exception here, or while building the bean, leads to the *_fail string
                    // instead of success.
                    dataBase.saveData12StepExercise(bean);
                    if (isReset) {
                        msgObj.obj = "reset_success";
                    } else {
                        msgObj.obj = "save_success";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isReset) {
                        msgObj.obj = "reset_fail";
                    } else {
                        msgObj.obj = "save_fail";
                    }
                }
                // Exactly one message is sent per save, whether it succeeded or failed, so the
                // dialog is always closed.
                handler.sendMessage(msgObj);
            }
        };
        thread.start();
    }

    /**
     * Built when the fragment is constructed, so it runs on that thread's looper; the worker
     * threads use it to bring their results back to the thread that owns the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //Finish the loading screen first
            enableUserInteraction();
            // Only a successful save leaves the screen. The reset and fail messages close the
            // dialog, fail messages also tell the user, and the fields keep their current text.
            if (msg.obj.toString().equals("save_success")) {
                Toast.makeText(getActivity(), "Saved successfully", Toast.LENGTH_SHORT).show();
                FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                transaction2.commit();
            } else if (msg.obj.toString().equals("save_fail") || msg.obj.toString().equals("reset_fail")) {
                Toast.makeText(getActivity(), "Answers could not be saved", Toast.LENGTH_SHORT).show();
            } else if (msg.obj.toString().equals("get_success") && data != null) {
                edStep12Ans1.setText(data.getStep1Ans());
                edStep12Ans2.setText(data.getStep2Ans());
                edStep12Ans3.setText(data.getStep3Ans());
                edStep12Ans4.setText(data.getStep4Ans());
                edStep12Ans5.setText(data.getStep5Ans());
                edStep12Ans6.setText(data.getStep6Ans());
                edStep12Ans7.setText(data.getStep7Ans());
                edStep12Ans8.setText(data.getStep8Ans());
                edStep12Ans9.setText(data.getStep9Ans());
                edStep12Ans10.setText(data.getStep10Ans());
                edStep12Ans11.setText(data.getStep11Ans());
                edStep12Ans12.setText(data.getStep12Ans());
            }
        }
    };


    private void setData() {
        disableUserInteraction();
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msgObj = Message.obtain();
                try {
                    // Runs on the worker thread; the result is handed over through the shared data
                    // field, not the message.
                    data = dataBase.getData12StepExercise(myPreference.getUserId());
                    msgObj.obj = "get_success";
                } catch (Exception e) {
                    e.printStackTrace();
                    msgObj.obj = "get_fail";
                }
                handler.sendMessage(msgObj);
            }
        };
        thread.start();
    }

    /**
     * Lazily creates the non-cancelable dialog, so the user cannot dismiss it while a thread is
     * working.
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
     * Safe to call when no dialog exists or it is already closed; each case is a no-op.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    // Picks a banner image from external storage and shows it
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Everything below runs inside one try, so any failure, such as a missing file or
                // an empty list, is printed and the current banner stays.
                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                File f = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (f.isDirectory()) {
                    // listFiles returns null if the directory cannot be read; the loop then throws
                    // and the catch below handles it.
                    listFile = f.listFiles();

                    for (int i = 0; i < listFile.length; i++) {
                        // Get the path of the image file
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }
                    Log.e("size sd card folder", "" + bannerPaths.size());
                    // Wraps the lower bound back to 0 once it passes the last file.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random r = new Random();
                    // With 5 files and position 2, nextInt(4) gives 0 to 3, so randomPos is 2 to
                    // 5; a result of 5 falls to 0 in the check below.
                    randomPos = r.nextInt(listFile.length - position + 1) + position;
                    Log.e("random pos", "" + randomPos);
                    // With an empty folder, size is 0, randomPos becomes 0, and the get below
                    // throws into the catch.
                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }
                    Bitmap myBitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(myBitmap);
                    File imgFile = new File(bannerPaths.get(randomPos));
                    String url = imgFile.getName();
                    // Splitting on a literal dot leaves the name before the first dot in ur[0];
                    // for promo.jpg the key is promo.
                    String ur[] = url.split("\\.");

                    bannerUrl = readpref.getBannerImage(ur[0]);
                    Log.e("url", bannerUrl);
                    // The link stored in bannerUrl is looked up by the name without extension,
                    // while the tag is looked up by the full file name.
                    imgBanner.setTag(readpref.getBannerImage(imgFile.getName()));
                    position = position + 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Cancels any running timer first, so repeated resumes never leave two timers posting banners.
     */
    private void setBannerInView() {
        try {
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();
            // A delay of 0 shows a banner right away, then every 5000 ms; the task only posts to
            // mHandler, so the image work runs on the handler's thread, not the timer thread.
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
