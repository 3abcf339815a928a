/*
 * Provides the form for adding a new meeting, or for asking to update or delete an existing one,
 * shown in the tab content area of the host activity. At attach time it chains two requests,
 * fellowships and then time zones, through one listener; the apiHit field tells that listener
 * which step has just finished, and at the end both lists are parsed again from ReadPref.
 * onCreateView inflates the view once and reuses it, and switches between add mode and update mode
 * depending on whether the arguments contain "updateMeeting". Picker dialogs fill shared fields
 * (selectedDay, fellowshipId, timeZoneAlias, lati, longi) that addMeeting later checks and sends,
 * and each request listener closes the progress dialog and shows a result dialog that navigates
 * back. While the fragment is resumed, a Timer posts to a Handler every five seconds to show a
 * random banner image from external storage.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.adapter.array_adapters.FellowshipAdapter;
import dalnenor.unity_better.adapter.array_adapters.TimeZoneListAdapter;
import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.bean.GetMeetingDetailBean;
import dalnenor.unity_better.bean.GetTimeZoneBean;
import dalnenor.unity_better.bean.MeetingDetailBean;
import dalnenor.unity_better.helper.FormFieldEditText;
import dalnenor.unity_better.home.addmeetingutils.AddMeetingAlerts;
import dalnenor.unity_better.home.addmeetingutils.AddMeetingParsers;
import dalnenor.unity_better.interfaces.GetMeetingDetailNotification;
import dalnenor.unity_better.interfaces.OnTimeZoneFellowshipItemClickedListener;
import dalnenor.unity_better.location.GetLatLang;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.placeadpater.PlacesAutoCompleteAdapter;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AddMeetingAsync;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.DeleteAsynTaskListener;
import dalnenor.unity_better.webservices.DeleteMeetingAsync;
import dalnenor.unity_better.webservices.GetFellowshipListAsync;
import dalnenor.unity_better.webservices.GetTimeZoneListAsync;
import dalnenor.unity_better.webservices.UpdateMeetingAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the form rows and buttons, and as the item callback for the
 * fellowship and time zone list adapters.
 */
public class AddMeetingsFragment extends Fragment implements View.OnClickListener, OnTimeZoneFellowshipItemClickedListener
{
    /**
     * selectedId holds the checked meeting-type radio id; checkMeetingType writes it and
     * addMeeting reads it to choose between an actual and a virtual request.
     */
    int meetingId, fellowshipId, selectedId;
    String meetingName, meetingNotes, meetingDay, fellowshipName, address, day,
            time1, location, desc, selectedDay, fellowshipNameSelected, selectTimezone, meetingTime, meetingLoc, meetingJoined;
    /**
     * Read again in onCreateView and addMeeting; whether it is null, and whether it holds
     * "updateMeeting", decides add mode versus update mode and how the back navigation goes.
     */
    Bundle argsBundle;
    double lati, longi;
    /**
     * Set only when a time zone is picked; a virtual meeting cannot be sent while this is null or
     * blank.
     */
    private String timeZoneAlias;
    String bannerUrl;
    private boolean isShowBanner;
    String format = "";
    /*** Timer Object for show banner images file ***/
    private Timer recieverTimer;
    /**
     * Refilled from the banner folder on every timer tick, so it always matches the folder's
     * current contents.
     */
    ArrayList<String> bannerPaths = new ArrayList<>();
    /**
     * position is the lower bound of the random pick and moves up one per tick; randomPos is the
     * index shown on the current tick.
     */
    private int position, randomPos;
    /**
     * A zero delay makes the first banner appear as soon as the timer is scheduled in onResume.
     */
    private final int DELAY = 0;
    /**
     * Milliseconds between banner changes, so the banner changes every five seconds.
     */
    private final int PERIOD = 5000;
    File[] listFile;
    private LayoutInflater mLayoutInflater;
    AutoCompleteTextView edAddress;
    private ImageView btnBack, imgBanner;
    TextView tvAddMeetingTxt, tvFellowshipTxt, tvTimeTxt, tvInTxt, tvLocTxt, tvAddressTxt;
    private FormFieldEditText edMeetingName, edNotes, etEnterLocation;
    FormFieldEditText etmeetupdate;
    private TextView tvTitle, btnDone;
    TextView tvTime, tvFellowship, tvDay, tvTimezone, tvAddUpdateText;
    private int mHour, mMinute, mYear, mMonth, mDay;
    private Context context;
    private ProgressDialog mProgressDialog;
    private Button btnAddMeeting;
    private Button btnDelMeeting;
    RelativeLayout lTime, lFellowship, lDay, rTimezone, llfellowship, rltime, rlday, rlTimezone;
    LinearLayout llupdatemeet, llloc, llAddress;
    private RadioGroup radioGroupMeetingType, radioGroupLgbtq2;
    RelativeLayout rlMeetType;
    View view;
    ListView lv;
    TimePicker timePicker;
    /**
     * dayList holds the entries of the day picker; timezoneList and fellowshipList are not what
     * the pickers show.
     */
    List<String> dayList, timezoneList, fellowshipList;
    /**
     * mAsynTaskListener handles add results, mAsynTaskListener1 handles update results, and
     * mTimeZoneAndFellowshipListener drives the two-step list loading.
     */
    private AsynTaskListener mAsynTaskListener, mAsynTaskListener1, mTimeZoneAndFellowshipListener;
    private DeleteAsynTaskListener mDelAsynTaskListener;
    Dialog dialog;
    ReadPref readpref;
    Spinner sFellowship, sTime, sAmPm;
    /**
     * Both lists start empty and are replaced by parsed ReadPref data in onAttach and again after
     * the time zone request succeeds; a picker opened before then shows whatever list is current.
     */
    List<GetFellowshipBean> fellowshipDetail = new ArrayList<>();
    List<GetTimeZoneBean> timeZoneDetail = new ArrayList<>();
    private UnityPreference myPreference;
    MeetingDetailBean listData;
    /**
     * Holds the normalised "from" argument in update mode ("notification", "listMeetings" or
     * "myMeetings") and picks the screen to go back to.
     */
    String fromWhere = "";
    /**
     * Holds one of the two constants below while a list request is pending, so the shared listener
     * knows which response it got.
     */
    private String apiHit = "";
    private final String API_FELLOWSHIP = "apiFellowship", API_TIMEZONE = "apiTimeZone";

