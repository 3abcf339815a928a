/*
 * Shows a paged list of classified ads for one category or subcategory near the device's location,
 * plus a city search and a rotating banner. onAttach starts GPS and sends the first "location"
 * request; the shared gmListener callback appends each returned page to listGroup, which
 * GroupAdapter reads directly, and getView asks for the next page when the last row is drawn. A
 * city search clears the list and turns paging off through isCityResult. onResume starts a Timer
 * whose ticks post to mHandler, which swaps the banner from files on external storage, and onPause
 * stops it. Taps open profile, create/show, web fragments in the tab content, or a chat activity.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.ClassifiedBean;
import dalnenor.unity_better.bean.ClassifiedByLocationBean;
import dalnenor.unity_better.chattab.ChatActivity;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.ClassifiedByLocationAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Needs a Serializable ClassifiedBean under "data" and a "fromWhere" string in its arguments; both
 * are read without null checks in onAttach, onCreateView and onClick.
 */
public class ClassifiedByLocation extends Fragment implements View.OnClickListener {
    private ImageView btnBack;
    private TextView btnAdminGroup, tvclassified, tvuser, tempView;
    private ListView mListView;
    private LinearLayout loadMore;
    /**
     * Backing list shared by reference with GroupAdapter, so adding to it and calling
     * notifyDataSetChanged is how rows appear.
     */
    private List<ClassifiedByLocationBean> listGroup = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private GroupAdapter mGroupAdapter;
    private ImageLoader2 imageLoader;
    private MyLocation myLocationListener;
    private UnityPreference myPreference;
    private ViewGroup footerContent;
    /**
     * Number of pages received so far; the next request asks for pageNo + 1, so the first request
     * asks for page 1.
     */
    private int pageNo = 0;
    /**
     * Set when a next-page request starts and cleared in the callback, so repeated getView calls
     * on the last row send only one request at a time.
     */
    private boolean isLoadingPage;
    /**
     * Once a city search runs this stays true, and getView no longer requests more location pages.
     */
    private boolean isCityResult;
    /**
     * Page size kept as a string because it is passed straight to the request; getView parses it
     * for the paging arithmetic.
     */
    private String limit = "20";
    private Context context;
    /**
     * Total result count reported through setTotalCount; with limit 20 and totalCount 45, paging
     * stops after pageNo reaches 3 because 3 * 20 = 60 is not below 45.
     */
    private int totalCount;
    private ProgressDialog pgDialog;
    private EditText edSearch;
    private ClassifiedBean dataClassified;
    File[] listFile;
    private ImageView imgBanner;
    /**
     * Drives banner rotation; created in setBannerInView and cancelled and nulled in onPause.
     */
    private Timer recieverTimer;
    private boolean isShowBanner;
    String bannerUrl;
    ReadPref readpref;
    /**
     * Absolute paths of the files in the banner folder, rebuilt on every timer tick.
     */
    ArrayList<String> bannerPaths = new ArrayList<>();
    /**
     * position is a moving lower bound for the random banner pick and randomPos is the index
     * actually shown.
     */
    private int position = 0, randomPos;
    /**
     * The banner task starts immediately and repeats every 5000 ms.
     */
    private final int DELAY = 0, PERIOD = 5000;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The location singleton is started here so its coordinates are available for the request
        // sent a few lines below.
        myLocationListener = MyLocation.getInstance(getActivity());
        setLocationProvider();
        myPreference = new UnityPreference(activity);
        dataClassified = (ClassifiedBean) getArguments().getSerializable("data");

        // The progress dialog stays up until gmListener receives the result.
        disableUserInteraction();
        ClassifiedByLocationAsync aSync = new ClassifiedByLocationAsync(gmListener, "location",
                this);
        // Location request arguments in order: user id, latitude, longitude, a fixed value,
        // category id, subcategory id, page number and page size; getDataFromWeb sends the same
        // shape for later pages.
        aSync.execute(String.valueOf(myPreference.getUserId()),
                "" + myLocationListener.getLat(),
                "" + myLocationListener.getLon(),
                "15000",
                "" + dataClassified.getClassifiedCatID(),
                "" + dataClassified.getClassifiedSubCatID(),
                String.valueOf(pageNo + 1),
                limit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.classified_by_location, container, false);
        context = v.getContext();
        mLayoutInflater = inflater;
        btnBack = (ImageView) v.findViewById(R.id.btnBack);
        btnAdminGroup = (TextView) v.findViewById(R.id.tvbtnDone);
        tempView = (TextView) v.findViewById(R.id.tempView);
        edSearch = (EditText) v.findViewById(R.id.edSearch);
        mListView = (ListView) v.findViewById(R.id.lv_clsbylocation);
        imgBanner = (ImageView) v.findViewById(R.id.bannerListImg);
        imageLoader = new ImageLoader2(context);
        mGroupAdapter = new GroupAdapter();

