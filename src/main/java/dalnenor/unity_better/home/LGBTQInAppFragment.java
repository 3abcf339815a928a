/*
 * Hosts a ViewPager2 whose pages come from LGBTQInAppAdapter, with a TabLayout kept in step with
 * it by a TabLayoutMediator. The tabs are built in onViewCreated, once the inflated layout exists.
 */
package dalnenor.unity_better.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import dalnenor.unity_better.R;
import dalnenor.unity_better.adapter.LGBTQInAppAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The "In App" page of LGBTQ2sMeetingFragment: LGBTQ2s virtual meetings in two tabs, "Current"
 * and "Upcoming", paged by LGBTQInAppAdapter.
 */
public class LGBTQInAppFragment extends Fragment {

    public LGBTQInAppFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lgbtq_in_app, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager2 viewPager = view.findViewById(R.id.in_app_pager);
        TabLayout tabLayout = view.findViewById(R.id.in_app_tab_layout);
        // The adapter must be set before attach, because TabLayoutMediator throws if the pager has
        // no adapter when it is attached.
        viewPager.setAdapter(new LGBTQInAppAdapter(this));
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Position 0 is "Current" and every other position is "Upcoming".
                tab.setText(position == 0 ? "Current" : "Upcoming");
            }
        }).attach();
    }
}
