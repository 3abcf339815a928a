/*
 * Lets the user choose a search range with a seek bar and saves it on the server and in local
 * preferences. The seek bar and its label start from the stored range, and moving the bar updates
 * the label. Done shows a blocking dialog and runs ResetRange, which posts the user id and chosen
 * range and stores the range locally only when the response has ErrCode 0. Its result reaches
 * mAsynTaskListener, which shows either a confirmation alert that returns to MoreFragment or an
 * error toast. A banner image changes every five seconds between onResume and onPause, and tapping
 * it opens its link in WebViewFragment.
 */
package dalnenor.unity_better.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.NetworkManager;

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
 * Lets the user change the search range
 */
public class ResetRangeFragment extends Fragment implements View.OnClickListener {

    private ImageView btnBack;
    private TextView btnDone, tvRangeText;
    private SeekBar mSeekBar;
    private Context context;
    /**
     * Supplies the user id and the stored range, and receives the range after a successful update.
     */
    private UnityPreference myPreference;
    private ProgressDialog pgDialog;
    private ImageView imgBanner;
    String bannerUrl;
    ReadPref readpref;
    File[] listFile;
    /**
     * position is the lower bound for the next random banner index and rises by one per tick;
     * randomPos is the index chosen.
     */
    private int position, randomPos;
    ArrayList<String> bannerPaths = new ArrayList<String>();
    private Timer recieverTimer;
    /**
     * The first banner tick runs at once, then one runs every 5000 ms.
     */
    private final int DELAY = 0, PERIOD = 5000;
    private boolean isShowBanner;

