/*
 * Loads the live meeting list and narrows it down: first to today's meetings, then to those
 * starting after now and within the next hour, then to those the user subscribed to or created.
 * The result is shown in a list. The steps run as a chain: the request callback calls
 * findDayToday, which calls getCurrentTimeAndInterval, which calls getMeetingTimeToLocalTime,
 * which calls onCheckValidTimeInterval for each entry and finally setHomeStatusAdapterData. Three
 * lists hold the stages (raw, today's, final), and all are cleared on each response. Time fields
 * carry values between the steps. The empty-state text is shown whenever a stage ends up empty.
 */
package dalnenor.unity_better.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.adapter.InAppCurrentAdaptar;
import dalnenor.unity_better.adapter.LiveCurrentMeetingAdapter;
import dalnenor.unity_better.bean.LiveMeetingListBean;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LGBTQInAppCurrentFragment extends Fragment {
    List<MyPojo> myPojoList;
    View view;
    MyPojo myPojo;
    RecyclerView recycler_in_app_current;
    TextView tvNoMeeting;
    private UnityPreference myPreference;
    Context context;
    public List<LiveMeetingListBean.Datum> listData = new ArrayList<>();
    public List<LiveMeetingListBean.Datum> listDataByDay = new ArrayList<>();
    public List<LiveMeetingListBean.Datum> listFilterByCurrentMeeting = new ArrayList<>();
    LiveCurrentMeetingAdapter liveCurrentMeetingAdapter;
    InAppCurrentAdaptar inAppCurrentAdaptar;
    Bundle bundle;
    /**
     * targetMeetingTime must be set before each onCheckValidTimeInterval call. currentLocalTime
     * and currentTimeInterval are set once per pass by getCurrentTimeAndInterval.
     */
    LocalTime targetMeetingTime, currentLocalTime, currentTimeInterval;
    private ProgressDialog pgDialog;

    public LGBTQInAppCurrentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Created here, before onViewCreated starts the request that reads the user id.
        myPreference = new UnityPreference(requireActivity());
        view = inflater.inflate(R.layout.fragment_l_g_b_t_q_in_app_current, group, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        context = view.getContext();
        recycler_in_app_current = view.findViewById(R.id.recycler_in_app_current_lgbtq);
        tvNoMeeting = view.findViewById(R.id.tv_lgbtq_current_meet);
        init();
        // init runs first, so the list has a layout manager before any response arrives.
        getLiveCurrentMeetingApi();
    }

    private void init() {
        // setHomeStatusAdapterData later replaces this layout manager with a vertical one.
        recycler_in_app_current.setLayoutManager(new LinearLayoutManager(context));

        myPojoList = new ArrayList<>();
        myPojo = new MyPojo("Group 100", "Thursday", "06:00 PM", "Alcoholic Anonymous");
        myPojoList.add(myPojo);

        myPojo = new MyPojo("Group 100", "Thursday", "06:00 PM", "Alcoholic Anonymous");
        myPojoList.add(myPojo);

        myPojo = new MyPojo("Group 100", "Thursday", "06:00 PM", "Alcoholic Anonymous");
        myPojoList.add(myPojo);

        myPojo = new MyPojo("Group 100", "Thursday", "06:00 PM", "Alcoholic Anonymous");
        myPojoList.add(myPojo);
        recycler_in_app_current.setAdapter(inAppCurrentAdaptar);


    }

    private void getLiveCurrentMeetingApi() {
        disableUserInteraction();
        APIService api;
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl("https://admin.service.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = adapter.create(APIService.class);
        // Only the user id varies from call to call. Every other positional argument is fixed.
        Call<LiveMeetingListBean> callMyURL = api.getLiveMeetingList("0", "" + myPreference.getUserId(),
                "", "", "", "", "", "false", "0", "0", "0", "1", "20000", "0", "0", "false", "virtual", "2");
        callMyURL.enqueue(new Callback<LiveMeetingListBean>() {
            @Override
            public void onResponse(Call<LiveMeetingListBean> call, Response<LiveMeetingListBean> response) {
                enableUserInteraction();
                // The whole filtering chain runs inside this try. A null body, a null meeting
                // time, or a time that onTimeChanger cannot parse throws, and any of these ends
                // the pass with the toast below.
                try {
                    // All three stages are cleared so that a repeated response does not duplicate
                    // rows.
                    listData.clear();
                    listDataByDay.clear();
                    listFilterByCurrentMeeting.clear();
                    listData.addAll(response.body().getData());
                    if (listData.isEmpty()) {
                        tvNoMeeting.setVisibility(View.VISIBLE);
                    } else {
                        tvNoMeeting.setVisibility(View.GONE);
                        findDayToday();
                    }

                } catch (Exception exception) {
                    Toast.makeText(context, "Unable to load. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LiveMeetingListBean> call, Throwable t) {
                enableUserInteraction();
                Toast.makeText(context, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void findDayToday() {
        // The weekday comes from the device's default time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        String day = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                day = "Sunday";
                break;
            case Calendar.MONDAY:
                day = "Monday";
                break;
            case Calendar.TUESDAY:
                day = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                day = "Wednesday";
                break;
            case Calendar.THURSDAY:
                day = "Thursday";
                break;
            case Calendar.FRIDAY:
                day = "Friday";
                break;
            case Calendar.SATURDAY:
                day = "Saturday";
                break;
        }
        for (int i = 0; i <= listData.size() - 1; i++) {
            Log.d("LiveCurrentMeeting ", "meet number " + i);
            // Accepts the exact day name, or the name in all lower case or all upper case. For a
            // Thursday, "Thursday", "thursday" and "THURSDAY" match, but "tHursday" does not. Null
            // or empty days are skipped.
            if (listData.get(i).getMeetingDay() != null && !listData.get(i).getMeetingDay().isEmpty() &&
                    (listData.get(i).getMeetingDay().equals(day) ||
                            listData.get(i).getMeetingDay().equals(day.toLowerCase()) ||
                            listData.get(i).getMeetingDay().equals(day.toUpperCase()))) {
                listDataByDay.add(listData.get(i));
            }
        }
        if (listDataByDay.isEmpty()) {
            tvNoMeeting.setVisibility(View.VISIBLE);
        } else {
            tvNoMeeting.setVisibility(View.GONE);
            getCurrentTimeAndInterval();
        }
    }

    /**
     * Takes the current time as "h:mm AM/PM" text and drops the seconds. The formatted string must
     * split on spaces into five fields: field 3 is "06:05:09" and field 4 is the marker, giving
     * "06:05 PM". Because onTimeChanger parses with Locale.ENGLISH, the text is formatted with
     * Locale.ENGLISH so that it carries an English AM/PM marker.
     */
    private void getCurrentTimeAndInterval() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a", Locale.ENGLISH);
        String currentTime = DateFormat.getDateTimeInstance().format(new Date());
        // Uses Calendar for the current instant, which is the same moment as new Date() in the
        // line above.
        String format = dateFormat.format(Calendar.getInstance(Locale.ENGLISH).getTime());
        String[] splitSpace = format.split(" ");
        String[] splitColon = splitSpace[3].split(":");
        String time = splitColon[0] + ":" + splitColon[1] + " " + splitSpace[4].toUpperCase();
        currentLocalTime = onTimeChanger(time);
        // The window ends one hour later, e.g. 18:05 to 19:05, or at midnight from 23:00 onward,
        // as LocalTime would wrap to early morning.
        currentTimeInterval = currentLocalTime.plusHours(1);
        if (currentTimeInterval.isBefore(currentLocalTime)) {
            currentTimeInterval = LocalTime.MAX;
        }
        getMeetingTimeToLocalTime();
    }

    private void getMeetingTimeToLocalTime() {
        if (!listDataByDay.isEmpty()) {
            // Only a placeholder. It is replaced by the split whenever a marker is found.
            String[] parts = new String[4];
            String a = "";
            for (int i = 0; i <= listDataByDay.size() - 1; i++) {
                String meetingTime = listDataByDay.get(i).getMeetingTime();
                a = "";
                // Markers are checked in this order: "PM", "pm", "AM", "am". The time is split on
                // the first matching one, and any text after the marker is dropped. For example,
                // "7:30 pm" splits into "7:30 ", which is trimmed and given "PM" to become "7:30
                // PM", or 19:30.
                if (meetingTime.contains("PM")) {
                    parts = meetingTime.split("PM");
                    a = "PM";
                } else if (meetingTime.contains("pm")) {
                    parts = meetingTime.split("pm");
                    a = "pm";
                } else if (meetingTime.contains("AM")) {
                    parts = meetingTime.split("AM");
                    a = "AM";
                } else if (meetingTime.contains("am")) {
                    parts = meetingTime.split("am");
                    a = "am";
                }
                if (a.isEmpty()) {
                    // A 24-hour value such as "18:30" carries no marker and is read as it stands.
                    // A value that still cannot be read is left out instead of dropping the list.
                    try {
                        // The pattern "H:mm" reads "18:30" and "9:05" but not "18:30:00". Entries
                        // that fail to parse are skipped by the continue.
                        targetMeetingTime = LocalTime.parse(meetingTime.trim(), DateTimeFormatter.ofPattern("H:mm"));
                    } catch (Exception e) {
                        continue;
                    }
                } else {
                    // The marker is upper-cased because onTimeChanger parses case-sensitively and
                    // would reject "pm".
                    targetMeetingTime = onTimeChanger(parts[0].trim() + " " + a.toUpperCase());
                }
                onCheckValidTimeInterval(i);
            }
            // The empty-state text shows when no meeting today starts within the window.
            if (listFilterByCurrentMeeting.isEmpty()) {
                tvNoMeeting.setVisibility(View.VISIBLE);
            } else {
                tvNoMeeting.setVisibility(View.GONE);
                setHomeStatusAdapterData();
            }
        }
    }

    /**
     * Both bounds are strict. With now at 18:05 and the end at 19:05, 18:30 is kept, while 18:05
     * and 19:05 are not. From 23:00 onward the end is LocalTime.MAX, so 23:30 is kept.
     */
    public void onCheckValidTimeInterval(int i) {
        // Keep meetings starting within the next hour
        if (targetMeetingTime.isAfter(currentLocalTime) && targetMeetingTime.isBefore(currentTimeInterval)) {
            listFilterByCurrentMeeting.add(listDataByDay.get(i));
        }
        // Runs over the whole filtered list on every call. It drops any entry the user has neither
        // subscribed to nor created, including ones added in earlier iterations.
        listFilterByCurrentMeeting.removeIf(data ->
                !data.getIsMeetingSubscribed() && data.getCreaterUserId() != myPreference.getUserId());
    }

    /**
     * Parsing is case-sensitive and needs minutes plus an English "AM" or "PM". For example, "6:05
     * PM" gives 18:05, while "7 PM" or "6:05 pm" throws DateTimeParseException to the caller.
     */
    public LocalTime onTimeChanger(String time) {
        // Parses an "h:mm a" time into a 24-hour LocalTime
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
        DateTimeFormatter outputFormat = DateTimeFormatter.ofPattern("HH:mm");
        LocalTime lt = LocalTime.parse(time, formatter);
        System.out.println(lt.format(outputFormat));
        // Formatting as "HH:mm" and parsing back keeps the same hour and minute, e.g. 18:05 stays
        // 18:05.
        return LocalTime.parse(lt.format(outputFormat));
    }

    private void setHomeStatusAdapterData() {
        // A new adapter is built over the final filtered list each time a pass finds matches.
        liveCurrentMeetingAdapter = new LiveCurrentMeetingAdapter(this.getContext(), listFilterByCurrentMeeting);
        recycler_in_app_current.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recycler_in_app_current.setAdapter(liveCurrentMeetingAdapter);
    }

    private void disableUserInteraction() {
        // The dialog is created once and reused. It is non-cancelable, so it stays up until
        // enableUserInteraction closes it.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Cancels only a dialog that exists and is showing. Otherwise the call has no effect.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }

    }
}
