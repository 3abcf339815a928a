/*
 * Binds upcoming meetings to rows whose visible button follows each item's subscribed flag, while
 * the meeting's creator sees no buttons and gets one automatic subscribe request. Every subscribe
 * or unsubscribe goes through onSubOrUnsub. It shows a non-cancelable progress dialog, posts the
 * new status to the server, and closes the dialog on both reply and failure. On error code 0 it
 * writes the flag into the item and rebinds the list.
 */
package dalnenor.unity_better.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.LiveMeetingJoinOrSubBean;
import dalnenor.unity_better.bean.LiveMeetingListBean;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists upcoming meetings with subscribe and unsubscribe buttons.
 */
public class LiveUpcomingMeetingAdapter extends RecyclerView.Adapter<LiveUpcomingMeetingAdapter.LiveUpcomingMeetingViewHolder> {

    /**
     * Holds the caller's list itself, as assigned in the constructor; onSubOrUnsub changes the
     * subscribed flag of its items.
     */
    public List<LiveMeetingListBean.Datum> listData = new ArrayList<>();
    private Context context;
    ImageLoader2 imageLoader;
    /**
     * Created on the first request and reused for every later one.
     */
    private ProgressDialog pgDialog;
    /**
     * Set on every bind and read by onSubOrUnsub, so a request relies on a bind having run first;
     * both bind and the click listeners satisfy this.
     */
    private UnityPreference myPreference;
    /**
     * Meeting ids that already had an automatic subscribe sent; Set.add returning false for a
     * known id is what suppresses repeats.
     */
    private Set<Integer> autoSubRequested = new HashSet<>();

    public LiveUpcomingMeetingAdapter(Context ctx, List<LiveMeetingListBean.Datum> dataList) {
        this.context = ctx;
        listData = dataList;

    }

    public static class LiveUpcomingMeetingViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView image;
        TextView tvMeetingName, tvDay, tvTime, tvFellowship;
        Button btnSubscribe, btnUnsubscribe;

        public LiveUpcomingMeetingViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tvMeetingName = itemView.findViewById(R.id.tvMeetingName);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvFellowship = itemView.findViewById(R.id.tvFellowship);
            btnSubscribe = itemView.findViewById(R.id.btnSubscribe);
            btnUnsubscribe = itemView.findViewById(R.id.btnUnsubscribe);
        }

    }

    @Override
    public LiveUpcomingMeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_live_upcoming_meeting_adapter, parent, false);
        return new LiveUpcomingMeetingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveUpcomingMeetingViewHolder holder, final int position) {
        myPreference=new UnityPreference(context);
        imageLoader = new ImageLoader2(context);
        imageLoader.DisplayBanner(listData.get(position).getUserImage(), holder.image, 50, 50);

        holder.tvMeetingName.setText(listData.get(position).getMeetingName());
        holder.tvDay.setText(listData.get(position).getMeetingDay());
        holder.tvTime.setText(listData.get(position).getMeetingTime());
        holder.tvFellowship.setText(listData.get(position).getFellowshipName());
        Log.i("LIVE_UPCOMING", listData.get(position).getMeetingName() + " => " + listData.get(position).getMeetingId());

        // Both visibilities are set on each bind because rows are recycled; exactly one of the two
        // buttons ends up visible, chosen by the flag.
        if(listData.get(position).getIsMeetingSubscribed()){
            holder.btnSubscribe.setVisibility(View.GONE);
            holder.btnUnsubscribe.setVisibility(View.VISIBLE);
        }else{
            holder.btnSubscribe.setVisibility(View.VISIBLE);
            holder.btnUnsubscribe.setVisibility(View.GONE);
        }

        // The creator is subscribed automatically and sees neither button
        if(listData.get(position).getCreaterUserId() == myPreference.getUserId()) {
            if(!listData.get(position).getIsMeetingSubscribed()
                    && autoSubRequested.add(listData.get(position).getMeetingId())) {
                // Sent only while the flag is false, and at most once per meeting for this
                // adapter, so later binds do not repeat the request.
                onSubOrUnsub(position, listData.get(position).getMeetingId(), "true");
            }
            // Runs after the flag-based choice above and overrides it. The click listeners below
            // are still attached, but no visible button can reach them.
            holder.btnSubscribe.setVisibility(View.GONE);
            holder.btnUnsubscribe.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, dropping those of the item the recycled row showed
        // before; each reads the item at position when clicked.
        holder.btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubOrUnsub(position,listData.get(position).getMeetingId(), "true");
            }
        });
        holder.btnUnsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubOrUnsub(position,listData.get(position).getMeetingId(), "false");
            }
        });
    }

    /**
     * statusToSet is sent as given and also decides the flag written on success: "true" sets it,
     * and any other string clears it. For example, an Unsubscribe click sends "false". A reply
     * with error code 0 then clears the flag, and the rebind shows Subscribe again.
     */
    private void onSubOrUnsub(final int position, int meetingId, String statusToSet) {
        // Shown before the request is built, so the modal dialog blocks further taps until a reply
        // or failure closes it.
        disableUserInteraction();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://admin.meetings.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);

        // The user id comes from myPreference as set during bind; both ids are sent as strings.
        Call<LiveMeetingJoinOrSubBean> callLiveMeetingJoinOrSubBean_retrofit = service.setSubOrUnsub("" + myPreference.getUserId(), meetingId + "", statusToSet);
        callLiveMeetingJoinOrSubBean_retrofit.enqueue(new Callback<LiveMeetingJoinOrSubBean>() {
            @Override
            public void onResponse(Call<LiveMeetingJoinOrSubBean> call, Response<LiveMeetingJoinOrSubBean> response) {
                // Closed before the body is examined, so the dialog also goes away on replies that
                // end in an error toast.
                enableUserInteraction();

                // A null body makes getErrCode throw, and the catch shows the same toast as a
                // nonzero code.
                try {
                    int errCode = response.body().getErrCode();

                    if (errCode == 0) {
                        if(statusToSet.equals("true")){
                            listData.get(position).setIsMeetingSubscribed(true);
                        }else {
                            listData.get(position).setIsMeetingSubscribed(false);
                        }
                        // Rebinds all rows so the changed flag swaps which button is visible.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "Unable to load. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Unable to load. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LiveMeetingJoinOrSubBean> call, Throwable t) {
                enableUserInteraction();
                Toast.makeText(context, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void disableUserInteraction(){
        if(pgDialog == null) {
            pgDialog = new ProgressDialog(context);
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction(){
        if(pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}
