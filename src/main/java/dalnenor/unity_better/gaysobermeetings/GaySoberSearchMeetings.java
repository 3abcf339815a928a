/*
 * Collects meeting search criteria (fellowship, weekday, a from/to time range, and either typed
 * place text or the device's current location with a distance radius). Once they pass validation,
 * it passes them in a Bundle to a list or map fragment that replaces it in android.R.id.tabcontent
 * on the back stack. Listeners and dialogs write each pick into fields such as selectedDay,
 * fellowshipId, minVal and mylocsearch, and the two submit branches of onClick read those fields
 * together with the time labels. The fellowship choices come from a JSON string in preferences,
 * parsed in onAttach before the view exists. While the fragment is resumed, a Timer posts to a
 * Handler every five seconds to show a randomly chosen banner image from external storage;
 * onResume starts it and onPause cancels it.
 */
package dalnenor.unity_better.gaysobermeetings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.location.GpsTracker;
import dalnenor.unity_better.placeadpater.PlacesAutoCompleteAdapter;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;

import com.melnodor.Constants;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GaySoberSearchMeetings extends Fragment implements View.OnClickListener {

    TextView tvFellowship, tvDay, tvTimeFrom, tvTimeTo, tvMinDis, tvMaxDis,tvFindMeetingTxt,tvFromTxt,tvToTxt,tvInTxt,tvLocTxt;
    /**
     * format holds the "AM" or "PM" suffix last chosen in the time picker; it is appended to the
     * label text that TimeCalculate later cuts apart.
     */
    String day = "", format = "";
    private ImageView btnBack;
    ImageView nav;
    Button btnloc;
    private TextView tvTitle,btnDone;
    AutoCompleteTextView edLoc;
    SeekBar nearBySeekBar;
    Button btnListMeetings, btnViewInMap;
    RelativeLayout lFellowship, lDay, lTimeFrom, lTimeTo;
    ArrayAdapter<String> dayAdapter, timeAdapter;
    FellowshipAdapter fellowshipAdapter;
    List<String> dayList;
    List<GetFellowshipBean> fellowshipDetail;
    Dialog dialog;
    /**
     * Stays "" until a day is picked, and that "" is what both submit paths send as "day";
     * choosing "Any Day" sends that literal text instead.
     */
    String selectedDay = "";
    private int mHour;
    private int mMinute;
    /**
     * bannerUrl is replaced on every banner tick and is the address opened when the banner is
     * tapped.
     */
    String am_pm_from, am_pm_to,bannerUrl,fellowshipNameSelected;
    String time_from, time_to,fellowship;
    private LayoutInflater mLayoutInflater;
    /**
     * minVal is the search radius sent as "nearBy"; it starts at 20 and is set back to 20 on every
     * resume.
     */
    private int minVal = 20, maxVal = 100;
    GpsTracker gpsTracker;
    private ImageView imgBanner;
    ArrayList<String> bannerPaths = new ArrayList<>();
    /**
     * The banner timer fires first after DELAY milliseconds, which is immediately, and then every
     * PERIOD milliseconds, which is every five seconds.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    /**
     * position advances by one on each banner tick and wraps to 0 once it reaches the file count;
     * randomPos is the index actually displayed.
     */
    private int position,randomPos;
    private Timer recieverTimer;
    private boolean isShowBanner;
    ReadPref readpref;
    private Context context;
    File[] listFile;
    private UnityPreference myPreference;
    /**
     * True while the current-location toggle is on; it mirrors btnloc's tag, where "1" means on
     * and "0" off.
     */
    boolean mylocsearch=false;
    /**
     * Stays 0 when no fellowship has been picked, and that 0 is then sent as "fellowshipId".
     */
    int fellowshipId;

    public GaySoberSearchMeetings() {
        // Gives the fellowship dialog a non-null list even before onAttach replaces it with the
        // parsed one.
        fellowshipDetail = new ArrayList<>();
    }

    /**
     * parseResult appends into this list and returns it, so after onAttach fellowshipDetail and
     * objFellowshipList refer to the same list object.
     */
    List<GetFellowshipBean> objFellowshipList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fellowship choices are read as a JSON array string from preferences; parseResult
        // lists the keys each entry must carry.
        ReadPref pref = new ReadPref(getActivity());
        fellowshipDetail = parseResult(pref.getFellowship());

        // Resets the shared meeting group to "1" on each attach; picking a fellowship in the
        // dialog may later switch it to "2".
        Constants.meetinggroupid = "1";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the form views and wires their listeners; the listeners only store choices in
        // fields, which the submit branches of onClick read later.
        final View v = inflater.inflate(R.layout.search_meetings, container, false);
        mLayoutInflater = inflater;
        myPreference = new UnityPreference(getActivity());
        // Choices are cleared whenever the view is rebuilt, so a rebuilt form never resends an
        // earlier day or fellowship.
        selectedDay = "";
        fellowshipId = 0;
        context = v.getContext();
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        btnBack = (ImageView) v.findViewById(R.id.btnBack);
        btnDone = (TextView) v.findViewById(R.id.tvbtnDone);
        nav = (ImageView) v.findViewById(R.id.imgNav);
        tvFellowship = (TextView) v.findViewById(R.id.tvFellowship);
        tvDay = (TextView) v.findViewById(R.id.tvDay);
        tvTimeFrom = (TextView) v.findViewById(R.id.tvTime);
        tvTimeTo = (TextView) v.findViewById(R.id.tvTimeTo);
        lFellowship = (RelativeLayout) v.findViewById(R.id.linearMainfellowship);
        lTimeTo = (RelativeLayout) v.findViewById(R.id.linearTimeToMain);
        lTimeFrom = (RelativeLayout) v.findViewById(R.id.linearTimeFromMain);
        lDay = (RelativeLayout) v.findViewById(R.id.linearDay);
        edLoc = (AutoCompleteTextView) v.findViewById(R.id.edLoc);
        nearBySeekBar = (SeekBar) v.findViewById(R.id.minSeekBar);
        tvMinDis = (TextView) v.findViewById(R.id.tvMinDis);
        tvMaxDis = (TextView) v.findViewById(R.id.tvMaxDis);
        btnListMeetings = (Button) v.findViewById(R.id.listMeeting);
        btnViewInMap = (Button) v.findViewById(R.id.viewMeeting);
        imgBanner = (ImageView) v.findViewById(R.id.bannerListImg);
        gpsTracker = new GpsTracker(getActivity());
        btnloc = (Button) v.findViewById(R.id.tos);
        // Tag "0" is the typed-location mode; the click listener below flips the tag between "0"
        // and "1".
        btnloc.setTag("0");
        tvFindMeetingTxt = v.findViewById(R.id.findMeetings);
        tvFromTxt = v.findViewById(R.id.from);
        tvToTxt = v.findViewById(R.id.to);
        tvInTxt = v.findViewById(R.id.in);
        tvLocTxt = v.findViewById(R.id.nearBy);
      
        btnDone.setVisibility(View.GONE);
        btnListMeetings.setOnClickListener(this);
        btnViewInMap.setOnClickListener(this);
        lFellowship.setOnClickListener(this);
        lTimeTo.setOnClickListener(this);
        lTimeFrom.setOnClickListener(this);
        lDay.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvTitle.setText("Search Meetings");
        // Index 0 is "Any Day"; the day dialog maps a tapped row position straight into this list.
        dayList = new ArrayList<>();
        dayList.add("Any Day");
        dayList.add("Sunday");
        dayList.add("Monday");
        dayList.add("Tuesday");
        dayList.add("Wednesday");
        dayList.add("Thursday");
        dayList.add("Friday");
        dayList.add("Saturday");

        btnloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A latitude of exactly 0 is taken as no location fix, and in that case the
                    // toggle cannot be switched either on or off.
                    if (gpsTracker.latitude == 0) {
                        Toast.makeText(getActivity(), "Could not get your location.Please Enable your location first and then restart your application.", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // Turning the mode off re-enables the location field; turning it on clears
                        // and disables the field, so onClick skips the "Enter location" check and
                        // sends "" as the location.
                        if (btnloc.getTag().toString().equals("1")) {
                            btnloc.setTag("0");
                            mylocsearch=false;

                            btnloc.setBackgroundResource(R.drawable.unchecked);
                            edLoc.setEnabled(true);

                        } else {
                            btnloc.setTag("1");
                            mylocsearch=true;
                            btnloc.setBackgroundResource(R.drawable.checked);
                            Toast.makeText(getActivity(),"Meetings will be searched based upon your current location.",Toast.LENGTH_LONG).show();
                            edLoc.setText("");
                            edLoc.setEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Starts the slider at the default radius of 20; onResume sets the same value again.
        nearBySeekBar.setProgress(minVal);

        nearBySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // minVal follows the progress, as the label does. minVal, not the label, is sent
                // as "nearBy".
                if (progresValue < minVal) {
                    minVal = progresValue;
                } else {
                    minVal = progresValue;
                }
                tvMinDis.setText("" + progresValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Suggestions come from PlacesAutoCompleteAdapter, shown with the place_list row layout.
        edLoc.setAdapter(new PlacesAutoCompleteAdapter(getActivity(), R.layout.place_list));
        // The filter returns the source unchanged, so every typed character is kept as is.
        edLoc.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(final CharSequence src, final int start,
                                       final int end, final Spanned dst, final int dstart, final int dend) {
                return src;
            }
        }});

        edLoc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard; returning false lets the view still run
                // its default handling for the action.
                if(actionId ==  EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);

                }
                return false;
            }
        });
        edLoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                         @Override
                                         public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                             // The adapter's items are strings, so the tapped
                                             // suggestion's text replaces the field's content.
                                             String str = (String) adapterView.getItemAtPosition(position);
                                             edLoc.setText(str);
                                         }
                                     }
        );

        // Both typefaces load from the app's assets; the Book face goes on the form texts and the
        // Heavy face only on the title.
        final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Book.ttf");
        tvFindMeetingTxt.setTypeface(typeface);
        tvFellowship.setTypeface(typeface);
        tvDay.setTypeface(typeface);
        tvTimeFrom.setTypeface(typeface);
        tvTimeTo.setTypeface(typeface);
        edLoc.setTypeface(typeface);

        final Typeface tv = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
        tvTitle.setTypeface(tv);

        return v;
    }


    @Override
    public void onPause() {
        super.onPause();

        Log.e("dsfds", "onPause");
        // Clearing the flag and cancelling the timer stops banner ticks while the fragment is not
        // in front; nulling the field lets setBannerInView create a fresh Timer on the next
        // resume.
        isShowBanner = false;
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    /**
     * Lists the parsed fellowships by name. A click on the row view itself, not the ListView's
     * item click, records the choice and closes the outer dialog field, which holds the dialog
     * opened most recently in onClick.
     */
    private class FellowshipAdapter extends ArrayAdapter<GetFellowshipBean> {

        Context context;
        int layoutResourceId;
        private View vi;
        List<GetFellowshipBean> objFellowshipList = new ArrayList<GetFellowshipBean>();

        public FellowshipAdapter(Context context, int textViewResourceId, List<GetFellowshipBean> objects) {
            super(context, textViewResourceId, objects);
            layoutResourceId = textViewResourceId;
            this.context = context;
            objFellowshipList = objects;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused and only its text, tag and click listener are
            // rewritten; otherwise fellowship_list_values is inflated.
            if (convertView != null) {
                vi = convertView;
            } else {
                vi = mLayoutInflater.inflate(R.layout.fellowship_list_values, null, false);
            }

            TextView textView = (TextView) vi.findViewById(R.id.tvFellowship);

            textView.setText(objFellowshipList.get(position).getName());

            vi.setTag(position);
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's own position picks the bean, so the label and fellowshipId come
                    // from the same entry that was displayed.
                    tvFellowship.setText(objFellowshipList.get(position).getName());
                    fellowshipId = objFellowshipList.get(position).getFellowshipID();
                    Log.e("id",""+fellowshipId);
                    // The match on the name is case-sensitive; a name containing "LGBTQ" sets
                    // group "2", and any other name sets "1", both in this fragment and in the
                    // shared Constants value.
                    if(objFellowshipList.get(position).getName().contains("LGBTQ")){
                        meetingGroupId = "2";

                        Constants.meetinggroupid = "2";

                    }else{
                        meetingGroupId = "1";

                        Constants.meetinggroupid = "1";
                    }
                    dialog.dismiss();
                }
            });


            return vi;

        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the selection relies on the position instead.
            return 0;
        }

        @Override
        public int getCount() {
            return objFellowshipList.size();
        }
    }

    /**
     * Mirrors the group id written to Constants.meetinggroupid when a fellowship is picked; it
     * starts empty.
     */
    String meetingGroupId = "";

    @Override
    public void onResume() {
        // The banner flag and timer start before super.onResume; with DELAY 0 the first banner
        // appears on the first tick right away.
        isShowBanner = true;
        setBannerInView();
        super.onResume();
        // Rederives the mode from btnloc's tag so the flag matches the toggle shown after the view
        // comes back.
        mylocsearch=btnloc.getTag().toString().equals("1");

        // Each resume resets the radius to 20 and moves the slider to match, so returning from the
        // results starts again at the default.
        minVal = 20;
        nearBySeekBar.setProgress(20);
        // Replaces the listener with one of identical behaviour; see the note in onCreateView
        // about minVal following the progress.
        nearBySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                if (progresValue < minVal) {
                    minVal = progresValue;
                } else {
                    minVal = progresValue;
                }
                tvMinDis.setText("" + progresValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view with one field. The back and banner checks form a
        // second if chain after this one, so a click runs at most one branch of each chain.
        if (v.equals(lFellowship)) {
            // A new Dialog is created per tap and stored in the shared dialog field so the adapter
            // rows can dismiss it.
            dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.fellowship_list);
            dialog.setTitle("Select Fellowship");

            ListView fellowshipList = (ListView) dialog.findViewById(R.id.listFellowship);

            // The dialog lists fellowshipDetail, the list filled in onAttach; if no fellowship was
            // parsed, the list shows empty.
            FellowshipAdapter fellowshipAdapter = new FellowshipAdapter(getActivity(), android.R.layout.simple_list_item_1, fellowshipDetail);
            fellowshipList.setAdapter(fellowshipAdapter);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (v.equals(lTimeTo)) {

            // Both time rows open the same picker; the string key decides which label receives the
            // picked time.
            setTimeDialog("timeTo");

        } else if (v.equals(lTimeFrom)) {
            setTimeDialog("timeFrom");
        } else if (v.equals(lDay)) {
            dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.fellowship_list);
            dialog.setTitle("Select Day");

            ListView fellowshipList = (ListView) dialog.findViewById(R.id.listFellowship);
            fellowshipList.setAdapter(new ArrayAdapter<String>(context, R.layout.custom_dropdown_day, dayList));
            dialog.setCanceledOnTouchOutside(true);
            fellowshipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes dayList directly, so row 0 stores "Any Day".
                    selectedDay = dayList.get(position);
                    tvDay.setText(selectedDay);
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else if (v.equals(btnListMeetings)) {
            // Checks run in order: from time, to time, the time range, then the location unless
            // current-location mode is on. Only the first failure is reported. TimeCalculate
            // returns true for a reversed range, e.g. "03:00PM" to "01:00PM".
            if (tvTimeFrom.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Enter from time", Toast.LENGTH_SHORT).show();
            } else if (tvTimeTo.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Enter to time", Toast.LENGTH_SHORT).show();
            } else if(TimeCalculate(tvTimeFrom.getText().toString(), tvTimeTo.getText().toString())){
                createAlert("Please select valid Time range.From time should be less than to time");
            }else if ((!mylocsearch) && (edLoc.getText().toString().equalsIgnoreCase(""))) {
                Toast.makeText(getActivity(), "Enter location", Toast.LENGTH_SHORT).show();
            } else {
                // Stored as the text "true" or "false".
                Constants.myLocSearch=mylocsearch+"";
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                GaySoberListMeetings aboutUsFragment = new GaySoberListMeetings();
                Bundle bundle = new Bundle();
                // Keys sent are day, location, fromtime and totime (the time labels exactly as
                // shown, like "02:05PM"), nearBy (minVal) and fellowshipId.
                bundle.putString("day", selectedDay);
                // When searching by current location, no text is sent: the list searches around
                // the device's position.
                bundle.putString("location", ((mylocsearch==true)?"":edLoc.getText().toString()));
                bundle.putString("fromtime", tvTimeFrom.getText().toString());
                bundle.putString("totime", tvTimeTo.getText().toString());
                bundle.putInt("nearBy", minVal);
                bundle.putInt("fellowshipId",fellowshipId);
                aboutUsFragment.setArguments(bundle);
                // The results replace this fragment in the tab container and go on the back stack,
                // so Back returns to this search form.
                ft.replace(android.R.id.tabcontent, aboutUsFragment, "GaySoberListMeetings");
                ft.addToBackStack("GaySoberListMeetings");
                ft.commit();
            }
        } else if (v.equals(btnViewInMap)) {
            if (tvTimeFrom.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Enter from time", Toast.LENGTH_SHORT).show();
            } else if (tvTimeTo.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Enter to time", Toast.LENGTH_SHORT).show();
            } else if (TimeCalculate(tvTimeFrom.getText().toString(), tvTimeTo.getText().toString())) {
                createAlert("Please select valid Time range.From time should be less than to time");
            } else if ((!mylocsearch) && (edLoc.getText().toString().equalsIgnoreCase(""))) {
                Toast.makeText(getActivity(), "Enter location", Toast.LENGTH_SHORT).show();
            } else {

                // The map path copies each criterion into static Constants fields in addition to
                // the Bundle, so they stay readable without the Bundle.
                Constants.SearchMeetingDay=selectedDay;
                Constants.SearchMeetingLoc=(mylocsearch==true)?"":edLoc.getText().toString();
                Constants.SearchMeetingfromtime=tvTimeFrom.getText().toString();
                Constants.SearchMeetingtotime=tvTimeTo.getText().toString();
                Constants.SearchMeetingnearBy=minVal;
                Constants.SearchMeetingnearfellowshipId=fellowshipId;
                Constants.myLocSearch=mylocsearch+"";

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                GaySoberMapOption aboutUsFragment = new GaySoberMapOption();
                Bundle bundle = new Bundle();
                bundle.putString("day", selectedDay);
                bundle.putString("location", ((mylocsearch==true)?"":edLoc.getText().toString()));
                bundle.putString("fromtime", tvTimeFrom.getText().toString());
                bundle.putString("totime", tvTimeTo.getText().toString());
                bundle.putInt("nearBy", minVal);
                bundle.putInt("fellowshipId",fellowshipId);
                aboutUsFragment.setArguments(bundle);
                ft.replace(android.R.id.tabcontent, aboutUsFragment, "GaySoberMapOption");
                ft.addToBackStack("GaySoberMapOption");
                ft.commit();
            }
        }
        // Pops the back stack down to the "GaySoberMenu" entry, keeping that entry because the
        // flag is 0, then puts the menu fragment found by that tag back into the container. If no
        // fragment has that tag, calling isAdded on null throws and the catch only prints the
        // stack trace.
        if (v.equals(btnBack)) {
            try {
                FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                GaySoberMenu aboutUsFragment = (GaySoberMenu) getActivity().getSupportFragmentManager().findFragmentByTag("GaySoberMenu");
                getActivity().getSupportFragmentManager().popBackStack("GaySoberMenu", 0);
                ft1.remove(this);
                if (aboutUsFragment.isAdded()) {
                }

                ft1.replace(android.R.id.tabcontent, aboutUsFragment, "GaySoberMenu");
                ft1.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.equals(imgBanner)) {
            // Opens bannerUrl, the address of the banner most recently shown, in a
            // WebViewFragment; the back-stack entry is named "SearchMeetingFragment".
            ReadPref pref = new ReadPref(getActivity());
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment aboutUsFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            bundle.putString("url", bannerUrl);
            aboutUsFragment.setArguments(bundle);
            ft.replace(android.R.id.tabcontent, aboutUsFragment, "WebViewFragment");
            ft.addToBackStack("SearchMeetingFragment");
            ft.commit();
        }
    }

    /**
     * Only one banner timer exists at a time: any previous one is cancelled before a new Timer
     * schedules a tick after DELAY milliseconds and then every PERIOD milliseconds.
     */
    private void setBannerInView() {
        try {
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, so it only posts an empty message;
                    // the view update happens in mHandler.handleMessage on the Handler's thread.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tick rescans the directory, so added or removed banner files are picked up without a
     * restart; any exception during a tick is printed and that tick is skipped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                ReadPref preference = new ReadPref(getActivity());
                readpref = preference;
                bannerPaths.clear();
                // Banners are the files in a BannerImages directory at the root of external
                // storage; when that path is not a directory, the tick changes nothing.
                File imgFile = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (imgFile.isDirectory()) {
                    listFile = imgFile.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }

                    Log.e("size sd card folder", "" + bannerPaths.size());
                    // Wraps position to 0 once it reaches the file count, e.g. after the third
                    // tick with three files.
                    if (position >= bannerPaths.size())
                        position = 0;
                    Random r = new Random();
                    // nextInt(n + 1) returns 0 to n, so randomPos falls between position and the
                    // file count inclusive, and a value equal to the count is mapped to 0. With
                    // three files and position 1 the draw is 1, 2 or 3, and 3 becomes index 0.
                    randomPos = r.nextInt((listFile.length - position) + 1) + position;
                    Log.e("random pos",""+randomPos);
                    if (randomPos >= bannerPaths.size())
                        randomPos = 0;
                    Bitmap myBitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(myBitmap);
                    File f = new File(bannerPaths.get(randomPos));
                    // The part before the first dot is the preferences key for the link, e.g.
                    // "ad1.png" gives "ad1", while the tag stores the lookup made with the full
                    // file name.
                    String name[] = f.getName().split("\\.");
                    bannerUrl = readpref.getBannerImage(name[0]);
                    Log.e("url",bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(f.getName()));
                    // Advancing position raises the lower bound of the next random draw until it
                    // wraps.
                    ++position;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens a 12-hour picker preset to the current time; getTime "timeTo" sends the result to
     * tvTimeTo, and any other value sends it to tvTimeFrom.
     */
    public void setTimeDialog(final String getTime) {

        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog mTimePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Converts the 24-hour value to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM, 13
                // to 23 drop 12 and are PM, and 1 to 11 are AM.
                if (hourOfDay == 0) {
                    hourOfDay = hourOfDay + 12;
                    if (hourOfDay < 10)
                        hourOfDay = Integer.parseInt("0" + hourOfDay);
                    else
                        hourOfDay = Integer.parseInt("" + hourOfDay);
                    format = "AM";
                } else if (hourOfDay == 12) {
                    if (hourOfDay < 10)
                        hourOfDay = Integer.parseInt("0" + hourOfDay);
                    else
                        hourOfDay = Integer.parseInt("" + hourOfDay);
                    format = "PM";
                } else if (hourOfDay > 12) {
                    hourOfDay = hourOfDay - 12;
                    if (hourOfDay < 10)
                        hourOfDay = Integer.parseInt("0" + hourOfDay);
                    else
                        hourOfDay = Integer.parseInt("" + hourOfDay);
                    format = "PM";
                } else {
                    format = "AM";
                }
                String hourTime, minuteTime;


                // Both parts are zero-padded to two digits, so the label always has the fixed
                // layout that TimeCalculate cuts by position; e.g. 14:05 gives "02:05PM" and 0:30
                // gives "12:30AM".
                if (hourOfDay < 10)
                    hourTime = "0" + hourOfDay;
                else
                    hourTime = "" + hourOfDay;
                if (minute < 10)
                    minuteTime = "0" + minute;
                else
                    minuteTime = "" + minute;

                if (getTime.equals("timeTo")) {
                    tvTimeTo.setText(hourTime + ":" + minuteTime + format);
                } else {
                    tvTimeFrom.setText(hourTime + ":" + minuteTime + format);
                }


            }
        }, mHour, mMinute, false);
        mTimePickerDialog.show();
    }

    public int calculateTimeDifference(String fromTimeStr, String toTimeStr) {
        DateFormat format = DateFormat.getInstance();
        int hours = 0;
        try {
            Date from_date = format.parse(fromTimeStr);
            Date to_date = format.parse(toTimeStr);

            long milliseconds = to_date.getTime() - from_date.getTime();

            int seconds = (int) (milliseconds / 1000) % 60;
            int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
            hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);
            int days = (int) (milliseconds / (1000 * 60 * 60 * 24));

            if (hours < 0) {
                hours *= -1;
            }
            Log.e("======= Hours", " :: " + hours);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return hours;
    }

    // Times are "hh:mmAM" / "hh:mmPM"; returns true when the start time is later than the end time.
    public boolean TimeCalculate(String cStartTime, String cEndTime) {
        try {
            String Start_M, End_M;
            String Start_H, Start_Min, End_H, End_Min;


            // The last two characters are the AM/PM marker, characters 0 to 1 the hour and 3 to 4
            // the minute; e.g. "09:45AM" gives "AM", "09" and "45". A string shorter than five
            // characters makes substring throw, and the catch returns false.
            if (cStartTime.length() > 2) {
                Start_M = cStartTime.substring(cStartTime.length() - 2);
            } else {
                Start_M = cStartTime;
            }
            Start_H = cStartTime.substring(0, 2);
            Start_Min = cStartTime.substring(3, 5);

            if (cEndTime.length() > 2) {
                End_M = cEndTime.substring(cEndTime.length() - 2);
            } else {
                End_M = cEndTime;
            }
            End_H = cEndTime.substring(0, 2);
            End_Min = cEndTime.substring(3, 5);
            Log.i("SEARCHMEETYING", "TIME COMPARE+++++++" + Start_M + "\n" + Start_H + "\n" + Start_Min + "\n" + End_M + "\n" + End_H + "\n" + End_Min);

            if(Start_M.equalsIgnoreCase("AM") && End_M.equalsIgnoreCase("PM")){
                // a morning start always comes before an afternoon end
            }else if(Start_M.equalsIgnoreCase("PM") && End_M.equalsIgnoreCase("PM")){
                // Both times are PM, where 12 is noon and the earliest hour. When the start hour is
                // not greater than the end hour and the end is not noon after a later start, the
                // range fails only for the same hour with a later start minute.
                if (Integer.parseInt(Start_H) <= Integer.parseInt(End_H) && (Integer.parseInt(End_H) != 12 || Integer.parseInt(Start_H) == 12)) {
                    // Worked case: "12:40PM" to "12:10PM" passes the outer test, has the same hour
                    // and 40 > 10, so it returns true.
                    if (Integer.parseInt(Start_H) == Integer.parseInt(End_H) && Integer.parseInt(Start_Min) > Integer.parseInt(End_Min)) {
                        return true;
                    }
                } else if (Integer.parseInt(Start_H) != 12 || Integer.parseInt(Start_H) == Integer.parseInt(End_H)
                        && Integer.parseInt(Start_Min) > Integer.parseInt(End_Min)) {
                    // && binds tighter than ||, so the test above holds for any start hour other
                    // than 12, or for equal hours with a later start minute. For example,
                    // "03:00PM" to "12:30PM" reaches it because the end is noon, and returns true.
                    return true;
                }
            }else if(Start_M.equalsIgnoreCase("AM") && End_M.equalsIgnoreCase("AM")) {
                // Both times are AM. A 12 AM start is midnight, the earliest hour, so it fails
                // only against another 12 with a later minute. Otherwise a 12 AM end fails, then
                // hours are compared, then minutes.
                if (Integer.parseInt(Start_H) == 12) {
                    // e.g. "12:15AM" to "11:00AM" is accepted because the hours differ, while
                    // "12:50AM" to "12:20AM" returns true on the minutes.
                    if (Integer.parseInt(Start_H) == Integer.parseInt(End_H) && Integer.parseInt(Start_Min) > Integer.parseInt(End_Min)) {
                        return true;
                    }
                } else if (Integer.parseInt(End_H) == 12 || Integer.parseInt(Start_H) > Integer.parseInt(End_H) || Integer.parseInt(Start_H) == Integer.parseInt(End_H)
                        && Integer.parseInt(Start_Min) > Integer.parseInt(End_Min)) {
                    // e.g. "11:00AM" to "12:30AM" returns true because the end hour is 12, and
                    // "09:30AM" to "09:10AM" returns true on the minutes.
                    return true;
                }
            }

            Log.i("SEARCHMEETYING", "TIME COMPARE+++++++" + Start_M + "\n" + Start_H + "\n" + Start_Min + "\n" + End_M + "\n" + End_H + "\n" + End_Min);
            return false;
        }catch (Exception e){
            e.printStackTrace();
            // Any exception, such as a non-numeric hour, is printed and the range is treated as
            // valid.
            return false;
        }
    }

    /**
     * Expects a JSON array of objects with string keys Details, Name, ShortName and URL and an int
     * FellowshipID. Each object becomes one bean appended to objFellowshipList, and that field is
     * returned. On a parse error, beans added before it are kept and the rest are skipped; a null
     * or non-array string adds nothing.
     */
    public List<GetFellowshipBean> parseResult(String result1) {

        GetFellowshipBean iObj = null;
        try {
            Log.e("try", "get meeting");
            JSONArray results = null;
            results = new JSONArray(result1);
            for (int i = 0; i < results.length(); i++) {
                iObj = new GetFellowshipBean();
                JSONObject json_data1 = null;
                json_data1 = results.getJSONObject(i);
                iObj.setDetails(json_data1.getString("Details"));
                iObj.setFellowshipID(json_data1.getInt("FellowshipID"));
                iObj.setName(json_data1.getString("Name"));
                iObj.setShortName(json_data1.getString("ShortName"));
                iObj.setUrl(json_data1.getString("URL"));
                objFellowshipList.add(iObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objFellowshipList;

    }
    /**
     * Shows a dismissible alert titled with the app name, whose OK button only closes it; onClick
     * uses it for a reversed time range.
     */
    public void createAlert(String message) {
        AlertDialog.Builder al = new AlertDialog.Builder(getActivity());
        al.setTitle(getResources().getString(R.string.app_name));
        al.setMessage(message);
        al.setIcon(R.drawable.ic_launcher);
        al.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = al.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
}
