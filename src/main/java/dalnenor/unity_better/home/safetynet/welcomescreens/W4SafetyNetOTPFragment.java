/*
 * Collects a four-digit code entered one digit per box and checks it against the code passed in
 * the fragment arguments. Only on a match does it send the stored user id, the entered code and
 * the safety-net user id to VerifyOTPAsync. init reads the arguments and preferences, fills the
 * title and mobile text, and wires focus-moving watchers across the four boxes. While the request
 * runs, a non-cancelable progress dialog blocks input. The AsynTaskListener callbacks close it,
 * then either toast the error or replace the tab content with the completion screen, passing the
 * contact's name on.
 */
package dalnenor.unity_better.home.safetynet.welcomescreens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.VerifyOTPAsync;
import dalnenor.utils.ToastUtil;
import dalnenor.utils.Validations;

import java.util.List;

public class W4SafetyNetOTPFragment extends Fragment implements View.OnClickListener, AsynTaskListener {
    private ImageView ivBack;
    private Button btnVerify;
    private int userId;
    private ProgressDialog pgDialog;
    private EditText ed_1, ed_2, ed_3, ed_4;
    private TextView tvTitleText, tvMobile;
    private String name, mobile;
    /**
     * The span in setSpannableTitleText starts at this string's length, 32, so for name "Sam" the
     * text reads "A 4 digit code has been sent to Sam at" with characters 32 to 35 coloured.
     */
    private final String START_TEXT = "A 4 digit code has been sent to ";
    private final String END_TEXT = " at";
    /**
     * Expected code from the "otpCodeString" argument; validate compares the joined digits to it
     * with equals, so a null here makes every attempt fail.
     */
    private String mOtpCodeString;
    int otp;
    /**
     * otpEditText is written only by validate and read by hitVerifyOTPAPI, so it holds the digits
     * of the last successful check.
     */
    private String otpEditText, safetyNetUserId;
    private UnityPreference myPreference;
    private DatabaseHelper database;
    private Context context;

    public W4SafetyNetOTPFragment() {
        // Required empty public constructor
    }

    /**
     * Preference and database are created here and again in init, so both exist whether or not the
     * view is built.
     */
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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_w4_safety_net_o_t_p, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Assigned after init, so nothing reached from init can read this field yet.
        context = view.getContext();
    }

    public void init(View view) {
        ivBack = view.findViewById(R.id.btnBack);
        btnVerify = view.findViewById(R.id.btnVerify);
        ed_1 = view.findViewById(R.id.ed1);
        ed_2 = view.findViewById(R.id.ed2);
        ed_3 = view.findViewById(R.id.ed3);
        ed_4 = view.findViewById(R.id.ed4);
        tvTitleText = view.findViewById(R.id.tv_title_text);
        tvMobile = view.findViewById(R.id.tv_mobile);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.safety_net);
        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());
        ivBack.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        userId = myPreference.getUserId();
        // Arguments must be present with a non-null "name", since setSpannableTitleText calls
        // name.length() on it.
        Bundle bundle = getArguments();
        mOtpCodeString = bundle.getString("otpCodeString");
        name = bundle.getString("name");
        mobile = bundle.getString("mobile");
        safetyNetUserId = bundle.getString("safetyNetUserId");
        // These helpers use the views found above, so they must run after the findViewById calls.
        setFields();
        setSpannableTitleText();
        setOTPEditsBehaviour();
    }

    private void setFields() {
        tvMobile.setText(mobile);
    }

    private void setSpannableTitleText() {
        String fullText = START_TEXT + name + END_TEXT;
        Spannable spannable = new SpannableString(fullText);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)), START_TEXT.length(), START_TEXT.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitleText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        ((UnityTabActivity) requireActivity()).hideTabBar();
        super.onResume();
    }

    /**
     * onTextChanged fires after each edit. Typing a digit moves focus to the next box, and
     * clearing a box moves focus back one. The first box only moves forward and the last only
     * moves back, so focus walks 1→4 while typing and 4→1 while deleting.
     */
    public void setOTPEditsBehaviour() {
        ed_1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Validations.hasText(ed_1)) {
                    ed_1.clearFocus();
                    ed_2.requestFocus();
                }
            }
        });
        ed_2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Validations.hasText(ed_2)) {
                    ed_3.requestFocus();
                } else {
                    ed_1.requestFocus();
                }
                ed_2.clearFocus();
            }
        });
        ed_3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Validations.hasText(ed_3)) {
                    ed_4.requestFocus();
                } else {
                    ed_2.requestFocus();
                }
                ed_3.clearFocus();
            }
        });
        ed_4.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Validations.hasText(ed_4)) {
                    ed_3.requestFocus();
                    ed_4.clearFocus();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Looks up the add-contact fragment by tag, pops the top back-stack entry at once, then
        // removes this fragment and puts that one in the tab content without adding a new
        // back-stack entry.
        if (v.equals(ivBack)) {
            FragmentManager fm = requireActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            W3SafetyNetAddContactFragment frag_1 = (W3SafetyNetAddContactFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("W3SafetyNetAddContactFragment");
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            ft.remove(this);
            ft.replace(android.R.id.tabcontent, frag_1, "W3SafetyNetAddContactFragment");
            ft.commit();
        } else if (v.equals(btnVerify)) {
            // One toast covers both an empty box and a wrong code, because validate returns false
            // for either.
            if (validate()) {
                hitVerifyOTPAPI();
            } else {
                ToastUtil.showShort(getContext(), getString(R.string.enter_valid_otp));
            }
        }
    }

    /**
     * The && chain short-circuits. The joined string is built and stored only when all four
     * trimmed boxes have text. Resetting first means a failed check leaves otpEditText empty.
     * Example: boxes 1, 2, 3, 4 give "1234", which must equal mOtpCodeString.
     */
    private boolean validate() {
        otpEditText = "";
        return Validations.hasText(ed_1.getText().toString().trim()) && Validations.hasText(ed_2.getText().toString().trim()) &&
                Validations.hasText(ed_3.getText().toString().trim()) && Validations.hasText(ed_4.getText().toString().trim()) &&
                (otpEditText = ed_1.getText().toString().trim() + ed_2.getText().toString().trim() + ed_3.getText().toString().trim()
                        + ed_4.getText().toString().trim()).equals(mOtpCodeString);
    }

    private void hitVerifyOTPAPI() {
        disableUserInteraction();
        // The int user id becomes a string by concatenation; the task receives user id, entered
        // code and safety-net user id in that order.
        new VerifyOTPAsync(this, getContext()).execute(userId + "", otpEditText, safetyNetUserId);
    }

    @Override
    public void onError(String error) {
        // The dialog is closed before the toast so the user can edit the digits and retry.
        enableUserInteraction();
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The result string is not read. The back-stack entry named after this screen lets back return
     * here from the completion screen.
     */
    @Override
    public void onSuccess(String result) {
        enableUserInteraction();
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        W5SafetyNetCompleteConfigFragment completeConfigFragment = new W5SafetyNetCompleteConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        completeConfigFragment.setArguments(bundle);
        ft.replace(android.R.id.tabcontent, completeConfigFragment, "W5SafetyNetCompleteConfigFragment");
        ft.addToBackStack("W4SafetyNetOTPFragment");
        ft.commit();
    }

    /**
     * Left empty; this screen reacts only to onSuccess and onError.
     */
    @Override
    public void onSuccessWithDetail(List<Object> object, String cmd) {

    }

    /**
     * The dialog is built once and reused on later attempts; setCancelable(false) keeps the user
     * from dismissing it while the request is pending.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getContext());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Does nothing if no request has started yet or the dialog is already hidden.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }
}