    // Network service Listener
    private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {

        @Override
        public void onSuccessWithDetail(List<Object> obj, String url) {
        }

        @Override
        public void onSuccess(String str) {
            // Closes the progress dialog opened by Done, then confirms the save.
            enableUserInteraction();
            showAlertDialog();
        }

        @Override
        public void onError(String error) {
            enableUserInteraction();
            // Every failure result, including a network error, shows this same message; the result
            // string itself is not displayed.
            Toast.makeText(context, "Please Check your Details",
                    Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.reset_range_fragment, container,
                false);
        context = view.getContext();
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
        mSeekBar = (SeekBar) view.findViewById(R.id.sbRange);
        tvRangeText = (TextView) view.findViewById(R.id.tvRange);
        imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);

        myPreference = new UnityPreference(context);

        // set page title
        ((TextView) view.findViewById(R.id.tvTitle)).setText("Reset Range");

        // Getting from Shared preference
        mSeekBar.setProgress(Integer.parseInt(myPreference.getUserRange()));
        // The label shows the stored string as is; the line above parses that string as an int, so
        // it must hold digits or parseInt throws.
        tvRangeText.setText(myPreference.getUserRange());

        // Show the range while the seek bar moves
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Updates only the label; nothing is saved until Done is pressed.
                tvRangeText.setText("" + progress);
            }
        });

        // Set click listeners
        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e("dsfds", "onPause");
        isShowBanner = false;

        // Stopping the timer ends banner ticks while the screen is hidden; onResume starts a fresh
        // one.
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        isShowBanner = true;
        // Starts the banner rotation; the first image appears at once because the delay is 0.
        setBannerInView();

        super.onResume();
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        if (v.equals(btnBack)) {

            // MoreFragment is looked up by tag before the pop; the transaction then removes this
            // fragment and puts MoreFragment back in the tab content area.
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            Fragment fragment = (MoreFragment) getActivity()
                    .getSupportFragmentManager().findFragmentByTag(
                            "MoreFragment");
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            transaction.remove(this);
            transaction.replace(android.R.id.tabcontent, fragment, "MoreFragment");
            transaction.commit();
        } else if (v.equals(btnDone)) {
            // Blocks input until the request finishes; the listener closes the dialog when the
            // result arrives.
            disableUserInteraction();
            // Sends the user id and the current seek bar value; the stored range changes only if
            // the server accepts it.
            new ResetRange().execute(String.valueOf(myPreference.getUserId()),
                    String.valueOf(mSeekBar.getProgress()));

        } else if (v.equals(imgBanner)) {
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            Fragment fragment = new WebViewFragment();
            Bundle bun = new Bundle();
            bun.putString("fromWhere", "programs");
            bun.putString("title", "");
            bun.putString("url", bannerUrl);
            fragment.setArguments(bun);
            transaction.replace(android.R.id.tabcontent, fragment,
                    "WebViewFragment");
            // The back button returns from the web view to this screen.
            transaction.addToBackStack("ResetRangeFragment");
            transaction.commit();
        }
    }

    /**
     * Network service
     */
    private class ResetRange extends AsyncTask<String, String, String> {

        /**
         * Returns "success", "fail" or "Network connection not available"; onPostExecute treats
         * only "success" as success.
         */
        @Override
        protected String doInBackground(String... param) {
            String resetRangeUrl = "http://admin.service.example//ServiceDev/UService.asmx/SetSearchRadious";
            String responseStr;
            try {

                // The two values go as form pairs named UserID and Radious.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        2);
                nameValuePairs.add(new BasicNameValuePair("UserID",
                        param[0]));
                nameValuePairs.add(new BasicNameValuePair(
                        "Radious", param[1]));

                String response = NetworkManager.networkHitForUser(
                        resetRangeUrl, nameValuePairs);
                // A null response from NetworkManager is reported as no network.
                if (response != null) {
                    Logger.e("Respone==>" + response);
                    JSONObject mJsonObj = new JSONObject(response);

                    // An ErrCode of 0 is the only success case; only then is the new range stored,
                    // from this background thread, before the UI is told. A missing ErrCode throws
                    // JSONException, which the catch below handles.
                    if (mJsonObj
                            .getInt("ErrCode") == 0) {
                        myPreference.setUserRange(param[1]);
                        responseStr = "success";
                    } else {
                        responseStr = "fail";
                    }

                } else {
                    responseStr = "Network connection not available";
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a response that is not valid JSON, is reported as a
                // network problem.
                responseStr = "Network connection not available";
            }

            return responseStr;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The answer can arrive after the screen was left or recreated.
            if (!isAdded()) return;
            // The comparison ignores case, so the "success" returned above matches "Success".
            if (result.equalsIgnoreCase("Success")) {
                if (mAsynTaskListener != null) {

                    mAsynTaskListener.onSuccess("success");
                }
            } else {
                if (mAsynTaskListener != null) {

                    mAsynTaskListener.onError(result);
                }
            }
        }

    }

    /**
     * Created once from the view's context and reused; the user cannot dismiss it.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(context);
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Cancels only a dialog that is showing, so extra calls do nothing.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    /**
     * Called only after a successful save; its OK button builds the same transaction as the back
     * button, returning to MoreFragment.
     */
    private void showAlertDialog() {
        // Tell the user the range was saved, then return to the MoreFragment
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage("Range has been updated successfully.");
        alertDialog.setIcon(R.drawable.ic_launcher);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                Fragment fragment = (MoreFragment) getActivity()
                        .getSupportFragmentManager().findFragmentByTag(
                                "MoreFragment");
                getActivity().getSupportFragmentManager()
                        .popBackStackImmediate();
                // ResetRangeFragment.this is needed because a bare this here would refer to the
                // click listener.
                transaction.remove(ResetRangeFragment.this);
                transaction.replace(android.R.id.tabcontent, fragment, "MoreFragment");
                transaction.commit();
            }

        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Handles messages on the thread whose looper it was created with, so each timer message
     * becomes a banner update on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                readpref = new ReadPref(getActivity());
                // Rebuilt on every tick, so changes in the folder are picked up.
                bannerPaths.clear();

                File file = new File(Environment.getExternalStorageDirectory(),
                        "/" + "BannerImages" + "/");

                // If the folder does not exist, nothing changes and the previous banner stays.
                if (file.isDirectory()) {
                    listFile = file.listFiles();

                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }

                    Log.e("size sd card folder", "" + bannerPaths.size());

                    // Wraps position back to 0 once it reaches the number of files.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }

                    // Random banner index between the current position and the last file
                    Random rand = new Random();
                    // Picks an index in [position, length - 1]. Example with 3 files and position
                    // 2: nextInt(1) gives 0, so randomPos is 2, and the next tick wraps position
                    // to 0. An empty folder makes nextInt(0) throw, and the catch below absorbs
                    // that.
                    randomPos = rand.nextInt(listFile.length - position)
                            + position;

                    Log.e("random pos", "" + randomPos);
                    Bitmap banner_bitmap = BitmapFactory
                            .decodeFile(bannerPaths.get(randomPos));

                    imgBanner.setImageBitmap(banner_bitmap);

                    File file2 = new File(bannerPaths.get(randomPos));

                    // The link is looked up by file name, so a banner click opens the page tied to
                    // the image shown.
                    bannerUrl = readpref.getBannerImage(file2.getName());

                    imgBanner.setTag(readpref.getBannerImage(file2.getName()));
                    // Raising the lower bound moves later picks toward later files until the wrap
                    // resets it.
                    position = position + 1;
                }
            } catch (Exception e) {
                // A failed tick is only logged; the next tick tries again.
                e.printStackTrace();
            }
        }
    };

    /**
     * To start timer banner
     */
    private void setBannerInView() {
        try {
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            // Any older timer is cancelled first, so repeated onResume calls leave one timer
            // running.
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread, so it only posts a message and leaves the
                    // view work to mHandler.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
