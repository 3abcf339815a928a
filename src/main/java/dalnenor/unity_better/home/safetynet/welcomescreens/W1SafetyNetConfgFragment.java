/*
 * First screen of safety net setup. On the first visit it shows a one-time tutorial overlay; after
 * that it offers a way back to the side menu or on to the terms screen. The visited flag is
 * written through SaveScreenPref and read through GetSavedScreenPref. Later visits therefore hide
 * the overlay instead of showing it again.
 */
package dalnenor.unity_better.home.safetynet.welcomescreens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.util.Objects;

public class W1SafetyNetConfgFragment extends Fragment implements View.OnClickListener {

    private Button btnConfigure;
    private UnityPreference myPreference;
    private DatabaseHelper database;
    private ImageView ivBack;
    private ProgressDialog pgDialog;
    private Context context;
    GetSavedScreenPref getSavedScreenPref;
    SaveScreenPref saveScreenPref;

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
        View view = inflater.inflate(R.layout.fragment_w1_safety_net_confg, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        context=view.getContext();
    }

    public void init(View v) {
        ivBack = v.findViewById(R.id.btnBack);
        btnConfigure = v.findViewById(R.id.btnconfigure);

        TextView tvTitle = v.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.safety_net);

        View tvbtaDone = v.findViewById(R.id.tvbtnDone);

        tvbtaDone.setVisibility(View.GONE);

        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());
        saveScreenPref = new SaveScreenPref(getActivity());
        getSavedScreenPref = new GetSavedScreenPref(getActivity());
        // On the first visit the flag is written before the overlay is shown, so it does not
        // return even if the user leaves straight away.
        if (getSavedScreenPref.getSafetyNetVisited()) {
            ((UnityTabActivity) requireActivity()).hideTutorialScreen();
        } else {
            saveScreenPref.isSafetyNetVisited(true);
            String message = getResources().getString(R.string.safetynet_ttrxt);
            ((UnityTabActivity) Objects.requireNonNull(getActivity())).setTutorialScreen(message,false);
        }

        ivBack.setOnClickListener(this);
        btnConfigure.setOnClickListener(this);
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
            FragmentManager fm = requireActivity().getSupportFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, so all wizard
            // screens stacked so far are discarded before the menu is shown.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(android.R.id.tabcontent, new SideNavMenuFragment(), "SideNavMenuFragment");
            // The cleared stack leaves the home screen below; keep back from the menu returning there.
            fragmentTransaction.addToBackStack("HomeFragment");
            ((UnityTabActivity) requireActivity()).showTabBar();
            // Committed after showTabBar, which brings back the bar that each wizard screen hides
            // in onResume.
            fragmentTransaction.commit();
        } else if (view.equals(btnConfigure)) {

            // The transaction is pushed under the name W1SafetyNetConfgFragment. The new screen is
            // tagged W2SafetyNetTCFragment, the tag W3SafetyNetAddContactFragment uses to find it
            // when going back.
            fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.tabcontent, new W2SafetyNetTCFragment(), "W2SafetyNetTCFragment");
            fragmentTransaction.addToBackStack("W1SafetyNetConfgFragment");
            fragmentTransaction.commit();
        }

    }
}
