/*
 * Supplies the two pages of the live meetings screen to a ViewPager2. Position 0 gets a new
 * current meetings fragment, and any other position gets a new upcoming meetings fragment.
 */
package dalnenor.unity_better.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import dalnenor.unity_better.home.LiveCurrentMeetingFragment;
import dalnenor.unity_better.home.LiveMeetingsFragment;
import dalnenor.unity_better.home.LiveUpcomingMeetingFragment;

public class LiveMeetingsPageAdapter extends FragmentStateAdapter {

    public LiveMeetingsPageAdapter(LiveMeetingsFragment liveMeetingsFragment) {
        super(liveMeetingsFragment);

    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position){
            case 0:
                return new LiveCurrentMeetingFragment();
            default:
                return new LiveUpcomingMeetingFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at two; any position past 0 falls to the default branch.
        return 2;
    }
}