        ((UnityTabActivity) requireActivity()).hideTabBar();
        TextView header = (TextView) v.findViewById(R.id.tvTitle);
        // "CBLSubCat" means the caller was the subcategory screen, so the subcategory name is
        // shown as the title; any other value shows the category name.
        if (getArguments().getString("fromWhere").equals("CBLSubCat"))
            header.setText(dataClassified.getClassifiedSubCatName());
        else
            header.setText(dataClassified.getClassifiedCatName());
        TextView tempText = (TextView) v.findViewById(R.id.tvbtnDone);
        tempText.setText("Add");
        btnAdminGroup.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        // The footer is attached before setAdapter, which older ListView versions require for
        // footers to show.
        addFooter();
        mListView.setAdapter(mGroupAdapter);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query; returning false lets the
                // default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (edSearch.getText().toString().trim().length() > 0) {
                        disableUserInteraction();
                        // The list is emptied first so city results replace, rather than follow,
                        // the location results.
                        listGroup.clear();
                        mGroupAdapter.notifyDataSetChanged();
                        isCityResult = true;
                        ClassifiedByLocationAsync aSync = new ClassifiedByLocationAsync(gmListener, "city",
                                ClassifiedByLocation.this);
                        // City request: the typed city takes the latitude slot, the longitude and
                        // fixed slots are empty, and it asks for page 1 with up to 100 items in
                        // one go, since paging is off for city results.
                        aSync.execute(String.valueOf(myPreference.getUserId()),
                                edSearch.getText().toString().trim(),
                                "",
                                "",
                                "" + dataClassified.getClassifiedCatID(),
                                "" + dataClassified.getClassifiedSubCatID(),
                                String.valueOf(1),
                                "100");
                    } else {
                        Toast.makeText(context, "Please Enter the City", Toast.LENGTH_SHORT).show();
                    }
                /* hide keyboard */
                    Methods.keyboardHide(getActivity());
                }
                return false;
            }
        });
        return v;
    }

    private void setLocationProvider() {
        myLocationListener.startGPS();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");
        // isShowBanner is set here and in onResume but not read in this class.
        isShowBanner = false;
        if (recieverTimer != null) {
            // Cancelling and nulling the timer stops banner ticks while the fragment is not
            // visible; onResume schedules a new one.
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        isShowBanner = true;
        // Every resume replaces the timer, so only one banner task runs at a time.
        setBannerInView();
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            // Back goes to the screen named by "fromWhere", looking up the existing fragment by
            // tag and reinserting it in the tab content.
            if (getArguments().getString("fromWhere").equals("CBLSubCat")) {
                FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
                SubCategoryClassifiedFragment subCat = (SubCategoryClassifiedFragment) getActivity().getSupportFragmentManager().
                        findFragmentByTag("SubCategoryClassifiedFragment");
                // The back stack is popped immediately, then the already begun transaction removes
                // this fragment and shows the looked-up one.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                fr.remove(ClassifiedByLocation.this);
                fr.replace(android.R.id.tabcontent, subCat, "SubCategoryClassifiedFragment");
                fr.commit();
            } else {
                FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
                ClassifiedFragment classified = (ClassifiedFragment) getActivity().getSupportFragmentManager().
                        findFragmentByTag("ClassifiedFragment");
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                fr.remove(ClassifiedByLocation.this);
                fr.replace(android.R.id.tabcontent, classified, "ClassifiedFragment");
                fr.commit();
            }
        } else if (v.equals(btnAdminGroup)) {
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment f = new CreateClassifiedFragment();
            Bundle bun = new Bundle();
            bun.putString("fromWhere", getArguments().getString("fromWhere"));
            bun.putString("fromWhat", "create");
            // A new bean carries only the current category and subcategory ids and names, so the
            // create screen can pre-fill them; "fromWhat" = "create" selects create mode there.
            ClassifiedByLocationBean bean = new ClassifiedByLocationBean();
            //for category data
            bean.setCategoryName(dataClassified.getClassifiedCatName());
            bean.setClassifiedCatID(dataClassified.getClassifiedCatID());
            //for subcategory data
            bean.setSubCategoryName(dataClassified.getClassifiedSubCatName());
            bean.setClassifiedCatSubID(dataClassified.getClassifiedSubCatID());

            bun.putSerializable("data", bean);
            f.setArguments(bun);
            fr.replace(android.R.id.tabcontent, f, "CreateClassifiedFragment");
            // Added to the back stack under this screen's name so system back returns here.
            fr.addToBackStack("ClassifiedByLocation");
            fr.commit();
        } else if (v.equals(imgBanner)) {
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment f = new WebViewFragment();
            Bundle bun = new Bundle();
            bun.putString("fromWhere", "programs");
            bun.putString("title", "");
            // bannerUrl is whatever the last banner tick set, so a tap before the first tick
            // passes null.
            bun.putString("url", bannerUrl);
            f.setArguments(bun);
            fr.replace(android.R.id.tabcontent, f, "WebViewFragment");
            fr.addToBackStack("ClassifiedByLocation");
            fr.commit();
        }
    }

    /**
     * Row adapter over listGroup; every row view is looked up again on each getView call, with no
     * holder, and tags carry the row position into click listeners.
     */
    private class GroupAdapter extends BaseAdapter {
        private List<ClassifiedByLocationBean> grpList;
        private View view;

        public GroupAdapter() {
            grpList = listGroup;
        }

        @Override
        public int getCount() {
            return grpList.size();
        }

        @Override
        public Object getItem(int position) {
            return listGroup.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; this list does not use stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.classified_bylocation_list_row, null, false);
            }
            // tvclassified and tvuser are fragment fields reassigned for each row, so they only
            // ever point at the last row bound.
            tvclassified = (TextView) view.findViewById(R.id.tvclassified);
            tvuser = (TextView) view.findViewById(R.id.tvuser);
            final RoundedImageView classified = (RoundedImageView) view.findViewById(R.id.iv_classified);
            LinearLayout llOptions = (LinearLayout) view.findViewById(R.id.llOptionsCheck);
            classified.setVisibility(View.VISIBLE);
            imageLoader.DisplayBanner(grpList.get(position).getUserImageUrl(), classified, 150, 150);
            // last row reached: load the next page if more results remain
            if (position == listGroup.size() - 1) {
                if (!isCityResult && (pageNo) * Integer.parseInt(limit) < totalCount) {
                    if (!isLoadingPage) {
                        loadMore.removeAllViews();
                        loadMore.addView(footerContent);
                        isLoadingPage = true;
                        getDataFromWeb();
                    }
                } else {
                    loadMore.removeAllViews();
                }
            } else {
                // Integer division: totalCount 45 gives 2, so drawing any non-last row while
                // pageNo is 1 clears the footer.
                int pagefooter = totalCount / Integer.parseInt(limit);
                if (pageNo == pagefooter - 1) {
                    loadMore.removeAllViews();
                }
            }

            if (grpList.get(position).getUserName().length() > 0)
                tvuser.setText(grpList.get(position).getUserName());
            else
                tvuser.setText("");
            if (grpList.get(position).getClassifiedText().length() > 0)
                tvclassified.setText(grpList.get(position).getClassifiedText());
            else
                tvclassified.setText("");

            // The chat option is hidden on the user's own ads.
            if (myPreference.getUserId() == grpList.get(position).getUserID())
                llOptions.setVisibility(View.GONE);
            else
                llOptions.setVisibility(View.VISIBLE);
            // The position is stored as the tag and parsed back on click, because a recycled view
            // gets a new position each time it is bound.
            llOptions.setTag(position);
            llOptions.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    // Opens a chat between the current user and the ad's owner, passing the
                    // owner's name and image for display.
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("senderId", myPreference.getUserId());
                    intent.putExtra("receiverId", grpList.get(pos).getUserID());
                    intent.putExtra("name", grpList.get(pos).getUserName());
                    intent.putExtra("userImage", grpList.get(pos).getUserImageUrl());
                    startActivity(intent);
                }
            });

            tvuser.setTag(position);
            // Tapping the user name or the image opens the poster's profile in the tab content.
            tvuser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment f = new OtherUserProfileFragment();
                    Bundle bun = new Bundle();
                    bun.putString("fromWhere", "ClassifiedByLocation");
                    bun.putString("loginUserId", "" + myPreference.getUserId());
                    bun.putString("otherUserId", "" + grpList.get(pos).getUserID());
                    f.setArguments(bun);
                    fr.replace(android.R.id.tabcontent, f, "OtherUserProfileFragment");
                    fr.addToBackStack("ClassifiedByLocation");
                    fr.commit();
                }
            });
            classified.setTag(position);
            classified.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment f = new OtherUserProfileFragment();
                    Bundle bun = new Bundle();
                    bun.putString("fromWhere", "ClassifiedByLocation");
                    bun.putString("loginUserId", "" + myPreference.getUserId());
                    bun.putString("otherUserId", "" + grpList.get(pos).getUserID());
                    f.setArguments(bun);
                    fr.replace(android.R.id.tabcontent, f, "OtherUserProfileFragment");
                    fr.addToBackStack("ClassifiedByLocation");
                    fr.commit();
                }
            });

            tvclassified.setTag(position);
            tvclassified.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment f = new CreateClassifiedFragment();
                    Bundle bun = new Bundle();
                    bun.putString("fromWhere", getArguments().getString("fromWhere"));
                    // "show" mode opens the existing ad, passing the whole row bean.
                    bun.putString("fromWhat", "show");
                    bun.putSerializable("data", grpList.get(pos));
                    f.setArguments(bun);
                    fr.replace(android.R.id.tabcontent, f, "CreateClassifiedFragment");
                    fr.addToBackStack("ClassifiedByLocation");
                    fr.commit();
                }
            });

            return view;
        }
    }

    /**
     * Shared by the initial, paging and city requests; it closes the dialog, clears the loading
     * guard, then either appends the page or shows tempView when nothing came back.
     */
    private ClassifiedByLocationAsync.GetClassifiedByLocationNotification gmListener = new ClassifiedByLocationAsync.GetClassifiedByLocationNotification() {

        @Override
        public void setNotification(List<ClassifiedByLocationBean> list, String nextPageStatus) {
            enableUserInteraction();
            isLoadingPage = false;
            if (list != null && !list.isEmpty()) {
                tempView.setVisibility(View.GONE);
                // pageNo only advances when a page actually returned items, so an empty reply
                // leaves the next request on the same page number.
                pageNo++;
                listGroup.addAll(list);
                mGroupAdapter.notifyDataSetChanged();
            } else
                tempView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Sends the next location page using the current coordinates and pageNo + 1; called from
     * getView when the last row is drawn.
     */
    private void getDataFromWeb() {
        ClassifiedByLocationAsync aSync = new ClassifiedByLocationAsync(gmListener, "location",
                this);
        aSync.execute(String.valueOf(myPreference.getUserId()),
                "" + myLocationListener.getLat(),
                "" + myLocationListener.getLon(),
                "15000",
                "" + dataClassified.getClassifiedCatID(),
                "" + dataClassified.getClassifiedSubCatID(),
                String.valueOf(pageNo + 1),
                limit);
    }

    private void addFooter() {
        // loadMore stays in the list as the footer container, and getView swaps footerContent, the
        // loading spinner, in and out of it.
        loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
        footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
        mListView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }


    private void disableUserInteraction() {
        // One non-cancelable dialog is created lazily and reused for every request.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Keeps only the first nonzero total: a first call with 45 and a later one with 10 leaves 45,
     * while a first call with 0 lets the next call set it.
     */
    public void setTotalCount(int total) {
        if (totalCount == 0)
            totalCount = total;
    }

    private void enableUserInteraction() {
        // cancel is used only while the dialog is showing, so extra calls do nothing.
        if (pgDialog != null && pgDialog.isShowing())
            pgDialog.cancel();
    }

    // shows a random banner from the external BannerImages folder on each tick
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                // Banner images are the files in the BannerImages folder on external storage; the
                // folder is listed again on every tick.
                File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (file.isDirectory()) {
                    listFile = file.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }
                    Log.e("size sd card folder", "" + bannerPaths.size());
                    // position wraps to 0 once it passes the last file, so the lower bound for the
                    // random pick cycles.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random r = new Random();
                    // nextInt(n + 1) gives 0 to n, so the pick ranges from position up to the file
                    // count inclusive; with 3 files and position 1 it is 1 to 3, and 3 then wraps
                    // to 0 below.
                    int randomNumber = r.nextInt((listFile.length - position) + 1) + position;
                    randomPos = randomNumber;
                    Log.e("random pos", "" + randomPos);
                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }

                    // With an empty folder bannerPaths has no entry at index 0, so this get
                    // throws, the catch below swallows it and the previous banner stays.
                    Bitmap myBitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(myBitmap);
                    File f = new File(bannerPaths.get(randomPos));

                    // The banner URL is looked up under the file name before its first dot, so
                    // "promo.jpg" is looked up as "promo", while the tag uses the full name.
                    String[] str = f.getName().split("\\.");
                    bannerUrl = readpref.getBannerImage(str[0]);
                    Log.e("url", bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(f.getName()));
                    position = position + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setBannerInView() {
        try {
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }

            recieverTimer = new Timer();
            // TimerTask runs on the timer's own thread, so it only posts a message and the banner
            // view is changed in mHandler.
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

}
