/*
 * Hosts two swipeable tabs, labelled Current and Upcoming, under a header titled Meeting, and
 * hides the host activity's tab bar while it is shown. init connects a ViewPager2 fed by
 * LiveMeetingsPageAdapter to a TabLayout through TabLayoutMediator. The back button sends the tab
 * container back to the fragment tagged MeetingFragment.
 */
package dalnenor.unity_better.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.adapter.LiveMeetingsPageAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class LiveMeetingsFragment extends Fragment implements View.OnClickListener{
        private View view;
        private TextView tvTitle;
        private ImageView btnBack;
        private Bundle bundle;
    private Context context;

    public LiveMeetingsFragment() {
            // Required empty public constructor
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_live_mettings, container, false);
            return view;
        }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        init(view);
    }
    private void init(View view){
        tvTitle = view.findViewById(R.id.tvTitle);
        btnBack = view.findViewById(R.id.btnBack);
        ViewPager2 viewPager = view.findViewById(R.id.pager);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tvTitle.setText("Meeting");
        // The header's Done button is hidden on this screen.
        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);

        ((UnityTabActivity) requireActivity()).hideTabBar();
        btnBack.setOnClickListener(this);
        viewPager.setAdapter(new LiveMeetingsPageAdapter(this));
        // Position 0 is labelled Current and every other position Upcoming. attach() below must be
        // called before the tabs are created and kept in step with the pager.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                switch (position){
                    case 0:
                        tab.setText("Current");
                        break;
                    default:
                        tab.setText("Upcoming");
                        break;
                }
            }
        });
        tabLayoutMediator.attach();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other click does nothing.
        if(v.equals(btnBack)){
            // The transaction is begun before the back stack is popped. It then removes this
            // fragment and puts the fragment found under the MeetingFragment tag into the tab
            // content container, so a fragment must already be registered under that tag.
            FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
            MeetingFragment fragment = (MeetingFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("MeetingFragment");
            // popBackStackImmediate runs synchronously, so the pop has finished before the
            // transaction below is committed.
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            ft.remove(this);
            ft.replace(android.R.id.tabcontent,fragment,"MeetingFragment");
            ft.commit();
        }
    }
}
