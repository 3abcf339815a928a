/*
 * Binds each live meeting to a row with one of three actions. The meeting's creator gets Go live,
 * which asks the server to start the meeting; other users get Join while the meeting status is 1;
 * remaining rows show the disabled button. Go live (after a successful start request) and Join
 * both end in startCallActivity. It fetches the meeting wall members through GetMeetingWall and
 * launches MeetingCallActivity only once they arrive, passing them via the shared
 * meetingWallMembers field. An unsubscribed creator row also triggers one automatic subscribe
 * request, which sets the row's flag and rebinds the list on success.
 */
package dalnenor.unity_better.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.bean.LiveMeetingJoinOrSubBean;
import dalnenor.unity_better.bean.LiveMeetingListBean;
import dalnenor.unity_better.bean.MeetingWallBeanMembers;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.MeetingCallActivity;
import dalnenor.unity_better.interfaces.GetMeetingWallData;
import dalnenor.unity_better.model.StartMeeting;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.GetMeetingWall;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LiveCurrentMeetingAdapter extends RecyclerView.Adapter<LiveCurrentMeetingAdapter.LiveCurrentMeetingViewHolder> {

    /**
     * Used to inflate rows, build preferences, show toasts and launch the call screen, so it must
     * stay valid for as long as requests started by this adapter can still answer.
     */
    private final Context context;
    ImageLoader2 imageLoader;
    /**
     * Members attached to the call screen. startCallActivity resets this to an empty list before
     * each wall fetch, and gmListener replaces it only on a reply other than "fail", so a failed
     * fetch still launches with an empty list.
     */
    List<MeetingWallBeanMembers> meetingWallMembers = new ArrayList<>();
    /**
     * Meeting ids that already had an automatic creator subscribe sent. Set.add returns false for
     * an id already present, and that false is what stops the request from repeating.
     */
    private Set<Integer> autoSubRequested = new HashSet<>();

    /**
     * The constructor replaces this initial list with the caller's list itself, so writes made by
     * onSubOrUnsub land in the caller's items.
     */
    public List<LiveMeetingListBean.Datum> listData = new ArrayList<>();

    /**
     * Turns a wall reply into meetingWallMembers. It is called from the callback inside
     * startCallActivity rather than handed to GetMeetingWall directly, so the list is ready before
     * the intent takes it.
     */
    private GetMeetingWallData gmListener = new GetMeetingWallData() {

        @Override
        public void setNotification(String notification) {
            // The literal reply "fail" leaves the current list untouched; equals is called on the
            // reply, so it must not be null.
            if(!notification.equals("fail")){
                meetingWallMembers = new UnityParser().parsingGetMeetingWallMembersResponse(notification);
            }
        }
    };

    public LiveCurrentMeetingAdapter(Context ctx, List<LiveMeetingListBean.Datum> dataList){
        this.context = ctx;
        listData=dataList;
    }

    /**
     * Caches the row's views. btnDisabled is looked up under the btnJoined id and shown in place
     * of Join for non-creator rows whose status is not 1.
     */
    public static class LiveCurrentMeetingViewHolder extends RecyclerView.ViewHolder{
        RoundedImageView image;
        TextView tvMeetingName,tvDay,tvTime,tvFellowship;
        Button btnJoin,btnDisabled;

        public LiveCurrentMeetingViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.image);
            tvMeetingName=itemView.findViewById(R.id.tvMeetingName);
            tvDay=itemView.findViewById(R.id.tvDay);
            tvTime=itemView.findViewById(R.id.tvTime);
            tvFellowship=itemView.findViewById(R.id.tvFellowship);
            btnJoin=itemView.findViewById(R.id.btnJoin);
            btnDisabled=itemView.findViewById(R.id.btnJoined);
        }

    }

    @Override
    public LiveCurrentMeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_live_current_meeting_adapter, parent, false);
        return new LiveCurrentMeetingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LiveCurrentMeetingViewHolder holder, final int position) {
        // A new loader is built on every bind and stored in the field, so the field only ever
        // holds the loader from the most recent bind.
        imageLoader=new ImageLoader2(context);
        imageLoader.DisplayBanner(listData.get(position).getUserImage(), holder.image, 50, 50);

        holder.tvMeetingName.setText(listData.get(position).getMeetingName());
        holder.tvDay.setText(listData.get(position).getMeetingDay());
        holder.tvTime.setText(listData.get(position).getMeetingTime());
        holder.tvFellowship.setText(listData.get(position).getFellowshipName());
        Log.i("LIVE_CURRENT", listData.get(position).getMeetingStatus().toString()+" : "+listData.get(position).getMeetingId().toString());

        // Rows are recycled: a row bound before as a meeting that isn't live has Join hidden and
        // the disabled button shown, so both are set back here.
        holder.btnJoin.setVisibility(View.VISIBLE);
        holder.btnDisabled.setVisibility(View.GONE);
        // A match with the stored user id takes the creator path whatever the meeting status is,
        // so a creator always sees Go live, even when a non-creator would see the disabled button.
        if(listData.get(position).getCreaterUserId() == new UnityPreference(context).getUserId()){
            // The creator is subscribed to their own meeting automatically
            if(!listData.get(position).getIsMeetingSubscribed()
                    && autoSubRequested.add(listData.get(position).getMeetingId())) {
                String userId=String.valueOf(new UnityPreference(context).getUserId());
                // The request is sent only while the subscribed flag is false, and at most once per
                // meeting for this adapter, so later binds of this row skip the request.
                onSubOrUnsub(position, listData.get(position).getMeetingId(), userId);
            }
            // The Join button is relabelled rather than using a separate button, which is why each
            // visible path sets both the label and the listener again.
            holder.btnJoin.setText("Go live");
            holder.btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read at click time by the bound position, and "1" is passed as
                    // the admin-or-user value of the start request.
                    hitStartMeetingAPI(listData.get(position).getMeetingId().toString(), listData.get(position).getMeetingName(), listData.get(position).getMeetingType(), "1", listData.get(position).getCreaterUserId().toString());
                }
            });
        }else{
            // Status 1 is the only value that enables Join for non-creators; for example, status 0
            // or 2 falls to the disabled button.
            if(listData.get(position).getMeetingStatus() == 1){
                // Captured by the listener and read when clicked, so the image, name and id passed
                // are those stored at click time, not at bind time.
                UnityPreference myPref=new UnityPreference(context);
                holder.btnJoin.setText("Join");
                holder.btnJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the call as a plain user with isCreator false, sending no start
                        // request to the server.
                        startCallActivity(false, listData.get(position).getMeetingId().toString(), listData.get(position).getMeetingName(), myPref.getUserImage(),
                                myPref.getUserName(), listData.get(position).getMeetingType(),
                                String.valueOf(myPref.getUserId()),listData.get(position).getCreaterUserId().toString());
                    }
                });
            }else{
                holder.btnJoin.setVisibility(View.GONE);
                holder.btnDisabled.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Asks the server to start the meeting for the current user, then opens the call screen as
     * admin. The reply body is not inspected. A transport failure or an HTTP error status shows
     * the fail toast instead.
     */
    private void hitStartMeetingAPI(String meetingId, String meetingName, String meetingType, String adminOrUser, String creatorUserId) {
        // Read for the request's user id and again inside the callback for the call screen extras.
        UnityPreference myPref=new UnityPreference(context);

        // A fresh Retrofit client and service are built on each call; Gson converts the reply JSON
        // into StartMeeting.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://admin.meetings.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);
        Call<StartMeeting> callGetFDetails = service.startMeeting(String.valueOf(myPref.getUserId()),meetingId,meetingName,meetingType,adminOrUser);

        // On Android, Retrofit delivers this callback on the main thread, so the toast and
        // startActivity below run there.
        callGetFDetails.enqueue(new Callback<StartMeeting>() {
            @Override
            public void onResponse(Call<StartMeeting> call, Response<StartMeeting> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_SHORT).show();
                    return;
                }
                StartMeeting user = response.body();
                startCallActivity(true, meetingId, meetingName, myPref.getUserImage(),
                        myPref.getUserName(), meetingType,
                        String.valueOf(myPref.getUserId()),
                        creatorUserId);
            }

            @Override
            public void onFailure(Call<StartMeeting> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the call screen intent and loads the meeting wall members in the background; the call
     * screen is launched once they arrive. The "meetingType" extra is set only for "Actual" or "Virtual", matched in any case
     * and always written in that exact spelling. Any other type leaves the extra out.
     */
    private void startCallActivity(boolean isCreator, String meetingId, String meetingName, String userImageUrl, String userName, String typeMeeting, String userId, String creatorUserId) {
        Intent callIntent = new Intent(context, MeetingCallActivity.class);
        callIntent.putExtra("meetingName", meetingName);
        callIntent.putExtra("userImageUrl", userImageUrl);
        callIntent.putExtra("userName", userName);
        callIntent.putExtra("meetingId", meetingId);
        callIntent.putExtra("creator_user_id", creatorUserId);
        // The same fixed "from" value is sent for both creator and user launches.
        callIntent.putExtra("from", "meetingDetailFragmentMyHomeGroup");

        if (typeMeeting.equalsIgnoreCase("Actual")) {
            callIntent.putExtra("meetingType", "Actual");
        } else if (typeMeeting.equalsIgnoreCase("Virtual")) {
            callIntent.putExtra("meetingType", "Virtual");
        }

        // isCreator is true only on the Go live path after a successful start request; Join always
        // passes false.
        if (isCreator) {
            callIntent.putExtra("adminORuser", "admin");
        } else {
            callIntent.putExtra("adminORuser", "user");
        }

        // Cleared before the fetch so members from an earlier launch are never attached when this
        // fetch returns "fail".
        meetingWallMembers = new ArrayList<>();
        // The activity starts only from this callback, so nothing opens until GetMeetingWall
        // delivers its reply string, whatever that string is.
        new GetMeetingWall(new GetMeetingWallData() {
            @Override
            public void setNotification(String notification) {
                // Passing the reply through gmListener first means meetingWallMembers is updated
                // before the extra below reads it.
                gmListener.setNotification(notification);
                // The cast to ArrayList is what putParcelableArrayListExtra needs; the empty list
                // created above already is one.
                callIntent.putParcelableArrayListExtra("otherUserList", (ArrayList<? extends Parcelable>) meetingWallMembers);
                context.startActivity(callIntent);
            }
        }, context).execute(new String[]{String.valueOf(meetingId), userId});

    }

    /**
     * Reads a JSON array of fellowship objects, each needing Details, FellowshipID, Name,
     * ShortName and URL. Any error is printed and the items parsed so far are returned, so this
     * never throws. For example, with three objects where the second lacks URL, the first is
     * added, the second throws before its add, and a list of one is returned.
     */
    public List<GetFellowshipBean> parseResult(String result) {
        List<GetFellowshipBean> lbean = new ArrayList<GetFellowshipBean>();
        try {
            JSONArray array = new JSONArray(result);

            for (int i = 0; i < array.length(); i++) {
                GetFellowshipBean bean = new GetFellowshipBean();

                JSONObject j = array.getJSONObject(i);
                bean.setDetails(j.getString("Details"));
                bean.setFellowshipID(j.getInt("FellowshipID"));
                bean.setName(j.getString("Name"));
                bean.setShortName(j.getString("ShortName"));
                bean.setUrl(j.getString("URL"));

                lbean.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lbean;
    }

    /**
     * Always sends the status "true" for the given user and meeting. On error code 0 it marks the
     * item at position subscribed, so later binds skip the request path. The id stays in
     * autoSubRequested even on failure, so binds do not retry it.
     */
    private void onSubOrUnsub(final int position, int meetingId, String userId){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://admin.meetings.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);
        Call<LiveMeetingJoinOrSubBean> callLiveMeetingJoinOrSubBean_retrofit = service.setSubOrUnsub( userId, meetingId + "", "true");
        callLiveMeetingJoinOrSubBean_retrofit.enqueue(new Callback<LiveMeetingJoinOrSubBean>() {
            @Override
            public void onResponse(Call<LiveMeetingJoinOrSubBean> call, Response<LiveMeetingJoinOrSubBean> response) {
                // A null body counts as a failure just like a nonzero code. The null check runs
                // first, so getErrCode is never called on null.
                if (response.body() != null && response.body().getErrCode() == 0) {
                    // Position is the index captured when the request was sent; the flag goes to
                    // whichever item sits at that index when the reply arrives.
                    listData.get(position).setIsMeetingSubscribed(true);
                    // Rebinds every row, not only this one.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context,"Incorrect response code",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LiveMeetingJoinOrSubBean> call, Throwable t) {
                Toast.makeText(context,"Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
