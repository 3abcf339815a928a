/*
 * Runs the safety-net countdown screen, which has two layouts picked from the "from" argument: a
 * start layout that sends the user on to contact entry or location setup, and a stop layout that
 * holds the countdown. On the stop layout, tapping the start-labelled button starts a 60-second
 * timer and posts a "start" update. One 2- or 3-minute extension restarts the timer from the time
 * left and posts "extend". When the timer ends, an "alert" is posted and an alarm plays, and
 * tapping stop cancels the timer and posts "stop". userId and userName are only filled in by
 * hitApiForTimerStart, so the extend, alert and stop messages rely on it having run first.
 */
package dalnenor.unity_better.home.safetynet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.home.safetynet.welcomescreens.GetUserContact;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.UpdateDrugDetailsAsync;

import com.melnodor.AudioPlayer;

import java.util.List;

/**
 * Host activity must be a UnityTabActivity, since onResume and the back handling cast to it.
 * Server updates go through UpdateDrugDetailsAsync with this fragment as the listener.
 */
public class SafetyNetFragment extends Fragment implements View.OnClickListener, AsynTaskListener {


    private ImageView ivBack;
    private TextView tvContactList;
    private Context context;
    private DatabaseHelper database;
    private UnityPreference myPreference;
    private Button btnStart, btnStop;
    private boolean isTimerRunning = false;
    private LinearLayout llStartTimeScreen, llStopTimeScreen;
    private TextView tvSixtySec, tvTwoMin, tvThreeMin;
    private ProgressDialog pgDialog;

    private CountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Time left on the current countdown, refreshed on every tick, so an extension adds to what is
     * actually left and not to the original 60 seconds.
     */
    private long millisRemaining = 0;
    private String userId;
    private String userName;

    private AudioPlayer audioPlayer;
    private String drugCycleId;
    private Bundle bundle;

    /**
     * Value of the "from" argument. "completeconfigure" and "SideNavMenuFragment" open the start
     * layout, and "checkavailability" opens the countdown layout.
     */
    private String fromWhere;

    /**
     * Either "startscreen" or "stopscreen". It decides what the back button does and what
     * allowBackPressed returns.
     */
    private String whichScreenisthis;
    /**
     * Minute prefix ("0:" to "3:") from the last setMainTimerView call.
     */
    private String min;


