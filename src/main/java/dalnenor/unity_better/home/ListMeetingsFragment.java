/*
 * Shows a paged list of meeting search results and a banner image that changes every five seconds.
 * Attaching the fragment works out a search point from the arguments, a geocoded place or the
 * device position, and starts GetSearchMeetingAsync. Each page arrives through mListener, which
 * appends it to searchData; the adapter asks for the next page when its last row is drawn. A Timer
 * posts to mHandler, which picks an image file from external storage and remembers its link for
 * the banner click. The day and fellowship dialogs change the filters that later requests use.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.bean.SearchMeetingBean;
import dalnenor.unity_better.location.GetLatLang;
import dalnenor.unity_better.location.GpsTracker;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.GetSearchMeetingAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance holds the search filters, the paging window and the banner state, and all of them
 * are read by the request methods and the two adapters.
 */
public class ListMeetingsFragment extends Fragment implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView btnBack;
    private TextView btnDone;
    private Context context;
    LinearLayout lDay, lFellowship, lDis;
    /**
     * Day filter sent with each request; an empty string means any day.
     */
    String day = "";
    TextView tvDay, tvFellowship, tvDis;
    List<String> dayList;
    /**
     * Fellowship filter sent with each request; the fellowship dialog can change it.
     */
    int fellowshipId = 0;
    Bundle fragmentArguments;
    private LayoutInflater mLayoutInflater;
    /**
     * All rows loaded so far, in arrival order; each page is appended and only a day change clears
     * it.
     */
    public List<SearchMeetingBean> searchData = new ArrayList<SearchMeetingBean>();
    private ProgressDialog mProgressDialog;
    String location, fromtime, totime;
    int nearBy;
    List<GetFellowshipBean> objFellowshipList = new ArrayList<GetFellowshipBean>();
    Dialog dialog;
    private SearchMeetingAdapter searchMeetingAdapter;
    GpsTracker gpsTracker;
    ListView listView;
    /**
     * Set through setTotalCount; the adapter only checks whether it is zero.
     */
    private int totalCount;
    private LinearLayout loadMore;
    private ViewGroup footerContent;
    /**
     * lati and longi are the search point; sourceLati and sourceLongi are the device position sent
     * alongside it.
     */
    double sourceLati,sourceLongi,lati,longi;
    private UnityPreference myPreference;

    /**
     * Absolute paths of the files in the banner directory, rebuilt on every timer tick.
     */
    ArrayList<String> bannerPaths = new ArrayList<String>();
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    private Timer recieverTimer;
    /**
     * Lower bound for the next random banner pick, advanced by one after each shown banner.
     */
    private int position;
    File listFile[];
    private ImageView imgBanner;
    String bannerUrl;
    ReadPref readpref;
    private boolean isShowBanner;
    private int randomPos;

    /**
     * initScreen runs here, before onCreateView has built any views, so it uses only the
     * arguments, preferences, location and the progress dialog.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initScreen();
    }

    /**
     * Reads the filters from the arguments, fixes the search point and sends the request for the
     * first page with the current startRange and endRange (0 and 10 at first).
     */
    private void initScreen() {
        myPreference = new UnityPreference(getActivity());
        fragmentArguments = getArguments();
        if (fragmentArguments != null) {
            day = fragmentArguments.getString("day");
            location = fragmentArguments.getString("location");
            Log.e("location on list", String.valueOf(location));
            fromtime = fragmentArguments.getString("fromtime");
            totime = fragmentArguments.getString("totime");
            nearBy = fragmentArguments.getInt("nearBy");
            fellowshipId = fragmentArguments.getInt("fellowshipId");
            meetinggroupid = fragmentArguments.getString("meetinGroupId");
            // The server takes an empty day as no day filter, so the "Any Day" label from the
            // search screen becomes "".
            if ("Any Day".equalsIgnoreCase(day)) {
                day = "";
            }
        }

        // A non-empty location is geocoded; a null or empty one falls through to the device
        // position.
        if (location != null && !location.equals("")) {

            if (day == null) {
                day = "";
            }
            String loc = location;
            String latLang = new GetLatLang().getLocationInfo(loc);

            String latLangSplit[] = latLang.split("@");
            lati = Double.parseDouble(latLangSplit[0]);
            longi = Double.parseDouble(latLangSplit[1]);

            gpsTracker = new GpsTracker(getActivity());
            sourceLati = gpsTracker.latitude;
            sourceLongi = gpsTracker.longitude;

            disableUserIntraction();
            // With a typed location, the geocoded place is the search point and the device position
            // is sent only as the source, as on the later pages from getDataFromWeb.
            new GetSearchMeetingAsync(mListener, this, "list").execute(Integer.toString(fellowshipId),
                    String.valueOf(myPreference.getUserId()), day, location, fromtime, totime, "", "false", Double
                            .toString(lati), Double.toString(longi),
                    Integer.toString(nearBy), String.valueOf(startRange), String.valueOf(endRange), Double
                            .toString(sourceLati), Double.toString(sourceLongi));
        } else {

            if (day == null) {
                day = "";
            }
            // With no typed location the GPS fix is both the search point and the source, so both
            // coordinate pairs in the request are the same.
            gpsTracker = new GpsTracker(getActivity());
            Log.e("lat grp tracker", gpsTracker.latitude + "");
            Log.e("longi grp tracker", gpsTracker.longitude + "");
            lati = gpsTracker.latitude;
            longi = gpsTracker.longitude;
            disableUserIntraction();
            new GetSearchMeetingAsync(mListener, this, "list").execute(Integer.toString(fellowshipId),
                    String.valueOf(myPreference.getUserId()), day, location, fromtime, totime, "", "false", Double
                            .toString(lati), Double.toString(longi), Integer.toString(nearBy), String.valueOf(startRange),
                    String.valueOf(endRange), Double.toString(lati), Double.toString(longi));
        }
    }

    /**
     * Builds the list screen; the request sent from initScreen may still be running when this
     * returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meetings_list_fragment, container, false);
        mLayoutInflater = inflater;
        context = view.getContext();

        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        lDay = (LinearLayout) view.findViewById(R.id.linearDay);
        lDis = (LinearLayout) view.findViewById(R.id.linearDis);
        lFellowship = (LinearLayout) view.findViewById(R.id.linearFellowship);

        tvDay = (TextView) view.findViewById(R.id.tvDay);
        tvDis = (TextView) view.findViewById(R.id.tvDis);
        tvFellowship = (TextView) view.findViewById(R.id.tvFellowship);
        listView = (ListView) view.findViewById(R.id.listView);
        imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);

        // Entries in this list are indexed by the day dialog, where position 0 means any day.
        dayList = new ArrayList<String>();
        dayList.add("Any Day");
        dayList.add("Sunday");
        dayList.add("Monday");
        dayList.add("Tuesday");
        dayList.add("Wednesday");
        dayList.add("Thursday");
        dayList.add("Friday");
        dayList.add("Saturday");

        searchMeetingAdapter = new SearchMeetingAdapter();
        listView.setEmptyView(view.findViewById(R.id.tvNoMeeting));
        // The footer is added before setAdapter so the ListView shows it under the rows; loadMore
        // stays in place and only its child changes.
        addFooter();
        listView.setAdapter(searchMeetingAdapter);

        tvTitle.setText("Meetings List");

        lDay.setOnClickListener(this);
        lDis.setOnClickListener(this);
        lFellowship.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        btnDone.setVisibility(View.GONE);

        // Loads the heading font from the app assets each time the view is created.
        Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");
        tvTitle.setTypeface(myFont);
        return view;
    }


    /**
     * Stops the banner timer so no ticks reach the handler while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds","onPause");
        isShowBanner = false;
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    /**
     * Restarts the banner rotation each time the fragment comes back to the screen.
     */
    @Override
    public void onResume() {
        isShowBanner = true;
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view; any view not matched earlier, which here is the
        // fellowship row, opens the fellowship dialog.
        if (v.equals(btnBack)) {

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            SearchMeetingFragment searchMeetingFragment = (SearchMeetingFragment) getActivity()
                    .getSupportFragmentManager().findFragmentByTag("SearchMeetingFragment");
            // The back stack is popped before the transaction that puts the saved
            // SearchMeetingFragment back under its tag is committed.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            ft.remove(this);
            ft.replace(android.R.id.tabcontent, searchMeetingFragment, "SearchMeetingFragment");
            ft.commit();
        } else if (v.equals(lDay)) {

            final Dialog dialogDay = new Dialog(getActivity());
            dialogDay.setContentView(R.layout.fellowship_list);
            dialogDay.setTitle("Select Day");
            ListView listFellowship = (ListView) dialogDay.findViewById(R.id.listFellowship);
            listFellowship.setAdapter(new ArrayAdapter<String>(context, R.layout.custom_dropdown_day, dayList));
            listFellowship.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen day filters a fresh search from the first page; "Any Day" is sent
                    // as an empty day.
                    String selectedDay = dayList.get(position);
                    tvDay.setText(selectedDay);
                    dialogDay.dismiss();
                    day = position == 0 ? "" : selectedDay;
                    startRange = 0;
                    endRange = 10;
                    searchData.clear();
                    searchMeetingAdapter.notifyDataSetChanged();
                    disableUserIntraction();
                    getDataFromWeb();
                }
            });
            dialogDay.show();
        } else if (v.equals(lDis)) {
        } else if (v.equals(imgBanner)) {
            new ReadPref(getActivity());
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("fromWhere", "programs");
            args.putString("title", "");
            args.putString("url", bannerUrl);
            webViewFragment.setArguments(args);
            fragmentTransaction.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
            fragmentTransaction.addToBackStack("ListMeetingsFragment");
            fragmentTransaction.commit();
        } else {

            // The fellowship choice only sets fellowshipId and the label; the list is not
            // reloaded, and the new id is sent with the next request.
            dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.fellowship_list);
            dialog.setTitle("Select Fellowship");
            ListView listFellowship = (ListView) dialog.findViewById(R.id.listFellowship);

            // The fellowship list comes from JSON kept in preferences; the list is cleared first
            // so parseResult doesn't add the same entries twice.
            ReadPref readPref = new ReadPref(context);
            String result = readPref.getFellowship();
            objFellowshipList.clear();
            parseResult(result);

            listFellowship.setAdapter(new FellowshipAdapter());
            dialog.show();

        }
    }

    /**
     * Hides the progress dialog only when it exists and is showing, so calling it with no request
     * running does nothing.
     */
    private void enableUserInteraction() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * Creates one progress dialog, which cannot be cancelled, and reuses it for every later
     * request.
     */
    private void disableUserIntraction() {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(R.string.progressbartitle));
        }
        mProgressDialog.show();
    }

    /**
     * Runs on each timer tick: rebuilds the list of banner files, shows one of them and stores its
     * link for the banner click.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {

                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                // Images are read from a BannerImages directory at the root of external storage;
                // if the directory is missing the tick does nothing.
                File dir = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");

                if (dir.isDirectory()) {
                    listFile = dir.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                    }
                    // Resets the lower bound once it passes the number of files, so the rotation
                    // starts again from the beginning.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }

                    // nextInt(length - position + 1) + position can land one past the end: with 3
                    // files and position 1 it yields 1 to 3, and 3 is turned into 0.
                    Random r = new Random();
                    randomPos = r.nextInt(listFile.length-position + 1) + position;
                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }

                    Bitmap bmp = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bmp);
                    File file = new File(bannerPaths.get(randomPos));
                    String[] fileName = file.getName().split("\\.");
                    // The second lookup, by the full file name, replaces the first, so bannerUrl
                    // holds the link stored under the name with its extension.
                    bannerUrl = readpref.getBannerImage(fileName[0]);
                    bannerUrl = readpref.getBannerImage(file.getName());

                    position += 1;
                }

            } catch (Exception e) {
                // Any failure while reading or decoding a file is printed and the tick is skipped;
                // the next tick tries again.
                e.printStackTrace();
            }

        }
    };

    /**
     * Replaces any running timer before scheduling a new one, so repeated resumes never leave two
     * timers posting ticks.
     */
    private void setBannerInView() {
        try {
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();
            // The work runs on the timer thread, so it only sends a message and leaves the
            // ImageView to the handler; DELAY 0 shows a banner at once, then one every PERIOD of
            // 5000 ms.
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
     * Appends one GetFellowshipBean per array element and returns the shared objFellowshipList
     * rather than a new list.
     */
    public List<GetFellowshipBean> parseResult(String response) {

        try {
            JSONArray result = new JSONArray(response);
            for (int i = 0; i < result.length(); i++) {
                GetFellowshipBean objBean = new GetFellowshipBean();

                JSONObject currenObj = result.getJSONObject(i);

                objBean.setDetails(currenObj.getString("Details"));
                objBean.setFellowshipID(currenObj.getInt("FellowshipID"));
                objBean.setName(currenObj.getString("Name"));
                objBean.setShortName(currenObj.getString("ShortName"));
                objBean.setUrl(currenObj.getString("URL"));

                objFellowshipList.add(objBean);
            }
        } catch (Exception e) {
            // On bad JSON or a missing key, the entries parsed before the error stay in the list
            // and the rest are dropped.
            e.printStackTrace();
        }
        return objFellowshipList;
    }

    /**
     * Rows for the fellowship dialog, read straight from objFellowshipList.
     */
    private class FellowshipAdapter extends BaseAdapter {

        private View view;

        @Override
        public Object getItem(int position) {
            return objFellowshipList.get(position);
        }

        /**
         * Every row reports id 0; clicks are handled by listeners on the row views, not by ids.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when the ListView supplies one and inflates a new one only
            // otherwise.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.fellowship_list_values, null, false);
            }

            TextView tvFellowship = (TextView) view.findViewById(R.id.tvFellowship);
            tvFellowship.setText(objFellowshipList.get(position).getName());

            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The outer tvFellowship is named in full because this method has a local
                    // TextView of the same name.
                    ListMeetingsFragment.this.tvFellowship.setText(objFellowshipList.get(position).getName());
                    fellowshipId = objFellowshipList.get(position).getFellowshipID();
                    Log.e("id", fellowshipId + "");
                    dialog.dismiss();
                }
            });

            return view;
        }

        @Override
        public int getCount() {

            return objFellowshipList.size();
        }

    }

    /**
     * Rows for the search results; drawing the last row also drives paging through loadMore and
     * getDataFromWeb.
     */
    private class SearchMeetingAdapter extends BaseAdapter {

        private View view;

        @Override
        public Object getItem(int position) {
            return searchData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycles rows the same way as FellowshipAdapter.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.meetings_list_search_row, null, false);
            }

            LinearLayout background = (LinearLayout) view.findViewById(R.id.background);
            TextView tvRowName = (TextView) view.findViewById(R.id.tv_meeting_name);
            TextView tvRowDay = (TextView) view.findViewById(R.id.tvDay);
            TextView tvRowTime = (TextView) view.findViewById(R.id.tvTime);
            TextView tvRowLoc = (TextView) view.findViewById(R.id.tv_loc);
            TextView tvRowDistance = (TextView) view.findViewById(R.id.tv_distance);



            // Reaching the last row loads the next page
            if (position == searchData.size() - 1) {
                // A totalCount of 0 (from setTotalCount) clears the footer and stops further
                // paging. Any other value, when no page is already loading, shows the loading
                // footer and fetches the next page.
                if (totalCount == 0) {
                    loadMore.removeAllViews();
                } else if (!isLoading) {
                    loadMore.removeAllViews();
                    loadMore.addView(footerContent);
                    startRange = endRange + 1;
                    endRange = endRange + 10;
                    isLoading = true;
                    getDataFromWeb();
                }

            }

            // Even rows are white and odd rows light grey, giving alternating stripes.
            if (position % 2 == 0)
                background.setBackgroundColor(Color.parseColor("#FFFFFF"));
            else
                background.setBackgroundColor(Color.parseColor("#F2F2F2"));

            String distance = searchData.get(position).getDistance();
            String mile = "miles";
            String d = distance;

            // Every minus sign is removed, so a distance of "-2.5" shows as "2.5miles"; no space
            // is added before the unit.
            if (d.startsWith("-")) {
                d = d.replace("-", "");
            }
            tvRowDay.setText(searchData.get(position).getMeetingDay() + ",");
            tvRowTime.setText(searchData.get(position).getMeetingTime());
            tvRowLoc.setText(searchData.get(position).getLocation());
            tvRowName.setText(searchData.get(position).getMeetingName());
            tvRowDistance.setText(d + mile);

            // Both fonts are loaded from assets again for every row drawn.
            Typeface futura1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Book.ttf");
            Typeface futura2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FuturaLT-Heavy.ttf");

            tvRowDay.setTypeface(futura2);
            tvRowTime.setTypeface(futura2);
            tvRowLoc.setTypeface(futura1);
            tvRowName.setTypeface(futura2);
            tvRowDistance.setTypeface(futura2);

            // A row click opens MeetingDetailFragment with this row's fields in the arguments,
            // including its ids and coordinates, and adds the step to the back stack.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    MeetingDetailFragment meetingDetailFragment = new MeetingDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "listMeetings");

                    bundle.putString("address", searchData.get(position).getCity());
                    bundle.putString("day", searchData.get(position).getMeetingDay());
                    bundle.putString("time", searchData.get(position).getMeetingTime());
                    bundle.putString("loc", searchData.get(position).getLocation());
                    bundle.putString("meetingName", searchData.get(position).getMeetingName());
                    bundle.putString("meetingJoined", searchData.get(position).getMeetingJoined());
                    bundle.putString("desc", searchData.get(position).getDescription());
                    bundle.putInt("meetingId", searchData.get(position).getMeetingId());
                    bundle.putInt("fellowshipId", searchData.get(position).getFellowShipId());
                    Log.i("MeetingId", searchData.get(position).getMeetingId() + "");
                    bundle.putString("latitude", searchData.get(position).getLatitude());
                    bundle.putString("longitude", searchData.get(position).getLongitude());
                    meetingDetailFragment.setArguments(bundle);

                    ft.replace(android.R.id.tabcontent, meetingDetailFragment, "MeetingDetailFragment");
                    ft.addToBackStack("ListMeetingsFragement");
                    ft.commit();
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            return searchData.size();
        }
    }

    /**
     * Receives every page, whether it came from initScreen or getDataFromWeb.
     */
    private GetSearchMeetingAsync.GetSearchMeetingNotification mListener = new GetSearchMeetingAsync.GetSearchMeetingNotification() {


        @Override
        public void setNotification(List<SearchMeetingBean> bean) {
            // The progress dialog and the loading flag are cleared before the result is checked,
            // so a failed page still lets the next last-row draw ask again.
            enableUserInteraction();
            isLoading = false;
            // A null result leaves the rows as they are and shows a short toast; a list is
            // appended and the adapter is told to redraw.
            if (bean != null) {
                startRange++;
                searchData.addAll(bean);
                searchMeetingAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
            }


        }

    };

    /**
     * loadMore is the footer that stays in the list, and footerContent is the loading view put
     * into it while a page is requested.
     */
    private void addFooter() {
        loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
        footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
        listView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }

    /**
     * The paging window sent with each request; with steps of ten the pages run 0 to 10, 11 to 20,
     * 21 to 30 and so on.
     */
    private int startRange = 0;
    private int endRange = 10;
    /**
     * Set when the adapter starts a page and cleared by mListener, so drawing the last row again
     * during a request sends no second one.
     */
    private boolean isLoading;
    String meetinggroupid = "";

    /**
     * Takes a fresh device fix as the source for each page and keeps the search point that
     * initScreen set.
     */
    private void getDataFromWeb() {
        gpsTracker = new GpsTracker(getActivity());
        sourceLati = gpsTracker.latitude;
        sourceLongi = gpsTracker.longitude;
        new GetSearchMeetingAsync(mListener, this, "list").execute(Integer.toString(fellowshipId),
                String.valueOf(myPreference.getUserId()), day, location, fromtime, totime, "", "false", Double
                        .toString(lati), Double.toString(longi), Integer.toString(nearBy), String.valueOf(startRange),
                String.valueOf(endRange), Double.toString(sourceLati), Double.toString(sourceLongi));
    }

    /**
     * Nothing in this class resets totalCount, so a zero stays in force and paging stays off until
     * this is called again with another value.
     */
    public void setTotalCount(int count) {
        Log.e("count", count + "");
        totalCount = count;

    }

    /**
     * For request code 1 the search is set up again whether or not the permission was granted;
     * initScreen then reads whatever position GpsTracker can give.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {

            if (grantResults.length > 0 && grantResults[0] == 0) {
                initScreen();
            } else {
                initScreen();
            }

        }

    }

}
