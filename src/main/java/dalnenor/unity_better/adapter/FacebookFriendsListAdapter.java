/*
 * Shows a list of friends, each with a follow button, and sends follow or unfollow requests to a
 * web service. onBindViewHolder loads each avatar with Glide, writes the name and picks the button
 * label from the item's following flag. A tap starts a background thread. The thread posts the
 * signed-in user's id from UnityPreference and the friend's id through NetworkManager, then parses
 * the JSON reply. By its ErrCode it broadcasts a refresh, relabels the button or shows a toast,
 * and it posts all view work back to the button so that work runs on the UI thread.
 */
package dalnenor.unity_better.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.model.FBFriendsAPI;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.NetworkManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FacebookFriendsListAdapter extends RecyclerView.Adapter<FacebookFriendsListAdapter.InnerFBFriendsList> {

    Context context;
    /**
     * Held by reference, so changes the caller makes to this list appear at the next bind once the
     * adapter is notified.
     */
    List<FBFriendsAPI.Datum> list;

    private ProgressDialog pgDialog;

    public FacebookFriendsListAdapter(Context context, List<FBFriendsAPI.Datum> list) {
        this.context = context;
        this.list = list;
        this.pgDialog = new ProgressDialog(context);
    }

    @Override
    public InnerFBFriendsList onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fb_friends, parent, false);

        return new InnerFBFriendsList(view);
    }

    @Override
    public void onBindViewHolder(final InnerFBFriendsList holder, final int position) {

        Glide.with(context)
                .load(list.get(position).getImage())
                .placeholder(R.drawable.dflt_images)
                .into(holder.image);

        holder.tvUserName.setText(list.get(position).getUserName());

        // A flag of 0 means the user is not yet following, so the button offers Follow; any other
        // value, such as 1, shows the unfollow label.
        if(list.get(position).getIsFollowing() == 0){
            holder.tvFollow.setText("Follow");
        } else {
            holder.tvFollow.setText("UnFollow");
        }

        holder.tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request runs off the main thread because Android forbids network calls on
                // the UI thread.
                Thread t = new Thread() {

                    public void run() {
                        try {
                            UnityPreference sp = new UnityPreference(context);
                            String id = String.valueOf(sp.getUserId());

                            List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>(2);

                            // The friend's id is read when the thread runs, using the position
                            // captured when the row was bound.
                            parameters.add(new BasicNameValuePair("FollowerID",String.valueOf(list.get(position).getUserId())));
                            parameters.add(new BasicNameValuePair("UserID",id));

                            String URL = "https://admin.service.example//AppDev/UService.asmx/FollowUnfollow";
                            Logger.e("Parameters:" + parameters.toString() + "URL" + URL);
                            String response = NetworkManager.networkHitForUser(URL, parameters);
                            // A null body shows the generic failure toast. A code other than 0, 1
                            // or 2 leaves the row unchanged and shows no message.
                            if (null != response) {

                                JSONObject jsonObject = new JSONObject(response);

                                // getInt throws if ErrCode is missing or not a number, which lands
                                // in the catch below and shows the error toast.
                                int error_code = jsonObject.getInt("ErrCode");
                                // Code 0 is handled as a successful follow: the fromMessageRecieve
                                // broadcast asks listening screens to refresh, then the label
                                // flips to Unfollow.
                                if (error_code == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("fromMessageRecieve");
                                    context.sendBroadcast(intent);
                                    // views may only be touched on the UI thread
                                    holder.tvFollow.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.tvFollow.setText("Unfollow");
                                        }
                                    });
                                } else if (error_code == 1) {
                                    // Code 1 means the server did not find the user, and the label
                                    // is left as it was.
                                    holder.tvFollow.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "User not Exist", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else if (error_code == 2) {
                                    // Code 2 is handled as a successful unfollow, so the same
                                    // refresh broadcast is sent and the label goes back to Follow.
                                    Intent intent = new Intent();
                                    intent.setAction("fromMessageRecieve");
                                    context.sendBroadcast(intent);
                                    holder.tvFollow.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.tvFollow.setText("Follow");
                                        }
                                    });
                                }
                            } else {
                                showFollowError(holder);
                            }
                        } catch (Exception e) {
                            // Any failure, from the network call or from JSON parsing, is logged
                            // and reported with the same toast as a null reply.
                            e.printStackTrace();
                            showFollowError(holder);
                        }

                    }
                };
                t.start();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void enableUserInteraction() {
        if (pgDialog.isShowing())
            pgDialog.cancel();
    }

    private void disableUserInteraction() {
        pgDialog.show();
    }

    /**
     * Toasts must be shown on the UI thread, so the message is posted to the row's button instead
     * of being shown from the worker thread.
     */
    private void showFollowError(final InnerFBFriendsList holder) {
        holder.tvFollow.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Unable to update follow status", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Caches the row's three views once per inflated layout, so later binds don't search the view
     * tree again.
     */
    public class InnerFBFriendsList extends RecyclerView.ViewHolder {

        RoundedImageView image;
        TextView tvFollow,tvUserName;

        public InnerFBFriendsList(View itemView) {
            super(itemView);

            image = (RoundedImageView) itemView.findViewById(R.id.image);
            tvFollow = (TextView) itemView.findViewById(R.id.tvFollow);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
        }
    }
}
