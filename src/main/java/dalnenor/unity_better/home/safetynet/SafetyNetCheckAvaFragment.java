/*
 * Checks whether a chosen safety-net contact can help at the user's saved location, and shows the
 * result. Once the view exists, init reads the contact from the arguments and the location from
 * ReadSelectedLocation, then calls the add drug cycle service. That call's success passes the
 * returned id to the update drug cycle service. Both calls report back through onSuccess, which
 * tells them apart by apinumber. After the update succeeds, a two-minute timer starts and a push
 * observer waits: a matching push before the timer ends switches to the confirmed screen, while
 * expiry offers to pick another contact.
 */
package dalnenor.unity_better.home.safetynet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.GeocodeResponseBean;
import dalnenor.unity_better.bean.SafetyNetUserBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.firebase.NotificationMessagingService;
import dalnenor.unity_better.interfaces.OnOKClickListener;
import dalnenor.unity_better.preference.ReadSelectedLocation;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AddUserDrugCycleAsync;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.UpdateUserDrugCycleAsync;
import dalnenor.utils.ToastUtil;

import java.util.List;

public class SafetyNetCheckAvaFragment extends Fragment implements View.OnClickListener, AsynTaskListener, OnOKClickListener {
    private UnityPreference myPreference;
    private Context context;
    private DatabaseHelper database;
    private ImageView ivBack;
    private Button btnContinue;
    private GeocodeResponseBean geoCodeResponseBean;
    private TextView mainText;
    private String safetyNetUserName;
    private LinearLayout llconfirmAwait;
    private int timerStatus; //clock status -1 before starting time, 0 after starting time, 1 time completed.
    private CountDownTimer countDownTimer;
    /**
     * Id from the add call's response; it is sent with the update call and passed on to
     * SafetyNetFragment when Continue is tapped.
     */
    private String drugCycleId;
    private ProgressDialog pgDialog;
    private int apinumber=-1; //add user drugcycle api number 1, update user drugcycle apinumber =2.
    private TextView tvTitleAvailability;
    /**
     * The length of this prefix is where the highlighted name starts in the initial message, so
     * the prefix and the span offsets must change together.
     */
    private String weAreChecking = "We are checking ";
    private String availabilityForLocation = " availability for your location";

    private SafetyNetUserBean.Datum safetyNetSelectedUserData;
    /**
     * An instance field, so it outlives the view; when the fragment returns from the back stack
     * and init runs again, a true value restores the confirmed screen instead of calling the
     * services again.
     */
    private boolean confirmSuccess = false;

    public SafetyNetCheckAvaFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_safety_net_check_ava, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        init(view);
    }

    public void init(View view) {
        ivBack = view.findViewById(R.id.btnBack);
        btnContinue = view.findViewById(R.id.btnContinue);
        mainText = view.findViewById(R.id.maintext);
        tvTitleAvailability = view.findViewById(R.id.tv_title_availability);
        llconfirmAwait = view.findViewById(R.id.llconfirm_await);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.safety_net);
        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());

        ivBack.setOnClickListener(this);
        ivBack.setVisibility(View.GONE);
        btnContinue.setOnClickListener(this);
        llconfirmAwait.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments are present, they must hold a SafetyNetUserBean.Datum under
            // "selectedContactObject", because its name is read at once.
            safetyNetSelectedUserData = (SafetyNetUserBean.Datum) bundle.getSerializable("selectedContactObject");
            safetyNetUserName = safetyNetSelectedUserData.getSaftyNetUserName();
        }
        setAvailableInitialText();
        setPushObserver();
        setCountDownTimer();
        // Without a saved location neither service call is made, and the screen stays in its
        // initial state.
        geoCodeResponseBean = new ReadSelectedLocation(context).readSelectedLocation();
        if (confirmSuccess) {
            screenChangeOnConfirmity();
        } else if (geoCodeResponseBean != null) {
            hitApiAddUserDrugCycle();
        }
    }

    private void setCountDownTimer() {
        timerStatus = -1;
        // 1000 * 120 gives 120000 ms, which is two minutes, with a tick every second; onTick does
        // nothing, so only onFinish matters.
        countDownTimer = new CountDownTimer(1000 * 120, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // The dialog is shown only if the update call has succeeded, no confirming push
                // has come, and the timeout has not already been handled.
                if (apinumber == 2 && !confirmSuccess && timerStatus!=1) { //apiNumber update user drug cycle
                    showSelectAnotherContact();
                }
            }
        };

    }

    private void showSelectAnotherContact() {
        // Setting the status to 1 first makes the push observer ignore any late confirmation and
        // keeps the timeout from being handled twice.
        timerStatus = 1;
        showAddAnotherContactAlert(safetyNetUserName + " took longer than usual to confirm his availability.", "Select another contact");
    }

    /**
     * Kept as a field so the OK button's listener can dismiss the dialog it belongs to.
     */
    private Dialog dialog;

    public void showAddAnotherContactAlert(String message, String okBtnText) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_alert_layout_add_another_contact, null);
        TextView tvMessage = dialogView.findViewById(R.id.tv_message);
        TextView tvOkBtn = dialogView.findViewById(R.id.tv_ok_btn);
        tvMessage.setText(message);
        tvOkBtn.setText(okBtnText);
        dialog.setContentView(dialogView);
        // The dialog closes with the back key but not with a touch outside it; only the OK button
        // goes on to navigation.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        tvOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onTopBackIconClick();
            }
        });

        dialog.show();
    }

    private void hitApiAddUserDrugCycle() {
        apinumber = 1;
        // The progress dialog opened here stays up through the following update call, and closes
        // only when that call succeeds or either call fails.
        disableUserInteraction();
        new AddUserDrugCycleAsync(this, getContext()).execute(myPreference.getUserId() + "", geoCodeResponseBean.getLat(), geoCodeResponseBean.getLng(), geoCodeResponseBean.getLineOne(), geoCodeResponseBean.getLineTwo(), geoCodeResponseBean.getZipCode(), geoCodeResponseBean.getLinethree(), geoCodeResponseBean.getOtherDetails());
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onFinish from firing after the view is gone, which would otherwise try
        // to build a dialog from the old context.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        ((UnityTabActivity) requireActivity()).hideTabBar();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivBack)) {
            onTopBackIconClick();
        } else if (v.equals(llconfirmAwait)) {

        } else if (v.equals(btnContinue)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            SafetyNetFragment safetyNetFragment = new SafetyNetFragment();
            Bundle bundle = new Bundle();
            bundle.putString("from", "checkavailability");
            bundle.putString("drugCycleId", drugCycleId);
            safetyNetFragment.setArguments(bundle);
            // Replacing the tab content and adding to the back stack keeps this fragment instance
            // alive, so confirmSuccess and drugCycleId survive the trip back.
            transaction.replace(android.R.id.tabcontent, safetyNetFragment, "SafetyNetFragment");
            transaction.addToBackStack("SafetyNetCheckAvaFragment");
            transaction.commit();
        }
    }

    private void onTopBackIconClick() {
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // The send-alert fragment is found by its tag before the immediate pop, then put back into
        // the tab content in place of this fragment.
        SafetyNetSendAlertFragment safetyNetSendAlertFragment = (SafetyNetSendAlertFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("SafetyNetSendAlertFragment");
        requireActivity().getSupportFragmentManager().popBackStackImmediate();
        transaction.remove(this);
        transaction.replace(android.R.id.tabcontent, safetyNetSendAlertFragment, "SafetyNetSendAlertFragment");
        transaction.addToBackStack("SafetyNetLocationFragment");
        transaction.commit();
    }

    private void screenChangeOnConfirmity() {
        llconfirmAwait.setVisibility(View.GONE);
        btnContinue.setVisibility(View.VISIBLE);
        tvTitleAvailability.setText(R.string.availability_confirmed);
        setAvailableAfterText();
        // Setting the flag makes the timer's onFinish skip the timeout dialog, and lets init
        // restore this screen when the view is rebuilt.
        confirmSuccess = true;
    }

    private void setAvailableInitialText() {

        if (safetyNetUserName != null && !safetyNetUserName.isEmpty()) {

            String combinedText = weAreChecking + safetyNetUserName + availabilityForLocation;

            Spannable spannable = new SpannableString(combinedText);

            // initializing color span for the user name
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));

            // For a name such as "Sam", the prefix is 16 characters long, so the span runs from 16
            // to 19 and colours only the name.
            int userNameStart = weAreChecking.length();
            int userNameEnd = userNameStart + safetyNetUserName.length();

            // apply text color to the specific part of the text
            spannable.setSpan(colorSpan, userNameStart, userNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // set the combined text to the TextView
            mainText.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    private void setAvailableAfterText() {
        if (safetyNetUserName != null && !safetyNetUserName.isEmpty()) {
            String combinedText = safetyNetUserName + " is available in the city";
            Spannable spannable = new SpannableString(combinedText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));

            // Apply color to the safetyNetUserName section
            int userNameStart = 0; // Starting position of safetyNetUserName
            // The name opens this message, so the span runs from 0 to the name's length.
            int userNameEnd = userNameStart + safetyNetUserName.length(); // Ending position of safetyNetUserName

            spannable.setSpan(colorSpan, userNameStart, userNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // set the combined text to the TextView
            mainText.setText(spannable, TextView.BufferType.SPANNABLE);
        }

    }

    private void disableUserInteraction() {
        // One progress dialog is created on first use and reused; it cannot be cancelled, so the
        // user cannot act while a call is running.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Doing nothing when no dialog exists or none is showing lets onError call this whether or
        // not the progress dialog was ever opened.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    private void hitUpdateUserDrugCycle() {
        // Setting apinumber before the call makes the shared onSuccess, onError and push handlers
        // treat the next result as coming from the update step.
        apinumber = 2;
        // Sends the drug cycle id from the add step, the user's id and the selected contact's id,
        // each as a string.
        new UpdateUserDrugCycleAsync(this, getContext()).execute(drugCycleId, myPreference.getUserId() + "", safetyNetSelectedUserData.getSaftyNetUserId() + "");
    }

    @Override
    public void onError(String error) {
        // Either call's failure ends here: the progress dialog closes and the message is shown,
        // apinumber stays as it was, and no retry is made.
        enableUserInteraction();
        ToastUtil.showShort(context, error);
    }


    @Override
    public void onSuccess(String result) {

        if(apinumber==1){
            // Every "success" substring is stripped from the response to get the id; for example,
            // "success42" becomes "42".
            drugCycleId = result.replace("success","");
            hitUpdateUserDrugCycle();
        }

        else if (apinumber == 2) { //update user drug cycle
            enableUserInteraction();
            llconfirmAwait.setVisibility(View.VISIBLE);
           // The timer starts only after the update call succeeds, and timerStatus 0 is the one
           // state in which a push can confirm availability.
           countDownTimer.start(); // Start countdown on setup askToConfirm screen
            timerStatus = 0;
            confirmSuccess = false;
        }

    }

    @Override
    public void onSuccessWithDetail(List<Object> result, String apiTyep) {

    }

    @Override
    public void onOKTextClicked(String urlPostfix) {

    }


    private void setPushObserver() {
        // a push while the timer runs confirms the contact's availability
        NotificationMessagingService.getPushArrived().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // A push counts only while the update step is done and the timer is still running;
                // after a timeout, timerStatus is 1 and the push is ignored.
                if (apinumber == 2 &&  message.equalsIgnoreCase("Push Comes") && timerStatus==0) {
                   screenChangeOnConfirmity();
                }
            }
        });
    }


}
