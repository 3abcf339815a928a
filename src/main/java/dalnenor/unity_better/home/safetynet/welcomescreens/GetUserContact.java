/*
 * Asks the user for their own mobile number during safety net setup and sends it, with a dial
 * prefix, to the server through AddContactAsync. It also stores the bare number in the "NUMBER"
 * preferences file under the user id followed by "NUMBER". The click handler moves to the next
 * screen as soon as the request starts. The listener only closes the progress dialog and, on
 * error, removes the stored number again. W2SafetyNetTCFragment reads the same key to decide
 * whether this screen is needed, so both files must build the key the same way.
 */
package dalnenor.unity_better.home.safetynet.welcomescreens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.home.safetynet.SafetyNetFragment;
import dalnenor.unity_better.home.safetynet.SafetyNetLocationFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AddContactAsync;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.utils.ToastUtil;
import dalnenor.utils.Validations;

import com.melnodor.CountryCodeUtil;

import java.util.List;

public class GetUserContact extends Fragment implements View.OnClickListener {

    private Button btnNext;
    private UnityPreference myPreference;
    private ImageView ivBack;
    private ProgressDialog pgDialog;
    private Context context;
    String mobile;
    EditText etmobilenumber;
    /**
     * Assigned only in the Next branch of onClick, which is also the only place that starts the
     * request whose onError uses it.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    String name;
    String userNumber;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.myPreference = new UnityPreference(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.get_user_contact, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Stored after init and used by onClick and the listener for the dial code, the
        // preferences file and toasts; clicks can only come from views that init has already
        // wired.
        context = view.getContext();
    }

    public void init(View v) {
        ivBack = v.findViewById(R.id.btnBack);
        btnNext = v.findViewById(R.id.btnnext);
        etmobilenumber=v.findViewById(R.id.etmobilenumber);

        TextView tvTitle = v.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.user_contact);

        View tvbtaDone = v.findViewById(R.id.tvbtnDone);
        tvbtaDone.setVisibility(View.GONE);

        myPreference = new UnityPreference(requireActivity());

        ivBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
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
        // Back builds a fresh SafetyNetFragment instead of popping, and records the change on the
        // back stack so system back can undo it.
        if (view.equals(ivBack)) {
            fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.tabcontent, new SafetyNetFragment(), "SafetyNetFragment");
            fragmentTransaction.addToBackStack("SafetyNetFragment");
            fragmentTransaction.commit();
        } else if (view.equals(btnNext)) {
            if (validate()) {
                disableUserInteraction();
                // Joins "+" and the dial code in front of the typed text; if the dial code were
                // "44", input "7700900123" would be sent as "+447700900123", while the stored copy
                // below keeps only the typed text.
                String countryCodeString = "+" + CountryCodeUtil.getCountryDialCode2(context);
                new AddContactAsync(mAsynTaskListener,getContext()).execute(String.valueOf(myPreference.getUserId()), countryCodeString + etmobilenumber.getText().toString());
                sharedPreferences = context.getSharedPreferences("NUMBER", Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                // The key is the user id followed by "NUMBER", so each account on the device keeps
                // its own number; W2SafetyNetTCFragment reads the same key.
                editor.putString(myPreference.getUserId()+"NUMBER", etmobilenumber.getText().toString());
                editor.apply();
                // The tag chooses the route. W2SafetyNetTCFragment adds this screen under the tag
                // "GetUserContact", so from the wizard it always goes on to adding a contact.
                // Opened under any other tag by a user whose terms flag is 1, it goes to the
                // location screen instead.
                if(myPreference.getIsTOCAccepted()==1 && !"GetUserContact".equals(getTag())){
                fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, new SafetyNetLocationFragment(), "SafetyNetLocationFragment");
                fragmentTransaction.addToBackStack("SafetyNetFragment");
                fragmentTransaction.commit();}
                else {
                    fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(android.R.id.tabcontent, new W3SafetyNetAddContactFragment(), "W3SafetyNetAddContactFragment");
                    fragmentTransaction.addToBackStack("SideNavMenuFragment");
                    fragmentTransaction.commit();

                }

            }}}

    /**
     * Stores the trimmed input in mobile and accepts it only if Validations.hasText passes; no
     * format or length rule is applied here.
     */
    private boolean validate() {
        mobile = etmobilenumber.getText().toString().trim();
        return Validations.hasText(mobile);
    }

    /**
     * Creates the dialog once and reuses it; because it is not cancelable, it blocks taps until
     * enableUserInteraction cancels it.
     */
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

    /**
     * onSuccess only clears the dialog, because navigation already happened when the request was
     * sent.
     */
    private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {
        @Override
        public void onSuccess(String result) {
            enableUserInteraction();

        }

        @Override
        public void onSuccessWithDetail(List<Object> items, String result) {

        }

        @Override
        public void onError(String error) {
            enableUserInteraction();
            // The number did not reach the server, so it is not kept and the wizard asks again.
            editor.remove(myPreference.getUserId() + "NUMBER").apply();
            ToastUtil.showShort(context, error);
        }
    };
}
