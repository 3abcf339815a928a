/*
 * Fragment that shows a fixed about text for a sober men's conference under a shared header with a
 * back arrow. onCreateView inflates the layout, hides the header's Done button, sets the title and
 * the long text, and registers itself as the back arrow's listener. onClick then pops the fragment
 * back stack so the previous screen returns.
 */
package dalnenor.unity_better.gaysobermeetings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;

public class GSMAbout extends Fragment implements View.OnClickListener{
    /**
     * Kept as fields because onClick compares the clicked view against btnBack.
     */
    private ImageView btnBack;
    private TextView tvTitle,txtabout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.gsmabout,container,false);
        tvTitle=(TextView)rootView.findViewById(R.id.tvTitle);
        btnBack=(ImageView)rootView.findViewById(R.id.btnBack);
        txtabout=(TextView)rootView.findViewById(R.id.txtabout);
        // This screen is read-only, so the Done button is hidden with GONE, which also frees its
        // space in the header.
        TextView tvtitledon = (TextView) rootView.findViewById(R.id.tvbtnDone);
        tvtitledon.setVisibility(View.GONE);
        tvTitle.setText("GSM About");
        txtabout.setText("DREAMS REALLY DO COME TRUE... \n" +
                "\u200b\n" +
                "The time has finally come. We invite you and a friend to register for GSM!\n " +
                "\nThis will be our first men's conference weekend and we are so excited at the thought of all of us coming together to celebrate our sobriety. Our theme for 2017 is Dream With Us. To dream is to reflect on the possibility of doing something. That something can be anything to anyone. At one time or another, for nearly all of us...that dream was simply to get sober. Now that we are sober, our other dreams have a greater chance of being realized.  \n" +
                " \n" +
                "So during Pride weekend in New York, Gay & Sober Men wants you to join us and Dream With Us - in fellowship.  \n \n" +
                "This is a new and unique conference. It's a little different from the traditional roundup you may be used to.  But fear not! We've been planning this since 2014 and we have thought of just about everything to make your experience a memorable one. It's a special weekend of discovery in which all of our brothers are welcomed to participate. Your journey to a city like New York wont leave you spending every moment on a hotel property. Each day of the conference, you and your fellows will get to experience a different iconic neighborhood of the city. We've even found different restaurants that are near, affordable, and convenient to all of our activities, venues and our hotel. Why settle for average hotel food when you're in a city with some of the best eating in the world? You and your friends will have fun exploring the neighborhood for fellowship eats. Go have some fun and take some selfies. We want you to explore. It will be such an adventure in sobriety!  \n " +
                "\nWe want you to participate in fun activities that expand your horizons, unique and innovative workshops that strengthen your recovery, and entertainment that moves you. Most of all, we want you to connect with your fellow sober men and develop the kind of relationships that will last a lifetime.  \n\n" +
                "www.gayandsober.org \n");

        // Only the back arrow is wired to this listener; onClick still filters by view.
        btnBack.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // View.equals is identity, so only the back arrow triggers navigation.
        if(v.equals(btnBack))
        {
            // popBackStackImmediate removes this fragment at once if it was added to the back
            // stack; the transaction begun beforehand holds no operations when it is committed.
            FragmentTransaction fm =getActivity().getSupportFragmentManager().beginTransaction();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            fm.commit();
        }
    }
}
