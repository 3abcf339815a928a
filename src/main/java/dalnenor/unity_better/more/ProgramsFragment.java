/*
 * Shows a paged list of programs fetched from a web service, with a banner image that changes
 * every five seconds. Attaching the fragment shows a blocking progress dialog and requests the
 * first page. The listener appends each page to listData, increments pageNo and refreshes
 * ProgramAdapter, which requests the next page when the last row is drawn and more rows remain.
 * Tapping a row's link or the banner opens WebViewFragment in the tab content area. Between
 * onResume and onPause a timer posts to mHandler, which picks an image file from external storage
 * and looks up its link.
 */
package dalnenor.unity_better.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.ProgramBean;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.webservices.GetProgramsAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ProgramsFragment extends Fragment implements View.OnClickListener {

    private ImageView btnBack, imgBanner;
    private TextView tvTitle;
    private ProgramAdapter adapter;
    private ViewGroup footerContent;
    private ListView mListView;
    /**
     * Page size, kept as a string for the request and parsed back to an int in the paging checks.
     */
    private String limit = "10";
    /**
     * Total number of programs the service reports; together with pageNo it decides whether
     * another page exists. While it stays 0, the last row never triggers a load.
     */
    private int totalCount;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<ProgramBean> listData = new ArrayList<ProgramBean>();
    private LinearLayout loadMore;
    /**
     * Number of pages received so far; the next request asks for pageNo + 1, so the first page
     * requested is 1.
     */
    private int pageNo = 0;
    private ProgressDialog pgDialog;
    ReadPref readpref;
    File[] listFile;
    String bannerUrl;
    /**
     * position is the lower bound for the next random banner index and rises by one per tick;
     * randomPos is the index chosen.
     */
    private int position, randomPos;
    ArrayList<String> bannerPaths = new ArrayList<String>();
    private Timer recieverTimer;
    /**
     * The first banner tick runs at once, then one runs every 5000 ms.
     */
    private final int DELAY = 0, PERIOD = 5000;
    private boolean isShowBanner;
    /**
     * True while a page request is outstanding, so redrawing the last row does not start a second
     * request.
     */
    private boolean isLoading;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The dialog goes up before the request and is closed by the listener when a page or a
        // failure arrives.
        disableUserInteraction();
        getDataFromWeb();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        // Kept for the adapter and the footer, which inflate views after this method returns.
        mLayoutInflater = inflater;
        context = view.getContext();
        mListView = (ListView) view.findViewById(R.id.listView);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
        ((UnityTabActivity) requireActivity()).hideTabBar();

        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);

        adapter = new ProgramAdapter();
        // The footer is added before setAdapter, which older ListView versions require.
        addFooter();
        mListView.setAdapter(adapter);
        tvTitle.setText("Programs");
        // Set click listeners
        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e("dsfds", "onPause");
        isShowBanner = false;

        // Cancelling and nulling the timer stops banner ticks while the fragment is not visible;
        // onResume starts a new one.
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        isShowBanner = true;
        // Restarts the banner rotation, which shows an image at once because the delay is 0.
        setBannerInView();
        super.onResume();
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        if (v.equals(btnBack)) {
            // Pops the back stack at once to return to the previous screen; the transaction begun
            // here has no operations when it is committed.
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            transaction.commit();
        } else if (v.equals(imgBanner)) {
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            Fragment fragment = new WebViewFragment();
            Bundle bun = new Bundle();
            bun.putString("fromWhere", "programs");
            bun.putString("title", "");
            // bannerUrl is set by the latest banner tick, so it matches the image on screen; it is
            // null before the first tick.
            bun.putString("url", bannerUrl);
            fragment.setArguments(bun);
            transaction.replace(android.R.id.tabcontent, fragment,
                    "WebViewFragment");
            transaction.addToBackStack("ProgramsFragment");
            transaction.commit();
        }

    }

    /**
     * Creates the non-cancelable dialog once and shows it again on later calls; it needs an
     * attached activity, which onAttach provides.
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
     * Cancels only a dialog that is showing, so repeated calls do nothing.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    /**
     * Adding the load more footer to the List view
     */
    private void addFooter() {
        // loadMore stays in the list as the footer; the adapter moves footerContent, the loading
        // row, in and out of it.
        loadMore = (LinearLayout) mLayoutInflater.inflate(
                R.layout.listview_footer, null, false);
        footerContent = (RelativeLayout) mLayoutInflater.inflate(
                R.layout.loadmore_listview_footer, null);

        mListView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }

    /**
     * Hitting the WS for getting the list
     */
    private void getDataFromWeb() {

        // Set before the request so getView does not start another one while this one is running.
        isLoading = true;
        // Page number and limit are sent as strings; with pageNo 0 and limit "10" the call asks
        // for page 1 of 10 rows.
        new GetProgramsAsync(gmListener).execute("" + (pageNo + 1), limit);
    }

    /**
     * Receives the program list from the server
     */
    private GetProgramsAsync.GetProgramsNotification gmListener = new GetProgramsAsync.GetProgramsNotification() {

        @Override
        public void setNotification(List<ProgramBean> listData) {
            // Cleared on success and on failure, so a failed page can be requested again when the
            // last row is redrawn.
            isLoading = false;
            enableUserInteraction();

            // A null list means the request failed; pageNo stays unchanged, so the same page is
            // requested next time.
            if (listData != null) {
                pageNo++;
                // Appends to the fragment's list, which the adapter reads; the parameter of the
                // same name shadows that field.
                ProgramsFragment.this.listData.addAll(listData);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context,
                        "Please check your internet connection",
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void setTotalCount(int totalCount) {
            ProgramsFragment.this.totalCount = totalCount;
        }
    };

    /**
     * Shows the list of programs and loads the next page at the end
     */
    private class ProgramAdapter extends BaseAdapter {

        private View view;

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one; otherwise inflates a new row.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.program_list_row, null,
                        false);
            }
            final LinearLayout layoutcolor = (LinearLayout) view
                    .findViewById(R.id.near_by_main_layout1);

            final TextView tvTitle = (TextView) view.findViewById(R.id.title);
            final TextView tvLink = (TextView) view.findViewById(R.id.link);

            // Drawing the last row triggers loading more. Example with limit 10 and totalCount 25:
            // after page 1, 10 < 25 loads page 2; after page 2, 20 < 25 loads page 3; after page
            // 3, 30 is not below 25, so the footer is emptied.
            if (position == listData.size() - 1) {
                if (pageNo * Integer.parseInt(limit) < totalCount) {
                    // removeAllViews comes first because footerContent may already be a child of
                    // loadMore, and a view cannot be added to a parent twice.
                    loadMore.removeAllViews();
                    loadMore.addView(footerContent);
                    if (!isLoading) {
                        getDataFromWeb();
                    }
                } else {
                    loadMore.removeAllViews();
                }
            } else {
                // For other rows the footer is emptied when pageNo equals totalCount / limit - 1
                // in integer division; with totalCount 25 and limit 10 that is pageNo 1.
                if (pageNo == (int) totalCount / Integer.parseInt(limit) - 1) {
                    loadMore.removeAllViews();

                }
            }

            tvTitle.setText(listData.get(position).getTitle());
            tvLink.setText(listData.get(position).getLink());
            // The row index is stored on the link view and read back on click to pick the bean.
            tvLink.setTag(position);
            tvLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    FragmentTransaction transaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new WebViewFragment();
                    Bundle bun = new Bundle();
                    bun.putString("fromWhere", "programs");
                    bun.putString("title", listData.get(pos).getTitle());
                    bun.putString("url", listData.get(pos).getLink());
                    fragment.setArguments(bun);
                    transaction.replace(android.R.id.tabcontent, fragment,
                            "WebViewFragment");
                    transaction.addToBackStack("ProgramsFragment");
                    transaction.commit();
                }
            });

            return view;

        }

    }

    /**
     * Handles messages on the thread whose looper it was created with, so the timer thread's
     * messages become view updates on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                readpref = new ReadPref(getActivity());
                // Rebuilt on every tick, so files added to or removed from the folder are picked
                // up.
                bannerPaths.clear();

                File file = new File(Environment.getExternalStorageDirectory(),
                        "/" + "BannerImages" + "/");

                // If the folder does not exist, nothing changes and the previous banner stays.
                if (file.isDirectory()) {
                    listFile = file.listFiles();

                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }

                    Log.e("size sd card folder", "" + bannerPaths.size());

                    // Wraps position back to 0 once it reaches the number of files.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }

                    // Random banner index between the current position and the last file
                    Random rand = new Random();
                    // Picks an index in [position, length - 1]. Example with 4 files and position
                    // 1: nextInt(3) gives 0 to 2, so randomPos is 1 to 3. An empty folder makes
                    // nextInt(0) throw, and the catch below absorbs that.
                    randomPos = rand.nextInt(listFile.length - position)
                            + position;

                    Log.e("random pos", "" + randomPos);
                    Bitmap banner_bitmap = BitmapFactory
                            .decodeFile(bannerPaths.get(randomPos));

                    imgBanner.setImageBitmap(banner_bitmap);

                    File file2 = new File(bannerPaths.get(randomPos));

                    // The banner's link is looked up by file name, so a click opens the page tied
                    // to the image shown.
                    bannerUrl = readpref.getBannerImage(file2.getName());

                    imgBanner.setTag(readpref.getBannerImage(file2.getName()));
                    // Raising the lower bound moves later picks toward later files until the wrap
                    // above resets it.
                    position = position + 1;
                }
            } catch (Exception e) {
                // A failure in one tick is logged, and the next tick tries again.
                e.printStackTrace();
            }
        }
    };

    /**
     * To start timer banner
     */
    private void setBannerInView() {
        try {
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            // Any older timer is cancelled first, so repeated onResume calls leave one timer
            // running.
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs off the main thread, so it only posts a message and leaves
                    // the view work to mHandler.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
