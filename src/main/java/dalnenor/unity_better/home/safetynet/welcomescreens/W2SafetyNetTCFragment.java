/*
 * Terms screen of the setup. Acceptance counts only when the terms have been scrolled to the end
 * and all four boxes are ticked; SaveTOCAsync then records it for the user id. The accept button's
 * activated state serves as the "read to the end" flag, kept current by a scroll listener and by
 * one check after layout. On success the terms flag is set in UnityPreference, and the number
 * saved by GetUserContact decides the next screen: adding a contact directly, or first asking for
 * the user's own number. On error the dialog closes and a toast is shown, and the user stays here
 * to retry.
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
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.SaveTOCAsync;
import dalnenor.utils.ToastUtil;

import java.util.List;

public class W2SafetyNetTCFragment extends Fragment implements View.OnClickListener {

    private ImageView ivBack;
    private Button btnAcceptAndContinue;
    private UnityPreference myPreference;
    private ProgressDialog pgDialog;
    private Context context;
    private final String LOG_TAG = "In W2SafetyNetTCFragment";
    private DatabaseHelper database;
    String userNumber;
    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * Typed as a plain View because only its tree observer and canScrollVertically are used.
     */
    private View scrollView;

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
        View view = inflater.inflate(R.layout.fragment_w2_safety_net_t_c, container, false);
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
        btnAcceptAndContinue = v.findViewById(R.id.btnAcceptAndContinue);
        checkBox1 = v.findViewById(R.id.checked1);
        checkBox2 = v.findViewById(R.id.checked2);
        checkBox3 = v.findViewById(R.id.checked3);
        checkBox4 = v.findViewById(R.id.checked4);
        scrollView = v.findViewById(R.id.scrollview);
        TextView tvTitle = v.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.safety_net);

        View tvbtaDone = v.findViewById(R.id.tvbtnDone);

        tvbtaDone.setVisibility(View.GONE);

        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());

        ivBack.setOnClickListener(this);
        btnAcceptAndContinue.setOnClickListener(this);
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        checkBox3.setOnClickListener(this);
        checkBox4.setOnClickListener(this);
        // Starts in the not-read state; setScrollView corrects it once the layout is known.
        btnAcceptAndContinue.setActivated(false);
        setScrollView();
    }

    private void setScrollView() {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // canScrollVertically(1) becomes false when no further downward scroll is
                // possible, that is, at the bottom. Scrolling back up turns the flag off again, so
                // the user must be at the end when tapping accept.
                if (!scrollView.canScrollVertically(1)) {
                    // bottom of scroll view
                    btnAcceptAndContinue.setActivated(true);

                }else {
                    btnAcceptAndContinue.setActivated(false);
                }
            }
        });
        // Terms that fit on the screen never scroll, so the bottom is also checked once laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                btnAcceptAndContinue.setActivated(!scrollView.canScrollVertically(1));
            }
        });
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
            // Finds the instance added under the tag W1SafetyNetConfgFragment before popping, so
            // that same instance can be put back.
            W1SafetyNetConfgFragment fragment =(W1SafetyNetConfgFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("W1SafetyNetConfgFragment");
            // The pop is synchronous, so the latest back stack entry is already gone when the
            // transaction below commits.
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            fragmentTransaction.remove(this);
            // Puts the found instance back into the tab content under its tag, without adding this
            // change to the back stack.
            fragmentTransaction.replace(android.R.id.tabcontent,fragment ,"W1SafetyNetConfgFragment");
            fragmentTransaction.commit();
        }else if(view.equals(checkBox1)||view.equals(checkBox2)||view.equals(checkBox3)||view.equals(checkBox4)) {
            if (checkBox1.isChecked() && checkBox2.isChecked() && checkBox3.isChecked() && checkBox4.isChecked()) {
            }
        }
        else if (view.equals(btnAcceptAndContinue)) {
            // All three conditions must hold. The branches below report the first one missing,
            // checking scrolling before the boxes: terms not scrolled to the end with all boxes
            // ticked gives the read_full_terms message.
            if (checkBox1.isChecked()&&checkBox2.isChecked()&&checkBox3.isChecked()&&checkBox4.isChecked()&& btnAcceptAndContinue.isActivated()) {
                disableUserInteraction();
                // Sends only the user id; the dialog blocks further taps until a callback runs.
                new SaveTOCAsync(mAsynTaskListener,getContext()).execute(String.valueOf(myPreference.getUserId()));
            }
            else if (!btnAcceptAndContinue.isActivated()){
                ToastUtil.showShort(getContext(),getString(R.string.read_full_terms));
            }

            else {
                Toast.makeText(getContext(), "Please allow all the terms and condition first.", Toast.LENGTH_SHORT).show();
            }

        }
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
            // Set before navigating, so GetUserContact later sees the flag as 1 when it chooses
            // its route.
            myPreference.setIsTOCAccepted(1);
            // Reads the bare number GetUserContact saved under the user id followed by "NUMBER" in
            // the "NUMBER" file; it is null if nothing was saved.
            String userNumber = context.getSharedPreferences("NUMBER", Context.MODE_PRIVATE)
                    .getString(myPreference.getUserId() + "NUMBER", null);
            // A value of at least 5 characters counts as a known number: "12345" goes straight to
            // adding a contact, while a missing value or "1234" opens GetUserContact first.
            if(userNumber!=null&&userNumber.length()>=5){
                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, new W3SafetyNetAddContactFragment(), "W3SafetyNetAddContactFragment");
                fragmentTransaction.addToBackStack("SideNavMenuFragment");
                fragmentTransaction.commit();}
            else{
                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                // Uses the tag "GetUserContact" because GetUserContact checks for that tag and
                // then always continues to W3SafetyNetAddContactFragment.
                fragmentTransaction.replace(android.R.id.tabcontent, new GetUserContact(), "GetUserContact");
                fragmentTransaction.addToBackStack("SideNavMenuFragment");
                fragmentTransaction.commit();

            }

        }

        @Override
        public void onSuccessWithDetail(List<Object> items, String result) {

        }

        @Override
        public void onError(String error) {
            // Acceptance is not recorded on error, so the boxes and scroll position stay as they
            // were and the user can tap again.
            enableUserInteraction();
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    };
}
