/*
 * Shows upcoming meetings as rows built from MyPojo, each with an image loaded by Glide and the
 * meeting's name, day, time and fellowship text. Rows are display only, and nothing here reacts to
 * taps.
 */
package dalnenor.unity_better.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.MyPojo;
import dalnenor.unity_better.urltoimage.ImageLoader2;

import com.bumptech.glide.Glide;

import java.util.List;

public class InAppUpcomingAdaptar extends RecyclerView.Adapter<InAppUpcomingAdaptar.InnerInAppCurrent> {

    Context context;
    /**
     * Public and held by reference; changes made to it appear only after the owner notifies the
     * adapter.
     */
    public List<MyPojo> listData;
    ImageLoader2 imageLoader;

    public InAppUpcomingAdaptar(Context context, List<MyPojo> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public InnerInAppCurrent onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inapp_upcoming_layout,parent,false);

        return new InnerInAppCurrent(view);
    }

    @Override
    public void onBindViewHolder(final InnerInAppCurrent holder, final int position) {

        // A new ImageLoader2 is built on every bind, although the row's image is loaded by Glide
        // below.
        imageLoader = new ImageLoader2(context);

        // While Glide loads, the placeholder replaces whatever image the recycled row showed
        // before.
        Glide.with(context)
                .load(listData.get(position).getImage())
                .placeholder(R.drawable.dflt_images)
                .into(holder.image);

        holder.tvMeetingName.setText(listData.get(position).getMeetingName());

        holder.tvDay.setText(listData.get(position).getMeetingDay());

        holder.tvTime.setText(listData.get(position).getMeetingTime());

        // MyPojo exposes this value as getMeetingFellowship, unlike the live meeting bean's
        // getFellowshipName.
        holder.tvFellowship.setText(listData.get(position).getMeetingFellowship());

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Shares its simple name with the holder in InAppCurrentAdaptar, but it is a separate inner
     * class bound to this adapter's layout.
     */
    public class InnerInAppCurrent extends RecyclerView.ViewHolder {

        RoundedImageView image;
        TextView tvMeetingName, tvDay,tvTime,tvFellowship;
        /**
         * Public so an owner can wire up a join action; this adapter sets none.
         */
        public Button btnJoin;

        public InnerInAppCurrent(View itemView) {
            super(itemView);

            image = (RoundedImageView) itemView.findViewById(R.id.image);
            tvMeetingName = (TextView) itemView.findViewById(R.id.tvMeetingName);
            tvDay = (TextView) itemView.findViewById(R.id.tvDay);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvFellowship = (TextView) itemView.findViewById(R.id.tvFellowship);
            btnJoin = (Button) itemView.findViewById(R.id.btnJoin);
        }
    }
}
