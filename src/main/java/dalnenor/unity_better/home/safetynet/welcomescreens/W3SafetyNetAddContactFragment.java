/*
 * Collects a safety net contact's name and mobile number and sends them, with a dial prefix and
 * the user id, through AddSafetyNetUserAsync. On success it passes the returned one-time code and
 * contact id to W4SafetyNetOTPFragment. validate copies the trimmed inputs into the name and
 * mobile fields, and the success callback puts those fields in the bundle. The values forwarded
 * are therefore the ones present when Next was tapped. Back puts the terms screen, found by its
 * tag, back in place instead of relying on a plain pop.
 */
package dalnenor.unity_better.home.safetynet.welcomescreens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AddSafetyNetUserAsync;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.utils.Validations;

import com.melnodor.CountryCodeUtil;

import java.util.List;

public class W3SafetyNetAddContactFragment extends Fragment implements View.OnClickListener {

    private UnityPreference myPreference;
    private DatabaseHelper database;
    private ImageView ivBack;
    private Button btnNext;
    private EditText etName, etMobile;
    private ProgressDialog pgDialog;
    private Context context;
    /**
     * Filled by validate and read again in the success callback rather than read again from the
     * inputs.
     */
    String name, mobile;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.myPreference = new UnityPreference(requireActivity());
        this.database = new DatabaseHelper(requireActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_w3_safety_net_add_contact, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        context = view.getContext();
    }

    public void init(View v) {
        ivBack = v.findViewById(R.id.btnBack);
        btnNext = v.findViewById(R.id.btnnext);
        etName = v.findViewById(R.id.etName);
        etMobile = v.findViewById(R.id.etmobilenumber);

        TextView tvTitle = v.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.safety_net);

        View tvbtaDone = v.findViewById(R.id.tvbtnDone);

        tvbtaDone.setVisibility(View.GONE);

        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());

        ivBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Matches the network country ISO code, upper-cased, against R.array.DialingCountryCode, whose
     * entries are split on commas into dial code then ISO code. With ISO "GB", an entry "44,GB"
     * would give "44". The first match wins, and with no match it returns null.
     */
    public String getCountryDialCode() {
        String contryId = null;
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        contryId = telephonyManager.getNetworkCountryIso().toUpperCase();
        String[] arrContryCode = getResources().getStringArray(R.array.DialingCountryCode);
        String countryDialCode = null;
        for (String aCountryCode : arrContryCode) {
            String[] arrDial = aCountryCode.split(",");
            // Field 1 is compared after trimming; field 0 is returned without trimming.
            if (arrDial[1].trim().equals(contryId.trim())) {
                countryDialCode = arrDial[0];
                break;
            }
        }
        return countryDialCode;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        ((UnityTabActivity) requireActivity()).hideTabBar();
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        FragmentTransaction fragmentTransaction;
        if (view.equals(ivBack)) {

            fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // Finds the terms screen by the tag W1SafetyNetConfgFragment gave it, before the pop
            // changes the stack.
            W2SafetyNetTCFragment fragment = (W2SafetyNetTCFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("W2SafetyNetTCFragment");
            // The pop is synchronous, so the latest back stack entry is gone before the
            // transaction below commits.
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            fragmentTransaction.remove(this);
            fragmentTransaction.replace(android.R.id.tabcontent, fragment, "W2SafetyNetTCFragment");
            fragmentTransaction.commit();
        } else if (view.equals(btnNext)) {
            if (validate()) {
                disableUserInteraction();
                // If the dial code were "44", input "7700900123" would be sent as "+447700900123";
                // the bundle later keeps only the bare input.
                String countryCodeString = "+" + CountryCodeUtil.getCountryDialCode2(getContext());
                // The arguments are passed in the order name, full number, user id.
                new AddSafetyNetUserAsync(mAsynTaskListener, getContext()).execute(name, countryCodeString + mobile, String.valueOf(myPreference.getUserId()));
            }
        }
    }

    private boolean validate() {
        name = etName.getText().toString().trim();
        mobile = etMobile.getText().toString().trim();
        // Both trimmed fields must pass Validations.hasText; if either fails, nothing is sent and
        // no message is shown.
        return Validations.hasText(name) && Validations.hasText(mobile);
    }

    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getContext());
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

    private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {
        @Override
        public void onSuccess(String result) {
            enableUserInteraction();
            // the response has a 7-character prefix, followed by "<otp>_<safetyNetUserId>"
            String fullString = result.substring(7);
            String otpCodeString = fullString.split("_")[0];
            String safetyNetUserId = fullString.split("_")[1];
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            W4SafetyNetOTPFragment fragment = new W4SafetyNetOTPFragment();
                Bundle bundle = new Bundle();
                // Passed under these keys to W4SafetyNetOTPFragment; mobile is the bare input
                // without the dial prefix.
                bundle.putString("otpCodeString", otpCodeString);
                bundle.putString("name", name);
                bundle.putString("mobile", mobile);
                bundle.putString("safetyNetUserId",safetyNetUserId);

                fragment.setArguments(bundle);

                fragmentTransaction.replace(android.R.id.tabcontent, fragment, "W4SafetyNetOTPFragment");
                // Pushed under the name W3SafetyNetAddContactFragment so that back can return to
                // this form.
                fragmentTransaction.addToBackStack("W3SafetyNetAddContactFragment");
                fragmentTransaction.commit();

        }

        @Override
        public void onSuccessWithDetail(List<Object> items, String result) {
        }

        @Override
        public void onError(String error) {
            // The inputs keep their text, so the user can retry after the toast.
            enableUserInteraction();
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    };
}
