/*
 * Renders leaderboard rows, each showing a user's banner image, username and score, from a list of
 * score entries handed in by the caller. Tapping the row's container does not open anything here.
 * Instead, it passes that entry's user id to the HomeStatusCallBack supplied at construction,
 * which decides what happens next. The adapter keeps a reference to the caller's list, so changes
 * the caller makes to that list appear after the next notify.
 */
package dalnenor.unity_better.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.DataLeaderScoreBoardBean;
import dalnenor.unity_better.callbacklistners.HomeStatusCallBack;
import dalnenor.unity_better.urltoimage.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardGameAdapter extends RecyclerView.Adapter<LeaderBoardGameAdapter.LeaderBoardGameAdapterViewHolder> {



    /**
     * Replaced on each bind, and loads that row's image right away.
     */
    ImageLoader2 imageLoader;
    /**
     * The constructor replaces this default with the caller's list, so the empty ArrayList only
     * holds until construction finishes.
     */
    private List<DataLeaderScoreBoardBean.Datum> datumList = new ArrayList<>();
    private Context context;
    private HomeStatusCallBack homeStatusCallBack;

    public LeaderBoardGameAdapter(Context context, List<DataLeaderScoreBoardBean.Datum> datumList, HomeStatusCallBack homeStatusCallBack) {
        this.context = context;
        this.datumList=datumList;
        this.homeStatusCallBack = homeStatusCallBack;
    }

    @Override
    public LeaderBoardGameAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_leader_board_game, parent, false);
        return new LeaderBoardGameAdapterViewHolder(view);
    }
    @Override
    public void onBindViewHolder(LeaderBoardGameAdapterViewHolder holder, final int position) {
        // Each bind builds a fresh loader and asks for the image at 190 by 140 for the bkImgStatus
        // view.
        imageLoader = new ImageLoader2(context);
        imageLoader.DisplayBanner(datumList.get(position).getFullImageUrl(), holder.bkImgStatus, 190, 140);

        holder.name.setText(datumList.get(position).getUsername());
        // toString turns the score into text, so setText shows it as characters.
        holder.tvScore.setText(datumList.get(position).getLeaderBoardScore().toString());

        // The listener is attached to the whole row container, so a tap anywhere on the row
        // reports the user.
        holder.llStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time and passes only the user id, leaving
                // navigation to the callback's implementer.
                homeStatusCallBack.onHomeStatusUserData(datumList.get(position).getUserID());
            }
        });

    }

    @Override
    public int getItemCount() {
        return datumList.size();
    }

    public static class LeaderBoardGameAdapterViewHolder extends RecyclerView.ViewHolder{
        TextView tvScore, name;
        ImageView bkImgStatus;
        LinearLayout llStatus;
        public LeaderBoardGameAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            tvScore = itemView.findViewById(R.id.tvscore);
            name = itemView.findViewById(R.id.tvUserName);
            bkImgStatus =  itemView.findViewById(R.id.image);
            llStatus = itemView.findViewById(R.id.llStatus);
        }
    }
}
