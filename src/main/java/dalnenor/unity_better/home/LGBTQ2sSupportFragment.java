/*
 * Shows the "LGBTQ2s Support" hub, which leads to the nearby-people and nearby-meetings screens.
 * onAttach creates the preferences and the database helper, which onCreateView and onViewCreated
 * then read. While a per-user SharedPreferences flag is true, each onCreateView sends a request to
 * join a group. Only a success response clears the flag, so the request stops after it succeeds
 * once. Clicks replace the content of the tab content container. Forward navigation is pushed on
 * the back stack under this fragment's name, while the back button goes to SideNavMenuFragment
 * without a back-stack entry.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.model.JoinAdminGroup;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LGBTQ2sSupportFragment extends Fragment implements View.OnClickListener {

    View view;
    private Context context;
    private ImageView btnBack;
    private TextView tvTitle, tvNearbyLGBTQ2sMeetings, tvNearbyLGBTQ2sEvents, tvNearByPeople;
    private LoginUserBean userData;
    private RelativeLayout rlNearByPeople, rlNearbyLGBTQ2sMeetings, rlNearbyLGBTQ2sEvents;

    private LoginUserTutorialState mLTutorialState;
    private UnityPreference myPreference;
    private DatabaseHelper database;

    public LGBTQ2sSupportFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must be set before onCreateView, which reads the user id to build the flag key.
        myPreference = new UnityPreference(activity);
        database = new DatabaseHelper(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        view = inflater.inflate(R.layout.fragment_l_g_b_t_q2s_support, group, false);
        // Mode 0 is MODE_PRIVATE. The key is the user id followed by the name, so each user gets a
        // separate flag; user 42 reads "42SHOW_LGBTQ_DIALOG". The default true means a missing key
        // still sends the request.
        final SharedPreferences p = getActivity().getSharedPreferences("SHOW_LGBTQ_DIALOG", 0);
        boolean isFirst = p.getBoolean(myPreference.getUserId() + "SHOW_LGBTQ_DIALOG", true);
        if (p.getBoolean(myPreference.getUserId() + "SHOW_LGBTQ_DIALOG", true)) {
            APIService api;
            Retrofit adapter = new Retrofit.Builder()
                    .baseUrl("https://admin.service.example//AppDev/UService.asmx/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api = adapter.create(APIService.class);
            // The user id is sent as a string, along with a fixed second argument.
            Call<JoinAdminGroup> callMyURL = api.joinLGBTQgroup(String.valueOf(myPreference.getUserId()), "59");
            callMyURL.enqueue(new Callback<JoinAdminGroup>() {
                @Override
                public void onResponse(Call<JoinAdminGroup> call, Response<JoinAdminGroup> response) {
                    SharedPreferences.Editor editor = p.edit();
                    // The flag becomes false only when a body is present and its error code is 0.
                    // Every other response, like onFailure, sets it true again so that the next
                    // onCreateView retries.
                    if (response.body() != null && response.body().getErrCode() == 0) {
                        editor.putBoolean(myPreference.getUserId() + "SHOW_LGBTQ_DIALOG", false);
                    } else {
                        editor.putBoolean(myPreference.getUserId() + "SHOW_LGBTQ_DIALOG", true);
                    }
                    // apply queues the write asynchronously, so the new value is visible in memory
                    // at once while the disk write happens later.
                    editor.apply();
                }

                @Override
                public void onFailure(Call<JoinAdminGroup> call, Throwable t) {
                    SharedPreferences.Editor editor = p.edit();
                    editor.putBoolean(myPreference.getUserId() + "SHOW_LGBTQ_DIALOG", true);
                    editor.apply();
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Both lookups use the preference user id, which is why onAttach has to create the
        // database and preferences first.
        userData = database.getLoginUserData(myPreference.getUserId());
        mLTutorialState = database.getUserTutorialState(myPreference.getUserId());
        context = view.getContext();
        btnBack = view.findViewById(R.id.btnBack);
        tvTitle = view.findViewById(R.id.tvTitle);
        rlNearByPeople = view.findViewById(R.id.rlNearByPeople);
        rlNearbyLGBTQ2sMeetings = view.findViewById(R.id.rlNearbyLGBTQ2sMeetings);
        rlNearbyLGBTQ2sEvents = view.findViewById(R.id.rlNearbyLGBTQ2sEvents);

        // Replaces the preferences object from onAttach with one built on the view's context.
        // Later reads of the user id go through this instance.
        myPreference = new UnityPreference(context);
        ((UnityTabActivity) requireActivity()).hideTabBar();
        tvTitle.setText("LGBTQ2s Support");
        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        btnBack.setOnClickListener(this);
        rlNearByPeople.setOnClickListener(this);
        rlNearbyLGBTQ2sMeetings.setOnClickListener(this);
        rlNearbyLGBTQ2sEvents.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs lifecycle transitions at error level under a fixed tag.
        Log.e("LGBTQ2s Support", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("LGBTQ2s Support", "onResume");

    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the clicked view with each stored view. A view that
        // matches none of them does nothing.
        if (v.equals(btnBack)) {
            FragmentManager FM = requireActivity().getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();
            SideNavMenuFragment listFragment = new SideNavMenuFragment();
            FT.replace(android.R.id.tabcontent, listFragment, "SideNavMenuFragment");
            FT.commit();

        } else if (v.equals(rlNearByPeople)) {
            FragmentManager FM = requireActivity().getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();
            NearByFragment listFragment = new NearByFragment();
            Bundle args = new Bundle();
            // Passes the caller's name to the next screen under the "from" argument.
            args.putString("from", "LGBTQ2sSupportFragment");
            listFragment.setArguments(args);
            FT.replace(android.R.id.tabcontent, listFragment, "NearByFragment");
            // The back-stack entry is named after this fragment, so popping it brings this screen
            // back.
            FT.addToBackStack("LGBTQ2sSupportFragment");
            FT.commit();

        } else if (v.equals(rlNearbyLGBTQ2sMeetings)) {
            FragmentManager FM = requireActivity().getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();
            LGBTQ2sMeetingFragment listFragment = new LGBTQ2sMeetingFragment();
            Bundle args = new Bundle();
            args.putString("from", "LGBTQ2sSupportFragment");
            // The user id is stored as a string, made by concatenating it with an empty string.
            args.putString("userId", "" + myPreference.getUserId());
            listFragment.setArguments(args);
            FT.replace(android.R.id.tabcontent, listFragment, "LGBTQ2sMeetingFragment");
            FT.addToBackStack("LGBTQ2sSupportFragment");
            FT.commit();

        } else if (v.equals(rlNearbyLGBTQ2sEvents)) {

        }
    }
}
