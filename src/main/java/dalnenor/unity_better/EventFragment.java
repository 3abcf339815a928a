/*
 * Shows a two-page pager in which page 0 holds a map fragment and page 1 an event list, and the
 * back button flips between them. onCreateView builds both page fragments first. It then creates
 * the pager in code, attaches an adapter that collects those fragments through the child fragment
 * manager, and adds the pager to the layout's pager container.
 */
package dalnenor.unity_better;

import dalnenor.unity_better.home.EventListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class EventFragment extends Fragment implements View.OnClickListener {

    private MapFragment mapFrageMent;
    private EventListFragment eventFragment;
    private ViewPager viewPager;
    private TextView btnDone;
    private ImageView btnBack;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_fragement, container, false);

        RelativeLayout mRelativeLayout = view.findViewById(R.id.pager_layout);
        btnBack = view.findViewById(R.id.btnBack);
        btnDone = view.findViewById(R.id.tvbtnDone);
        // Both pages must exist before the adapter is built, since its constructor copies these
        // fields into its list.
        mapFrageMent = new MapFragment("Event");
        eventFragment = new EventListFragment();

        viewPager = new ViewPager(requireActivity());
        // A fragment adapter needs the pager to have an id, because it adds page fragments to the
        // container with that id.
        viewPager.setId(2746);
        viewPager.setAdapter(new ColorPagerAdapter(getChildFragmentManager()));
        mRelativeLayout.addView(viewPager);
        viewPager.setCurrentItem(0);
        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View view) {

        // With exactly two pages this toggles: from 0 it moves to 1, and from 1 it moves back to
        // 0.
        if (view.equals(btnBack)) {

            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }

        } else if (view.equals(btnDone)) {
        }
    }

    /**
     * Position maps directly to list index, so getItem(0) returns the map and getItem(1) returns
     * the event list.
     */
    private class ColorPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();


        public ColorPagerAdapter(FragmentManager fm) {
            super(fm);


            mFragments.add(mapFrageMent);
            mFragments.add(eventFragment);

        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }


    }


}
