/*
 * Shows the signed-in user's safety-net contacts in a list and runs the add, verify and delete
 * flows against web services. Each flow shows a blocking progress dialog and starts an async task.
 * The task reports back through mAsynTaskListener, which branches on the apiHit marker to choose
 * the next step, while the full list arrives separately through onResponse. Adding is two-step:
 * the add call returns a code and a contact id, the OTP dialog checks the typed code against that
 * returned code, then the verify call runs and the list is reloaded. Deleting also reloads the
 * list, and that reload shows the deletion notice.
 */
package dalnenor.unity_better.home.safetynet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.adapter.SafetyNetContactListAdapter;
import dalnenor.unity_better.bean.SafetyNetUserBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.interfaces.OnOKClickListener;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AddSafetyNetUserAsync;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.DeleteSafetyNetUserApiAsync;
import dalnenor.unity_better.webservices.GetAllSafetyNetUserAsync;
import dalnenor.unity_better.webservices.GetAllSafetyNetUsersListener;
import dalnenor.unity_better.webservices.VerifyOTPAsync;
import dalnenor.utils.ToastUtil;
import dalnenor.utils.Validations;

import com.melnodor.AlertUtils;
import com.melnodor.CountryCodeUtil;

import java.util.ArrayList;
import java.util.List;

