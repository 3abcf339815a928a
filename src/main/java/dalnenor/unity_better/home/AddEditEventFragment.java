/*
 * The view is inflated once and then reused. The pickers replace this fragment in tabcontent on
 * the back stack, and on return onCreateView hands back the same view after detaching it from its
 * old parent. Picked values are kept in String fields as well as in the views. createEvent checks
 * those fields in a fixed order and toasts the first missing one. A ProgressDialog blocks input
 * while CreateNewEventAsync runs; its listener dismisses the dialog and, only while the fragment
 * is still added, confirms and pops the back stack or shows a failure toast.
 */
package dalnenor.unity_better.home;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.FellowshipFragment;
import dalnenor.unity_better.MapFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.CreateNewEventAsync;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The form for a new event, opened from the event list ("createEventList") or the events map
 * ("createEventMap"). The place is picked on MapFragment ("event_location"), which hands it back
 * through setData; the fellowships are picked on FellowshipFragment ("add_event"), which hands
 * them back through setFellowShipData. Both find this fragment by the tag "AddEditEventFragment".
 * Create sends the event through CreateNewEventAsync and goes back to where the form was opened.
 * The inflated view is kept across onCreateView calls, so typed values survive those pickers.
 */
public class AddEditEventFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept after the first inflation so onCreateView can return it again with the typed text
     * intact.
     */
    private View view;
    private ImageView btnBack;
    private TextView btnDone, tvFellowships, tvLocation, tvStartDate, tvStartTime, tvEndDate, tvEndTime;
    private EditText etTitle, etDescription, etMeetingName, etStreet, etCity, etState, etCountry,
            etPostalCode, etAdminNote;
    /**
     * An empty string, never null, marks an unset value; the setters map null to empty, so the
     * length checks in createEvent never meet null.
     */
    private String fellowshipIds = "", fellowshipNames = "", address = "", lat = "", lng = "";
    /** "MM/dd/yyyy" and "hh:mm a"; empty until picked. */
    private String startDate = "", startTime = "", endDate = "", endTime = "";
    /**
     * Created on first use and reused for every later request.
     */
    private ProgressDialog pgDialog;

    public AddEditEventFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so it is removed from the old container before being
        // returned for reuse.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_add_edit_event, container, false);
        btnBack = view.findViewById(R.id.btnBack);
        btnDone = view.findViewById(R.id.tvbtnDone);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        etTitle = view.findViewById(R.id.etEventTitle);
        etDescription = view.findViewById(R.id.etEventDescription);
        tvFellowships = view.findViewById(R.id.tvEventFellowships);
        etMeetingName = view.findViewById(R.id.etEventMeetingName);
        tvLocation = view.findViewById(R.id.tvEventLocation);
        etStreet = view.findViewById(R.id.etEventStreet);
        etCity = view.findViewById(R.id.etEventCity);
        etState = view.findViewById(R.id.etEventState);
        etCountry = view.findViewById(R.id.etEventCountry);
        etPostalCode = view.findViewById(R.id.etEventPostalCode);
        tvStartDate = view.findViewById(R.id.tvEventStartDate);
        tvStartTime = view.findViewById(R.id.tvEventStartTime);
        tvEndDate = view.findViewById(R.id.tvEventEndDate);
        tvEndTime = view.findViewById(R.id.tvEventEndTime);
        etAdminNote = view.findViewById(R.id.etEventAdminNote);

        tvTitle.setText("Add Event");
        btnDone.setText("Create");
        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        tvFellowships.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        return view;
    }

    /**
     * The place picked on the map: its formatted address ("street, city, state zip, country")
     * and coordinates. The address parts pre-fill the street, city, state, postal code and
     * country fields, which stay editable.
     */
    public void setData(String address, String lat, String lng) {
        this.address = address != null ? address : "";
        this.lat = lat != null ? lat : "";
        this.lng = lng != null ? lng : "";
        // The values are stored even when the view does not exist yet, but the labels and fields
        // are filled only when it does.
        if (view == null) {
            return;
        }
        // With no address, the label falls back to the coordinates, for example "12.5, 45.25".
        tvLocation.setText(this.address.length() > 0 ? this.address : this.lat + ", " + this.lng);
        // The parts are read from the end: the last is the country, the second last holds the
        // state and postal code, the third last is the city, and everything before that is joined
        // back into the street.
        String[] parts = this.address.split(",");
        int n = parts.length;
        // A blank address leaves the five address fields as they were.
        if (this.address.trim().length() == 0) {
            return;
        }
        // For "1 Main St, Springfield, IL 62701, USA", n is 4, which gives country USA, state IL,
        // zip 62701, city Springfield and street 1 Main St.
        String street = "", city = "", state = "", zip = "", country = "";
        country = parts[n - 1].trim();
        if (n >= 2) {
            // "CA 94043": the words with a digit are the postal code, the rest the state.
            for (String word : parts[n - 2].trim().split(" ")) {
                if (word.matches(".*\\d.*")) {
                    // Several words with digits are joined with spaces, so "AB1 2CD" goes whole
                    // into the postal code.
                    zip = (zip + " " + word).trim();
                } else {
                    state = (state + " " + word).trim();
                }
            }
        }
        // With only two parts, the city and street stay empty and the first part is split into
        // state and postal code.
        if (n >= 3) {
            city = parts[n - 3].trim();
        }
        // This loop runs only when n is above 3, and a street made of several parts keeps its
        // inner commas.
        for (int i = 0; i < n - 3; i++) {
            street = (street.length() > 0 ? street + ", " : "") + parts[i].trim();
        }
        etStreet.setText(street);
        etCity.setText(city);
        etState.setText(state);
        etPostalCode.setText(zip);
        etCountry.setText(country);
    }

    /** The fellowships picked on FellowshipFragment: comma separated ids and names. */
    public void setFellowShipData(String ids, String names) {
        // The ids are passed back to the picker as Ids and sent with the event; the names are only
        // shown.
        fellowshipIds = ids != null ? ids : "";
        fellowshipNames = names != null ? names : "";
        if (view != null) {
            tvFellowships.setText(fellowshipNames);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one of the views whose listener was set in onCreateView.
        if (v.equals(btnBack)) {
            requireActivity().getSupportFragmentManager().popBackStack();
        } else if (v.equals(btnDone)) {
            createEvent();
        } else if (v.equals(tvLocation)) {
            MapFragment mapFragment = new MapFragment("event_location");
            Bundle args = new Bundle();
            args.putString("address", address);
            // The coordinates travel as one string joined by @#, and as an empty string when
            // either is missing.
            args.putString("lat_longi", lat.length() > 0 && lng.length() > 0 ? lat + "@#" + lng : "");
            mapFragment.setArguments(args);
            open(mapFragment, "MapFragment");
        } else if (v.equals(tvFellowships)) {
            FellowshipFragment fellowshipFragment = new FellowshipFragment();
            Bundle args = new Bundle();
            args.putString("fromWhere", "add_event");
            args.putString("Ids", fellowshipIds);
            args.putString("userId", String.valueOf(new UnityPreference(requireActivity()).getUserId()));
            fellowshipFragment.setArguments(args);
            open(fellowshipFragment, "FellowshipFragment");
        } else if (v.equals(tvStartDate) || v.equals(tvEndDate)) {
            pickDate((TextView) v);
        } else if (v.equals(tvStartTime) || v.equals(tvEndTime)) {
            pickTime((TextView) v);
        }
    }

    /**
     * The back-stack entry is named, and popping it restores this fragment, whose onCreateView
     * then returns the kept view.
     */
    private void open(Fragment fragment, String tag) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.tabcontent, fragment, tag);
        ft.addToBackStack("AddEditEventFragment");
        ft.commit();
    }

    private void pickDate(final TextView target) {
        // Each picker opens at today's date, not at a date already chosen.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // The picker's month is zero based, so it is shifted by one: month 0 and day 7
                // give "01/07/" followed by the year.
                String date = String.format(Locale.US, "%02d/%02d/%04d", month + 1, day, year);
                // Any target other than tvStartDate sets the end date.
                if (target == tvStartDate) startDate = date;
                else endDate = date;
                target.setText(date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(final TextView target) {
        Calendar c = Calendar.getInstance();
        // The false passed to the dialog selects the 12-hour clock to match the AM/PM text built
        // below.
        new TimePickerDialog(requireActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                // Converts 24-hour time to 12-hour time: hour 0 gives 12 AM, hour 12 gives 12 PM,
                // and 15:05 gives 03:05 PM.
                int hour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
                String time = String.format(Locale.US, "%02d:%02d %s", hour, minute, hourOfDay < 12 ? "AM" : "PM");
                if (target == tvStartTime) startTime = time;
                else endTime = time;
                target.setText(time);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
    }

    private void createEvent() {
        String title = etTitle.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        String message = null;
        // The checks run in this order and only the first failure is shown; the meeting name,
        // address parts and admin note may be empty.
        if (title.length() == 0) message = "Please enter the event title";
        else if (description.length() == 0) message = "Please enter the event description";
        else if (fellowshipIds.length() == 0) message = "Please choose the fellowships";
        else if (lat.length() == 0 || lng.length() == 0) message = "Please pick the event location";
        else if (startDate.length() == 0 || startTime.length() == 0) message = "Please choose the start date and time";
        else if (endDate.length() == 0 || endTime.length() == 0) message = "Please choose the end date and time";
        if (message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The non-cancelable dialog is shown before the request, so the form cannot be sent twice
        // while it runs.
        disableUserInteraction();
        // The arguments are positional, so their order here must match the order
        // CreateNewEventAsync reads them in.
        new CreateNewEventAsync(mAsynTaskListener, getActivity()).execute(
                String.valueOf(new UnityPreference(requireActivity()).getUserId()), title, description,
                fellowshipIds, etMeetingName.getText().toString().trim(), etStreet.getText().toString().trim(),
                etCity.getText().toString().trim(), etState.getText().toString().trim(),
                etCountry.getText().toString().trim(), etPostalCode.getText().toString().trim(),
                startDate, startTime, endDate, endTime, etAdminNote.getText().toString().trim(), lat, lng);
    }

    private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {
        @Override
        public void onSuccess(String result) {
            // The dialog is dismissed before the isAdded check, so it is closed whether or not the
            // fragment is still on screen.
            enableUserInteraction();
            // The reply can arrive after the user has left, when getActivity may be null, so
            // nothing else is shown then.
            if (!isAdded()) return;
            new AlertDialog.Builder(getActivity())
                    .setMessage("Event added successfully")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked again because the dialog can be answered after the fragment
                            // has been removed.
                            if (isAdded()) {
                                requireActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    })
                    .show();
        }

        @Override
        public void onError(String result) {
            enableUserInteraction();
            if (!isAdded()) return;
            Toast.makeText(getActivity(), "Unable to add the event, please try again", Toast.LENGTH_SHORT).show();
        }

        // This form uses only onSuccess and onError; the detailed callback does nothing.
        @Override
        public void onSuccessWithDetail(List<Object> result, String optional) {
        }
    };

    private void disableUserInteraction() {
        // Built once, with cancelable false, so the back key does not close it while a request
        // runs.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Dismisses only a showing dialog, so calling this without an earlier show does nothing.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.dismiss();
        }
    }
}
