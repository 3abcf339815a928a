/*
 * Shows how long the signed-in user has been in recovery, counting total years, months, weeks and
 * days from a recovery birthday, and lets the user share a screenshot of that screen. onCreateView
 * binds the views and reads the birthday from the preference. setTime then displays it and calls
 * setRecoveryData, which fills the counters through getDiffernce. onResume runs dateConversion,
 * which uses the database's birthday when the preference holds none. A shared, non-cancelable
 * ProgressDialog is shown by disableUserInteraction before network work and dismissed by
 * enableUserInteraction in the callbacks.
 */
package dalnenor.unity_better.home;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.SideNavMenuFragment;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.model.RecoveryBdy;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * As an AsynTaskListener it gets onSuccess and onError, which release the progress dialog; as a
 * View.OnClickListener it handles both the back and share icons.
 */
public class CleanAndSober extends Fragment implements View.OnClickListener, AsynTaskListener {

    private TextView tvHeading;
    private TextView tvDays;
    private TextView tvDaysTxt;
    private TextView tvWeeksTxt;
    private TextView tvWeeks;
    private TextView tvHours;
    private TextView tvMinutes;
    private TextView tvSeconds;
    /**
     * Elapsed milliseconds read by setRecoveryData and startTimer; only getDateDiff assigns it, so
     * otherwise it stays 0.
     */
    long milli = 0;
    int minutes;
    int seconds;
    private String FORMAT = "%02d:%02d:%02d";
    private TextView tvMonth;
    private TextView tvMonthsTxt;
    private TextView tvUserRecoveryBday;
    private TextView tvYears;
    private TextView tvYear;
    private TextView tvYearsTxt;


    private Context context;
    private UnityPreference myPreference;

    RelativeLayout rl_main;
    private DatabaseHelper database;

    /**
     * Holds the displayed birthday as setTime parses it back; it stays unchanged if that parse
     * fails.
     */
    Date d;
    /**
     * Database birthday that dateConversion reformats to MMM-dd-yyyy, the form convertStringToDate
     * reads.
     */
    String userBday;
    private LayoutInflater mLayoutInflater;
    private RelativeLayout rlRootBelowHeader;
    private RelativeLayout rlMain;
    /**
     * One dialog, created on first use and reused by every later disableUserInteraction call.
     */
    private ProgressDialog pgDialog;
    private LoginUserBean userData;
    private ImageView btnBack;
    private ImageView ivShare;
    private String fileName;


    private String sharePath = "no";

    /**
     * Recovery birthday from ReadPref in MMM-dd-yyyy form, the pattern setTime and
     * convertStringToDate parse; null or empty means none is stored.
     */
    private String recoveryBdy;
    ReadPref readPref;
    private static final int REQUEST_EXTERNAL_STORAGe = 1;
    private static String[] permissionstorage = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because a Fragment returns its root and the container adds
        // it.
        View view = inflater.inflate(R.layout.activity_clean_and_sober, container, false);
        ((UnityTabActivity) (requireActivity())).hideTabBar();
        mLayoutInflater = inflater;
        context = view.getContext();
        readPref = new ReadPref(context);
        database = new DatabaseHelper(context);
        myPreference = new UnityPreference(context);
        // Loaded once per view creation; dateConversion reads its recovery birthday on every
        // onResume.
        userData = database.getLoginUserData(myPreference.getUserId());
        tvTitle = view.findViewById(R.id.tvTitle);
        view.findViewById(R.id.btnBack).setVisibility(View.GONE);
        btnBack = view.findViewById(R.id.btnBack);
        ivShare = view.findViewById(R.id.iv_share);
        tvHeading = view.findViewById(R.id.tvHeading);
        tvYearsTxt = view.findViewById(R.id.tvYearsTxt);
        tvMonthsTxt = view.findViewById(R.id.tvMonthsTxt);
        tvDaysTxt = view.findViewById(R.id.tvDaysTxt);
        tvYears = view.findViewById(R.id.tvYears);
        ivShare.setVisibility(View.VISIBLE);
        // Both header icons end up visible, and their clicks go to onClick.
        btnBack.setVisibility(View.VISIBLE);
        rlRootBelowHeader = view.findViewById(R.id.rl_root_below_header);
        rlMain = view.findViewById(R.id.rlmain);
        tvSeconds = view.findViewById(R.id.tvSeconds);
        tvMinutes = view.findViewById(R.id.tvMinutes);
        tvHours = view.findViewById(R.id.tvHours);
        tvDays = view.findViewById(R.id.tvDays);
        tvWeeks = view.findViewById(R.id.tvWeeks);
        tvWeeksTxt = view.findViewById(R.id.tvWeeksTxt);
        tvMonth = view.findViewById(R.id.tvMonths);
        // Bound to the same R.id.tvYears view as tvYears; setTime and getDiffernce write the year
        // count through this field.
        tvYear = view.findViewById(R.id.tvYears);
        rl_main = view.findViewById(R.id.rl_main);
        tvUserRecoveryBday = view.findViewById(R.id.tvUserRecoveryBday);
        btnBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        recoveryBdy = readPref.getUserRecoveryBdy();
        Log.i("RecoverBdy", "" + recoveryBdy);
        // Prompts only when write access is missing; the request is asynchronous, so view setup
        // continues before the user answers.
        verifyStoragePermission(getActivity());
        // With no stored birthday the label is hidden and setTime shows zero counters.
        if (recoveryBdy == null || recoveryBdy.equalsIgnoreCase("")) {
            tvUserRecoveryBday.setVisibility(View.GONE);
        }
        setFont();

