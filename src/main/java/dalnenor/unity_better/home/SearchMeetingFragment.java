/*
 * Builds the meeting search screen: the user picks a fellowship, a day, a from and to time, and
 * either typed location text or the current-location toggle with a distance, then opens a list or
 * map screen with those criteria. onAttach parses the stored fellowship JSON into the list the
 * fellowship picker shows. onCreateView wires the views, and onClick validates the times through
 * TimeCalculate before building an argument Bundle and replacing the tab content. Picker callbacks
 * write shared fields (selectedDay, fellowshipId, meetingGroupId, minVal, mylocsearch) that
 * onClick reads later. While resumed, a Timer posts to mHandler every five seconds to show a
 * banner image picked from files on external storage, and onPause stops it.
 */
package dalnenor.unity_better.home;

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
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.GetFellowshipBean;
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

public class SearchMeetingFragment extends Fragment implements View.OnClickListener {

	private UnityPreference myPreference;
	FellowshipAdapter fellowshipAdapter;
	TextView tvFellowship, tvDay, tvTimeFrom, tvTimeTo;
	ImageView btnBack, nav;
	RelativeLayout lTimeTo, lTimeFrom, lDay, lFellowship;
	AutoCompleteTextView edLoc;
	Button btnListMeetings, btnViewInMap;
	ArrayAdapter<String> timeAdapter;
	List<String> dayList;
	/**
	 * Shared by the fellowship and day pickers; the row click handlers dismiss whichever dialog
	 * was assigned here last.
	 */
	Dialog dialog;
	ArrayAdapter<String> dayAdapter;
	private LayoutInflater mLayoutInflater;
	/**
	 * format holds the AM/PM suffix chosen by the last time-picker callback.
	 */
	String day = "", format = "";
	/**
	 * An empty selectedDay means no day was picked, and it is sent as is in the search arguments.
	 */
	String selectedDay = "", fellowshipNameSelected;
	/**
	 * Stays 0 until a fellowship row is clicked, and is passed on as the fellowshipId argument.
	 */
	int fellowshipId;
	String time_from, time_to;
	private Context context;
	private TextView tvTitle;
	private TextView btnDone;

	SeekBar nearBySeekBar;
	TextView tvMinDis, tvMaxDis;
	/**
	 * Current distance from the seek bar, sent as nearBy; it is reset to 20 on each resume.
	 */
	private int minVal = 20;
	private int maxVal = 100;
	GpsTracker gpsTracker;
	private ImageView imgBanner;
	File[] listFile;
	ArrayList<String> bannerPaths = new ArrayList<String>();

