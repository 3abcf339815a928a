/*
 * Shows the "LGBTQ2s Meetings" screen: a two-tab pager labelled "In App" and "In Person", plus a
 * meeting list loaded from a remote service. After the view is inflated, init looks up the views,
 * hides the host activity's tab bar, starts the network request, then sets up the pager and ties
 * its tabs to the tab strip. The request shows a blocking progress dialog. Its callback closes the
 * dialog, then either shows the empty-state text or binds listData to the list. The back button
 * puts LGBTQ2sSupportFragment in the activity's tab content container in place of this screen.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.adapter.LGBTQ2sMettingsAdapter;
import dalnenor.unity_better.adapter.LGBTQAdapter;
import dalnenor.unity_better.bean.LGBTQ2sMeetingListBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LGBTQ2sMeetingFragment extends Fragment implements View.OnClickListener {
    /**
     * Response rows are appended and never cleared, so each request made during this instance's
     * life adds to what is already held.
     */
    public List<LGBTQ2sMeetingListBean.Datum> listData = new ArrayList<>();
    Context context;
    private ImageView btnBack;
    TextView title;
    private UnityPreference myPreference;
    RecyclerView rvMeeting;
    TextView tvNoMeeting;
    LGBTQ2sMettingsAdapter lgbtq2sMettingsAdapter;
    TabLayout tab_layout;
    ViewPager2 pager;
    private ProgressDialog pgDialog;
    public LGBTQ2sMeetingFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // requireActivity works here because the fragment is already attached. The preferences
        // supply the user id sent with the request.
        myPreference = new UnityPreference(requireActivity());
        new DatabaseHelper(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_l_g_b_t_q2s_meeting, group, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        init(view);
    }

    private void init(View view) {
        context = view.getContext();
        rvMeeting = view.findViewById(R.id.rv_upcomingmeeting);
        tvNoMeeting = view.findViewById(R.id.tvNoMeeting);
        btnBack = view.findViewById(R.id.btnBack);
        title = view.findViewById(R.id.tvTitle);
        tab_layout = view.findViewById(R.id.tab_layout);
        pager = view.findViewById(R.id.pager);
        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        title.setText("LGBTQ2s Meetings");
        title.setTextSize(18);
        ((UnityTabActivity) requireActivity()).hideTabBar();
        btnBack.setOnClickListener(this);
        // The request runs asynchronously, and Retrofit delivers its callback on the main thread
        // later. So the pager below is set up before any data arrives.
        getLiveCurrentMeetingApi();

        // Set the ViewPagerAdapter into ViewPager
        pager.setAdapter(new LGBTQAdapter(this));
        // Opens on position 1, the "In Person" tab, with no scroll animation.
        pager.setCurrentItem(1, false);

        // link TabLayout and the ViewPager together
        new TabLayoutMediator(tab_layout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // set title for tab
                switch (position) {
                    case 0:
                        tab.setText("In App");
                        break;
                    case 1:
                        tab.setText("In Person");
                        break;
                    // Any position past 1 is also labelled "In Person".
                    default:
                        tab.setText("In Person");
                }
            }
        }).attach();
    }

    private void getLiveCurrentMeetingApi() {
        disableUserInteraction();
        APIService api;
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl("https://admin.service.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = adapter.create(APIService.class);
        // Only the user id varies from call to call. Every other positional argument is a fixed
        // value.
        Call<LGBTQ2sMeetingListBean> callMyURL = api.getLGBTQ2sMeetingsList("0", "" + myPreference.getUserId(),
                "", "", "", "", "", "false", "0", "0", "0", "1", "20000", "0", "0", "false", "virtual", "2");
        callMyURL.enqueue(new Callback<LGBTQ2sMeetingListBean>() {
            @Override
            public void onResponse(Call<LGBTQ2sMeetingListBean> call, Response<LGBTQ2sMeetingListBean> response) {
                enableUserInteraction();
                // A null body, as with a non-2xx response, adds nothing. If the list was already
                // empty, the empty-state text then shows.
                if (response.body() != null) {
                    listData.addAll(response.body().getData());
                }
                if (listData.isEmpty()) {
                    tvNoMeeting.setVisibility(View.VISIBLE);
                } else {
                    tvNoMeeting.setVisibility(View.GONE);
                    // The adapter is built only when at least one meeting was received.
                    setHomeStatusAdapterData();
                }
            }

            @Override
            public void onFailure(Call<LGBTQ2sMeetingListBean> call, Throwable t) {
                enableUserInteraction();
                // On failure the empty-state text and the list are left as they were, and only a
                // toast is shown.
                Toast.makeText(context, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setHomeStatusAdapterData() {
        // Each call creates a new adapter and layout manager over the same shared listData.
        lgbtq2sMettingsAdapter = new LGBTQ2sMettingsAdapter(this.getContext(), listData);
        rvMeeting.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvMeeting.setAdapter(lgbtq2sMettingsAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            FragmentManager FM = requireActivity().getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();
            LGBTQ2sSupportFragment listFragment = new LGBTQ2sSupportFragment();
            // This transaction is not added to the back stack, so it leaves no entry to pop back
            // to this screen.
            FT.replace(android.R.id.tabcontent, listFragment, "LGBTQ2sSupportFragment");
            FT.commit();
        }
    }

    /**
     * The dialog is created once on first use and reused after that. It is non-cancelable, so the
     * user cannot dismiss it while the request is pending.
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
        // Cancels only a dialog that exists and is showing. Otherwise the call has no effect.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }

    }
}
