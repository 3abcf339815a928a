/*
 * Supplies the two pages of a ViewPager2 hosted by LGBTQ2sMeetingFragment: page 0 is
 * LGBTQInAppFragment and page 1 is LGBTQInPersonFragment, and a new fragment instance is created
 * each time the pager asks for a page.
 */
package dalnenor.unity_better.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import dalnenor.unity_better.home.LGBTQ2sMeetingFragment;
import dalnenor.unity_better.home.LGBTQInAppFragment;
import dalnenor.unity_better.home.LGBTQInPersonFragment;

public class LGBTQAdapter extends FragmentStateAdapter {
    public LGBTQAdapter(@NonNull LGBTQ2sMeetingFragment fragment) {
        super(fragment);

    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Because getItemCount returns 2, only positions 0 and 1 are ever requested, so every
        // position other than 0 gets the in-person page.
        if (position==0)
            return new LGBTQInAppFragment();
        else
            return new LGBTQInPersonFragment();

    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