    //api types
    private final String TYPE_START = "start";
    private final String TYPE_EXTEND = "extend";
    private final String TYPE_STOP = "stop";
    private final String TYPE_ALERT = "alert";
    /**
     * Extension codes sent as the fourth request argument: "0" for start, stop and alert, and "2"
     * or "3" for extensions.
     */
    private final String EXTEND_TIME_ZERO = "0";
    private final String EXTEND_TIME_TWO = "2";
    private final String EXTEND_TIME_THREE = "3";
    /**
     * Labels added to the extend message and compared in hitApiForTimerExtended to choose the
     * extension code.
     */
    private final String TWO_MIN = "2 min";
    private final String THREE_MIN = "3 min";
    /**
     * btnStop's label is compared to these without regard to case, so the label itself is the
     * state that says whether the next tap starts or stops.
     */
    private final String TEXT_START = "start";
    private final String TEXT_STOP = "stop";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // init creates these two helpers again once the view exists, so either set works for the
        // click handlers.
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());

    }

    public SafetyNetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_safety_net, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Captured after init. Click handlers use it for shared preferences, colours and audio.
        context = view.getContext();
    }


    public void init(View view) {
        ivBack = view.findViewById(R.id.btnBack);
        tvContactList = view.findViewById(R.id.tvContactsList);
        btnStart = view.findViewById(R.id.btnStart);
        btnStop = view.findViewById(R.id.btnStop);

        llStartTimeScreen = view.findViewById(R.id.llStartTimeScreen);
        llStopTimeScreen = view.findViewById(R.id.llStopTimeScreen);
        tvSixtySec = view.findViewById(R.id.tv_sixty_sec);
        tvTwoMin = view.findViewById(R.id.tv_two_min);
        tvThreeMin = view.findViewById(R.id.tv_three_min);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.safety_net);
        View tvSkip = view.findViewById(R.id.tvbtnDone);
        tvSkip.setVisibility(View.GONE);


        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());

        ivBack.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        tvContactList.setOnClickListener(this);

        tvSixtySec.setOnClickListener(this);
        tvTwoMin.setOnClickListener(this);
        tvThreeMin.setOnClickListener(this);

        //setting first screens
        setScreens();

    }


    /**
     * Reads the arguments and shows one layout. For example, from = "checkavailability" with a
     * drugCycleId shows the countdown layout with back hidden, the button labelled "start", and
     * both extensions disabled until the timer starts. With no arguments, the start layout is
     * shown.
     */
    private void setScreens() {


        bundle = this.getArguments();
        if (bundle != null) {
            fromWhere = bundle.getString("from");
        }


        if (bundle != null) {
            if (fromWhere.equals("completeconfigure") || fromWhere.equals("SideNavMenuFragment")) {
                ivBack.setVisibility(View.VISIBLE);
                llStopTimeScreen.setVisibility(View.GONE);
                llStartTimeScreen.setVisibility(View.VISIBLE);
                whichScreenisthis = "startscreen";

            } else if (fromWhere.equals("checkavailability")) {
                if (bundle != null) {
                    // drugCycleId is set only on this path. It goes into every update request this
                    // fragment sends.
                    drugCycleId = bundle.getString("drugCycleId");

                }

                llStartTimeScreen.setVisibility(View.GONE);
                llStopTimeScreen.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.GONE);
                whichScreenisthis = "stopscreen";
                isTimerRunning = false;
                // The first tap on this button goes through the TEXT_START branch in onClick and
                // starts the countdown.
                btnStop.setText(TEXT_START);
                tvTwoMin.setEnabled(false);
                tvThreeMin.setEnabled(false);
            }


        } else {
            ivBack.setVisibility(View.VISIBLE);
            llStopTimeScreen.setVisibility(View.GONE);
            llStartTimeScreen.setVisibility(View.VISIBLE);
            whichScreenisthis = "startscreen";
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps onTick and onFinish from updating views or playing the alarm after
        // the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back to this screen hides the tab bar again.
        UnityTabActivity mainTabBarActivity = (UnityTabActivity) requireActivity();
        mainTabBarActivity.hideTabBar();
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        if (v.equals(ivBack)) {

            // Back from the countdown layout swaps the layouts, then replaces this fragment with a
            // new instance whose "from" is "SideNavMenuFragment". That rebuilds it on the start
            // layout with fresh timer state.
            if (whichScreenisthis.equals("stopscreen")) {

                String btntext = btnStop.getText().toString().trim();

                llStopTimeScreen.setVisibility(View.GONE);
                llStartTimeScreen.setVisibility(View.VISIBLE);
                whichScreenisthis = "startscreen";


                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                Fragment fragment = new SafetyNetFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from", "SideNavMenuFragment");
                fragment.setArguments(bundle);
                fragmentTransaction.replace(android.R.id.tabcontent, fragment, "SafetyNetFragment");
                fragmentTransaction.addToBackStack("SideNavMenuFragment");
                fragmentTransaction.commit();


            } else {

                // Clearing the whole back stack before showing the menu means earlier safety-net
                // screens can't be reached by going back.
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, new SideNavMenuFragment(), "SideNavMenuFragment");
                // The cleared stack leaves the home screen below; keep back from the menu returning there.
                fragmentTransaction.addToBackStack("HomeFragment");

                // The tab bar is shown again because this fragment's onResume hid it.
                UnityTabActivity mainTabBarActivity = (UnityTabActivity) requireActivity();
                mainTabBarActivity.showTabBar();
                fragmentTransaction.commit();
            }


        } else if (v.equals(btnStart)) {

            // The safety-net number is stored in the "NUMBER" preferences under the user id
            // followed by "NUMBER". A missing value, a blank value or the text "null" means no
            // contact is set yet, so the user is sent to GetUserContact. Otherwise the user goes
            // on to SafetyNetLocationFragment.
            String savedNumber = context.getSharedPreferences("NUMBER", Context.MODE_PRIVATE).getString(myPreference.getUserId() + "NUMBER", null);
            Log.d("newnumbertxt", "newnumbertxt" + savedNumber);

            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();

            if (savedNumber == null) {
                fragmentTransaction.replace(android.R.id.tabcontent, new GetUserContact(), "SafetyNetFragment");
                fragmentTransaction.addToBackStack("SideNavMenuFragment");
            } else if (savedNumber.equals(" ") || savedNumber.equals("") || savedNumber.equals("null")) {
                fragmentTransaction.replace(android.R.id.tabcontent, new GetUserContact(), "SafetyNetFragment");
                fragmentTransaction.addToBackStack("SideNavMenuFragment");
            } else {
                fragmentTransaction.replace(android.R.id.tabcontent, new SafetyNetLocationFragment(), "SafetyNetLocationFragment");
                fragmentTransaction.addToBackStack("SafetyNetFragment");
            }
            fragmentTransaction.commit();


        } else if (v.equals(btnStop)) {

            // The label is trimmed before the comparison, so padding in the text resource still
            // matches.
            String btntext = btnStop.getText().toString().trim();
            //stop operation
            if (btntext.equalsIgnoreCase(TEXT_STOP)) {

                // Silences the alarm if the countdown already ended and it is ringing.
                if (audioPlayer != null) {
                    audioPlayer.stopAudio();
                }
                stopTimerAlarmSendMessage();

                ivBack.setVisibility(View.VISIBLE);


                // After a stop, the button and both extensions stay disabled. Nothing in this
                // fragment enables them again, so a new run needs a new screen.
                btnStop.setEnabled(false);
                tvTwoMin.setEnabled(false);
                tvThreeMin.setEnabled(false);


                tvTwoMin.setTextColor(ContextCompat.getColor(context, R.color.grey));
                tvThreeMin.setTextColor(ContextCompat.getColor(context, R.color.grey));


            } else if (btntext.equalsIgnoreCase(TEXT_START)) {


                // Extensions become available only once a countdown is running.
                tvTwoMin.setEnabled(true);
                tvThreeMin.setEnabled(true);

                btnStop.setText(TEXT_STOP);
                // The label is switched before the timer starts, so the next tap on this button
                // stops it.
                hitApiForTimerStart();

            }

        } else if (v.equals(tvContactList)) {

            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(android.R.id.tabcontent, new SafetyNetContactsListFragment(), "SafetyNetContactsListFragment");
            fragmentTransaction.addToBackStack("SafetyNetFragment");

            fragmentTransaction.commit();

        }

        if (v.equals(tvSixtySec)) {


        }

        // Both extension views are greyed and disabled, which limits a run to one extension. For
        // example, with 45,000 ms left, the timer restarts at 165,000 ms, which shows as 2:45.
        if (v.equals(tvTwoMin)) {

            tvThreeMin.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
            tvTwoMin.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));

            tvThreeMin.setEnabled(false);
            tvTwoMin.setEnabled(false);

            hitApiForTimerExtended(TWO_MIN);

            //add two minute time to current countdown timer
            startCountDownTimer(millisRemaining + 120 * 1000);


        }

        // With 45,000 ms left, this restarts at 225,000 ms, which shows as 3:45.
        if (v.equals(tvThreeMin)) {
            tvTwoMin.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
            tvThreeMin.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));

            tvTwoMin.setEnabled(false);
            tvThreeMin.setEnabled(false);


            hitApiForTimerExtended(THREE_MIN);

            //add three minute time to current countdown timer
            startCountDownTimer(millisRemaining + 180 * 1000);
        }


    }


    //Function to stop timer and send stop message
    private void stopTimerAlarmSendMessage() {
        //Stop count down timer
        countDownTimer.cancel();
        // Cancelling first means the timer's onFinish can't send an alert after the stop message.
        hitApiForTimerStop();

    }

    //Function to start count down timer for the given milliseconds
    private void startCountDownTimer(long millis) {

        //Set flag to true
        isTimerRunning = true;

        //set millisreamaining existing
        millisRemaining = millis;

        // Only one timer may run. An old one left running would keep overwriting the display and
        // later fire its own alert and alarm.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }


        // Ticks every second. Each tick stores the remaining time and redraws the display.
        countDownTimer = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                //reset milis time
                millisRemaining = millisUntilFinished;
                //set time in second
                long seconds = millisUntilFinished / 1000;
                //set remaining time
                setMainTimerView(seconds);
            }

            // Runs only when the countdown reaches zero without being cancelled. It posts the
            // alert before starting the alarm.
            public void onFinish() {
                //Set flag to false
                isTimerRunning = false;

                hitApiForTimerFinishAlert();

                //play alarm sound
                ringAlarm();
            }
        }.start();
    }

    //Function to set timer view by passing seconds
    private void setMainTimerView(long seconds) {
        //set min, sec

        String sec;
        // Splits whole seconds into a minute prefix and the seconds within that minute. For
        // example, 200 seconds falls in the 180 bucket and shows "3:20 Sec", and 65 seconds shows
        // "1:05 Sec".
        if (seconds >= 180) {
            min = "3:";

            //set sec
            sec = ifLessThanTen(seconds - 180);
        } else if (seconds >= 120) {
            min = "2:";

            //set sec
            sec = ifLessThanTen(seconds - 120);
        } else if (seconds >= 60) {
            min = "1:";

            //set sec
            sec = ifLessThanTen(seconds - 60);
        } else {
            min = "0:";

            //set sec
            sec = ifLessThanTen(seconds);
        }


        tvSixtySec.setText(min + sec + " Sec");


    }

    //Function to check if less than 10 then append 0 before passed value Eg: 6 then will return 06
    private String ifLessThanTen(long value) {
        // Pads single digits, so 6 gives "06" and 45 gives "45".
        String string_value = "";
        if (value < 10) {
            string_value = "0" + value;
        } else {
            string_value = value + "";
        }
        return string_value;
    }

    //Function to hit an api when start button tapped
    private void hitApiForTimerStart() {

        // The countdown starts before the user details are read. The user id is turned into a
        // string by adding "".
        startCountDownTimer(60000);
        userId = myPreference.getUserId() + "";
        userName = myPreference.getUserName();

        String message = userName + " " + getString(R.string.drug_cycle_start_msg);

        // The arguments are, in order: user id, drug cycle id, update type, extension code and
        // message text. The same order is used for every update type.
        new UpdateDrugDetailsAsync(this, getContext()).execute(userId, drugCycleId, TYPE_START, EXTEND_TIME_ZERO, message);

    }

    //Ring Alarm
    private void ringAlarm() {
        try {
            // A new player is made for each alarm and kept in the field, so the stop paths can
            // silence it. Any failure is only printed, so the timer callback does not crash.
            audioPlayer = new AudioPlayer();
            audioPlayer.playAudio(context, "alarm");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Method to disable user interaction when any event is fired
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
     * Method to enable user interaction again
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    //Function to hit server when 2 or 3 minute clicked
    private void hitApiForTimerExtended(String extendTime) {
        // The message is the user name, the extend text and the label, for example "<name> <extend
        // text> 2 min". Any label other than TWO_MIN sends code "3".
        String message = userName + " " + getString(R.string.drug_cycle_extend_msg) + " " + extendTime;
        if (extendTime.equals(TWO_MIN)) {


            new UpdateDrugDetailsAsync(this, getContext()).execute(userId, drugCycleId, TYPE_EXTEND, EXTEND_TIME_TWO, message);

        } else {


            new UpdateDrugDetailsAsync(this, getContext()).execute(userId, drugCycleId, TYPE_EXTEND, EXTEND_TIME_THREE, message);

        }
    }

    //Function to alert server when alarm finish
    private void hitApiForTimerFinishAlert() {
        String message = userName + " " + getString(R.string.drug_cycle_alert_msg);


        new UpdateDrugDetailsAsync(this, getContext()).execute(userId, drugCycleId, TYPE_ALERT, EXTEND_TIME_ZERO, message);

    }

    //Function to hit server when check availability stop button clicked
    private void hitApiForTimerStop() {
        // Stops the alarm again, so the stop message is sent with no sound playing whichever path
        // led here.
        if (audioPlayer != null) {
            audioPlayer.stopAudio();
        }

        String message = userName + " " + getString(R.string.drug_cycle_stop_msg);
        new UpdateDrugDetailsAsync(this, getContext()).execute(userId, drugCycleId, TYPE_STOP, EXTEND_TIME_ZERO, message);

    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onSuccessWithDetail(List<Object> obj, String result) {

    }

    @Override
    public void onError(String message) {

    }

    //Function to allow back pressed
    public boolean allowBackPressed() {
        // Returns false while the countdown layout is showing and true on the start layout.
        if (whichScreenisthis.equals("stopscreen")) {
            return false;
        } else {
            return true;
        }
    }
}