        // Must run after the views are bound, since setTime writes to the counter TextViews.
        setTime();

        return view;
    }

    private void setTime() {
        if (recoveryBdy != null && !recoveryBdy.equalsIgnoreCase("")) {
            String input = recoveryBdy;
            // Joda parse of the stored value, for example "Mar-15-2021"; text in another form
            // makes parseDateTime throw IllegalArgumentException, which is not caught here.
            DateTimeFormatter dateStringFormat = DateTimeFormat.forPattern("MMM-dd-yyyy");
            DateTime dateTime = dateStringFormat.parseDateTime(input);

            // Display form: "Mar-15-2021" becomes "15, Mar  2021" in an English locale, keeping
            // the pattern's two spaces before the year.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd, MMM  yyyy", Locale.getDefault());
            String str = simpleDateFormat.format(dateTime.toCalendar(Locale.getDefault()).getTime());
            Log.i("FormattedDate", "" + str);
            tvUserRecoveryBday.setText(str);
            SimpleDateFormat formatter = new SimpleDateFormat("dd,MMM yyyy");

            // A parse failure is only logged and leaves d as it was.
            try {
                d = formatter.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The counters are computed from recoveryBdy itself, not from d.
            setRecoveryData();
        } else {
            // Only the year, month and day counters are reset; weeks, hours, minutes and seconds
            // keep their layout text.
            tvDays.setText("0");
            tvMonth.setText("0");
            tvYear.setText("0");
        }
    }

    /**
     * Logs one Base64-encoded SHA digest, tagged KEY, for each signing signature of this app. Flag
     * 0 is Base64.DEFAULT, which appends a line break to each key. Any failure, including a
     * missing package, is logged and not thrown.
     */
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.i("KEY", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (final NoSuchAlgorithmException e) {
            Log.e("KEY", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("KEY", "printHashKey()", e);
        }
    }

    /**
     * Fetches the user's recovery data through Retrofit with the user id, page "1" and limit "4",
     * and shows the progress dialog until a callback dismisses it. On success it toasts the first
     * record's RecoveryBirthday up to its first space, so a date-and-time value yields only its
     * date part. Nothing is stored and the counters are not touched.
     */
    private void setRecoveryValues() {
        disableUserInteraction();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://admin.sobriety.example//AppDev/UService.asmx/").addConverterFactory(GsonConverterFactory.create()).build();
        APIService service = retrofit.create(APIService.class);
        Call<RecoveryBdy> recoveryBdyCall = service.setRecoveryData(String.valueOf(myPreference.getUserId()), "1", "4");
        recoveryBdyCall.enqueue(new Callback<RecoveryBdy>() {
            @Override
            public void onResponse(Call<RecoveryBdy> call, Response<RecoveryBdy> response) {
                enableUserInteraction();
                RecoveryBdy bdy = response.body();
                // An empty data list produces no toast.
                if (!bdy.getData().isEmpty()) {
                    String[] str = bdy.getData().get(0).getRecoveryBirthday().split(" ");
                    Toast.makeText(context, "" + str[0], Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RecoveryBdy> call, Throwable t) {
                enableUserInteraction();
                Toast.makeText(context, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * POSTs UserID, Page and Limit as form fields with Volley and walks the returned "data" array,
     * reading each item's RecoveryBirthday and showing a toast per readable item. A new
     * RequestQueue is built on every call.
     */
    private void init() {
        disableUserInteraction();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://sobriety.example/appdev/uservice.asmx/GetCelibrationDetails",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        enableUserInteraction();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("data");
                            // The inner catch absorbs a JSONException for a single index, so one
                            // unreadable index does not stop the walk.
                            for (int i = 0; i <= array.length(); i++) {
                                JSONObject object = null;
                                try {
                                    object = array.getJSONObject(i);
                                    Toast.makeText(context, "Hey", Toast.LENGTH_SHORT).show();
                                    String str = object.getString("RecoveryBirthday");
                                } catch (JSONException e) {

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the Volley error message, or the text "null" when the error has none.
                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("UserID", String.valueOf(myPreference.getUserId()));
                param.put("Page", "1");
                param.put("Limit", "4");
                return param;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(stringRequest);
    }

    /**
     * Runs on every return to the fragment, so the database-based counters are recomputed against
     * the current time.
     */
    @Override
    public void onResume() {
        super.onResume();
        dateConversion();
    }

    /**
     * Converts the database birthday from "yyyy-MM-dd hh:mm:ss a" to MMM-dd-yyyy and fills the
     * counters, but only when the preference holds no birthday. For example, "2021-03-15 12:00:00
     * AM" becomes "Mar-15-2021" in an English locale. A null database value or a parse failure
     * lands in the catch and leaves the counters unchanged.
     */
    private void dateConversion() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        SimpleDateFormat sdfNew = new SimpleDateFormat("MMM-dd-yyyy");

        SimpleDateFormat sdfNewW = new SimpleDateFormat("MMM dd,yyyy");

        try {
            Logger.e("DAta" + userData.getBirthday() + "     RecoveryBrthday" + userData.getRecoveryBirthday());
            // The preference holds the date last saved at login or in Edit profile; the database's
            // (written at registration and login) counts only without it.
            if ((recoveryBdy == null || recoveryBdy.isEmpty()) && userData.getRecoveryBirthday().length() > 0) {
                userBday = sdfNew.format(sdf.parse(userData.getRecoveryBirthday()));
                getDiffernce(new Date(), convertStringToDate(userBday));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Writes the counters from milli first; getDiffernce then overwrites days, hours, minutes and
     * seconds with totals from recoveryBdy. In the milli split, hours is a total while minutes and
     * seconds are remainders: 90,061,000 ms gives days 1, hours 25, minutes 1, seconds 1.
     * recoveryBdy must be non-null here.
     */
    private void setRecoveryData() {
        tvDays.setText("" + TimeUnit.MILLISECONDS.toDays(milli));
        tvHours.setText("" + TimeUnit.MILLISECONDS.toHours(milli));
        tvMinutes.setText("" + (TimeUnit.MILLISECONDS.toMinutes(milli) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milli))));
        tvSeconds.setText("" + (TimeUnit.MILLISECONDS.toSeconds(milli) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milli))));
        getDiffernce(new Date(), convertStringToDate(recoveryBdy));
    }

    /**
     * Counts down from milli in one-second ticks and repaints days, hours, minutes and seconds
     * with the remaining time, split the same way as in setRecoveryData. onFinish does nothing, so
     * the last tick's values stay on screen.
     */
    private void startTimer() {
        try {
            new CountDownTimer(milli, 1000) {
                public void onTick(long millisUntilFinished) {
                    tvDays.setText("" + TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                    tvHours.setText("" + TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                    tvMinutes.setText("" + (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
                    tvSeconds.setText("" + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {


                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets milli to the current time minus a "MM/dd/yyyy hh:mm" time, so a time one hour ago gives
     * 3,600,000 and a future time gives a negative value. On a parse failure milli keeps its
     * previous value.
     */
    private void getDateDiff(String userBday) {
        try {
            Date date;
            SimpleDateFormat sdfNew = new SimpleDateFormat("MM/dd/yyyy hh:mm");
            date = sdfNew.parse(userBday);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            milli = new Date().getTime() - date.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Counts whole units from startDate's calendar day to endDate's, each an independent total
     * rather than a remainder: Jan 1 2020 to Mar 15 2021 gives 1 year, 14 months, 62 weeks and 439
     * days. Both dates are cut to local dates, so time of day is ignored. Callers pass the current
     * time as endDate, so a future birthday gives negative counts. A null startDate, which
     * convertStringToDate returns for bad text, throws inside the try and leaves every counter as
     * it was.
     */
    private void getDiffernce(Date endDate, Date startDate) {
        SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy");

        try {
            DateTime startdate = new DateTime((Object) endDate);
            DateTime enddate = new DateTime((Object) startDate);
            LocalDate date1 = new LocalDate(startDate.getTime());
            LocalDate date2 = new LocalDate(endDate.getTime());
            int days = Days.daysBetween(date1, date2).getDays();
            int years = Years.yearsBetween(date1, date2).getYears();
            int months = Months.monthsBetween(date1, date2).getMonths();
            int weeks = Weeks.weeksBetween(date1, date2).getWeeks();
            int hours = Hours.hoursBetween(date1, date2).getHours();
            int minutes = Minutes.minutesBetween(date1, date2).getMinutes();
            int seconds = Seconds.secondsBetween(date1, date2).getSeconds();
            tvYear.setText("" + years);
            tvDays.setText("" + days);
            tvHours.setText("" + hours);
            tvMinutes.setText("" + minutes);
            tvMonth.setText("" + months);
            tvWeeks.setText("" + weeks);
            tvSeconds.setText("" + seconds);
            Log.i("Years", "" + years +", "+months +", "+ days);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Difference between the calendar years of two dates.
     */
    public static int getDiffYears(Date first, Date last) {
        Calendar firstCalendar = getCalendar(first);
        Calendar lastCalendar = getCalendar(last);
        // Only the year fields count, so Dec 31 2020 to Jan 1 2021 gives 1, and Jan 1 2020 to Dec
        // 31 2020 gives 0.
        int diff = lastCalendar.get(Calendar.YEAR) - firstCalendar.get(Calendar.YEAR);
        return diff;
    }

    /*
     * Calendar in the US locale set to the given date.
     */
    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    /**
     * Parses MMM-dd-yyyy in the default locale and returns null when the text doesn't match. The
     * argument must be non-null, because SimpleDateFormat.parse rejects null with a
     * NullPointerException that this catch doesn't cover.
     */
    private Date convertStringToDate(String recoveryBdy) {
        Date date = null;
        SimpleDateFormat sdfNew = new SimpleDateFormat("MMM-dd-yyyy");
        try {
            date = sdfNew.parse(recoveryBdy);
            Log.i("date", "" + date);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return date;
    }

    /**
     * Shows the shared dialog, creating it on the first call with the current activity. Users
     * can't dismiss it, so each show needs a matching enableUserInteraction.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Cancels only a showing dialog, so extra calls, or calls before any show, do nothing.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }


    /**
     * Back swaps the side navigation menu into the tab host's content frame, and share captures
     * rl_main; the two checks are separate ifs on view identity.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // The transaction is not added to the back stack, so the system Back button does not
            // return to this screen.
            transaction.replace(android.R.id.tabcontent, new SideNavMenuFragment(), "SideNavMenuFragment");
            transaction.commit();
        }
        if (v.equals(ivShare)) {
            takeScreenShot(rl_main);
        }
    }

    /**
     * Builds a content URI through the FileProvider authority for fileName inside the "udupy"
     * folder of shared external storage. It offers that URI in a chooser, with read access granted
     * to the receiving app. Any failure, including a path outside the provider's configured roots,
     * shows the same toast.
     */
    private void shareImage(File file) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "udupy");
            File newFile = new File(dir, fileName);
            Uri uri = FileProvider.getUriForFile(
                    getActivity().getApplicationContext(),
                    "dalnenor.unity_better.provider",
                    newFile);
            Intent shareintent = new Intent();
            shareintent.setAction(Intent.ACTION_SEND);
            shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the content resolver's lookup for that URI.
            shareintent.setDataAndType(uri, getActivity().getContentResolver().getType(uri));
            shareintent.putExtra(Intent.EXTRA_STREAM, uri);
            shareintent.putExtra(Intent.EXTRA_TEXT, "Lorem Ipsum");
            startActivity(Intent.createChooser(shareintent, "sharing"));
        } catch (Exception e) {
            Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onSuccess( String timevalue) {
        enableUserInteraction();
        timevalue = timevalue.substring(7);

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName + ".JPEG");

        shareImage(file);
    }

    @Override
    public void onSuccessWithDetail(List<Object> data, String result) {

    }

    @Override
    public void onError(String result) {
        enableUserInteraction();
    }

    /**
     * Renders the view through its drawing cache and saves it as a JPEG at quality 90 in the app's
     * Pictures/FilShare folder, then hands the file to shareScreenShot. Files are named by the
     * time to the second, for example UnityApp-03-15-2021_02-05-09.jpeg, so a second capture
     * within the same second replaces the first file. An IOException is logged and nothing is
     * shared.
     */
    private void takeScreenShot(View u) {


        CharSequence sequence = DateFormat.format("MM-dd-yyyy_hh-mm-ss", new Date());
        try {

            File folder = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FilShare");
            if (!folder.exists()) {
                // mkdir creates a single level; getExternalFilesDir creates the Pictures directory
                // itself.
                folder.mkdir();
            }
            String filePath = folder + "/" + "UnityApp" + "-" + sequence + ".jpeg";
            u.setDrawingCacheEnabled(true); //Enable the drawing cache to capture the view as a bitmap.
            Bitmap bitmap = u.getDrawingCache();
            Bitmap b = Bitmap.createBitmap(bitmap);
            u.setDrawingCacheEnabled(false);

            File imageFile = new File(filePath);

            // The stream is flushed and closed before sharing so the receiving app reads a
            // complete file.
            FileOutputStream fos = new FileOutputStream(imageFile);
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            shareScreenShot(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void shareScreenShot(File imageFile) {

        Uri photoURI = FileProvider.getUriForFile(getActivity(), "dalnenor.unity_better.provider", imageFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "share");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        try {
            startActivity(Intent.createChooser(shareIntent, "Share With"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No App Available", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Read and write are requested together, though only write access is checked before asking.
     */
    private static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Checks only WRITE_EXTERNAL_STORAGE and, if it is not granted, requests both permissions
     * under request code 1. The user's answer arrives in the activity's permission callback, not
     * here.
     */
    public static void verifyStoragePermission(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSION_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );

        }
    }

    /**
     * Applies the Poppins font to the heading, the birthday, and the year, month, week and day
     * values and labels; hours, minutes and seconds keep their layout font. context and the views
     * must be set first, as onCreateView does.
     */
    public void setFont() {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.poppins);
        tvUserRecoveryBday.setTypeface(typeface);
        tvHeading.setTypeface(typeface);
        tvMonth.setTypeface(typeface);
        tvMonthsTxt.setTypeface(typeface);
        tvDays.setTypeface(typeface);
        tvDaysTxt.setTypeface(typeface);
        tvWeeks.setTypeface(typeface);
        tvWeeksTxt.setTypeface(typeface);
        tvYear.setTypeface(typeface);
        tvYearsTxt.setTypeface(typeface);
    }
}