    /***
     * default constructor
     ***/
    public AddMeetingsFragment()
    {
        /*** Shows the result of the add meeting request ***/
        mAsynTaskListener = new AsynTaskListener() {
            // Logs the detail result only; the add flow acts on onSuccess and onError.
            @Override
            public void onSuccessWithDetail(List<Object> obj, String apiName) {
                Log.i("ADD_MEETING", obj.toString());
            }

            // Closes the progress dialog before showing the result dialog, whose Okay button with
            // RESULT_OK navigates back to the calling screen.
            @Override
            public void onSuccess(String respone) {
                enableUserInteraction();
                showAlertDialog("Meeting has been added successfully and sent to admin for approval.", Activity.RESULT_OK);
            }

            // On failure the form stays filled in, so the user can send it again after the toast.
            @Override
            public void onError(String msg) {
                enableUserInteraction();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        /*** Shows the result of the update meeting request ***/
        mAsynTaskListener1 = new AsynTaskListener() {
            @Override
            public void onSuccessWithDetail(List<Object> obj, String apiName) {
            }

            // Same flow as the add listener, only with the update message; navigation happens in
            // showAlertDialog.
            @Override
            public void onSuccess(String respone) {
                enableUserInteraction();
                showAlertDialog("Request Sent to Admin to update the meeting", Activity.RESULT_OK);
            }

            @Override
            public void onError(String msg) {
                enableUserInteraction();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        };

        /*** Loads the fellowship list first, then the time zone list ***/
        mTimeZoneAndFellowshipListener = new AsynTaskListener() {
            // The lists are read from ReadPref rather than from this callback, so this method has
            // nothing to do.
            @Override
            public void onSuccessWithDetail(List<Object> obj, String apiName) {
            }

            @Override
            public void onSuccess(String respone) {

                // Example run: onAttach sets apiHit to API_FELLOWSHIP and starts the fellowship
                // request; its success switches apiHit to API_TIMEZONE and starts the time zone
                // request with this same listener; that second success takes the else-if branch
                // below. The progress dialog stays up between the two steps because only the final
                // step closes it.
                if (apiHit.equalsIgnoreCase(API_FELLOWSHIP)) {
                    apiHit = API_TIMEZONE;
                    new GetTimeZoneListAsync(getActivity(), mTimeZoneAndFellowshipListener).execute();
                } else if (apiHit.equalsIgnoreCase(API_TIMEZONE)) {
                    enableUserInteraction();
                    // The pickers read the lists just stored.
                    fellowshipDetail = AddMeetingParsers.parseResult(new ReadPref(getActivity()).getFellowship());
                    timeZoneDetail = AddMeetingParsers.parseTimeZoneResult(new ReadPref(getActivity()).getTimeZones());
                }
            }

            // A failure at either step closes the progress dialog and ends the chain, so the time
            // zone request never starts if the fellowship request fails.
            @Override
            public void onError(String msg) {
                enableUserInteraction();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        };

        /*** Shows the result of the delete meeting request ***/
        mDelAsynTaskListener = new DeleteAsynTaskListener() {
            @Override
            public void onSuccessWithDetail(List<Object> obj, String apiName) {
            }

            // Runs after DeleteMeetingAsync succeeds; showAlertDialogDelete then sends the user
            // back according to fromWhere.
            @Override
            public void onSuccess(String response) {
                enableUserInteraction();
                showAlertDialogDelete("Your request will be processed soon", Activity.RESULT_OK);
            }

            @Override
            public void onError(String msg) {
                enableUserInteraction();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        };

    }

    /***
     * Handler that shows a random banner image from the banner folder
     ***/
    private Handler mHandler = new Handler() {
        // The no-argument Handler is bound to the Looper of the thread that builds the fragment,
        // so the timer thread posts here and the ImageView is updated on that thread rather than
        // on the timer thread.
        public void handleMessage(Message msg) {
            try {
                // The preference reader is built again on each tick so that banner URLs are looked
                // up in current storage.
                readpref = new ReadPref(getActivity());
                /*** clear previous entries from banner array ...***/
                bannerPaths.clear();
                // Banners come from a BannerImages folder under the external storage root; if it
                // is missing or not a directory, the tick does nothing.
                File adDir = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (adDir.isDirectory()) {
                    listFile = adDir.listFiles();
                    /*** set the banners in the array list ***/
                    for (File file : listFile) {
                        // Each file in the folder becomes a candidate, in the order listFiles
                        // returns them.
                        bannerPaths.add(file.getAbsolutePath());
                    }
                    // Wraps the lower bound back to zero once it passes the end, for example after
                    // files were removed or after the last index was used.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    /*** get random position from the files array list ***/
                    Random rand = new Random();
                    // With 4 files and position 1, nextInt(4) gives 0 to 3 and adding 1 gives 1 to
                    // 4; the value 4 equals the size and is turned into 0 just below, so every
                    // pick is a valid index.
                    randomPos = rand.nextInt(listFile.length - position + 1) + position;

                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }
                    /*** get the image bitmap***/
                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    // The banner is decoded in full from its file path on each tick.
                    imgBanner.setImageBitmap(bitmap);

                    /*** Look up the banner URL stored for this file ***/
                    File bannerFile = new File(bannerPaths.get(randomPos));
                    // The name is split at dots, so "offer.png" gives "offer"; bannerUrl is looked
                    // up under the base name, and the view tag is looked up under the full file
                    // name.
                    String[] filename = bannerFile.getName().split("\\.");
                    bannerUrl = readpref.getBannerImage(filename[0]);
                    imgBanner.setTag(readpref.getBannerImage(bannerFile.getName()));

                    // Moves the lower bound of the next random pick up by one, narrowing the range
                    // until the wrap above resets it.
                    position++;
                }
            } catch (Exception e) {
                // Any failure during a tick is printed and that tick is skipped; for an empty
                // folder, get(0) throws here and no banner changes.
                e.printStackTrace();
            }

        }
    };
    /**
     * Fills the form fields and views from a list of meeting detail beans, then closes the
     * progress dialog.
     */
    private GetMeetingDetailNotification gmListener = new GetMeetingDetailNotification() {
        @Override
        public void setNotification(List<GetMeetingDetailBean> detail) {
            enableUserInteraction();
            if (detail != null) {
                // Each pass overwrites the same fields, so when the list has several beans the
                // values of the last one win.
                for (GetMeetingDetailBean bean : detail) {
                    meetingName = bean.getMeetingName();
                    meetingNotes = bean.getDesc();
                    meetingTime = bean.getTime();
                    meetingDay = bean.getMeetingDay();
                    meetingLoc = bean.getLocation();
                    fellowshipId = bean.getFellowShipId();
                    invitedMembers = String.valueOf(bean.getInvitedMembers());
                }
                /*** set the meeting details ***/
                if (!meetingTime.equals("")) {
                    tvTime.setText(meetingTime);
                }
                edMeetingName.setText(meetingName);
                edNotes.setText(meetingNotes);
                tvDay.setText(meetingDay);
                edAddress.setText(meetingLoc);
                // The fellowship text comes from the fellowshipName argument, not from the bean;
                // the bean only supplies fellowshipId.
                tvFellowship.setText(fellowshipName);
            }

        }
    };

    /***
     * Starts loading fellowships and time zones and reads the update arguments
     **/
    @Override
    public void onAttach(Activity activity)
    {
        // Both the preference object and the list requests need the host activity, which is
        // available once super.onAttach has run.
        super.onAttach(activity);
        myPreference = new UnityPreference(activity);
        disableUserIntraction();
        // apiHit must be set before the request starts, so that the first onSuccess is taken as
        // the fellowship step.
        apiHit = API_FELLOWSHIP;
        disableUserIntraction();
        // Starts the two-step list loading described in mTimeZoneAndFellowshipListener; the
        // progress dialog shown above blocks input until the chain ends.
        new GetFellowshipListAsync(getActivity(), mTimeZoneAndFellowshipListener).execute();

        /*** To get the argument bundle and the getting the details from the arguments with key value ***/
        argsBundle = getArguments();
        // Without arguments the fragment is in add mode and none of these fields are filled.
        if (argsBundle != null) {
            /*** To check if the Update meeting details here... ***/
            if (argsBundle.containsKey("updateMeeting")) {
                // Copies the existing meeting into fields that onCreateView shows and that
                // addMeeting and the back navigation send on.
                meetingId = argsBundle.getInt("meetingId");
                fellowshipName = argsBundle.getString("fellowshipName");
                fellowshipId = argsBundle.getInt("fellowshipId");
                address = argsBundle.getString("address");
                day = argsBundle.getString("day");
                time1 = argsBundle.getString("time");
                location = argsBundle.getString("location");
                desc = argsBundle.getString("notes");
                meetingName = argsBundle.getString("meetingName");
                meetingJoined = argsBundle.getString("meetingJoined");
                // A matching value of any case is stored in one fixed spelling, so "MYMEETINGS"
                // becomes "myMeetings", and only that case also reads the parcelable meeting
                // detail used for going back.
                fromWhere = argsBundle.getString("from");
                if (fromWhere.equalsIgnoreCase("notification")) {
                    fromWhere = "notification";
                } else if (fromWhere.equalsIgnoreCase("listMeetings")) {
                    fromWhere = "listMeetings";
                } else if (fromWhere.equalsIgnoreCase("myMeetings")) {
                    fromWhere = "myMeetings";
                    listData = argsBundle.getParcelable("meetingDetail");
                }
            }
        }
        // The pickers use the fellowship and time zone lists read from ReadPref at attach time,
        // and read again once both requests have answered.
        fellowshipDetail = AddMeetingParsers.parseResult(new ReadPref(getActivity()).getFellowship());
        timeZoneDetail = AddMeetingParsers.parseTimeZoneResult(new ReadPref(getActivity()).getTimeZones());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedinstanceState)
    {
        // The view is inflated and wired only once; later calls, such as when coming back from the
        // web view on the back stack, detach the cached view from its old parent and return it
        // unchanged.
        if(view==null){
            view = inflater.inflate(R.layout.add_meeting, container, false);
            // This context is used later for dialogs and requests, so it belongs to the first
            // inflated view.
            context = view.getContext();
            mLayoutInflater = inflater;
            btnBack = (ImageView) view.findViewById(R.id.btnBack);
            btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            edMeetingName = (FormFieldEditText) view.findViewById(R.id.edMeetingName);
            edNotes = (FormFieldEditText) view.findViewById(R.id.edNotes);
            etmeetupdate=view.findViewById(R.id.etupdatemeet);
            llupdatemeet=view.findViewById(R.id.llupdatemeet);
            edAddress = (AutoCompleteTextView) view.findViewById(R.id.edAddress);
            etEnterLocation = (FormFieldEditText) view.findViewById(R.id.etLoc);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvFellowship = (TextView) view.findViewById(R.id.tvFellowship);
            tvDay = (TextView) view.findViewById(R.id.tvDay);
            tvTimezone = (TextView) view.findViewById(R.id.tvTimeZone);
            tvAddUpdateText = (TextView) view.findViewById(R.id.tvAddUpdateMeeting);
            lTime = (RelativeLayout) view.findViewById(R.id.linearMainTime);
            lFellowship = (RelativeLayout) view.findViewById(R.id.linearMainfellowship);
            lDay = (RelativeLayout) view.findViewById(R.id.linearDay);
            rTimezone = (RelativeLayout) view.findViewById(R.id.linearTimezone);
            btnAddMeeting = (Button) view.findViewById(R.id.btnAddMeeting);
            btnDelMeeting = (Button) view.findViewById(R.id.btnDelMeeting);
            imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
            tvAddMeetingTxt = (TextView) view.findViewById(R.id.tvAddUpdateMeeting);
            tvFellowshipTxt = (TextView) view.findViewById(R.id.TextViewFellowship);
            tvTimeTxt = (TextView) view.findViewById(R.id.textView1);
            tvInTxt = (TextView) view.findViewById(R.id.textViewDay);
            tvLocTxt = (TextView) view.findViewById(R.id.tvLoc);
            tvAddressTxt = (TextView) view.findViewById(R.id.tvAddress);
            llfellowship = (RelativeLayout) view.findViewById(R.id.llFellowship);
            rltime = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);
            rlday = (RelativeLayout) view.findViewById(R.id.RelativeLayoutDay);
            rlTimezone = (RelativeLayout) view.findViewById(R.id.RelativeLayoutTimezone);
            llloc = (LinearLayout) view.findViewById(R.id.llLoc);
            llAddress = (LinearLayout) view.findViewById(R.id.llAddress);
            radioGroupMeetingType = (RadioGroup) view.findViewById(R.id.radioGroup);
            radioGroupLgbtq2 = (RadioGroup) view.findViewById(R.id.radioGrouplgbtq);
            rlMeetType = (RelativeLayout) view.findViewById(R.id.rlMeetType);

            ((UnityTabActivity) requireActivity()).hideTabBar();
        /*** To check if the Update meeting details here... ***/
            argsBundle = getArguments();
            // In update mode the fields are filled with the old values and then hidden, so only
            // the update note box and the two request buttons stay visible; addMeeting still
            // checks and sends these hidden prefilled values.
            if (argsBundle != null) {
                if (argsBundle.containsKey("updateMeeting")) {
                    tvTitle.setText("Update Meeting");
                    tvAddUpdateText.setText("Update Meeting");
                    btnAddMeeting.setText("Request to update meeting");
                    btnDelMeeting.setVisibility(View.VISIBLE);
                    btnDelMeeting.setText("Request to delete this meeting");
                    tvTime.setText(time1);
                    edMeetingName.setText(meetingName);
                    edNotes.setText(desc);
                    tvDay.setText(day);
                    edAddress.setText(location);
                    tvFellowship.setText(fellowshipName);
                    // llupdatemeet holds etmeetupdate, whose text goes with the update request.
                    llupdatemeet.setVisibility(View.VISIBLE);
                    rlMeetType.setVisibility(View.GONE);
                    tvFellowship.setVisibility(View.GONE);
                    edAddress.setVisibility(View.GONE);
                    tvDay.setVisibility(View.GONE);
                    tvTimezone.setVisibility(View.GONE);
                    edNotes.setVisibility(View.GONE);
                    edMeetingName.setVisibility(View.GONE);
                    tvTime.setVisibility(View.GONE);
                    tvAddUpdateText.setVisibility(View.GONE);
                    llfellowship.setVisibility(View.GONE);
                    rltime.setVisibility(View.GONE);
                    rlday.setVisibility(View.GONE);
                    rlTimezone.setVisibility(View.GONE);
                    llloc.setVisibility(View.GONE);
                    llAddress.setVisibility(View.GONE);
                }
            } else {
                // In add mode the delete button keeps its layout visibility and the title is set
                // to the add text.
                tvTitle.setText("Add Meeting");
            }
            // The done button is not used on this screen; the form is sent with btnAddMeeting.
            btnDone.setVisibility(View.GONE);
            btnAddMeeting.setOnClickListener(this);
            btnDelMeeting.setOnClickListener(this);
            btnBack.setOnClickListener(this);
            lTime.setOnClickListener(this);
            rTimezone.setOnClickListener(this);
            lFellowship.setOnClickListener(this);
            rlTimezone.setOnClickListener(this);
            lDay.setOnClickListener(this);
            imgBanner.setOnClickListener(this);
            // Index 0, "Any Day", can be picked, but a virtual meeting is rejected by addMeeting
            // when the day contains "Any".
            dayList = new ArrayList<String>();
            dayList.add("Any Day");
            dayList.add("Sunday");
            dayList.add("Monday");
            dayList.add("Tuesday");
            dayList.add("Wednesday");
            dayList.add("Thursday");
            dayList.add("Friday");
            dayList.add("Saturday");
            // The time zone picker reads timeZoneDetail, not this list.
            timezoneList = new ArrayList<String>();
            timezoneList.add("Timezone");
            timezoneList.add("Timezone 1");
            timezoneList.add("Timezone 2");
            timezoneList.add("Timezone 3");
            timezoneList.add("Timezone 4");
            timezoneList.add("Timezone 5");
            // Suggestions for the address box come from PlacesAutoCompleteAdapter using the
            // place_list row layout.
            edAddress.setAdapter(new PlacesAutoCompleteAdapter(getActivity(), R.layout.place_list));
            // setFilters replaces any filters set on the view before, and this filter returns the
            // source unchanged, so text is accepted as typed.
            edAddress.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence source, int start,
                                           int end, Spanned dest, int dstart, int dend) {
                    return source;
                }


            }});
            // Picking a suggestion sets the address text and fills lati and longi; typing without
            // picking leaves them at their previous values, 0.0 at the start.
            edAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    String CurrentLocation = (String) adapterView.getItemAtPosition(pos);
                    System.out.println(" 0000000000mmalex00000000000 CURRENT LOCATION IS : " + CurrentLocation);
                    edAddress.setText(CurrentLocation);
                    String locationInfo = new GetLatLang().getLocationInfo(CurrentLocation);
                    // The location info is split at "@" into latitude and then longitude, so
                    // "12.5@-3.25" gives lati 12.5 and longi -3.25.
                    String latAndLong[] = locationInfo.split("@");
                    lati = Double.parseDouble(latAndLong[0]);
                    longi = Double.parseDouble(latAndLong[1]);
                }
            });
            // Both typefaces are loaded from the app assets when the view is first built.
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Book.ttf");
            tvAddMeetingTxt.setTypeface(font);
            edMeetingName.setTypeface(font);
            edNotes.setTypeface(font);
            tvFellowship.setTypeface(font);
            tvTime.setTypeface(font);
            tvDay.setTypeface(font);
            tvTimezone.setTypeface(font);
            edAddress.setTypeface(font);
            tvFellowshipTxt.setTypeface(font);
            tvTimeTxt.setTypeface(font);
            tvInTxt.setTypeface(font);
            tvLocTxt.setTypeface(font);
            tvAddressTxt.setTypeface(font);

            Typeface fontHeavy = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
            tvTitle.setTypeface(fontHeavy);

            // The meeting type sections are set up only in add mode, since update mode has already
            // hidden them.
            if (argsBundle == null || !argsBundle.containsKey("updateMeeting")) {
                checkMeetingType();
            }
            // Both known buttons re-run checkMeetingType, which reads the checked id again; any
            // other id changes nothing.
            radioGroupMeetingType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    int selectedId = radioGroupMeetingType.getCheckedRadioButtonId();
                    switch (selectedId) {
                        case R.id.radioButton2:
                            checkMeetingType();
                            break;
                        case R.id.radioButtonMeeting1:
                            checkMeetingType();
                            break;
                    }
                }
            });
            // checkMeetingType looks only at the meeting type group, so a change here applies the
            // same visibility again; this group's choice is read later in addMeeting.
            radioGroupLgbtq2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int selectId = radioGroupLgbtq2.getCheckedRadioButtonId();
                    switch (selectId) {
                        case R.id.radioButton1_lgbtq2:
                            checkMeetingType();
                            break;
                        case R.id.radioButton2_lgbtq2:
                            checkMeetingType();
                            break;
                    }
                }
            });

            // First build: return the newly wired view.
            return view;
        }else if (view.getParent() != null){
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;



    }

    /*** Shows the address fields for an actual meeting, the time zone for any other type ***/
    private void checkMeetingType() {
        // Saves the checked id in the field for addMeeting; if nothing is checked the id is -1,
        // which takes the else branch.
        selectedId = radioGroupMeetingType.getCheckedRadioButtonId();

        // The actual meeting button shows the location and address sections and hides the time
        // zone row; any other state shows only the time zone row.
        if (selectedId == R.id.radioButtonMeeting1) {
            llloc.setVisibility(View.VISIBLE);
            llAddress.setVisibility(View.VISIBLE);
            rlTimezone.setVisibility(View.GONE);
        } else {
            llloc.setVisibility(View.GONE);
            llAddress.setVisibility(View.GONE);
            rlTimezone.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onPause() {
        // Stopping the timer here means no banner ticks are scheduled while the fragment is not in
        // the foreground.
        super.onPause();
        Log.e("dsfds", "onPause");
            /*** pause & cancel the TImer ***/
            isShowBanner = false;
            // Cancelling and clearing the reference lets setBannerInView create a fresh timer on
            // the next resume.
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
    }

    @Override
    public void onResume() {
        // Starts the banner rotation again each time the fragment comes to the foreground; the
        // first tick runs at once because DELAY is 0.
        isShowBanner = true;
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the clicked view with each field, so every view
        // registered in onCreateView needs a branch here to have any effect.
        if (v.equals(btnBack)) {

            // With arguments, back goes to a new MeetingDetailFragment built from the current form
            // values; fromWhere keeps its "" default only if no arguments exist.
            if (argsBundle != null) {
                if (fromWhere != null) {
                    FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                    MeetingDetailFragment mNewFragment = new MeetingDetailFragment();
                    Bundle args = new Bundle();
                    // For "myMeetings" the detail screen gets the original parcelable, so edits
                    // that were not sent are not shown there.
                    if (fromWhere.equalsIgnoreCase("myMeetings")) {
                        args.putString("from", fromWhere);
                        args.putParcelable("meetingDetail", listData);

                    } else {
                        // The detail screen gets the form text, with the address under both
                        // "address" and "loc", and the day from the original arguments rather than
                        // a newly picked day.
                        args.putString("from", fromWhere);
                        args.putString("address", edAddress.getText().toString());
                        args.putString("day", day);
                        args.putString("time", tvTime.getText().toString());
                        args.putString("loc", edAddress.getText().toString());
                        args.putString("meetingName", edMeetingName.getText().toString());
                        args.putString("desc", edNotes.getText().toString());
                        args.putInt("meetingId", meetingId);
                        args.putInt("fellowshipId", fellowshipId);
                        args.putString("meetingJoined", meetingJoined);
                        args.putString("latitude", Double.toString(lati));
                        args.putString("longitude", Double.toString(longi));

                    }
                    mNewFragment.setArguments(args);
                    ft.replace(android.R.id.tabcontent, mNewFragment,
                            "MeetingDetailFragment");
                    ft.commit();
                }

            } else {
                // Add mode: the MeetingFragment found by tag is shown again in the tab content
                // after this fragment is removed.
                FragmentTransaction ft = requireActivity().getSupportFragmentManager()
                        .beginTransaction();
                Fragment detail = (MeetingFragment) requireActivity().getSupportFragmentManager()
                        .findFragmentByTag("MeetingFragment");
                // The back stack is popped at once, before this transaction is committed.
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                ft.remove(this);
                ft.replace(android.R.id.tabcontent, detail, "MeetingFragment");
                ft.commit();
            }
        } else if (v.equals(btnAddMeeting)) {
            addMeeting();
        } else if (v.equals(btnDelMeeting)){
            // The delete request needs a reason, so a dialog asks for one before anything is sent.
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            LayoutInflater inflater = requireActivity().getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.activity_dialog_delete_meeting, null);
            TextView cancel = (TextView) dialogLayout.findViewById(R.id.tvbtnDone);
            cancel.setVisibility(View.GONE);
            ImageView btnBack = (ImageView) dialogLayout.findViewById(R.id.btnBack);
            btnBack.setVisibility(View.GONE);
            final FormFieldEditText edReasonToDel = (FormFieldEditText) dialogLayout.findViewById(R.id.edReason);
            Button btnSubmit = (Button) dialogLayout.findViewById(R.id.btnSubmit);
            Button btnCancel = (Button) dialogLayout.findViewById(R.id.btnCancel);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty reason shows a toast and leaves the dialog open; any text, even
                    // spaces only, counts as a reason here.
                    if (edReasonToDel.getText().toString().length() > 0) {
                    disableUserIntraction();
                    // Sends meeting id, user id and reason in that order; the dialog closes only
                    // after a valid submit, and mDelAsynTaskListener handles the answer.
                    new DeleteMeetingAsync(mDelAsynTaskListener, context).execute(String.valueOf(meetingId), String.valueOf(myPreference.getUserId()), edReasonToDel.getText().toString());
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "Fill reason to delete meeting", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            // The layout fills the dialog with no padding, a touch outside does not close it, and
            // the window resizes when the keyboard appears.
            alertDialog.setView(dialogLayout, 0, 0, 0, 0);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            alertDialog.show();

        } else if (v.equals(lTime)) {
            setTimeDialog();
        } else if (v.equals(lFellowship)) {
            // The dialog field is shared with OnTimeZoneFellowshipItemClicked, which closes it
            // when an item is picked.
            dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.fellowship_list);
            dialog.setTitle("Select Fellowship");
            final ListView lv = (ListView) dialog.findViewById(R.id.listFellowship);
            // The adapter gets the list instance current at click time and calls back into this
            // fragment with "fellowshipAdapter".
            FellowshipAdapter adapter = new FellowshipAdapter(getActivity(), android.R.layout.simple_list_item_1, fellowshipDetail, this);
            lv.setAdapter(adapter);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (v.equals(lDay)) {
            // The day picker reuses the fellowship list layout, with a plain adapter over dayList.
            dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.fellowship_list);
            dialog.setTitle("Select Day");
            final ListView lv = (ListView) dialog.findViewById(R.id.listFellowship);
            ArrayAdapter<String> adapterDay = new ArrayAdapter<String>(context, R.layout.custom_dropdown_day, dayList);
            lv.setAdapter(adapterDay);
            dialog.setCanceledOnTouchOutside(true);
            // A picked day is stored in selectedDay, which addMeeting prefers over the text of
            // tvDay.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedDay = dayList.get(position);
                    tvDay.setText(selectedDay);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (v.equals(rTimezone)) {
            dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.fellowship_list);
            dialog.setTitle("Select Timezone");
            final ListView lv = (ListView) dialog.findViewById(R.id.listFellowship);
            // The adapter calls back with "timeZoneAdapter", and the callback stores the alias
            // needed for virtual meetings.
            TimeZoneListAdapter adapter = new TimeZoneListAdapter(getActivity(), android.R.layout.simple_list_item_1, timeZoneDetail, this);
            lv.setAdapter(adapter);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (v.equals(imgBanner)) {
            // A banner click opens bannerUrl, set on the last tick, in a WebViewFragment.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment mNewFragment = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("fromWhere", "programs");
            args.putString("title", "");
            args.putString("url", bannerUrl);
            mNewFragment.setArguments(args);
            ft.replace(android.R.id.tabcontent, mNewFragment, "WebViewFragment");
            // This transaction is added to the back stack, so going back returns here and
            // onCreateView reuses the cached view.
            ft.addToBackStack("AddMeetingsFragment");

            ft.commit();
        }
    }


    /**
     * Shows a time picker and writes the chosen time in 12-hour format.
     ***/
    public void setTimeDialog() {
        // The picker opens at the current time and is in 12-hour mode because of the false flag
        // below.
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog d = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {


                        mHour = hourOfDay;
                        int am;
                        mMinute = minute;
                        // Midnight becomes 12 AM: hour 0 minute 5 gives "12:05AM".
                        if (hourOfDay == 0) {
                            am = hourOfDay + 12;
                            if (am < 10)
                                mHour = Integer.parseInt("0" + am);
                            else
                                mHour = Integer.parseInt("" + am);
                            format = "AM";
                        } else if (hourOfDay == 12) {
                            // Noon stays 12 and is PM: 12:30 gives "12:30PM".
                            am = hourOfDay;
                            if (am < 10)
                                mHour = Integer.parseInt("0" + am);
                            else
                                mHour = Integer.parseInt("" + am);
                            format = "PM";
                        } else if (hourOfDay > 12) {
                            // Afternoon hours lose 12: 15:07 gives hour 3 and "03:07PM"; parsing
                            // "0"+am gives back the same number, so the zero padding happens
                            // further down.
                            am = hourOfDay - 12;
                            if (am < 10)
                                mHour = Integer.parseInt("0" + am);
                            else
                                mHour = Integer.parseInt("" + am);
                            format = "PM";

                        } else {
                            // Hours 1 to 11 stay as they are: 9:45 gives "09:45AM".
                            format = "AM";
                        }

                        String hoursToSet = "";
                        String minutesToSet = "";

                        // Both parts are padded to two digits and the AM or PM text follows
                        // without a space, e.g. "03:07PM"; this text is what gets sent as the
                        // meeting time.
                        if (mHour < 10)
                            hoursToSet = "0" + mHour;
                        else
                            hoursToSet = "" + mHour;

                        if (mMinute < 10)
                            minutesToSet = "0" + mMinute;
                        else
                            minutesToSet = "" + mMinute;
                        tvTime.setText(hoursToSet + ":" + minutesToSet + format);

                    }
                }, mHour, mMinute, false);
        d.show();
    }

    /*** Validates the form and sends the add or update meeting request ***/

    private void addMeeting() {


        // Checks run in this order: name, description, fellowship text, time; the first failure
        // shows an alert and nothing is sent, and only the name field gets focus.
        if (edMeetingName.getText().toString().trim().length() <= 0)
        {
            AddMeetingAlerts.createAlert(
                    getActivity(), "Please Enter Meeting name");
            edMeetingName.requestFocus();
        } else if (edNotes.getText().toString().trim().length() <= 0) {
            AddMeetingAlerts.createAlert(
                    getActivity(), "Please Enter meeting description");
        } else if (tvFellowship.getText().toString().length() <= 0) {
            AddMeetingAlerts.createAlert(
                    getActivity(), "Please select fellowship");
        }
        else if (tvTime.getText().toString().equals("")) {
            AddMeetingAlerts.createAlert(
                    getActivity(), "Please select time of meeting");
        }
        else {
            // If no day was picked, the text of tvDay is used, which in update mode is the day
            // from the arguments.
            if (selectedDay != null && !selectedDay.equals("")) {
            } else {
                selectedDay = tvDay.getText().toString();
            }

            Log.e("selecetdDay", selectedDay);
            /*** To check if the Update meeting details here... ***/

            argsBundle = getArguments();
            // Update mode sends an update request; add mode reads the radio groups and sends an
            // add request.
            if (argsBundle != null) {
                if (argsBundle.containsKey("updateMeeting")) {
                   disableUserIntraction();
                    // The meeting group id comes from the "meetingGroupId" argument and is "1" if
                    // that key is missing; etmeetupdate carries the user's note about the change.
                    new UpdateMeetingAsync(mAsynTaskListener1, context).execute(String.valueOf(myPreference.getUserId()), String.valueOf(meetingId), edMeetingName.getText().toString(), edNotes.getText().toString(), Double.toString(lati), Double.toString(longi), selectedDay, tvTime.getText().toString(), edAddress.getText().toString(), invitedMembers, Integer.toString(fellowshipId), "", "true",etmeetupdate.getText().toString(), argsBundle.getString("meetingGroupId", "1"));

                }

            } else {
                // meetingGroupId defaults to "1" and typeName to empty. Only the first LGBTQ2 radio
                // button switches them to "2" and "LGBTQ2s".
                String meetingGroupId = "1", typeName = "";
                // This local selectedId hides the field of the same name, which is why the switch
                // below must read this.selectedId to get the meeting type.
                int selectedId = radioGroupLgbtq2.getCheckedRadioButtonId();
                switch (selectedId) {
                    case R.id.radioButton1_lgbtq2:
                        meetingGroupId = "2";
                        typeName = "LGBTQ2s";
                        break;
                }

                // The meeting type checked when checkMeetingType last ran decides the request;
                // radioButtonMeeting1 is an actual meeting, and every other value, -1 included, is
                // treated as virtual.
                switch (this.selectedId) {
                    case R.id.radioButtonMeeting1:
                        disableUserIntraction();
                        // An actual meeting sends the coordinates from the picked address, 0.0 if
                        // none was picked, along with the address and location text, "actual" and
                        // an empty time zone.
                        new AddMeetingAsync(mAsynTaskListener, context).execute(String.valueOf(myPreference.getUserId())
                                , edMeetingName.getText().toString(), edNotes.getText().toString()
                                , Double.toString(lati), Double.toString(longi), selectedDay, tvTime.getText().toString()
                                , edAddress.getText().toString(), Integer.toString(fellowshipId), etEnterLocation.getText().toString(), "true", meetingGroupId, "actual", "", typeName);
                        break;

                    default:
                        // A virtual meeting needs a real weekday: null, empty or "Any Day" is
                        // rejected before the time zone is checked.
                        if (selectedDay == null || selectedDay.equals("") || selectedDay.contains("Any")) {
                            AddMeetingAlerts.createAlert(
                                    getActivity(), "Select Day");
                        } else if (timeZoneAlias == null || timeZoneAlias.trim().isEmpty()) {
                            AddMeetingAlerts.createAlert(
                                    getActivity(), "Select TimeZone");
                        } else {
                       disableUserIntraction();
                            // A virtual meeting sends "0" coordinates, an empty address and
                            // location, "virtual" and the picked time zone alias.
                            new AddMeetingAsync(mAsynTaskListener, context).execute(String.valueOf(myPreference.getUserId())
                                    , edMeetingName.getText().toString(), edNotes.getText().toString()
                                    , "0", "0", selectedDay, tvTime.getText().toString()
                                    , "", Integer.toString(fellowshipId), "", "true", meetingGroupId, "virtual", timeZoneAlias, typeName);
                        }

                        break;
                }

            }
        }
        }
    /**
     * Creates one non-cancelable progress dialog on first use and shows it again for each later
     * request.
     */
    private void disableUserIntraction() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(
                    R.string.progressbartitle));
        }
        mProgressDialog.show();
    }

    /**
     * Dismisses only while the dialog is showing, so calling it when nothing is showing does
     * nothing.
     */
    private void enableUserInteraction() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }



    /**
     * Set only by gmListener and passed on as a parameter of the update request.
     */
    String invitedMembers;

        /**
         * Shows the add or update result in a custom dialog with no title and a transparent
         * background; pressing back closes it without navigating, since only the Okay button
         * navigates.
         */
        private void showAlertDialog(String msg, final int temp)
    {
        final Dialog dg = new Dialog(context);
        dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View iView = inflater.inflate(
                R.layout.custom_alert_layout_add_another_contact, null);
        TextView tv = (TextView) iView.findViewById(R.id.tv_message);
        TextView btn = (TextView) iView.findViewById(R.id.tv_ok_btn);
        tv.setText(msg);
        btn.setText("Okay");
        dg.setContentView(iView);
        dg.setCancelable(true);
        btn.setOnClickListener(new View.OnClickListener() {
            /*** On click, go back to the previous screen and dismiss the dialog box ... ***/
            @Override
            public void onClick(View v) {
                /*** For OK button click ***/
                if (temp == Activity.RESULT_OK)
                {
                    // Navigation follows the same rules as the back button: a detail screen in
                    // update mode, the MeetingFragment in add mode.
                    if (argsBundle != null) {
                        if (fromWhere != null) {
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            MeetingDetailFragment mNewFragment = new MeetingDetailFragment();

                            Bundle args = new Bundle();
                            // For "myMeetings" the form values are first written into the
                            // parcelable, so the detail screen shows what was just sent.
                            if (fromWhere.equalsIgnoreCase("myMeetings")) {
                                listData.desc = edNotes.getText().toString();
                                listData.fellowShipId = fellowshipId;
                                listData.lat = Double.toString(lati);
                                listData.longi = Double.toString(longi);
                                listData.loc = edAddress.getText().toString();
                                listData.meetingDay = selectedDay;
                                listData.meetingId = meetingId;
                                listData.meetingName = edMeetingName.getText().toString();
                                listData.meetingTime = tvTime.getText().toString();

                                args.putString("from", fromWhere);
                                args.putParcelable("meetingDetail", listData);
                            } else {
                                args.putString("from", fromWhere);
                                args.putString("address", edAddress.getText().toString());
                                args.putString("day", day);
                                args.putString("time", tvTime.getText().toString());
                                args.putString("loc", edAddress.getText().toString());
                                args.putString("meetingName", edMeetingName.getText().toString());
                                args.putString("desc", edNotes.getText().toString());
                                args.putInt("meetingId", meetingId);
                                args.putInt("fellowshipId", fellowshipId);
                                args.putString("meetingJoined", meetingJoined);
                                args.putString("latitude", Double.toString(lati));
                                args.putString("longitude", Double.toString(longi));

                            }
                            mNewFragment.setArguments(args);
                            ft.replace(android.R.id.tabcontent,
                                    mNewFragment, "MeetingDetailFragment");
                            ft.commit();

                        }
                    } else {
                        // Add mode: the tagged MeetingFragment takes this fragment's place after
                        // the back stack is popped.
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment detail = (MeetingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MeetingFragment");
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                        ft.remove(AddMeetingsFragment.this);
                        ft.replace(android.R.id.tabcontent, detail, "MeetingFragment");
                        ft.commit();
                    }
                }
                dg.dismiss();
            }
        });

        dg.show();
    }
    /**
     * After a delete request, the OK button returns to the list the meeting came from, based on
     * fromWhere.
     */
    private void showAlertDialogDelete(String msg, final int temp) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                /*** Return to the screen the meeting was opened from ****/
                if (temp == Activity.RESULT_OK) {
                    // The delete button is shown only in update mode, where fromWhere comes from
                    // the arguments.
                    if (fromWhere != null) {
                        // Notification origin: the fragment is looked up under the tag
                        // "NotificationFragement" and put back under that tag.
                        if (fromWhere.equalsIgnoreCase("notification")) {
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment detail = (NotificationFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NotificationFragement");
                            // Flag 0 pops the entries above the one named "NotificationFragment"
                            // and keeps that entry itself.
                            getActivity().getSupportFragmentManager().popBackStackImmediate("NotificationFragment", 0);
                            ft.remove(AddMeetingsFragment.this);
                            ft.replace(android.R.id.tabcontent, detail, "NotificationFragement");
                            ft.commit();

                        } else if(fromWhere.equalsIgnoreCase("listMeetings")){
                            // List origin: the tagged MeetingFragment is put back in the tab
                            // content.
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment detail = (MeetingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MeetingFragment");
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                            ft.remove(AddMeetingsFragment.this);
                            ft.replace(android.R.id.tabcontent, detail, "MeetingFragment");
                            ft.commit();
                        }
                        else{
                            // Any other origin, "myMeetings" included, goes back to the tagged
                            // MyMeetingsFragment.
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment detail = (MyMeetingsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MyMeetingsFragment");
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                            ft.remove(AddMeetingsFragment.this);
                            ft.replace(android.R.id.tabcontent, detail, "MyMeetingsFragment");
                            ft.commit();
                        }
                    }


                }

            }
        });

        alertDialog.show();

    }

    /**
     * Runs the banner rotation: one Timer whose task posts an empty message to mHandler every
     * PERIOD milliseconds.
     */
    private void setBannerInView()
    {

        // An existing timer is cancelled first, so repeated resumes never leave two timers
        // posting.
        try {
            /** pause & cancel the TImer ***/
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;

            }
            /***
             * create a timer object to change the banners n a timely manner.
             ***/
            recieverTimer = new Timer();
            // The task runs on the Timer's own thread and only posts a message; all drawing
            // happens in mHandler.
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);

                }
            }, DELAY, PERIOD);
        } catch (Exception e) {
            e.printStackTrace();


        }
    }


    /**
     * Called by the list adapters with the row position and a name for the adapter; position 2
     * picks the third entry of the list that adapter was given.
     */
    @Override
    public void OnTimeZoneFellowshipItemClicked(int position, String adapter) {
        // Any other adapter name only closes the dialog.
        switch (adapter) {
            case "fellowshipAdapter":
                tvFellowship.setText(fellowshipDetail.get(position).getName());
                dialog.dismiss();
                fellowshipNameSelected = fellowshipDetail.get(position).getName();
                fellowshipId = fellowshipDetail.get(position).getFellowshipID();
                break;
            case "timeZoneAdapter":
                tvTimezone.setText(timeZoneDetail.get(position).getAlias());
                timeZoneAlias = timeZoneDetail.get(position).getAlias();
                break;
        }
        // Closes whichever picker dialog was opened last, since both pickers share the dialog
        // field.
        dialog.dismiss();
    }

}