	/**
	 * The banner timer fires at once and then every 5000 ms.
	 */
	private final int DELAY = 0, PERIOD = 5000;
	/**
	 * position is the lower bound for the next random banner index and advances by one per banner
	 * shown; randomPos is the index actually displayed.
	 */
	private int position;
	private int randomPos;
	ReadPref readpref;
	private Timer recieverTimer;
	private boolean isShowBanner;
	String bannerUrl;
	Button btnloc;
	/**
	 * True while the current-location toggle is checked; the typed location is then replaced by an
	 * empty string in the search arguments.
	 */
	boolean mylocsearch = false;
	TextView tvFindMeetingTxt, tvFromTxt, tvToTxt, tvInTxt, tvLocTxt;
	/**
	 * onAttach replaces fellowshipDetail with the list parseResult returns, which is
	 * objFellowshipList itself, so after attach both names refer to one list.
	 */
	List<GetFellowshipBean> fellowshipDetail = new ArrayList<GetFellowshipBean>();
	List<GetFellowshipBean> objFellowshipList = new ArrayList<GetFellowshipBean>();
	/**
	 * Empty until a fellowship is chosen, then "1" or "2" as set by the fellowship row click.
	 */
	String meetingGroupId="";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Parses the fellowship JSON kept in preferences; if parsing fails partway, the entries
		// read before the failure are kept.
		fellowshipDetail = parseResult(new ReadPref(getActivity()).getFellowship());
		// Resets the shared group id to "1" each time the fragment attaches, before any fellowship
		// is chosen.
		Constants.meetinggroupid="1";
	}

	private int mHour;
	private int mMinute;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.search_meetings, container, false);
		mLayoutInflater = inflater;

		myPreference = new UnityPreference(getActivity());
		selectedDay = "";
		fellowshipId = 0;
		context = view.getContext();

		tvTitle = view.findViewById(R.id.tvTitle);
		btnBack = view.findViewById(R.id.btnBack);
		btnDone = view.findViewById(R.id.tvbtnDone);
		nav = view.findViewById(R.id.imgNav);
		tvFellowship = view.findViewById(R.id.tvFellowship);
		tvDay = view.findViewById(R.id.tvDay);
		tvTimeFrom = view.findViewById(R.id.tvTime);
		tvTimeTo = view.findViewById(R.id.tvTimeTo);
		lFellowship = view.findViewById(R.id.linearMainfellowship);
		lTimeTo = view.findViewById(R.id.linearTimeToMain);
		lTimeFrom = view.findViewById(R.id.linearTimeFromMain);
		lDay = view.findViewById(R.id.linearDay);
		edLoc = view.findViewById(R.id.edLoc);
		nearBySeekBar = view.findViewById(R.id.minSeekBar);
		tvMinDis = view.findViewById(R.id.tvMinDis);
		tvMaxDis = view.findViewById(R.id.tvMaxDis);
		btnListMeetings = view.findViewById(R.id.listMeeting);
		btnViewInMap = view.findViewById(R.id.viewMeeting);
		imgBanner = view.findViewById(R.id.bannerListImg);
		btnloc = view.findViewById(R.id.tos);
		mylocsearch = false;
		tvFindMeetingTxt = view.findViewById(R.id.findMeetings);
		tvFromTxt = view.findViewById(R.id.from);
		tvToTxt = view.findViewById(R.id.to);
		tvInTxt = view.findViewById(R.id.in);
		tvLocTxt = view.findViewById(R.id.nearBy);

		btnDone.setVisibility(View.GONE);

		((UnityTabActivity) requireActivity()).hideTabBar();

		// These views all route to onClick below; the location toggle has its own listener.
		btnListMeetings.setOnClickListener(this);
		btnViewInMap.setOnClickListener(this);
		lFellowship.setOnClickListener(this);
		lTimeTo.setOnClickListener(this);
		lTimeFrom.setOnClickListener(this);
		lDay.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		tvTitle.setText("Search Meetings");

		// Index 0 is "Any Day"; the day picker stores the chosen label text, not an index.
		dayList = new ArrayList<String>();
		dayList.add("Any Day");
		dayList.add("Sunday");
		dayList.add("Monday");
		dayList.add("Tuesday");
		dayList.add("Wednesday");
		dayList.add("Thursday");
		dayList.add("Friday");
		dayList.add("Saturday");

		btnloc.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A fresh GpsTracker is built on each tap, and a latitude of exactly 0.0 is
				// treated as no location fix.
				gpsTracker = new GpsTracker(getActivity());
				try
				{
					final double latitude = gpsTracker.latitude;
					if (latitude != 0.0)
					{
						// Toggles current-location mode; switching it on clears the typed location
						// so the two inputs do not both hold a value.
						if (mylocsearch)
						{
							mylocsearch = false;
							btnloc.setBackgroundResource(R.drawable.unchecked);
						} 
						else
						{
							mylocsearch = true;
							btnloc.setBackgroundResource(R.drawable.checked);

							Toast.makeText(getActivity(),"Meetings will be searched based upon your current location.", Toast.LENGTH_LONG)
									.show();

							edLoc.setText("");
						}

					}
					else
					{
						Toast.makeText(getActivity(),"Could not get your location.Please Enable your location first and then restart your application.",
										Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// minVal starts at 20, so the bar opens at 20; onResume replaces this listener.
		nearBySeekBar.setProgress(minVal);
		nearBySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// minVal follows the bar, so the next search sends the latest value.
				minVal = progress;
				tvMinDis.setText(progress + " Miles");
			}
		});

		
		PlacesAutoCompleteAdapter placesAdapter = new PlacesAutoCompleteAdapter(getActivity(), R.layout.place_list);
		edLoc.setAdapter(placesAdapter);

		// The filter hands back source unchanged, so each edit is kept as typed.
		edLoc.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return source;
			}
		} });

		edLoc.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// On the Done key the keyboard is hidden; returning false lets the default editor
				// action still run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
				}

				return false;
			}
		});

		edLoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Copies the picked suggestion string into the box.
				String str = (String) adapterView.getItemAtPosition(position);
				edLoc.setText(str);
			}
		});
		
		
		// Both typefaces load from the app assets: the book weight is used for body text and
		// inputs, the heavy weight for the title.
		Typeface tf = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/FuturaLT-Book.ttf");
		tvFindMeetingTxt.setTypeface(tf);
		tvFellowship.setTypeface(tf);
		tvDay.setTypeface(tf);
		tvTimeFrom.setTypeface(tf);
		tvTimeTo.setTypeface(tf);
		edLoc.setTypeface(tf);
		
		Typeface tf1 = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
		tvTitle.setTypeface(tf1);
		
		// These defaults have a space and a one-digit hour, unlike picker output such as 09:00AM;
		// TimeCalculate sees AM then PM and returns false without reading the hour digits.
		tvTimeFrom.setText("9:00 AM");
		tvTimeTo.setText("11:00 PM");

		return view;
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		Log.e("dsfds", "onPause");
		// Stops the banner rotation; the Timer is cancelled and dropped so setBannerInView can
		// create a new one on resume.
		isShowBanner = false;
		if (recieverTimer != null) {
			recieverTimer.purge();
			recieverTimer.cancel();
			recieverTimer = null;
		}

	}

	@Override
	public void onResume() 
	{
		// Banner rotation restarts on each resume, and the first tick fires without delay.
		isShowBanner = true;
		setBannerInView();

		super.onResume();
		// Each resume clears the location toggle and sets the distance back to 20, both in minVal
		// and on the bar, with 20 also set as the lowest value the bar allows.
		mylocsearch = false;
		btnloc.setBackgroundResource(R.drawable.unchecked);
		minVal = 20;
		nearBySeekBar.setProgress(20);
		nearBySeekBar.setMin(20);
		// This listener replaces the one set in onCreateView; from here on the label uses the
		// singular unit.
		nearBySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				minVal = progress;
				tvMinDis.setText(progress + " Mile");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// This first chain handles the pickers and the two search buttons, and a second if-chain
		// below handles back and banner taps, so a view matches at most one branch across both.
		if (v.equals(lFellowship))
		{
			dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.fellowship_list);
			dialog.setTitle("Select Fellowship");
			ListView lList = (ListView) dialog.findViewById(R.id.listFellowship);

			// A new FellowshipAdapter is built on each open over the list parsed in onAttach; its
			// rows set the fellowship and close this dialog.
			lList.setAdapter(new FellowshipAdapter(getActivity(), android.R.layout.simple_list_item_1, fellowshipDetail));
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		else if (v.equals(lTimeTo))
		{
			setTimeDialog("timeTo");
		}
		else if (v.equals(lTimeFrom))
		{
			setTimeDialog("timeFrom");
		}
		else if (v.equals(lDay))
		{
			dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.fellowship_list);
			dialog.setTitle("Select Day");
			ListView lList = (ListView) dialog.findViewById(R.id.listFellowship);

			lList.setAdapter(new ArrayAdapter(context, R.layout.custom_dropdown_day, dayList));
			dialog.setCanceledOnTouchOutside(true);
			lList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Stores the label string, so "Any Day" is sent as that text.
					selectedDay = dayList.get(position);
					tvDay.setText(selectedDay);
					dialog.dismiss();
				}
			});

			dialog.show();
		}
		else if (v.equals(btnListMeetings))
		{
			// Validation order: both times must be non-empty, then TimeCalculate must return
			// false, meaning the range is accepted.
			if (tvTimeFrom.getText().toString().equalsIgnoreCase(""))
			{
				Toast.makeText(getActivity(), "Enter from time", Toast.LENGTH_SHORT).show();
			}
			else if (tvTimeTo.getText().toString().equalsIgnoreCase(""))
			{
				Toast.makeText(getActivity(), "Enter to time", Toast.LENGTH_SHORT).show();
			}
			else if (TimeCalculate(tvTimeFrom.getText().toString(), tvTimeTo.getText().toString()) == true)
			{

				createAlert("Please select valid Time range.From time should be less than to time");
			}
			else 
			{
				// The toggle state is stored as the string "true" or "false" in a shared static.
				Constants.myLocSearch = mylocsearch + "";
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ListMeetingsFragment listFragment = new ListMeetingsFragment();
				Bundle b = new Bundle();
				b.putString("day", selectedDay);
				b.putString("location",mylocsearch ? "" : edLoc.getText().toString());
				b.putString("fromtime", tvTimeFrom.getText().toString());
				b.putString("totime", tvTimeTo.getText().toString());				
				// nearBy is 0 only when the location button is disabled; otherwise it carries the
				// seek bar value, e.g. 35 after dragging to 35.
				if (!btnloc.isEnabled()) 
				{
					b.putInt("nearBy", 0);
				} 
				else 
				{
					b.putInt("nearBy", minVal);
				}
				b.putInt("fellowshipId", fellowshipId);
				b.putString("meetinGroupId", meetingGroupId);
				listFragment.setArguments(b);
				// Replaces the tab content and pushes a back stack entry so Back returns here.
				ft.replace(android.R.id.tabcontent, listFragment, "ListMeetingsFragment");
				ft.addToBackStack("ListMeetingsFragment");
				ft.commit();
			}
		}
		else if (v.equals(btnViewInMap))
		{
			if (tvTimeFrom.getText().toString().equalsIgnoreCase("")) 
			{
				Toast.makeText(getActivity(), "Enter from time", Toast.LENGTH_SHORT).show();
			}
			else if (tvTimeTo.getText().toString().equalsIgnoreCase("")) 
			{
				Toast.makeText(getActivity(), "Enter to time", Toast.LENGTH_SHORT).show();
			}
			else if (TimeCalculate(tvTimeFrom.getText().toString(), tvTimeTo.getText().toString()) == true)
			{
				createAlert("Please select valid Time range.From time should be less than to time");
			}
			else if (mylocsearch == false)
			{
				if (edLoc.getText().toString().equalsIgnoreCase(""))
				{
					Toast.makeText(getActivity(), "Enter location", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Besides going into the Bundle, the criteria are copied into static Constants
					// fields.
					Constants.SearchMeetingDay = selectedDay;
					Constants.SearchMeetingLoc = mylocsearch ? "" : edLoc.getText().toString();
					Constants.SearchMeetingfromtime = tvTimeFrom.getText().toString();
					Constants.SearchMeetingtotime = tvTimeTo.getText().toString();
					Constants.SearchMeetingnearBy = minVal;
					Constants.SearchMeetingnearfellowshipId = fellowshipId;
					Constants.myLocSearch = mylocsearch + "";
					
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					MeetingMapOption mapFragment = new MeetingMapOption();
					Bundle b = new Bundle();
					b.putString("day", selectedDay);
					b.putString("location", mylocsearch ? "" : edLoc.getText().toString());
					b.putString("fromtime", tvTimeFrom.getText().toString());
					b.putString("totime", tvTimeTo.getText().toString());
					b.putInt("nearBy", minVal);
					b.putInt("fellowshipId", fellowshipId);
					b.putString("meetinGroupId", meetingGroupId);
					mapFragment.setArguments(b);
					ft.replace(android.R.id.tabcontent, mapFragment, "ListMeetingsFragment");
					ft.addToBackStack("ListMeetingsFragment");

					ft.commit();
				}
			}
			else
			{
				// Same steps as the branch above, without the location-text check.
				Constants.SearchMeetingDay = selectedDay;
				Constants.SearchMeetingLoc = mylocsearch ? "" : edLoc.getText().toString();
				Constants.SearchMeetingfromtime = tvTimeFrom.getText().toString();
				Constants.SearchMeetingtotime = tvTimeTo.getText().toString();
				Constants.SearchMeetingnearBy = minVal;
				Constants.SearchMeetingnearfellowshipId = fellowshipId;
				Constants.myLocSearch = mylocsearch + "";
				
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				MeetingMapOption mapFragment = new MeetingMapOption();
				Bundle b = new Bundle();
				b.putString("day", selectedDay);
				b.putString("location", mylocsearch ? "" : edLoc.getText().toString());
				b.putString("fromtime", tvTimeFrom.getText().toString());
				b.putString("totime", tvTimeTo.getText().toString());
				b.putInt("nearBy", minVal);
				b.putInt("fellowshipId", fellowshipId);
				b.putString("meetinGroupId", meetingGroupId);
				mapFragment.setArguments(b);
				ft.replace(android.R.id.tabcontent, mapFragment, "ListMeetingsFragment");
				ft.addToBackStack("ListMeetingsFragment");
				ft.commit();
			}
		}

		if (v.equals(btnBack))
		{
			// Pops the stack back to the MeetingFragment entry, keeping that entry, then removes
			// this fragment and puts the MeetingFragment found by tag back into the tab. If no
			// fragment has that tag or any step throws, the exception is caught and printed.
			try 
			{
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				MeetingFragment f = (MeetingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MeetingFragment");
				getActivity().getSupportFragmentManager().popBackStack("MeetingFragment", 0);
				ft.remove(this);

				f.isAdded();
				ft.replace(android.R.id.tabcontent, f, "MeetingFragment");
				ft.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (v.equals(imgBanner)) 
		{
			new ReadPref(getActivity());
			// Opens the URL of the banner currently shown, as set by mHandler; the back stack
			// entry is named after this fragment.
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			WebViewFragment webViewFragment = new WebViewFragment();
			Bundle b = new Bundle();
			b.putString("fromWhere", "programs");
			b.putString("title", "");
			b.putString("url", bannerUrl);
			webViewFragment.setArguments(b);
			ft.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
			ft.addToBackStack("SearchMeetingFragment");
			ft.commit();
		}
	}

	/**
	 * Any running Timer is cancelled first, so a second call does not leave two rotations running.
	 * The TimerTask runs on the Timer's own thread and only posts an empty message, leaving the
	 * view work to mHandler.
	 */
	private void setBannerInView() {
		try 
		{
			if (recieverTimer != null) {
				recieverTimer.purge();
				recieverTimer.cancel();
				recieverTimer = null;
			}

			recieverTimer = new Timer();

			recieverTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			}, DELAY, PERIOD);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * getTime picks the target field: "timeTo" writes the to field, and any other value writes the
	 * from field.
	 */
	public void setTimeDialog(final String getTime) {

		// The picker opens at the current time in 12-hour mode, set by the false argument below.
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		// Launch Time Picker Dialog
		TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

			// Converts the 24-hour pick into a two-digit 12-hour string with an AM/PM suffix and
			// no space, e.g. 0:05 gives 12:05AM, 12:00 gives 12:00PM, 13:30 gives 01:30PM and 9:00
			// gives 09:00AM.
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
				// Display Selected time in textbox

				if (hourOfDay == 0) {
					// The parseInt round trips in these branches leave the number unchanged; zero
					// padding happens when courseTiming is built below.
					hourOfDay += 12;
					if (hourOfDay < 10) {
						hourOfDay = Integer.parseInt("0" + hourOfDay);
					} else {
						hourOfDay = Integer.parseInt("" + hourOfDay);
					}
					format = "AM";
				} else if (hourOfDay == 12) {

					if (hourOfDay < 10) {
						hourOfDay = Integer.parseInt("0" + hourOfDay);
					} else {
						hourOfDay = Integer.parseInt("" + hourOfDay);
					}
					format = "PM";
				} else if (hourOfDay > 12) {
					hourOfDay -= 12;
					if (hourOfDay < 10) {
						hourOfDay = Integer.parseInt("0" + hourOfDay);
					} else {
						hourOfDay = Integer.parseInt("" + hourOfDay);
					}
					format = "PM";
				} else {
					format = "AM";
				}

				String courseTiming = "", minute = "";
				if (hourOfDay < 10) {
					courseTiming = "0" + hourOfDay;
				} else {
					courseTiming = "" + hourOfDay;
				}
				if (minuteOfHour < 10) {
					minute = "0" + minuteOfHour;
				} else {
					minute = "" + minuteOfHour;
				}
				if (getTime.equals("timeTo")) {

					tvTimeTo.setText(courseTiming + ":" + minute + format);
				} else {
					tvTimeFrom.setText(courseTiming + ":" + minute + format);
				}

			}
		}, mHour, mMinute, false);
		tpd.show();

	}

	/**
	 * Parses both strings with the default locale's short date-time format, subtracts the first
	 * from the second, strips whole days and returns the absolute count of whole hours left. For
	 * example, a gap of 2 h 40 min gives 2, -2 h 40 min also gives 2 because the division
	 * truncates toward zero, and 26 h gives 2. Unparseable input returns 0.
	 */
	public int calculateTimeDifference(String totime, String fristTime) {

		DateFormat format = DateFormat.getInstance();
		try {
			Date startDate = (Date) format.parse(totime);
			Date endDate = (Date) format.parse(fristTime);

			long difference = endDate.getTime() - startDate.getTime();
			final int ONE_DAY = 1000 * 60 * 60 * 24;

			// Drop whole days from the difference.
			int days = (int) (difference / (ONE_DAY));
			difference -= 1000 * 60 * 60 * 24 * days;
			long hours = (int) (difference / (1000 * 60 * 60));

			difference -= 1000 * 60 * 60 * hours;
			long minutes = (int) (difference / (1000 * 60));

			int total;
			if (hours < 0)
				total = (int) -hours;
			else
				total = (int) hours;
			Log.e("======= Hours", " :: " + (int) total);
			return (int) total;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Returns true to reject the range and false to accept it, including when parsing throws.
	 * Hours come from the first two characters, minutes from characters 3 and 4, and the period
	 * from the last two, matching picker output such as 08:30PM.
	 */
	public boolean TimeCalculate(String from, String to) {

		try {
			// from 08:30PM to 03:30AM

			String fromam = "", fromth = "00", frommin = "00";
			String toam = "", tot = "00", tomin = "00";

			// Strings of two characters or fewer are used whole as the period; the substring calls
			// below then throw, and the catch returns false.
			if (from.length() > 2) {
				// last two characters hold AM/PM
				fromam = from.substring(from.length() - 2);
			} else {
				fromam = from;
			}
			// hour and minute parts
			fromth = from.substring(0, 2);
			frommin = from.substring(3, 5);

			if (to.length() > 2) {
				toam = to.substring(to.length() - 2);
			} else {
				toam = to;
			}
			// hour and minute parts
			tot = to.substring(0, 2);
			tomin = to.substring(3, 5);

			Log.i("SEARCHMEETYING", "TIME COMPARE+++++++" + fromam + "\n" + fromth + "\n" + frommin + "\n" + toam + "\n" + tot + "\n" + tomin);

			// an AM start with a PM end is always accepted
			if (!(fromam.equalsIgnoreCase("AM") && toam.equalsIgnoreCase("PM"))) {
				// PM to PM rejects three cases: a later start hour unless the start is 12, an end
				// of 12 with any other start, and equal hours with a later start minute. For
				// example, 05:00PM to 03:00PM and 02:00PM to 12:00PM return true, while 12:30PM to
				// 01:00PM returns false.
				if (fromam.equalsIgnoreCase("PM") && toam.equalsIgnoreCase("PM")) {
					if (Integer.parseInt(fromth) <= Integer.parseInt(tot)) {
						if (Integer.parseInt(tot) == 12 && Integer.parseInt(fromth) != 12
								|| Integer.parseInt(fromth) == Integer.parseInt(tot)
								&& Integer.parseInt(frommin) > Integer.parseInt(tomin)) {
							return true;
						}
					} else if (Integer.parseInt(fromth) != 12) {
						return true;
					}
				} else if (fromam.equalsIgnoreCase("AM") && toam.equalsIgnoreCase("AM")) {
					// AM to AM accepts a start of 12 unless the end is also 12 with an earlier
					// minute. Otherwise it rejects an end of 12, a later start hour, or equal
					// hours with a later start minute, e.g. 08:00AM to 12:00AM returns true.
					if (Integer.parseInt(fromth) == 12) {
						if (Integer.parseInt(fromth) == Integer.parseInt(tot)
								&& Integer.parseInt(frommin) > Integer.parseInt(tomin)) {
							return true;
						}
					} else if (Integer.parseInt(tot) == 12 || Integer.parseInt(fromth) > Integer.parseInt(tot)
							|| Integer.parseInt(fromth) == Integer.parseInt(tot)
							&& Integer.parseInt(frommin) > Integer.parseInt(tomin)) {
						return true;
					}
				}
			}

			// Mixed periods other than AM then PM, such as 10:00PM to 02:00AM, reach this point
			// and are accepted.
			Log.i("SEARCHMEETYING", "TIME COMPARE+++++++" + fromam + "\n" + fromth + "\n" + frommin + "\n" + toam + "\n" + tot + "\n" + tomin);

			return false;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Lists fellowship names; tapping a row sets the fellowship text, fellowshipId and the group
	 * id, then dismisses the shared dialog.
	 */
	private class FellowshipAdapter extends ArrayAdapter<GetFellowshipBean> 
	{
		Context context;
		int layoutResourceId;
		List<GetFellowshipBean> objFellowshipList = new ArrayList<GetFellowshipBean>();

		public FellowshipAdapter(Context context, int layoutResourceId, List<GetFellowshipBean> objFellowshipList) 
		{
			super(context, layoutResourceId, objFellowshipList);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.objFellowshipList = objFellowshipList;

		}

		/**
		 * Reassigned on every getView call; the row click listener captures position, not this
		 * field.
		 */
		private View view;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			if (convertView != null) 
			{
				view = convertView;
			} else {
				// Inflated with the fragment's stored inflater and no parent.
				view = mLayoutInflater.inflate(R.layout.fellowship_list_values, null, false);
			}

			TextView tvFellowship = view.findViewById(R.id.tvFellowship);

			tvFellowship.setText(objFellowshipList.get(position).getName());
			view.setTag(position);
			view.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					SearchMeetingFragment.this.tvFellowship.setText(objFellowshipList.get(position).getName());
					fellowshipId = objFellowshipList.get(position).getFellowshipID();
					Log.e("id", "" + fellowshipId);
					
					// A name containing the substring checked here selects group 2, and any other
					// name group 1; both the field and the Constants value are updated.
					if(objFellowshipList.get(position).getName().contains("LGBTQ"))
					{
						meetingGroupId="2";
						Constants.meetinggroupid="2";
					}
					else
					{
						meetingGroupId="1";
						Constants.meetinggroupid="1";
					}
					
					dialog.dismiss();
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			return objFellowshipList.size();
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks are handled by the per-row listener, not by item id.
			return 0;
		}

	}

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
	 * the fragment. Each message rescans the banner folder and shows one image.
	 */
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			try 
			{
				readpref = new ReadPref(getActivity());

				// The path list is rebuilt from the folder on each tick, so added or removed files
				// are picked up.
				bannerPaths.clear();

				File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");

				if (file.isDirectory()) 
				{
					listFile = file.listFiles();

					for (int i = 0; i < listFile.length; i++) 
					{
						bannerPaths.add(listFile[i].getAbsolutePath());
					}

					if (position >= bannerPaths.size()) {
						position = 0;
					}
					Random r = new Random();
					// Picks an index from position up to the file count inclusive; e.g. with 4
					// files and position 1 the range is 1 to 4, and 4 falls back to 0 below.
					randomPos = r.nextInt(listFile.length - position + 1) + position;

					if (randomPos >= bannerPaths.size()) {
						randomPos = 0;
					}

					// With an empty folder index 0 does not exist and the get throws; the catch
					// leaves the banner as it was, as it also does if listFiles returns null.
					Bitmap bmp = BitmapFactory.decodeFile(bannerPaths.get(randomPos));

					imgBanner.setImageBitmap(bmp);

					File file2 = new File(bannerPaths.get(randomPos));
					// The click URL is looked up by the name up to the first dot, e.g. promo.jpg
					// looks up promo, while the tag uses the full file name.
					String[] filename = file2.getName().split("\\.");

					bannerUrl = readpref.getBannerImage(filename[0]);

					imgBanner.setTag(readpref.getBannerImage(file2.getName()));

					position = position + 1;
				}

			} catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Appends one bean per JSON array element to the fragment's objFellowshipList and returns that
	 * same list, so repeated calls add to earlier results. A missing key or malformed JSON stops
	 * parsing at that point, and the beans already added are kept.
	 */
	public List<GetFellowshipBean> parseResult(String json)
	{
		try
		{
			Log.e("try", "get meeting");
			JSONArray jArray = new JSONArray(json);
			for (int i = 0; i < jArray.length(); i++)
			{

				GetFellowshipBean objFellowship = new GetFellowshipBean();
				JSONObject json_data = jArray.getJSONObject(i);

				objFellowship.setDetails(json_data.getString("Details"));
				objFellowship.setFellowshipID(json_data.getInt("FellowshipID"));
				objFellowship.setName(json_data.getString("Name"));
				objFellowship.setShortName(json_data.getString("ShortName"));
				objFellowship.setUrl(json_data.getString("URL"));
				objFellowshipList.add(objFellowship);
				
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}

		return objFellowshipList;
	}

	/**
	 * Shows a dialog with the app name as title and a single OK button whose handler does nothing
	 * beyond the dialog closing itself.
	 */
	public void createAlert(String msg) 
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		// set title
		alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));

		// set dialog message
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setIcon(R.drawable.ic_launcher);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}
}
