/*
 * Shows comments on a speaker tape, each row with the commenter's image, name, star rating, local
 * time and text. onBindViewHolder reads every field from the comment at the row position. It
 * passes the timestamp through getStandardTime, which parses it as UTC and prints it in the
 * device's zone with the same pattern.
 */
package dalnenor.unity_better.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.SpeakerTapsCommentsListBean;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.urltoimage.ImageLoader2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SpeakerTapCommentListAdapter extends RecyclerView.Adapter<SpeakerTapCommentListAdapter.SpeakerTapCommentListAdapterViewHolder> {
    private Context context;
    private List<SpeakerTapsCommentsListBean.TapeComment> tapeCommentList;
    /**
     * Replaced by a new ImageLoader2 on every bind rather than created once for the adapter.
     */
    ImageLoader2 imageLoader;

    public SpeakerTapCommentListAdapter(Context context, List<SpeakerTapsCommentsListBean.TapeComment> tapeCommentList) {
        this.context = context;
        this.tapeCommentList = tapeCommentList;
    }

    @NonNull
    @Override
    public SpeakerTapCommentListAdapter.SpeakerTapCommentListAdapterViewHolder onCreateViewHolder(@NonNull
                                                                                                          ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout
                .layout_speakertap_comment_list, parent, false);
        SpeakerTapCommentListAdapter.SpeakerTapCommentListAdapterViewHolder holder = new
                SpeakerTapCommentListAdapter.SpeakerTapCommentListAdapterViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SpeakerTapCommentListAdapter.SpeakerTapCommentListAdapterViewHolder holder, int position) {
        imageLoader = new ImageLoader2(context);
        imageLoader.DisplayBanner(tapeCommentList.get(position).getImageUrl(), holder
                .image, 190, 140);
        holder.userName.setText(tapeCommentList.get(position).getUserName());
        // intValue drops the fraction, so a rating of 4.5 sets 4 stars and 0.9 sets none.
        holder.ratingBar.setRating(tapeCommentList.get(position).getRating().intValue());
        // A failure while converting the time is caught so the comment text still binds. The time
        // view is then cleared.
        try {
            // getStandardTime throws when the timestamp does not parse: date stays null and format
            // then fails, which the catch below turns into an empty time.
            holder.time.setText(" "+getStandardTime(tapeCommentList.get(position).getTimeStamp()));
        } catch (Exception e1) {
            e1.printStackTrace();
            holder.time.setText("");
        }
        holder.comment.setText(tapeCommentList.get(position).getComment());

    }


    // Converts a UTC timestamp to the device's default time zone
    private String getStandardTime(String dateTime) {
        // The pattern uses a 12-hour hour (hh) with an AM/PM marker (a). Locale.ENGLISH keeps the
        // marker as AM or PM whatever the device language, so input must take that form too, with
        // a date followed by something like "03:15:00 PM".
        SimpleDateFormat dateFormatTextView = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
        dateFormatTextView.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = dateFormatTextView.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        // The same formatter is switched to the device zone before formatting, so the text keeps
        // the input pattern but shifts the clock. For example, 03:15:00 PM UTC prints as 05:15:00
        // PM on a device at UTC+2, and the date part moves too when the shift crosses midnight.
        dateFormatTextView.setTimeZone(TimeZone.getDefault());
        return dateFormatTextView.format(date);
    }

    @Override
    public int getItemCount() {
        // tapeCommentList must not be null. The adapter keeps the list passed to its constructor,
        // so later changes to that list show once the adapter is refreshed.
        return tapeCommentList.size();
    }

    public static class SpeakerTapCommentListAdapterViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView userName;
        private RatingBar ratingBar;
        private TextView time;
        private TextView comment;


        public SpeakerTapCommentListAdapterViewHolder(View view) {
            super(view);
            image = (RoundedImageView) view.findViewById(R.id.image);
            userName = (TextView) view.findViewById(R.id.tvUserName);
            comment = (TextView) view.findViewById(R.id.tv_comment);
            time = (TextView) view.findViewById(R.id.tv_time);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
        }
    }
}
