/*
 * Shows the user's meetings that fall on today's weekday and start within the next hour. Attaching
 * the fragment starts an asynchronous Retrofit fetch whose callback fills listData. findDayToday
 * then narrows it to listDataByDay, getCurrentTimeAndInterval sets a window from now to one hour
 * later, and getMeetingTimeToLocalTime parses each meeting time and hands it to
 * onCheckValidTimeInterval, which builds listFilterByCurrentMeeting for the adapter. The steps
 * pass data through the list and LocalTime fields rather than through arguments, so each must run
 * after the one before it. A blocking progress dialog covers the request, and the empty-state
 * label is shown whenever a stage leaves nothing to display.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.adapter.LiveCurrentMeetingAdapter;
import dalnenor.unity_better.bean.LiveMeetingListBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LiveCurrentMeetingFragment extends Fragment {
    /**
     * Both views are looked up in init, so they stay null until onViewCreated has run.
     */
    RecyclerView rvLiveMeeting;
    TextView tvNoMeeting;
    private UnityPreference myPreference;
    /**
     * Three stages of the same meetings: all that the service returned, those on today's weekday,
     * and those of today inside the one-hour window that the user subscribed to or created. Within
     * this class they are only appended to, so each fetch adds to whatever they already hold.
     */
    public List<LiveMeetingListBean.Datum> listData = new ArrayList<>();
    public List<LiveMeetingListBean.Datum> listDataByDay = new ArrayList<>();
    public List<LiveMeetingListBean.Datum> listFilterByCurrentMeeting = new ArrayList<>();
    Context context;
    Bundle bundle;
    /**
     * Set by getCurrentTimeAndInterval and by the parse loop, and read by
     * onCheckValidTimeInterval; all hold whole minutes with zero seconds, because onTimeChanger
     * drops anything finer.
     */
    LocalTime currentLocalTime,targetMeetingTime,currentTimeInterval;
    LiveCurrentMeetingAdapter liveCurrentMeetingAdapter;
    /**
     * Created once by disableUserInteraction and reused for later requests.
     */
    private ProgressDialog pgDialog;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        myPreference = new UnityPreference(requireActivity());
        new DatabaseHelper(requireActivity());
        // The request starts here, before onCreateView, so its callback can arrive before or after
        // the views exist.
        getLiveCurrentMeetingApi();
    }

    public LiveCurrentMeetingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_live_current_meeting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view){
        context = view.getContext();
        rvLiveMeeting = view.findViewById(R.id.rv_livemeeting);
        tvNoMeeting = view.findViewById(R.id.tvNoMeeting);

    }

    private void getLiveCurrentMeetingApi(){
        disableUserInteraction();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://admin.meetings-service.example//ServiceDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        APIService apiService = retrofit.create(APIService.class);

        // The user id is the only argument taken from state; all the others are fixed strings.
        Call<LiveMeetingListBean> listCall = apiService.getLiveMeetingList("0",""+ myPreference.getUserId(),"","","","","","false","0","0","0","1","20000","0","0","false","virtual","1");

        // On Android, enqueue runs the request off the main thread and delivers both callbacks
        // back on it, so the views can be touched inside them.
        listCall.enqueue(new Callback<LiveMeetingListBean>() {
            @Override
            public void onResponse(Call<LiveMeetingListBean> call, Response<LiveMeetingListBean> response) {
                // The dialog is closed before the body is read, so it goes away whether or not the
                // processing below succeeds.
                enableUserInteraction();
                // Any exception in this block ends in the toast instead of a crash. That includes
                // a null body and a time string that onTimeChanger cannot parse further down the
                // chain. Lists filled before the failure keep their entries.
                try {
                    listData.addAll(response.body().getData());
                    if(listData.isEmpty()){
                        tvNoMeeting.setVisibility(View.VISIBLE);
                    }else{
                        tvNoMeeting.setVisibility(View.GONE);
                        findDayToday();
                    }
                }catch (Exception e){
                    Toast.makeText(getContext(), "Unable to load. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<LiveMeetingListBean> call, Throwable t) {
                enableUserInteraction();
                Toast.makeText(context, "Something went wrong...Please try later!" , Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void findDayToday(){
        String currentTime = "";
        // Uses the device's default time zone, so the weekday is the one on the phone's clock.
        int day = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_WEEK);
        switch (day)
        {
            case Calendar.SUNDAY:
                // Current day is Sunday
                currentTime = "Sunday";
                break;
            case Calendar.MONDAY:
                currentTime="Monday";
                break;
            case Calendar.TUESDAY:
                currentTime="Tuesday";
                break;
            case Calendar.WEDNESDAY:
                currentTime="Wednesday";
                break;
            case Calendar.THURSDAY:
                currentTime="Thursday";
                break;
            case Calendar.FRIDAY:
                currentTime="Friday";
                break;
            case Calendar.SATURDAY:
                currentTime="Saturday";
                break;
        }

        for(int i=0;i<listData.size();i++){
            // A day must match the English weekday name exactly, in all lower case, or in all
            // upper case. On a Monday, "Monday", "monday" and "MONDAY" pass, "MonDay" does not,
            // and null or empty days are skipped.
            if((listData.get(i).getMeetingDay()!=null && !listData.get(i).getMeetingDay().isEmpty()) && (listData.get(i).getMeetingDay().equals(currentTime) || listData.get(i).getMeetingDay().equals(currentTime.toLowerCase()) || listData.get(i).getMeetingDay().equals(currentTime.toUpperCase()))){
                listDataByDay.add(listData.get(i));
            }
        }
        if(listDataByDay.isEmpty()){
            tvNoMeeting.setVisibility(View.VISIBLE);
        }else{
            tvNoMeeting.setVisibility(View.GONE);
            getCurrentTimeAndInterval();
        }

    }

    private void getCurrentTimeAndInterval(){
        // The pattern yields five space-separated tokens, so index 3 is the hh:mm:ss clock and
        // index 4 is the AM/PM marker. Locale.ENGLISH keeps the month name and the marker in
        // English, so these positions and the later "h:mm a" parse hold.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a", Locale.ENGLISH);
        String date = DateFormat.getDateTimeInstance().format(new Date());
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        Date currentLocalTime1 = c.getTime();
        String localDateString = simpleDateFormat.format(currentLocalTime1);
        String[] getTime = localDateString.split(" ");
        String timeMobile = getTime[3];
        String[] getOnlyTime = timeMobile.split(":");
        String getHour = getOnlyTime[0];
        String getMin = getOnlyTime[1];
        String getAMorPM = getTime[4];
        // Example: clock 09:05:30 with marker PM gives "09:05 PM"; the seconds are dropped, and
        // onTimeChanger turns the string into 21:05.
        String currentLocalTimeStr =getHour+":"+getMin+" "+getAMorPM.toUpperCase();

        currentLocalTime = onTimeChanger(currentLocalTimeStr);
        // LocalTime wraps at midnight, so 23:30 plus one hour is 00:30, which is before the start.
        // In that case the window is clamped to the end of the day instead of crossing into
        // tomorrow.
        currentTimeInterval=currentLocalTime.plusHours(1);
        if (currentTimeInterval.isBefore(currentLocalTime)) {
            currentTimeInterval = LocalTime.MAX;
        }
        getMeetingTimeToLocalTime();
    }

    private void getMeetingTimeToLocalTime(){
        if(!listDataByDay.isEmpty()){
            String meetingTime = "";
            String getAMorPM = "";
            String[] getCurrentDateTime = new String[4];
            for (int j=0;j<listDataByDay.size();j++){
                meetingTime = listDataByDay.get(j).getMeetingTime();
                // The first marker found, checked in the order PM, pm, AM, am, decides the split,
                // and the trimmed text before it is the clock part. Example: "7:30 PM" splits to
                // "7:30 ", is rebuilt as "7:30 PM" and parses to 19:30.
                if(meetingTime.contains("PM")){
                    getCurrentDateTime = meetingTime.split("PM");
                    getAMorPM = "PM";
                }else if(meetingTime.contains("pm")){
                    getCurrentDateTime = meetingTime.split("pm");
                    getAMorPM = "pm";
                }else if(meetingTime.contains("AM")){
                    getCurrentDateTime = meetingTime.split("AM");
                    getAMorPM = "AM";
                }else if(meetingTime.contains("am")){
                    getCurrentDateTime = meetingTime.split("am");
                    getAMorPM = "am";
                }

                String getTime24 = getCurrentDateTime[0].trim()+" "+getAMorPM.toUpperCase();
                // onCheckValidTimeInterval reads this field, so it must be set before the call
                // below.
                targetMeetingTime = onTimeChanger(getTime24);

                onCheckValidTimeInterval(j);
            }

            // Only reached with a non-empty listDataByDay, because findDayToday already handled
            // the empty case.
            if(listFilterByCurrentMeeting.isEmpty()){
                tvNoMeeting.setVisibility(View.VISIBLE);
            }else{
                tvNoMeeting.setVisibility(View.GONE);
                setHomeStatusAdapterData();
            }
        }
    }

    // Keeps meetings starting within the next hour that the user subscribed to or created
    public void onCheckValidTimeInterval(int index){
        // Both bounds are exclusive: with a window from 21:05 to 22:05, a meeting at 21:30 is
        // added, while meetings at 21:05 or 22:05 are not.
        if(targetMeetingTime.isAfter(currentLocalTime) && targetMeetingTime.isBefore(currentTimeInterval)){
            listFilterByCurrentMeeting.add(listDataByDay.get(index));
        }

        // The ownership filter runs over the whole list on every call, so entries from earlier
        // calls are checked again; the result is the same as filtering once at the end.
        Iterator<LiveMeetingListBean.Datum> iterator = listFilterByCurrentMeeting.iterator();
        while (iterator.hasNext()) {
            LiveMeetingListBean.Datum data = iterator.next();
            // A meeting is dropped only when the user is neither subscribed to it nor its creator.
            if(!data.getIsMeetingSubscribed() && data.getCreaterUserId()!=myPreference.getUserId()){
                iterator.remove();
            }
        }

    }

    /**
     * Parses a 12-hour string such as "9:05 PM" or "09:05 PM" with an English marker, prints the
     * 24-hour form to standard output and parses that again. The result is 21:05 with zero
     * seconds. Input that does not fit "h:mm a" throws DateTimeParseException.
     */
    public LocalTime onTimeChanger(String time12){
        DateTimeFormatter format12 = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
        DateTimeFormatter format24 = DateTimeFormatter.ofPattern("HH:mm");

        LocalTime time = LocalTime.parse(time12, format12);
        System.out.println(time.format(format24));

        LocalTime time2 = LocalTime.parse(time.format(format24));
        return time2;
    }


    private void setHomeStatusAdapterData() {
        // Called only when listFilterByCurrentMeeting is non-empty, and the adapter is given that
        // list itself.
        liveCurrentMeetingAdapter= new LiveCurrentMeetingAdapter(getActivity(), listFilterByCurrentMeeting);
        LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        rvLiveMeeting.setLayoutManager(lm);
        rvLiveMeeting.setAdapter(liveCurrentMeetingAdapter);

    }

    private void disableUserInteraction() {
        // The dialog is built only once. setCancelable(false) keeps the back button from closing
        // it, so it stays up until enableUserInteraction cancels it.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Does nothing if the dialog was never created or is already hidden, so both callbacks can
        // call it without checking first.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }
}
