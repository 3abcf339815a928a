/*
 * Loads in-person meetings near the device's GPS position for the signed-in user and lists every
 * returned entry. onViewCreated binds the views, makes an InPersonLGBTQAdapter over listData and
 * starts the request. The response handler runs findDayToday, getCurrentTimeAndInterval and
 * getMeetingTimeToLocalTime in turn; these split entries into today's and other days' and pick
 * today's meetings that start within the next hour. The steps share the list fields and the three
 * time fields, and setHomeStatusAdapterData finally attaches a new adapter over listData. A
 * non-cancelable progress dialog covers the request.
 */
package dalnenor.unity_better.home;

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
import dalnenor.unity_better.adapter.InPersonLGBTQAdapter;
import dalnenor.unity_better.adapter.LiveUpcomingMeetingAdapter;
import dalnenor.unity_better.bean.LiveMeetingListBean;
import dalnenor.unity_better.location.GpsTracker;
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

public class LGBTQInPersonFragment extends Fragment {

    View view;
    RecyclerView recyclerInapp;
    TextView tvNoMeeting;
    InPersonLGBTQAdapter inPersonLGBTQAdapter;
    List<MyPojo> myPojoList;
    MyPojo myPojo;
    /**
     * Written by getCurrentTimeAndInterval and getMeetingTimeToLocalTime and read by
     * onCheckValidTimeInterval, so they must be set before each check; all are times of day to the
     * minute.
     */
    LocalTime currentLocalTime, currentTimeInterval, targetMeetingTime;
    Context context;
    private UnityPreference myPreference;
    private ProgressDialog pgDialog;
    /**
     * Entries from the latest response; this is the list the attached adapter is built over.
     */
    public List<LiveMeetingListBean.Datum> listData = new ArrayList<>();
    /**
     * Today's entries by weekday name.
     */
    public List<LiveMeetingListBean.Datum> listDataByDay = new ArrayList<>();
    /**
     * Other days' entries and entries with no day, with today's within-the-hour entries appended
     * at the end.
     */
    public List<LiveMeetingListBean.Datum> listDataByDayNotComing = new ArrayList<>();
    /**
     * Today's entries that pass onCheckValidTimeInterval.
     */
    public List<LiveMeetingListBean.Datum> listFilterByCurrentMeeting = new ArrayList<>();
    LiveUpcomingMeetingAdapter LGBTQUpcomingMeetingAdapter;
    /**
     * Built in onCreateView; its latitude and longitude fields are read when the request is built.
     */
    GpsTracker gpsTracker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // listData is an instance field, so entries left from an earlier view of the same fragment
        // are dropped here.
        listData.clear();
        context = getActivity();
        myPreference = new UnityPreference(requireActivity());
        gpsTracker = new GpsTracker(getActivity());
        view = inflater.inflate(R.layout.fragment_l_g_b_t_q_in_person, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvNoMeeting = view.findViewById(R.id.tvLGBTQ_in_person_Meeting);
        recyclerInapp = view.findViewById(R.id.recyclerInapp);
        // This first adapter is not attached to the list; onResponse uses it to clear its data,
        // and setHomeStatusAdapterData attaches a new one.
        inPersonLGBTQAdapter = new InPersonLGBTQAdapter(context, listData);
        getUpcomingMeetings();
    }

    private void init() {
        recyclerInapp = view.findViewById(R.id.recyclerInapp);
        myPojoList = new ArrayList<>();
        recyclerInapp.setLayoutManager(new LinearLayoutManager(context));
        myPojo = new MyPojo("Testing LGBTQ", "Tuesday 5:16 pm");
        myPojoList.add(myPojo);

        myPojo = new MyPojo("Testing LGBTQ2", "Tuesday 5:16 pm");
        myPojoList.add(myPojo);

        myPojo = new MyPojo("Testing LGBTQ3", "Tuesday 5:16 pm");
        myPojoList.add(myPojo);

        myPojo = new MyPojo("Testing LGBTQ4", "Tuesday 5:16 pm");
        myPojoList.add(myPojo);

        recyclerInapp.setAdapter(inPersonLGBTQAdapter);
    }

