/*
 * Feeds the two tabs of the ViewPager2 that lives inside LGBTQInAppFragment: position 0 yields a
 * new LGBTQInAppCurrentFragment and position 1 a new LGBTQInAppUpcomingFragment, since
 * getItemCount fixes the page count at two.
 */
package dalnenor.unity_better.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import dalnenor.unity_better.home.LGBTQInAppCurrentFragment;
import dalnenor.unity_better.home.LGBTQInAppFragment;
import dalnenor.unity_better.home.LGBTQInAppUpcomingFragment;

public class LGBTQInAppAdapter extends FragmentStateAdapter {
    public LGBTQInAppAdapter(@NonNull LGBTQInAppFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position==0)
            return new LGBTQInAppCurrentFragment();
        else
            return new LGBTQInAppUpcomingFragment();

    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