public class SafetyNetContactsListFragment extends Fragment implements View.OnClickListener, GetAllSafetyNetUsersListener, OnOKClickListener {
    private RecyclerView rvContactList;
    private SafetyNetContactListAdapter safetyNetContactListAdapter;
    private DatabaseHelper database;
    private ImageView ivBack;
    private TextView tvNoContacts;
    private TextView tvAddContact;
    private EditText etName, etMobile;
    /**
     * Holds whichever dialog is current, add-contact or OTP; each show method overwrites it, and
     * onSuccess dismisses the one held here.
     */
    private Dialog dialog;
    private TextView tvOTPSentMSGName;
    private TextView tvMobileNumber;
    /**
     * These marker strings are only ever compared against apiHit, so their text matters only in
     * that they differ from one another.
     */
    private final String API_HIT_NO = "noAPIHit";
    private final String API_HIT_ADD_CONTACT = "addContactAPIHit";
    private final String API_HIT_VERIFY_OTP = "verifyOTPAPIHit";
    private final String API_HIT_DELETE_SAFETY_NET_USER = "deleteSafetyNetUserAPI";
    /**
     * Matched case-insensitively against each contact's activation status in
     * checkIfAlreadyVerified.
     */
    private final String VERIFIED = "verified";
    /**
     * Records which call is in flight so that the shared listener and onResponse can tell the
     * responses apart; it is reset to API_HIT_NO in init, onResume and after a successful verify.
     */
    private String apiHit = API_HIT_NO;
    private UnityPreference myPreference;
    private EditText ed_1, ed_2, ed_3, ed_4;
    private String otpEditText;
    /**
     * Code taken from the add-contact response; validateOTP compares the four typed digits with it
     * before any verify request is sent.
     */
    private String otpCodeString;
    private String name;
    private String mobile;
    /**
     * Id taken from the add-contact response and passed to the verify call, so verification needs
     * a successful add first.
     */
    private String safetyNetUserId;
    private ProgressDialog pgDialog;
    /**
     * Last list received in onResponse; it stays null until the first load succeeds, and
     * checkIfAlreadyVerified then lets every number through.
     */
    private ArrayList<SafetyNetUserBean.Datum> list;
    private Context context;
    private String userId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The preference and database helpers are created again in init, so either call leaves
        // them set before the view is used.
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safety_net_contacts_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init starts the first list load, so the list request goes out as soon as the view
        // exists.
        init(view);
        context = view.getContext();
    }

    public void init(View view) {
        ivBack = view.findViewById(R.id.btnBack);
        rvContactList = view.findViewById(R.id.rv_contactlist);
        tvNoContacts = view.findViewById(R.id.tvNoMeeting);
        tvAddContact = view.findViewById(R.id.tv_add_contact);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.safety_net);

        View btnDone = view.findViewById(R.id.tvbtnDone);
        btnDone.setVisibility(View.GONE);

        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());

        ivBack.setOnClickListener(this);
        tvAddContact.setOnClickListener(this);

        apiHit = API_HIT_NO;

        // String concatenation turns the id into text whatever type getUserId returns.
        userId = "" + myPreference.getUserId();

        // The adapter starts with no data and is filled later by onResponse through
        // setSafetyNetUserBeans.
        safetyNetContactListAdapter = new SafetyNetContactListAdapter(getContext(), this, null);
        rvContactList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvContactList.setAdapter(safetyNetContactListAdapter);

        hitAllSafetyNetUserAPI();
    }

    /**
     * Creates the non-cancelable progress dialog once and reuses it; every API call shows it, and
     * every callback path (onSuccess, onError, onResponse) hides it again.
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
        // Only a showing dialog is cancelled, so calling this twice or before any call is
        // harmless.
        if (pgDialog != null && pgDialog.isShowing())
            pgDialog.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        ((UnityTabActivity) requireActivity()).hideTabBar();
        apiHit = API_HIT_NO;
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivBack)) {
            this.onBackClicked();

        }

        if (v.equals(tvAddContact)) {
            this.showDialogAddContact();
        }
    }

    /**
     * Pops the back stack at once, then clears the arguments of the fragment tagged
     * SafetyNetFragment and puts it back in the tab content in place of this one; it relies on
     * that tag being registered.
     */
    public void onBackClicked() {
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        SafetyNetFragment meetingFragment = (SafetyNetFragment)
                requireActivity().getSupportFragmentManager().findFragmentByTag("SafetyNetFragment");
        requireActivity().getSupportFragmentManager().popBackStackImmediate();
        meetingFragment.setArguments(null);
        transaction.remove(SafetyNetContactsListFragment.this);
        transaction.replace(android.R.id.tabcontent, meetingFragment, "SafetyNetFragment");

        transaction.commit();

    }

    /**
     * Builds a non-cancelable add dialog; only the close icon or a successful Next (which leads to
     * the OTP dialog) gets past it.
     */
    public void showDialogAddContact() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.layout_add_contact_dialog_view, null);

        Button btnNext = v.findViewById(R.id.btnnext);

        ImageView imgCancel = v.findViewById(R.id.iv_close);

        dialog.setContentView(v);
        dialog.setCancelable(false);

        etName = v.findViewById(R.id.etName);
        etMobile = v.findViewById(R.id.etmobilenumber);
        imgCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation also stores name and mobile in fields, which the add request and the
                // OTP dialog read afterwards.
                if (validateNameMobile()) {
                    hitAddSaftyNetUserAPI();
                }
            }
        });

        dialog.show();
    }

    private void hitAddSaftyNetUserAPI() {
        disableUserInteraction();
        apiHit = API_HIT_ADD_CONTACT;
        // Prefixes "+" and the device's country dial code to the typed number; for example dial
        // code 44 and field text 12345 send +4412345.
        new AddSafetyNetUserAsync(mAsynTaskListener, getContext()).execute(
                name, "+" + CountryCodeUtil.getCountryDialCode2(getContext()) + mobile, String.valueOf(myPreference.getUserId())
        );
    }

    /**
     * Unlike the dialog path, this sends the mobile exactly as given, with no "+" or dial code
     * added, so callers must pass the full number.
     */
    public void hitAddSaftyNetUserAPIForPendingClick(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
        disableUserInteraction();
        apiHit = API_HIT_ADD_CONTACT;
        new AddSafetyNetUserAsync(mAsynTaskListener, getContext()).execute(
                name, mobile, String.valueOf(myPreference.getUserId())
        );
    }

    private boolean validateNameMobile() {
        name = etName.getText().toString().trim();
        mobile = etMobile.getText().toString().trim();
        // The checks short-circuit, so the already-verified alert appears only when both fields
        // have text.
        return Validations.hasText(name)
                && Validations.hasText(mobile)
                && !checkIfAlreadyVerified();
    }
    /**
     * Returns true, after showing an alert, when a verified contact's number contains the typed
     * digits. For example, a stored +4412345 blocks a typed 12345. With no list loaded yet it
     * returns false.
     */
    private boolean checkIfAlreadyVerified() {
        if (list == null) {
            return false;
        }
        for (SafetyNetUserBean.Datum user : list) {
            if (user.getActivationStatus().equalsIgnoreCase(VERIFIED) && user.getSaftyNetContact().contains(mobile)) {
                AlertUtils.showAlertDialog(context, getString(R.string.already_verified_number));
                return true;
            }
        }
        return false;
    }

    public void showDialogEnterOtp() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.layout_enter_otp_dialog_view, null);

        ImageView imgCancel = v.findViewById(R.id.iv_close);
        tvOTPSentMSGName = v.findViewById(R.id.tv_otp_sent_name);
        tvMobileNumber = v.findViewById(R.id.tv_mobile_number);
        // Shows the number as typed, without the dial code that the add request added.
        tvMobileNumber.setText(mobile);

        Button btnVerify = v.findViewById(R.id.btnVerify);
        imgCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is checked locally against otpCodeString first; the verify
                // request goes out only on a match.
                if (validateOTP()) {
                    apiHit = API_HIT_VERIFY_OTP;
                    hitVerifyOTPAPI();
                    dialog.dismiss();
                } else {
                    ToastUtil.showShort(context, getString(R.string.enter_valid_otp));
                }
            }
        });
        // This works before setContentView because tvOTPSentMSGName was already found in the
        // inflated view v.
        setSpannableInOTPDialog();

        ed_1 = v.findViewById(R.id.ed_1);
        ed_2 = v.findViewById(R.id.ed_2);
        ed_3 = v.findViewById(R.id.ed_3);
        ed_4 = v.findViewById(R.id.ed_4);

        // Must run after ed_1 to ed_4 are assigned, because the watchers refer to all four fields.
        setOTPEditsBehaviour();

        dialog.setContentView(v);
        dialog.setCancelable(false);

        dialog.show();
    }


    private void hitVerifyOTPAPI() {
        disableUserInteraction();
        new VerifyOTPAsync(mAsynTaskListener, getContext()).execute(
                String.valueOf(myPreference.getUserId()),
                otpEditText,
                safetyNetUserId
        );
    }

    private void hitAllSafetyNetUserAPI() {
        disableUserInteraction();
        new GetAllSafetyNetUserAsync(this, getContext()).execute(
                "" + myPreference.getUserId(), "0"
        );
    }

    private void setSpannableInOTPDialog() {
        if (name != null && !name.isEmpty()) {
            // The prefix before the name is exactly 32 characters, so for the name Ana the
            // coloured span covers 32 to 35.
            String s = "A 4 digit code has been sent to " + name + " at";
            Spannable spannable = new SpannableString(s);

            // colour only the name, which starts right after the 32-character prefix
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)),
                    32,
                    32 + name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvOTPSentMSGName.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Moves focus forward when a box gets text and back when it is emptied: the first box only
     * moves forward, the last only moves back, and the middle two do both.
     */
    public void setOTPEditsBehaviour() {
        ed_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (
                        Validations.hasText(ed_1)
                ) {
                    ed_1.clearFocus();
                    ed_2.requestFocus();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        ed_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying this box sends focus back to ed_1, so backspacing steps leftwards
                // through the boxes.
                if (
                        Validations.hasText(ed_2)
                ) {
                    ed_3.requestFocus();
                } else {
                    ed_1.requestFocus();
                }
                ed_2.clearFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (
                        Validations.hasText(ed_3)
                ) {
                    ed_4.requestFocus();

                } else {
                    ed_2.requestFocus();
                }
                ed_3.clearFocus();

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        ed_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (
                        !Validations.hasText(ed_4)
                ) {
                    ed_3.requestFocus();
                    ed_4.clearFocus();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * Returns false if any box is empty. Otherwise it joins the four boxes in order (1, 2, 3, 4
     * gives 1234) and requires an exact match with the code from the add response. otpEditText is
     * cleared first so a failed check leaves no stale code behind.
     */
    private boolean validateOTP() {
        boolean isValid = Validations.hasText(ed_1.getText().toString().trim()) &&
                Validations.hasText(ed_2.getText().toString().trim()) &&
                Validations.hasText(ed_3.getText().toString().trim()) &&
                Validations.hasText(ed_4.getText().toString().trim());
        otpEditText = "";
        if (isValid) {
            otpEditText = ed_1.getText().toString().trim() +
                    ed_2.getText().toString().trim() +
                    ed_3.getText().toString().trim() +
                    ed_4.getText().toString().trim();
            isValid = otpEditText.equals(otpCodeString);
        }

        return isValid;
    }

    /**
     * The id is passed unchanged to the delete call, and only the Yes button sends it.
     */
    public void showDeleteAlert(String id) {
        String message = getString(R.string.sure_to_delete_contact);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.ic_launcher);

        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                hitDeleteSafetyNetUserAPI(id);
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    private void hitDeleteSafetyNetUserAPI(String id) {
        // apiHit is set before the request so that both the delete response and the list reload it
        // triggers can recognise it.
        apiHit = API_HIT_DELETE_SAFETY_NET_USER;
        disableUserInteraction();
        new DeleteSafetyNetUserApiAsync(mAsynTaskListener, getContext()).execute(
                String.valueOf(myPreference.getUserId()),
                id
        );
    }

    private final AsynTaskListener mAsynTaskListener = new AsynTaskListener() {

        @Override
        public void onSuccess(String result) {
            enableUserInteraction();
            // Closes the current add or OTP dialog on any success. After an add,
            // showDialogEnterOtp then replaces it with the OTP dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (apiHit.equals(API_HIT_ADD_CONTACT)) {
                // after a 7-character prefix the response holds "<otp>_<safetyNetUserId>"
                result = result.substring(7);
                // Splitting on underscore takes the code from the first piece and the contact id
                // from the second, so for 1234_56 the code is 1234 and the id is 56.
                otpCodeString = result.split("_")[0];
                safetyNetUserId = result.split("_")[1];
                showDialogEnterOtp();

            } else if (apiHit.equals(API_HIT_VERIFY_OTP)) {
                ToastUtil.showShort(getContext(), getString(R.string.otp_verified_success));
                // Cleared before the reload so that onResponse does not show the deletion notice
                // for a verify.
                apiHit = API_HIT_NO;
                hitAllSafetyNetUserAPI();
            } else if (apiHit.equals(API_HIT_DELETE_SAFETY_NET_USER)) {
                // apiHit keeps the delete marker here, which is how onResponse knows to show the
                // deletion notice when the refreshed list arrives.
                hitAllSafetyNetUserAPI();
            } else {
                // Any success with no recognised marker shows the raw response text as a toast.
                ToastUtil.showShort(getContext(), result);
            }
        }

        @Override

        public void onError(String errorMsg) {
            // Errors from the add, verify and delete calls all end here with the message shown as
            // a toast, and no dialog or marker is changed.
            enableUserInteraction();
            Toast.makeText(getActivity(), errorMsg,
                    Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onSuccessWithDetail(List<Object> result, String errorMessage) {
        }
    };

    @Override
    public void onResponse(SafetyNetUserBean bean) {
        // A missing bean or missing data counts as an empty list; the adapter keeps whatever it
        // showed before.
        if (bean == null || bean.getData() == null) {
            enableUserInteraction();
            tvNoContacts.setVisibility(View.VISIBLE);
        } else {
            enableUserInteraction();
            if (apiHit.equals(API_HIT_DELETE_SAFETY_NET_USER)) {
                // This fragment is the alert's OK listener, and its onOKTextClicked does nothing,
                // so OK just closes the notice.
                AlertUtils.showAlertDialog(getContext(), getString(R.string.safety_net_contact_deleted), this);
            }
            // The cast requires getData to return an ArrayList. The same list is kept for the
            // duplicate check and handed to the adapter.
            list = (ArrayList<SafetyNetUserBean.Datum>) bean.getData();
            if (list.size() == 0)
                tvNoContacts.setVisibility(View.VISIBLE);
            else
                tvNoContacts.setVisibility(View.GONE);
            safetyNetContactListAdapter.setSafetyNetUserBeans(list);
            safetyNetContactListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOKTextClicked(String whichClass) {

    }
}
