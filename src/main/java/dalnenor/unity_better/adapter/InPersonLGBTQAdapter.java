/*
 * Lists in-person meetings by name and time, and opens a meeting's detail page when its row is
 * tapped. onBindViewHolder fills the two text views and installs a click handler. That handler
 * copies the meeting's fields into a Bundle and replaces the tab content with
 * MeetingDetailFragment, adding the change to the back stack. The list is shared with the caller,
 * who can empty it through clearList.
 */
package dalnenor.unity_better.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.LiveMeetingListBean;
import dalnenor.unity_better.home.MeetingDetailFragment;

import java.util.List;

public class InPersonLGBTQAdapter extends RecyclerView.Adapter<InPersonLGBTQAdapter.InnerInPerson> {

    Context context;
    List<LiveMeetingListBean.Datum> myPojos;

    public InPersonLGBTQAdapter(Context context, List<LiveMeetingListBean.Datum> myPojos) {
        this.context = context;
        this.myPojos = myPojos;
    }

    /**
     * Empties the caller's own list, since the adapter keeps that same reference, and does not
     * notify the RecyclerView. The owner must call notifyDataSetChanged afterwards so the view
     * stops binding positions that no longer exist.
     */
    public void clearList(){
        this.myPojos.clear();
    }

    @Override
    public InnerInPerson onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_person, parent, false);

        return new InnerInPerson(view);
    }

    @Override
    public void onBindViewHolder(InnerInPerson holder, final int position) {
        holder.txt_lgbtq_name.setText(myPojos.get(position).getMeetingName());

        holder.layout.setTag(myPojos.get(position));

        holder.txt_time.setText(myPojos.get(position).getMeetingTime());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The context must be a FragmentActivity; any other context makes this cast throw
                // when the row is tapped.
                FragmentTransaction mFragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                MeetingDetailFragment meetingDetailFragment = new MeetingDetailFragment();
                Bundle bundle = new Bundle();
                // The from value and meetingType are the same for every row of this list, while
                // the other entries are copied from the tapped item.
                bundle.putString("from","inPersonLGBTQ");
                bundle.putString("address",myPojos.get(position).getCity());
                bundle.putString("day",myPojos.get(position).getMeetingDay());
                bundle.putString("time",myPojos.get(position).getMeetingTime());
                bundle.putString("loc",myPojos.get(position).getLocation());
                bundle.putString("meetingName",myPojos.get(position).getMeetingName());
                // getIsMeetingJoined returns an object, so a null value throws
                // NullPointerException here and the detail page never opens.
                bundle.putString("meetingJoined", myPojos.get(position).getIsMeetingJoined().toString());
                bundle.putString("desc", myPojos.get(position).getDescription());
                // The meeting and fellowship ids go in as ints, while every other field is passed
                // as a string.
                bundle.putInt("meetingId", myPojos.get(position).getMeetingId());
                bundle.putString("meetingType","Actual");
                bundle.putInt("fellowshipId", myPojos.get(position).getFellowShipId());
                bundle.putString("userImageUrl", myPojos.get(position).getUserImage());
                bundle.putString("userName", myPojos.get(position).getUserName());
                bundle.putString("latitude", myPojos.get(position).getLatitude());
                bundle.putString("longitude", myPojos.get(position).getLongitude());

                meetingDetailFragment.setArguments(bundle);
                mFragmentTransaction.replace(android.R.id.tabcontent, meetingDetailFragment, "MeetingDetailFragment");
                // Back undoes this replace and shows the meeting list again.
                mFragmentTransaction.addToBackStack("LGBTQ2sMeetingFragment");
                mFragmentTransaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return myPojos.size();
    }

    /**
     * Holds the row's clickable layout and its two labels, looked up once per inflated view.
     */
    public class InnerInPerson extends RecyclerView.ViewHolder {

        TextView txt_lgbtq_name, txt_time;
        LinearLayout layout;

        public InnerInPerson(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.item_in_person_lgbtq_layout);
            txt_lgbtq_name = (TextView) itemView.findViewById(R.id.txt_lgbtq_name);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
        }
    }
}
