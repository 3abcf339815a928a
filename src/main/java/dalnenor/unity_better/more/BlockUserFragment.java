/*
 * Shows the signed-in user's blocked users in a paged list, where each row can be unblocked or
 * opened as a profile, and rotates a banner image above it. onAttach shows a progress dialog and
 * requests the first page through GetBlockUserAsync. mListener appends each page to listData, and
 * the adapter asks for the next page once the last row is drawn. The unblock button runs
 * BlockUnblockUserAsync; mAsynTaskListener then removes that row and shows a dialog that returns
 * to MoreFragment. A Timer started in onResume and cancelled in onPause posts to mHandler every
 * 5000 ms, and mHandler picks a banner file from external storage.
 */
package dalnenor.unity_better.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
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
import dalnenor.unity_better.bean.MeetingsBean;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.BlockUnblockUserAsync;
import dalnenor.unity_better.webservices.GetBlockUserAsync;
import dalnenor.unity_better.webservices.GetMeetingsAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BlockUserFragment extends Fragment implements View.OnClickListener {

    String bannerUrl;
    File[] listFile;
    ReadPref readpref;
    /**
     * Number of pages already loaded; every request asks for page + 1, so the first request sends
     * "1".
     */
    private int page = 0;
    /**
     * Kept as a String because it is passed straight to the async tasks; the paging math parses it
     * back to 10.
     */
    private final String limit = "10";
    private ImageView btnBack;
    private ImageView imgBanner;
    private TextView tvNoBlocked;
    private ListView listView;
    /**
     * Stays 0 until setTotalCount is called; with 0, the last-row check page * 10 < 0 is false, so
     * no further page is requested.
     */
    private int totalCount;
    private Context context;
    private BlockUserAdapter bAdapter;
    /**
     * Shared by the adapter and both listeners; row positions are indexes into this list.
     */
    private List<MeetingsBean> listData = new ArrayList<MeetingsBean>();

    private LayoutInflater mInflater;
    private LinearLayout loadMore;
    /**
     * Swapped into loadMore only while another page is being fetched, and removed otherwise.
     */
    private ViewGroup footerContent;
    /**
     * Set by setDataCalling so that the next onCreateView reloads the list from page 1.
     */
    private boolean isHitServiceAgain = false;
    /**
     * Guards against duplicate page requests, since getView for the last row can run many times
     * before a page arrives.
     */
    private boolean isLoadingPage = false;
    private UnityPreference myPreference;
    private ProgressDialog pgDialog;
    private ImageLoader2 imageLoader;
    // banner variables
    private int position;
    /**
     * The timer fires at once, then every PERIOD milliseconds.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    // banner images
    ArrayList<String> bannerPaths = new ArrayList<String>();
    private Timer recieverTimer;
    private boolean isShowBanner;
    private int randomPos;

    public BlockUserFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The progress dialog goes up before the view exists; mListener or the error path is what
        // dismisses it.
        disableUserInteraction();
        myPreference = new UnityPreference(activity);

        new GetBlockUserAsync(mListener, this).execute(
                String.valueOf(myPreference.getUserId()),
                String.valueOf(page + 1), limit);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        context = view.getContext();
        mInflater = inflater;
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        listView = (ListView) view.findViewById(R.id.listView);
        imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
        imageLoader = new ImageLoader2(context);
        bAdapter = new BlockUserAdapter();
        tvNoBlocked = (TextView) view.findViewById(R.id.empty_list_item);
        tvNoBlocked.setText("No blocked users to show");
        listView.setEmptyView(tvNoBlocked);
        // The footer is added before setAdapter because older ListView versions accept footers
        // only before an adapter is set.
        addFooter();
        listView.setAdapter(bAdapter);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("Blocked User");
        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);

        // Reload path: listData is cleared and page reset, so the new results count from page 1
        // again.
        if (isHitServiceAgain) {
            disableUserInteraction();
            listData.clear();
            page = 0;
            new GetBlockUserAsync(mListener, this).execute(
                    String.valueOf(myPreference.getUserId()),
                    String.valueOf(page + 1), limit);

        }

        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        return view;
    }

    private void addFooter() {
        loadMore = (LinearLayout) mInflater.inflate(R.layout.listview_footer,
                null, false);
        footerContent = (RelativeLayout) mInflater.inflate(
                R.layout.loadmore_listview_footer, null);
        listView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }

    /**
     * Creates one non-cancelable dialog lazily and reuses it for every request; each show is
     * paired with enableUserInteraction in a callback.
     */
    private void disableUserInteraction() {

        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();

    }

    private void enableUserInteraction() {

        // Dismisses only when showing, so repeated calls do nothing harmful.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }

    }

    /**
     * Reads listData directly, so notifyDataSetChanged must follow each change to that list.
     */
    private class BlockUserAdapter extends BaseAdapter {

        /**
         * Holds the row most recently built by getView; every call overwrites it.
         */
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

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView != null) {
                view = convertView;
            } else {
                view = mInflater.inflate(R.layout.block_user_list_row, null,
                        false);
            }
            RelativeLayout parent1 = (RelativeLayout) view.findViewById(R.id.near_by_main_layout1);
            RoundedImageView imgProfile = (RoundedImageView) view
                    .findViewById(R.id.image);
            TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            Button btnBlock = (Button) view.findViewById(R.id.btnBlock);

            // Example with limit 10 and totalCount 25: after the first load page is 1, and 10 < 25
            // shows the footer and fetches page 2. Then 20 < 25 fetches page 3. After that, 30 <
            // 25 fails and the footer is cleared.
            if (position == listData.size() - 1) {
                if ((page * Integer.parseInt(limit)) < totalCount) {
                    loadMore.removeAllViews();
                    loadMore.addView(footerContent);
                    getDataFromWeb();
                } else {
                    loadMore.removeAllViews();
                }
            } else {
                // For rows other than the last, the footer is cleared when page equals totalCount
                // / 10 - 1 under integer division; for example, 25 / 10 - 1 = 1.
                if (page == ((totalCount / Integer.parseInt(limit)) - 1)) {
                    loadMore.removeAllViews();
                }
            }

            tvUserName.setText(listData.get(position).getUserName());
            imageLoader.DisplayBanner(listData.get(position).getUserImage(),
                    imgProfile, 150, 150);

            // Recycled rows get a fresh listener, so the row index travels in the tag and is
            // parsed back on click.
            btnBlock.setTag(position);
            btnBlock.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    disableUserInteraction();
                    // Position is handed to the task; onSuccess later removes the index read from
                    // the result string.
                    new BlockUnblockUserAsync(mAsynTaskListener, position)
                            .execute(
                                    String.valueOf(myPreference.getUserId()),
                                    String.valueOf(listData.get(position).getUserId()),
                                    "0");

                }
            });

            // The whole row opens the profile, using the same tag technique as the button to
            // recover its index.
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    FragmentTransaction ft = requireActivity()
                            .getSupportFragmentManager().beginTransaction();
                    OtherUserProfileFragment fragment = new OtherUserProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "BlockUserFragment");
                    bundle.putString("loginUserId", "" + myPreference.getUserId());
                    bundle.putString("otherUserId",
                            "" + listData.get(position).getUserId());

                    fragment.setArguments(bundle);
                    ft.replace(android.R.id.tabcontent, fragment,
                            "OtherUserProfileFragment");
                    // Added to the back stack so that Back returns to this list.
                    ft.addToBackStack("BlockUserFragment");
                    ft.commit();
                }
            });
            return view;
        }

    }

    /**
     * A null list is treated as a network failure. page advances only on success, so a retry asks
     * for the same page, while isLoadingPage is cleared either way.
     */
    private GetMeetingsAsync.GetMeetingNotification mListener = new GetMeetingsAsync.GetMeetingNotification() {

        @Override
        public void setNotification(List<MeetingsBean> listMeetings) {

            enableUserInteraction();
            isLoadingPage = false;
            if (listMeetings != null) {
                page++;
                listData.addAll(listMeetings);
                bAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context,
                        "Please check your internet connection.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {

        @Override
        public void onSuccess(String result) {
            enableUserInteraction();
            // Expects a result of at least three "@#"-separated fields: the message at index 1 and
            // the row index at index 2.
            String temp[] = result.split("@#");
            // parseInt yields an int, so List.remove(int) removes by index rather than by object.
            listData.remove(Integer.parseInt(temp[2]));
            bAdapter.notifyDataSetChanged();
            // The dialog's OK button leaves this screen, so the list is not shown again after an
            // unblock.
            showAlertDialog(temp[1]);
        }

        @Override
        public void onSuccessWithDetail(List<Object> result, String requestedURL) {

        }

        @Override
        public void onError(String result) {
            enableUserInteraction();
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");
        // Stopping the timer keeps banner ticks from reaching the handler while the fragment is
        // paused; nulling it lets setBannerInView start a fresh one.
        isShowBanner = false;
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        isShowBanner = true;
        // Rotation restarts on every resume, paired with the cancel in onPause.
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // Finds MoreFragment by its tag, pops the back stack at once, then removes this fragment
        // and puts MoreFragment back in the tab container.
        if (v.equals(btnBack)) {
            FragmentTransaction ft = requireActivity().getSupportFragmentManager()
                    .beginTransaction();

            MoreFragment fragment = (MoreFragment) requireActivity()
                    .getSupportFragmentManager().findFragmentByTag("MoreFragment");
            requireActivity().getSupportFragmentManager().popBackStackImmediate();

            ft.remove(BlockUserFragment.this);
            ft.replace(android.R.id.tabcontent, fragment, "MoreFragment");
            ft.commit();
        } else if (v.equals(imgBanner)) {
            // Opens the banner's link in a WebViewFragment; bannerUrl is null until the handler
            // has run once.
            FragmentTransaction ft = requireActivity().getSupportFragmentManager()
                    .beginTransaction();
            WebViewFragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            bundle.putString("url", bannerUrl);
            fragment.setArguments(bundle);
            ft.replace(android.R.id.tabcontent, fragment, "WebViewFragment");
            ft.addToBackStack("ProgramsFragment");
            ft.commit();
        }
    }

    private void showAlertDialog(String message) {

        AlertDialog alertdialognew = new AlertDialog.Builder(context).create();

        alertdialognew.setTitle(getResources().getString(R.string.app_name));
        alertdialognew.setMessage(message);
        alertdialognew.setIcon(R.drawable.ic_launcher);

        // Both this OK action and the back button take the same path back to MoreFragment.
        alertdialognew.setButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentTransaction ft = requireActivity().getSupportFragmentManager()
                        .beginTransaction();

                MoreFragment fragment = (MoreFragment) requireActivity()
                        .getSupportFragmentManager().findFragmentByTag("MoreFragment");
                requireActivity().getSupportFragmentManager().popBackStackImmediate();

                ft.remove(BlockUserFragment.this);
                ft.replace(android.R.id.tabcontent, fragment, "MoreFragment");
                ft.commit();
            }
        });

        alertdialognew.show();

    }

    private void getDataFromWeb() {
        // Skips the call while a page is in flight; mListener clears the flag when the response
        // arrives.
        if (isLoadingPage) {
            return;
        }
        isLoadingPage = true;
        new GetBlockUserAsync(mListener, this).execute(
                String.valueOf(myPreference.getUserId()),
                String.valueOf(page + 1), limit);

    }

    public void setDataCalling() {
        // Only takes effect if called before onCreateView runs, because that is where the flag is
        // read.
        isHitServiceAgain = true;
    }

    /**
     * Called by GetBlockUserAsync with the number of blocked users on the server.
     */
    public void setTotalCount(int count) {
        totalCount = count;
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                readpref = new ReadPref(getActivity());

                // The list is rebuilt from the directory on every tick, so files added or removed
                // show up on the next rotation.
                bannerPaths.clear();
                File idx = new File(Environment.getExternalStorageDirectory(),
                        "/BannerImages/");
                if (idx.isDirectory()) {
                    listFile = idx.listFiles();

                    for (File file2 : listFile) {

                        bannerPaths.add(file2.getAbsolutePath());

                    }
                    // reinitialize position
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random ran = new Random();
                    // The pick is nextInt(n - position + 1) + position, a value from position to n
                    // inclusive. With 4 files and position 1 it is 1 to 4; a pick of 4 is out of
                    // range and is reset to 0 below.
                    randomPos = ran.nextInt(listFile.length - position + 1)
                            + position;

                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths
                            .get(randomPos));
                    imgBanner.setImageBitmap(bitmap);
                    File file = new File(bannerPaths.get(randomPos));
                    // The file name is the key into ReadPref for the banner's link; the same value
                    // is stored as the image's tag.
                    bannerUrl = readpref.getBannerImage(file.getName());
                    imgBanner
                            .setTag(readpref.getBannerImage(file.getName()));
                    // Raising the lower bound makes later picks lean toward files further down the
                    // list until it wraps.
                    position++;

                }

            } catch (Exception e) {
                // Any failure is swallowed, so the banner simply keeps its previous image.
                e.printStackTrace();
            }

        }
    };

    private void setBannerInView() {
        try {

            // Cancels any running timer first so that two timers never post ticks together.
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }

            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread and only posts a message, leaving all
                    // view work to mHandler.
                    mHandler.sendEmptyMessage(0);
                }

            }, DELAY, PERIOD);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
