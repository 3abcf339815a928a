/*
 * Builds the home screen's status strip: the first tile is always an "Add post" button and every
 * later tile shows one leaderboard user. onBindViewHolder picks the branch by position. The add
 * tile swaps the tab content for UpdateStatusFragment. A user tile loads its image with Glide,
 * shows the name and score, and on tap hands the user id to the HomeStatusCallBack the owner
 * supplied. The item count equals the list size, so the add tile takes slot 0 and the list's first
 * element is never drawn.
 */
package dalnenor.unity_better.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.DataLeaderScoreBoardBean;
import dalnenor.unity_better.callbacklistners.HomeStatusCallBack;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.home.UpdateStatusFragment;
import dalnenor.unity_better.urltoimage.ImageLoader2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class HomeStatusAdapter extends RecyclerView.Adapter<HomeStatusAdapter.HomeStatusViewHolder> {

    private Context context;
    ImageLoader2 imageLoader;
    List<DataLeaderScoreBoardBean.Datum> datumList;
    /**
     * Receives the id of a tapped user tile; for user tiles the adapter itself does no navigation.
     */
    HomeStatusCallBack homeStatusCallBack;

    public HomeStatusAdapter(Context context, List<DataLeaderScoreBoardBean.Datum> datumList, HomeStatusCallBack homeStatusCallBack) {
        this.context = context;
        this.datumList = datumList;
        this.homeStatusCallBack = homeStatusCallBack;
    }

    @Override
    public HomeStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_status, parent, false);
        return new HomeStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomeStatusViewHolder holder, final int position) {
        // A new loader is built on every bind, with its stub_id set to a light gray color
        // resource.
        imageLoader = new ImageLoader2(context);
        imageLoader.stub_id = R.color.light_gray;
        // Position 0 is reserved for the add-post tile, whatever the list holds at that index.
        if (0 == position) {
            holder.bkImgStatus.setImageResource(R.drawable.better_banner);
            holder.name.setText("Add post");
            // statusscorebkimage and relativeLayout refer to the same view, so this background is
            // replaced by the rounded white one whenever a holder binds a user tile.
            holder.statusscorebkimage.setBackgroundResource( R.drawable.add_story);
            // Keeps this holder out of the recycled pool, so the add tile's images and click
            // handler are not reused for a user row.
            holder.setIsRecyclable(false);
            holder.tvScore.setText("");
            holder.rlstatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnityConstant.lastTab = -1;
                    // The context must be a UnityTabActivity, otherwise this cast throws
                    // ClassCastException when the tile is tapped.
                    FragmentTransaction mFragmentTransaction = ((UnityTabActivity) context).getSupportFragmentManager().beginTransaction();
                    UpdateStatusFragment updateStatusFragment = new UpdateStatusFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere","home");
                    updateStatusFragment.setArguments(bundle);
                    mFragmentTransaction.replace(android.R.id.tabcontent, updateStatusFragment, "UpdateStatusFragment");
                    // Adding to the back stack lets Back undo the replace and return to the home
                    // content instead of leaving the screen.
                    mFragmentTransaction.addToBackStack("HomeFragment");
                    mFragmentTransaction.commit();
                }
            });

        } else {
            // Guards against a list shorter than the item count and against a null element. In
            // either case the row keeps whatever its views showed before.
            if (datumList != null && datumList.size() > position && datumList.get(position) != null) {
                // A null or empty URL skips Glide and shows the default image.
                if (datumList.get(position).getImageUrl() != null && !datumList.get(position).getImageUrl().equalsIgnoreCase("")) {
                    Log.i("HOME_STATUS_ADAPTER", datumList.get(position).getUsername() + " " + datumList.get(position).getUserID() + " : " + datumList.get(position).getImageUrl() +
                            "\nfeed image url :" + datumList.get(position).getFeedImageUrl() +
                            "big image url :" + datumList.get(position).getFullImageUrl());
                    Glide.with(context)
                            .load(datumList.get(position).getImageUrl())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(holder.bkImgStatus);
                } else {
                    holder.bkImgStatus.setImageResource(R.drawable.dflt_images);
                }
                holder.name.setText(datumList.get(position).getUsername());
                holder.relativeLayout.setBackgroundResource(R.drawable.white_image_round_corner);
                // The score is an object turned into text here, so a null score throws at this
                // line.
                holder.tvScore.setText(datumList.get(position).getLeaderBoardScore().toString());

                holder.rlstatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The position is captured at bind time, so the id sent belongs to
                        // whatever element sits at that index when the tap happens.
                        homeStatusCallBack.onHomeStatusUserData(datumList.get(position).getUserID());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return datumList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class HomeStatusViewHolder extends RecyclerView.ViewHolder {

        TextView tvScore, name;
        RelativeLayout statusscorebkimage;
        LinearLayout rlstatus;
        ImageView bkImgStatus;
        RelativeLayout relativeLayout;

        public HomeStatusViewHolder(View itemView) {
            super(itemView);

            tvScore = (TextView) itemView.findViewById(R.id.tvscore);
            name = (TextView) itemView.findViewById(R.id.tvstatusprofilename);
            bkImgStatus = (ImageView) itemView.findViewById(R.id.bkbackground);
            relativeLayout =  (RelativeLayout) itemView.findViewById(R.id.statusscorebkimage);
            rlstatus= (LinearLayout) itemView.findViewById(R.id.rlstatus);
            statusscorebkimage = (RelativeLayout) itemView.findViewById(R.id.statusscorebkimage);
        }
    }
}
