/*
 * Shows one row per meeting with its image, name, day, time and fellowship, plus a subscribe
 * button and an unsubscribe button, and only one of the two is visible, chosen by the item's
 * subscribed flag. A tap on either button calls onSubOrUnsub. It shows a blocking progress dialog
 * and sends the user id, meeting id and "true" or "false" to the service through Retrofit. When
 * the reply carries error code 0, the item's flag is updated in place and the whole list is
 * redrawn. The preference and image loader fields are filled during binding, and onSubOrUnsub
 * reads the user id from that preference.
 */
package dalnenor.unity_better.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.LGBTQ2sMeetingJoinOrSubBean;
import dalnenor.unity_better.bean.LGBTQ2sMeetingListBean;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LGBTQ2sMettingsAdapter extends RecyclerView.Adapter<LGBTQ2sMettingsAdapter.LGBTQ2sMettingsViewHolder>{
    private UnityPreference myPreference;
    /**
     * Holds the caller's list rather than a copy, so the flag changes written by onSubOrUnsub also
     * show up in the list the caller passed in.
     */
    public List<LGBTQ2sMeetingListBean.Datum> listData = new ArrayList<>();
    private Context context;
    /**
     * Created on first use by disableUserInteraction and then reused for every later request, so
     * repeated taps never stack up several dialogs.
     */
    private ProgressDialog pgDialog;

    public LGBTQ2sMettingsAdapter(Context context, List<LGBTQ2sMeetingListBean.Datum> listData) {
        this.context = context;
        this.listData = listData;
    }

    @NonNull
    @Override
    public LGBTQ2sMettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_lgbtq2s_meetings_adapter,parent,false);
        return new LGBTQ2sMettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LGBTQ2sMettingsViewHolder holder, int position) {
        // Recreated on every bind, so it is always set before a button listener below can run and
        // read the user id in onSubOrUnsub.
        myPreference = new UnityPreference(context);
        imageLoader = new ImageLoader2(context);
        imageLoader.DisplayBanner(listData.get(position).getUserImage(), holder.image, 50, 50);

        holder.tvMeetingName.setText(listData.get(position).getMeetingName());
        holder.tvDay.setText(listData.get(position).getMeetingDay());
        holder.tvTime.setText(listData.get(position).getMeetingTime());
        holder.tvFellowship.setText(listData.get(position).getFellowshipName());

        // Both buttons are set on every bind, because a recycled holder may still carry the
        // visibility from a different meeting.
        if (listData.get(position).getIsMeetingSubscribed()){
            holder.btnSubscribe.setVisibility(View.GONE);
            holder.btnUnsubscribe.setVisibility(View.VISIBLE);
        }else {
            holder.btnSubscribe.setVisibility(View.VISIBLE);
            holder.btnUnsubscribe.setVisibility(View.GONE);
        }

        holder.btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound; the subscribe button sends
                // "true" and the unsubscribe button sends "false".
                onSubOrUnsub(position,listData.get(position).getMeetingId(),"true");
            }
        });
        holder.btnUnsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubOrUnsub(position,listData.get(position).getMeetingId(),"false");
            }
        });



    }

    /**
     * Sends the change for one meeting and, on success, writes the new state into listData at the
     * given position. subStatus must be exactly "true" or "false", since the success branch
     * compares it with "true".
     */
    private void onSubOrUnsub(int position,int meetingId,String subStatus) {

        // The dialog cannot be cancelled, so it blocks further taps until one of the two callbacks
        // dismisses it.
        disableUserInteraction();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://admin.meetings.example//ServiceDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService APIService = retrofit.create(dalnenor.unity_better.retrofitfiles.APIService.class);
        // The int ids are turned into strings by concatenation, for example user 12 and meeting 7
        // become "12" and "7".
        Call<LGBTQ2sMeetingJoinOrSubBean> call = APIService.setLGBTQ2sSubOrUnsub(myPreference.getUserId() +"",meetingId+"",subStatus);
        call.enqueue(new Callback<LGBTQ2sMeetingJoinOrSubBean>() {
            @Override
            public void onResponse(Call<LGBTQ2sMeetingJoinOrSubBean> call, Response<LGBTQ2sMeetingJoinOrSubBean> response) {
                // Both callbacks dismiss the dialog first, so it closes whether the call succeeds,
                // returns an error code or fails outright.
                enableUserInteraction();
                // Only a present body with error code 0 counts as success; any other reply leaves
                // the flag unchanged and shows a toast.
                if (response.body() != null && response.body().getErrCode() == 0){
                    if (subStatus.equals("true")){
                        listData.get(position).setIsMeetingSubscribed(true);
                    }else {
                        listData.get(position).setIsMeetingSubscribed(false);
                    }

                    // Rebinds every row, which runs the visibility branch in onBindViewHolder
                    // again and swaps the button for the changed meeting.
                    notifyDataSetChanged();
                }else {
                    Toast.makeText(context, "kuch to gadbad h daya", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<LGBTQ2sMeetingJoinOrSubBean> call, Throwable t) {
                enableUserInteraction();
                Toast.makeText(context, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaced on every bind and used right away to load that row's image at 50 by 50.
     */
    ImageLoader2 imageLoader;
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(context);
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Cancels only a dialog that exists and is showing, so a callback that arrives before any
        // dialog was created does nothing here.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }
    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only has to fill them
     * in.
     */
    public static class LGBTQ2sMettingsViewHolder extends RecyclerView.ViewHolder{
        RoundedImageView image;
        TextView tvMeetingName,tvDay,tvTime,tvFellowship;
        Button btnSubscribe,btnUnsubscribe;
        public LGBTQ2sMettingsViewHolder(@NonNull View itemView) {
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
}
