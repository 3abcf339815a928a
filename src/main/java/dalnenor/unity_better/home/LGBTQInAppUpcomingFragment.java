/*
 * Loads the signed-in user's virtual meetings from the meeting service and shows them in one list,
 * which replaces four fixed entries set up first. onViewCreated binds the views, installs the
 * fixed entries through init and starts the request. The response handler then runs findDayToday,
 * getCurrentTimeAndInterval and getMeetingTimeToLocalTime in that order, and each step fills list
 * and time fields that the next step reads. A progress dialog blocks input while the request is
 * pending. onDestroyView cancels the stored call and drops the dialog.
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
import dalnenor.unity_better.adapter.InAppUpcomingAdaptar;
import dalnenor.unity_better.adapter.LiveUpcomingMeetingAdapter;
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

/**
 * Shows the user's virtual meetings: every meeting on another weekday, followed by today's
 * meetings that start more than one hour from now. The lists below are cleared and refilled from
 * each response.
 */
public class LGBTQInAppUpcomingFragment extends Fragment {

    View view;
    RecyclerView recycler_inapp_upcoming;
    TextView tvNoMeeting;
    InAppUpcomingAdaptar inAppUpcomingAdaptar;
    List<MyPojo> myPojoList;
    MyPojo myPojo;
    /**
     * Set by getCurrentTimeAndInterval and getMeetingTimeToLocalTime and read by
     * onCheckValidTimeInterval, so all three must be assigned before that check runs; each is a
     * time of day to the minute, with no date.
     */
    LocalTime currentLocalTime, currentTimeInterval, targetMeetingTime;
    Context context;
    private UnityPreference myPreference;
    private ProgressDialog pgDialog;
    /**
     * Kept so onDestroyView can cancel a request still in flight; onFailure then sees isCanceled
     * and returns early.
     */
    private Call<LiveMeetingListBean> meetingCall;
    /**
     * Entries exactly as returned by the latest response.
     */
    public List<LiveMeetingListBean.Datum> listData = new ArrayList<>();
    /**
     * Today's entries, picked by weekday name in findDayToday.
     */
    public List<LiveMeetingListBean.Datum> listDataByDay = new ArrayList<>();
    /**
     * Entries on other weekdays; getMeetingTimeToLocalTime appends today's kept entries to it, and
     * it becomes the adapter's data.
     */
    public List<LiveMeetingListBean.Datum> listDataByDayNotComing = new ArrayList<>();
    /**
     * Today's entries that pass onCheckValidTimeInterval.
     */
    public List<LiveMeetingListBean.Datum> listFilterByCurrentMeeting = new ArrayList<>();
    LiveUpcomingMeetingAdapter LGBTQUpcomingMeetingAdapter;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myPreference = new UnityPreference(requireActivity());
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_l_g_b_t_q_in_app_upcoming, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvNoMeeting = view.findViewById(R.id.tvLGBTQ_in_app_Meeting);
        recycler_inapp_upcoming = view.findViewById(R.id.recycler_inapp_upcoming);
        // init must run before the request so the list has an adapter until
        // setHomeStatusAdapterData replaces it; if the response is empty or fails, these fixed
        // entries stay attached.
        init();
        getUpcomingMeetings();
    }

    private void getUpcomingMeetings() {
        // The dialog is shown before the request is queued; onResponse closes it, and so does
        // onFailure unless the call was cancelled.
        disableUserInteraction();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://admin.meetingservice.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);

        // All 18 arguments are strings, so the user id from preferences is turned into one by
        // concatenation.
        Call<LiveMeetingListBean> call = service.getLiveMeetingList("0", "" + myPreference.getUserId(), "", "", "", "", "", "false",
                "0", "0", "0", "1", "20000", "0",
                "0", "false", "virtual", "2");
        meetingCall = call;
        call.enqueue(new Callback<LiveMeetingListBean>() {
            @Override
            public void onResponse(Call<LiveMeetingListBean> call, Response<LiveMeetingListBean> response) {
                // The dialog is closed before parsing, so it also goes away when parsing throws.
                enableUserInteraction();
                // findDayToday and the methods it calls run inside this try, so any exception they
                // throw, such as from a null body or a marked time onTimeChanger cannot read, ends
                // here with the toast and no adapter swap.
                try {
                    // All four lists are cleared first so a repeated response does not add to the
                    // entries of an earlier one.
                    listData.clear();
                    listDataByDay.clear();
                    listDataByDayNotComing.clear();
                    listFilterByCurrentMeeting.clear();
                    listData.addAll(response.body().getData());
                    if (listData.isEmpty()) {
                        tvNoMeeting.setVisibility(View.VISIBLE);
                    } else {
                        tvNoMeeting.setVisibility(View.GONE);
                        findDayToday();
                    }

                } catch (Exception e) {
                    Toast.makeText(context, "Unable to load. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LiveMeetingListBean> call, Throwable t) {
                // A call cancelled in onDestroyView also arrives here; returning skips the dialog
                // and the toast for a view that is already gone.
                if (call.isCanceled()) {
                    return;
                }
                enableUserInteraction();
                Toast.makeText(context, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init() {
        recycler_inapp_upcoming.setLayoutManager(new LinearLayoutManager(context));
        myPojoList = new ArrayList<>();
        // Four identical fixed entries fill the InAppUpcomingAdaptar until the response is
        // handled.
        myPojo = new MyPojo("Group 100", "Thursday", "06:00 PM", "Alcoholic Anonymous");
        myPojoList.add(myPojo);

        myPojo = new MyPojo("Group 100", "Thursday", "06:00 PM", "Alcoholic Anonymous");
        myPojoList.add(myPojo);

        myPojo = new MyPojo("Group 100", "Thursday", "06:00 PM", "Alcoholic Anonymous");
        myPojoList.add(myPojo);

        myPojo = new MyPojo("Group 100", "Thursday", "06:00 PM", "Alcoholic Anonymous");
        myPojoList.add(myPojo);


        inAppUpcomingAdaptar = new InAppUpcomingAdaptar(context, myPojoList);
        recycler_inapp_upcoming.setAdapter(inAppUpcomingAdaptar);

    }

    private void disableUserInteraction() {
        // The dialog is created once per view and reused on later calls; onDestroyView nulls it so
        // the next view builds a fresh one for its activity.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            // Not cancelable, so the back key or a touch outside cannot close it while the request
            // runs.
            pgDialog.setCancelable(false);
        }

        pgDialog.show();
    }

    @Override
    public void onDestroyView() {
        if (meetingCall != null) {
            meetingCall.cancel();
        }
        // Dismissed and cleared so the dialog does not outlive the view's window.
        if (pgDialog != null) {
            pgDialog.dismiss();
            pgDialog = null;
        }
        super.onDestroyView();
    }

    private void enableUserInteraction() {

        // Does nothing when no dialog exists or it is already hidden.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }


    private void setHomeStatusAdapterData() {
        // Replaces the InAppUpcomingAdaptar set in init with an adapter over
        // listDataByDayNotComing, which by now holds the other days' entries followed by today's
        // kept ones.
        LGBTQUpcomingMeetingAdapter = new LiveUpcomingMeetingAdapter(getContext(), listDataByDayNotComing);
        recycler_inapp_upcoming.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recycler_inapp_upcoming.setAdapter(LGBTQUpcomingMeetingAdapter);
    }

    private void findDayToday() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday in the device's default time zone;
        // the switch turns it into the English day name that each entry's meeting day is compared
        // with.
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

        // Only entries with a non-empty day are sorted; an entry with a null or empty day goes
        // into neither list and is not shown.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getMeetingDay() != null && !listData.get(i).getMeetingDay().isEmpty()) {

                // Exact, all-lower and all-upper spellings match: on a Thursday, "Thursday",
                // "thursday" and "THURSDAY" count as today, while "Thurs" or " Thursday" go to the
                // other-days list.
                if (listData.get(i).getMeetingDay().equals(today) ||
                        listData.get(i).getMeetingDay().equals(today.toLowerCase()) ||
                        listData.get(i).getMeetingDay().equals(today.toUpperCase())) {
                    listDataByDay.add(listData.get(i));
                } else {
                    listDataByDayNotComing.add(listData.get(i));
                }
            }
        }

        // Both lists can be empty while listData is not, when every entry lacks a day.
        if (listDataByDay.isEmpty() && listDataByDayNotComing.isEmpty()) {
            tvNoMeeting.setVisibility(View.VISIBLE);
        } else {
            tvNoMeeting.setVisibility(View.GONE);
            getCurrentTimeAndInterval();
        }
    }

    private void getCurrentTimeAndInterval() {
        // The pattern yields five space-separated parts: day, month, year, "hh:mm:ss" and the
        // marker, which Locale.ENGLISH keeps as "AM" or "PM".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a", Locale.ENGLISH);
        Date currentDate = new Date();
        DateFormat.getDateTimeInstance().format(currentDate);

        String strDate = simpleDateFormat.format(Calendar.getInstance(Locale.ENGLISH).getTime());

        String[] dateSplit = strDate.split(" ");
        String[] timeStringSplit = dateSplit[3].split(":");

        // Seconds are dropped: "05:10:42" with "PM" becomes "05:10 PM", which onTimeChanger reads
        // as 17:10.
        String currentTimeString = timeStringSplit[0] + ":" + timeStringSplit[1] + " " + dateSplit[4].toUpperCase();
        currentLocalTime = onTimeChanger(currentTimeString);
        // plusHours wraps past midnight, so 23:30 gives 00:30, an interval earlier than now.
        currentTimeInterval = currentLocalTime.plusHours(1);
        getMeetingTimeToLocalTime();

    }

    private void getMeetingTimeToLocalTime() {
        if (!listDataByDay.isEmpty()) {
            // The marker is reset for each entry, so a time with no AM/PM marker is not read
            // with the previous entry's values.
            String[] timeSplit = new String[4];
            String amPm = "";
            for (int i = 0; i < listDataByDay.size(); i++) {

                String meetingTime = listDataByDay.get(i).getMeetingTime();
                amPm = "";
                // Markers are tried in the order PM, pm, AM, am, and only the text before the
                // marker is kept: "6:30 PM" splits to "6:30 " and is rebuilt as "6:30 PM", which
                // is 18:30. A mixed-case marker such as "Pm" is not found, and the value goes to
                // the 24-hour path.
                if (meetingTime.contains("PM")) {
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

                }

                if (amPm.isEmpty()) {
                    // A 24-hour value such as "18:30" carries no marker and is read as it stands.
                    // A value that still cannot be read is left out instead of dropping the list.
                    try {
                        targetMeetingTime = LocalTime.parse(meetingTime.trim(), DateTimeFormatter.ofPattern("H:mm"));
                    } catch (Exception e) {
                        continue;
                    }
                } else {
                    // This parse has no local try, so a marked value onTimeChanger cannot read,
                    // such as "6 PM", throws out to the catch in onResponse.
                    targetMeetingTime = onTimeChanger(timeSplit[0].trim() + " " + amPm.toUpperCase());
                }
                // The check reads the targetMeetingTime just set along with the two current-time
                // fields; i indexes listDataByDay.
                onCheckValidTimeInterval(i);
            }
        }

        // Entries on other days alone keep the list on screen even when no meeting today passes
        // the check.
        if (listFilterByCurrentMeeting.isEmpty() && listDataByDayNotComing.isEmpty()) {
            tvNoMeeting.setVisibility(View.VISIBLE);
        } else {
            tvNoMeeting.setVisibility(View.GONE);
            // The adapter reads listDataByDayNotComing, so today's kept meetings must be appended
            // to it before setHomeStatusAdapterData runs.
            listDataByDayNotComing.addAll(listFilterByCurrentMeeting);
            setHomeStatusAdapterData();
        }
    }

    // Parses a 12-hour time such as "6:00 PM" into a LocalTime
    public LocalTime onTimeChanger(String time) {
        DateTimeFormatter twentyFour = DateTimeFormatter.ofPattern("HH:mm");
        DateTimeFormatter twelve = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
        // Only the "h:mm a" shape parses, with a colon, a space and an English marker; anything
        // else throws DateTimeParseException.
        LocalTime tempTime = LocalTime.parse(time, twelve);
        System.out.println(tempTime.format(twentyFour));
        // The round trip through "HH:mm" returns the same time: 6:00 PM prints as "18:00" and
        // parses back to 18:00.
        LocalTime finalTimeString = LocalTime.parse(tempTime.format(twentyFour));

        return finalTimeString;
    }

    public void onCheckValidTimeInterval(int init) {
        // The meeting must start strictly after now plus one hour. At 17:10, a 6:00 PM meeting
        // (18:00) is dropped and a 6:30 PM one is kept. After the midnight wrap, at 23:30 no
        // meeting passes.
        if (!currentTimeInterval.isBefore(currentLocalTime) && targetMeetingTime.isAfter(currentTimeInterval)) {
            listFilterByCurrentMeeting.add(listDataByDay.get(init));
        }
    }


}