    private void getUpcomingMeetings() {
        disableUserInteraction();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://admin.meetingservice.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);

        // Latitude and longitude are read from the tracker at this moment and sent as strings,
        // along with the other fixed arguments, 18 in all.
        Call<LiveMeetingListBean> call = service.getLiveMeetingList("0", "" + myPreference.getUserId(), "", "", "", "", "", "true",
                "0", "0", "50.0", "1", "20", "" + gpsTracker.latitude,
                "" + gpsTracker.longitude, "true", "Actual", "2");
        call.enqueue(new Callback<LiveMeetingListBean>() {
            @Override
            public void onResponse(Call<LiveMeetingListBean> call, Response<LiveMeetingListBean> response) {
                enableUserInteraction();
                try {
                    listData.clear();
                    // The adapter's own data is cleared along with listData before the new entries
                    // are added.
                    inPersonLGBTQAdapter.clearList();
                    listData.addAll(response.body().getData());
                    if (listData.isEmpty()) {
                        tvNoMeeting.setVisibility(View.VISIBLE);
                    } else {
                        tvNoMeeting.setVisibility(View.GONE);
                        // Sorts today's meetings from the other days'; the full response list is
                        // shown.
                        findDayToday();
                    }

                } catch (Exception e) {
                    // The fragment may be detached when the callback runs; getContext is then null
                    // and no toast is shown.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Unable to load. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LiveMeetingListBean> call, Throwable t) {
                // The dialog is closed on failure as well, so input is not left blocked.
                enableUserInteraction();
                Toast.makeText(context, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void disableUserInteraction() {
        // Created once and reused on later calls; setCancelable(false) keeps the back key and
        // outside touches from closing it.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }

        pgDialog.show();
    }

    private void enableUserInteraction() {

        // Does nothing when no dialog exists or it is already hidden.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    private void setHomeStatusAdapterData() {
        // Each call replaces the adapter built in onViewCreated with a new one over listData, so
        // later responses clear this newer adapter's data.
        inPersonLGBTQAdapter = new InPersonLGBTQAdapter(context, listData);
        recyclerInapp.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerInapp.setAdapter(inPersonLGBTQAdapter);
    }

    private void findDayToday() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday in the default time zone; the
        // switch turns it into the English name that meeting days are compared with.
        int todayDay = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_WEEK);
        String today = "";
        switch (todayDay) {
            case 1:
                today = "Sunday";
                break;
            case 2:
                today = "Monday";
                break;
            case 3:
                today = "Tuesday";
                break;
            case 4:
                today = "Wednesday";
                break;
            case 5:
                today = "Thursday";
                break;
            case 6:
                today = "Friday";
                break;
            case 7:
                today = "Saturday";
                break;

        }

        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getMeetingDay() != null && !listData.get(i).getMeetingDay().isEmpty()) {

                // Exact, all-lower and all-upper spellings match, so on a Tuesday "tuesday" and
                // "TUESDAY" count as today while "Tue" does not.
                if (listData.get(i).getMeetingDay().equals(today) ||
                        listData.get(i).getMeetingDay().equals(today.toLowerCase()) ||
                        listData.get(i).getMeetingDay().equals(today.toUpperCase())) {
                    listDataByDay.add(listData.get(i));
                } else {
                    listDataByDayNotComing.add(listData.get(i));
                }
            } else {
                // An entry with a null or empty day is put with the other days, so each entry
                // lands in exactly one of the two lists.
                listDataByDayNotComing.add(listData.get(i));
            }
        }

        if (listDataByDay.isEmpty() && listDataByDayNotComing.isEmpty()) {
            tvNoMeeting.setVisibility(View.VISIBLE);
        } else {
            tvNoMeeting.setVisibility(View.GONE);
            getCurrentTimeAndInterval();
        }
    }

    private void getCurrentTimeAndInterval() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a", Locale.ENGLISH);
        Date currentDate = new Date();
        DateFormat.getDateTimeInstance().format(currentDate);

        String strDate = simpleDateFormat.format(Calendar.getInstance(Locale.ENGLISH).getTime());

        // The pattern yields five space-separated parts; index 3 is "hh:mm:ss" and index 4 is the
        // English marker.
        String[] dateSplit = strDate.split(" ");
        String[] timeStringSplit = dateSplit[3].split(":");

        // Seconds are dropped: "09:05:30" with "AM" becomes "09:05 AM", which onTimeChanger reads
        // as 09:05.
        String currentTimeString = timeStringSplit[0] + ":" + timeStringSplit[1] + " " + dateSplit[4].toUpperCase();
        currentLocalTime = onTimeChanger(currentTimeString);
        currentTimeInterval = currentLocalTime.plusHours(1);
        // plusHours wraps past midnight: at 23:30 the interval would be 00:30, earlier than now,
        // so it is clamped to LocalTime.MAX and the window runs to the end of the day.
        if (currentTimeInterval.isBefore(currentLocalTime)) {
            currentTimeInterval = LocalTime.MAX;
        }
        getMeetingTimeToLocalTime();

    }

    private void getMeetingTimeToLocalTime() {
        if (!listDataByDay.isEmpty()) {
            String[] timeSplit = new String[4];
            String amPm = "";
            for (int i = 0; i < listDataByDay.size(); i++) {

                String meetingTime = listDataByDay.get(i).getMeetingTime();
                // Entries with no time or no AM/PM marker are skipped, and every path that reaches
                // the parse sets amPm, so a marker from an earlier entry is never reused.
                if (meetingTime == null) {
                    continue;
                } else if (meetingTime.contains("PM")) {
                    // Only the text before the marker is kept: "11:45 am" becomes "11:45" and is
                    // rebuilt as "11:45 AM", and "12:15 AM" gives 00:15.
                    timeSplit = meetingTime.split("PM");
                    amPm = "PM";
                } else if (meetingTime.contains("pm")) {
                    timeSplit = meetingTime.split("pm");
                    amPm = "pm";

                } else if (meetingTime.contains("AM")) {
                    timeSplit = meetingTime.split("AM");
                    amPm = "AM";

                } else if (meetingTime.contains("am")) {
                    timeSplit = meetingTime.split("am");
                    amPm = "am";

                } else {
                    continue;
                }

                try {
                    // Because each entry has its own try, an unreadable time such as "6 PM" skips
                    // only that entry and the loop goes on.
                    targetMeetingTime = onTimeChanger(timeSplit[0].trim() + " " + amPm.toUpperCase());
                    onCheckValidTimeInterval(i);
                } catch (Exception e) {
                    // A time that cannot be read is left out of the within-the-hour check.
                }
            }
        }

        if (listDataByDay.isEmpty() && listDataByDayNotComing.isEmpty()) {
            tvNoMeeting.setVisibility(View.VISIBLE);
        } else {
            tvNoMeeting.setVisibility(View.GONE);
            // The merged list stays in this public field; setHomeStatusAdapterData builds its
            // adapter over listData.
            listDataByDayNotComing.addAll(listFilterByCurrentMeeting);
            setHomeStatusAdapterData();
        }
    }

    // Parses a 12-hour time such as "6:00 PM" into a LocalTime
    public LocalTime onTimeChanger(String time) {
        DateTimeFormatter twentyFour = DateTimeFormatter.ofPattern("HH:mm");
        DateTimeFormatter twelve = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
        // Only the "h:mm a" shape parses, with a space and an English marker; anything else throws
        // DateTimeParseException.
        LocalTime tempTime = LocalTime.parse(time, twelve);
        System.out.println(tempTime.format(twentyFour));
        // The round trip through "HH:mm" returns the same time: 6:00 PM prints as "18:00" and
        // parses back to 18:00.
        LocalTime finalTimeString = LocalTime.parse(tempTime.format(twentyFour));

        return finalTimeString;
    }

    public void onCheckValidTimeInterval(int init) {
        // Both bounds are strict. At 17:10, with the interval at 18:10, a 6:00 PM meeting (18:00)
        // is kept, while 6:10 PM (18:10) and 5:10 PM (17:10) are not. At 23:30, with the clamped
        // interval, an 11:45 PM meeting is kept.
        if (targetMeetingTime.isAfter(currentLocalTime) && targetMeetingTime.isBefore(currentTimeInterval)) {
            listFilterByCurrentMeeting.add(listDataByDay.get(init));
        }
    }


}
