/*
 * Shows the confirmation that a contact was added to the safety net, colouring the contact's name
 * taken from the arguments at the start of the success message. The screen has two exits. Back
 * clears the whole back stack, puts the side menu in the tab content and shows the tab bar again.
 * Continue opens SafetyNetFragment with "from" set to "completeconfigure" and keeps this screen on
 * the back stack. While this screen is resumed the tab bar stays hidden.
 */
package dalnenor.unity_better.home.safetynet.welcomescreens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.home.safetynet.SafetyNetFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import pl.droidsonroids.gif.GifImageView;

public class W5SafetyNetCompleteConfigFragment extends Fragment implements View.OnClickListener {
    private ImageView ivBack;
    private Button btnContinue;
    private GifImageView gifImageView;
    private ProgressDialog pgDialog;
    private TextView tvMsgAddedToSaftyNet;
    private UnityPreference myPreference;
    private DatabaseHelper database;
    private Context context;

    public W5SafetyNetCompleteConfigFragment() {
        // Required empty public constructor
    }

    /**
     * Preference and database are created here and again in init; neither is read elsewhere in
     * this class.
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
        return inflater.inflate(R.layout.fragment_w5_safety_net_complete_config, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Assigned after init, so init cannot rely on this field.
        context = view.getContext();
    }

    public void init(View view) {
        ivBack = view.findViewById(R.id.btnBack);
        btnContinue = view.findViewById(R.id.btnContinue);
        tvMsgAddedToSaftyNet = view.findViewById(R.id.tv_msg_added_to_saftynet);
        gifImageView = view.findViewById(R.id.gif_image_view);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.safety_net);
        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());
        ivBack.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        // The arguments must carry a non-null "name", as name.length() is called below.
        Bundle bundle = getArguments();
        String name = bundle.getString("name");
        String fullText = name + getString(R.string.successfully_added_to_your_safty_net);
        Spannable spannable = new SpannableString(fullText);
        // Only the name is coloured, from 0 to its length, e.g. "Sam" colours characters 0 to 3
        // and leaves the string resource text plain.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsgAddedToSaftyNet.setText(spannable);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        ((UnityTabActivity) requireActivity()).hideTabBar();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivBack)) {
            FragmentManager fm = requireActivity().getSupportFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued, so it
            // runs before the transaction committed below.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction ft = fm.beginTransaction();
            SideNavMenuFragment fragment = new SideNavMenuFragment();
            ft.replace(android.R.id.tabcontent, fragment, "SideNavMenuFragment");
            // The cleared stack leaves the home screen below; keep back from the menu returning there.
            ft.addToBackStack("HomeFragment");
            ((UnityTabActivity) requireActivity()).showTabBar();
            ft.commit();
        } else if (v.equals(btnContinue)) {
            FragmentManager fm = requireActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Unlike the back path, the stack is kept and this screen is added to it, so back from
            // SafetyNetFragment returns here.
            SafetyNetFragment safetyNetFragment = new SafetyNetFragment();
            Bundle bundle = new Bundle();
            bundle.putString("from", "completeconfigure");
            safetyNetFragment.setArguments(bundle);
            ft.replace(android.R.id.tabcontent, safetyNetFragment, "SafetyNetFragment");
            ft.addToBackStack("W5SafetyNetCompleteConfigFragment");
            ft.commit();
        }
    }

}
