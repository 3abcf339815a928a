/*
 * Shows the user's groups as a paged list fetched through UserGroupAsync, above a banner that
 * cycles through image files in external storage. onAttach shows a blocking progress dialog and
 * the tutorial, onCreateView builds the list and requests page 1, and gmListener stores each page,
 * hides the dialog and refreshes the adapter. The adapter's getView asks for the next page when
 * the last row is drawn, bounded by the count passed to setTotalCount. onResume starts a Timer
 * that messages mHandler to swap the banner, and onPause stops it. Tapping a row, the banner or
 * the header button replaces the tab content with another fragment.
 */
package dalnenor.unity_better.home;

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
import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.preference.GetSavedScreenPref;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SaveScreenPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.UserGroupAsync;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GroupFragment extends Fragment implements View.OnClickListener {
    private TextView btnAdminGroup;
    private ImageView btnBack;
    private Context context;
    private ProgressDialog pgDialog;
    private GroupAdapter mGroupAdapter;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows shown by the adapter; the first page replaces this list, and later pages are appended
     * to it.
     */
    private List<GroupDetailsBean> listGroup = new ArrayList<>();
    private UnityPreference myPreference;
    /**
     * Pages received so far; the request always asks for pageNo + 1, so the first request is for
     * page 1.
     */
    private int pageNo = 0;
    private LinearLayout loadMore;
    /**
     * Page size sent to the service and parsed back to an int for paging arithmetic in getView.
     */
    private final String limit ="10";
    private ViewGroup footerContent;
    private ListView mListView;
    private ImageLoader2 imageloader;
    private ImageView tempView;
    /**
     * Total group count, set once by setTotalCount; paging stops when pageNo * limit reaches it.
     */
    private int totalCount;
    private boolean isShowBanner;
    /**
     * True once any page has arrived, so a view recreated from the back stack keeps listGroup
     * instead of fetching again.
     */
    private boolean isServiceHit;
    /**
     * Guards getDataFromWeb so that repeated getView calls on the last row send one request;
     * cleared when the response arrives.
     */
    private boolean isPageLoading;
    ArrayList<String> bannerImagePaths = new ArrayList<>();
    File[] listFile;
    private Timer recieverTimer;
    /**
     * Rotation cursor into bannerImagePaths, advanced after each banner is shown and wrapped to 0
     * when it passes the end.
     */
    private int position;
    private TextView tvGroupName;
    private final int DELAY = 0;
    /**
     * With DELAY 0 and PERIOD 5000 the first banner appears at once and then changes every five
     * seconds.
     */
    private final int PERIOD = 5000;

    private ImageView imgBanner;
    SaveScreenPref saveScreenPref;
    GetSavedScreenPref getSavedScreenPref;
    private int randomPos;
    ReadPref readpref;
    /**
     * Link for the banner currently shown, looked up by file name in mHandler and opened when the
     * banner is tapped.
     */
    String bannerUrl;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        imageloader = new ImageLoader2(activity);
        this.myPreference = new UnityPreference(activity);
        saveScreenPref = new SaveScreenPref(activity);
        getSavedScreenPref = new GetSavedScreenPref(activity);

        // Both branches show the progress dialog; it is closed in setNotification once the first
        // page answers. Only the first visit marks the screen as seen and shows the tutorial text.
        if (getSavedScreenPref.getMyGroupsVisited()) {
            disableUserInteraction();
            ((UnityTabActivity) requireActivity()).hideTutorialScreen();
        } else {
            saveScreenPref.isMyGroupVisited(true);
            disableUserInteraction();
            ((UnityTabActivity) Objects.requireNonNull(getActivity())).setTutorialScreen(getResources().getString(R.string.group_ttrxt), false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_group_fragment, container, false);
        context = view.getContext();
        mLayoutInflater = inflater;
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnAdminGroup = (TextView) view.findViewById(R.id.tvbtnDone);
        tempView = (ImageView) view.findViewById(R.id.tempView);
        mListView = (ListView) view.findViewById(R.id.listView_grp);
        imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);
        ((UnityTabActivity) requireActivity()).hideTabBar();
        ((TextView) view.findViewById(R.id.tvTitle)).setText("My Groups");
        ((TextView) view.findViewById(R.id.tvbtnDone)).setPadding(10, 0, 10, 0);
        ((TextView) view.findViewById(R.id.tvbtnDone)).setText("Join Groups");
        btnAdminGroup.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        // The footer is added before setAdapter so the ListView wraps the adapter with footer
        // support.
        addFooter();
        this.mGroupAdapter = new GroupAdapter();
        this.mListView.setAdapter(this.mGroupAdapter);
        // Skipped when data already arrived, e.g. when this fragment returns from the back stack
        // with listGroup still filled.
        if (!isServiceHit) {
            pageNo = 0;
            // The footer stays hidden during the first load; getView shows it for later pages.
            loadMore.setVisibility(View.GONE);
            new UserGroupAsync(gmListener, this).execute(new String[]{"" + this.myPreference.getUserId(), String.valueOf(pageNo + 1), limit});
        }

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds","onPause");
        // Stops the banner timer while hidden; onResume creates a new one.
        isShowBanner=false;
        if(recieverTimer !=null){
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        isShowBanner=true;
        // Starts the banner timer each time the fragment becomes visible.
        setBannerInView(); // calling setBannerInView() for displaying banner
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.btnBack)) {
            requireActivity().onBackPressed();
        } else if (v.equals(this.btnAdminGroup)) {
            FragmentTransaction fragmenttransaction = (requireActivity()).getSupportFragmentManager().beginTransaction();
            AdminGroupFragment adminGroupFragment = new AdminGroupFragment();
            // Opens the join-groups screen in the tab container; Back returns here through the
            // back stack entry.
            fragmenttransaction.replace(android.R.id.tabcontent, adminGroupFragment, "AdminGroupFragment");
            fragmenttransaction.addToBackStack("UserGroupFragment");
            fragmenttransaction.commit();

        }else if(v.equals(this.imgBanner)){
            FragmentTransaction fragmenttransaction = (requireActivity()).getSupportFragmentManager().beginTransaction();
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle b =new Bundle();
            b.putString("fromWhere","programs");
            b.putString("title","");
            // bannerUrl is null until mHandler has shown a banner and found its link.
            b.putString("url",bannerUrl);
            webViewFragment.setArguments(b);
            fragmenttransaction.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
            fragmenttransaction.addToBackStack("GroupFragment");
            fragmenttransaction.commit();
        }
    }

    private void disableUserInteraction() {
        // The dialog is created once and reused, so repeated calls show the same non-cancelable
        // dialog.
        if (this.pgDialog == null) {
            this.pgDialog = new ProgressDialog(getActivity());
            this.pgDialog.setMessage("Please wait..");
            this.pgDialog.setCancelable(false);
        }
        this.pgDialog.show();
    }

    private void enableUserInteraction() {
        // Cancelling can throw if the window is already detached, so errors are only logged.
        try {
            if (this.pgDialog != null && this.pgDialog.isShowing()) {
                this.pgDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFooter() {
        // loadMore is the footer row the ListView owns; footerContent is a separate view placed
        // inside it only while another page is loading.
        loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
        footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
        mListView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }

    private void getDataFromWeb() {
        // Returns at once while a request is pending; setNotification resets the flag.
        if (isPageLoading) {
            return;
        }
        isPageLoading = true;
        new UserGroupAsync(gmListener, GroupFragment.this).execute(new String[]{"" + this.myPreference.getUserId(), String.valueOf(pageNo + 1), limit});

    }

    public void setTotalCount(int totalCount) {
        // Only the first nonzero value is kept, so later responses cannot change the paging limit.
        if (this.totalCount == 0)
            this.totalCount = totalCount;
    }

    private UserGroupAsync.GetGroupNotification gmListener = new UserGroupAsync.GetGroupNotification() {
        @Override
        public void setNotification(List<GroupDetailsBean> listTimeline) {
            // A null list means the request produced no data: the empty view is shown and a toast
            // appears, and pageNo stays unchanged so the same page can be asked for again.
            isPageLoading = false;
            enableUserInteraction();
            if (listTimeline != null) {
                pageNo++;
                // The first response replaces the list outright; later ones append, so rows
                // accumulate page by page.
                if (!isServiceHit)
                    listGroup = listTimeline;
                else {
                    listGroup.addAll(listTimeline);
                }
                isServiceHit = true;
                // The empty view is set only when no groups exist at all; otherwise the adapter
                // redraws with the appended rows.
                if (listGroup.isEmpty()) {
                    mListView.setEmptyView(tempView);
                } else {
                    mGroupAdapter.notifyDataSetChanged();
                }
            } else {
                if (pgDialog != null && pgDialog.isShowing()) {
                    pgDialog.cancel();
                }
                mListView.setEmptyView(tempView);
                Toast.makeText(context, "List Empty", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Removes the row at index and redraws; an index past the end leaves the list unchanged.
     */
    public void setHitServiceAgain(int index) {
        if (this.listGroup.size() > index) {
            this.listGroup.remove(index);
            this.mGroupAdapter.notifyDataSetChanged();
        }
    }


    private class GroupAdapter extends BaseAdapter {
        private View v;

        @Override
        public int getCount() {
            return GroupFragment.this.listGroup.size();
        }

        @Override
        public Object getItem(int i) {
            return GroupFragment.this.listGroup.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; rows are told apart by position, stored in the view tag.
            return 0;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            if (view != null) {
                // A recycled row view is reused, so every field below is reset on each call,
                // including the unread badge visibility.
                this.v = view;
            } else {
                this.v = GroupFragment.this.mLayoutInflater.inflate(R.layout.group_list_row, null, false);
            }
            TextView name = (TextView) this.v.findViewById(R.id.tvGroupName);
            RoundedImageView img = (RoundedImageView) this.v.findViewById(R.id.image);
            TextView grpPush = (TextView) this.v.findViewById(R.id.grpPush);

            if (listGroup.get(pos).getUnreadMessageCount() != 0) {
                grpPush.setText("" + listGroup.get(pos).getUnreadMessageCount());
                grpPush.setVisibility(View.VISIBLE);
            } else {
                grpPush.setVisibility(View.GONE);
            }

            // last row reached: load the next page while more groups remain
            if (pos == listGroup.size() - 1) {
                // For example, with limit 10 and totalCount 25: after 2 pages 20 < 25, so the
                // spinner footer is shown and page 3 is requested; after 3 pages 30 is not below
                // 25, so the footer is cleared.
                if (pageNo * Integer.parseInt(limit) < totalCount) {
                    loadMore.setVisibility(View.VISIBLE);
                    loadMore.removeAllViews();
                    loadMore.addView(footerContent);
                    getDataFromWeb();
                } else {
                    loadMore.removeAllViews();
                }
            } else {
                // With totalCount 25 this is 25/10 - 1 = 1, so while pageNo is 1 any row other
                // than the last clears the footer.
                if (pageNo == (totalCount / Integer.parseInt(limit)) - 1) {
                    loadMore.removeAllViews();
                }
            }
            img.setVisibility(View.VISIBLE);
            // An empty image URL falls back to the bundled profile picture; otherwise Glide loads
            // the URL with a placeholder.
            if (listGroup.get(pos).getGroupImage().length() > 0) {
                Glide.with(context).load(GroupFragment.this.listGroup.get(pos).getGroupImage()).placeholder(R.drawable.dflt_images).dontAnimate().into(img);
            } else {
                img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_picture));
            }
            name.setText(GroupFragment.this.listGroup.get(pos).getGroupName());
            // The tag holds this row's position, read back in the click handler to pick the group
            // passed to the message screen.
            this.v.setTag(pos);
            this.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    System.out.println(listGroup.get(pos).getGroupID()+"grpIdddd");
                    FragmentTransaction fragmenttransaction = (requireActivity()).getSupportFragmentManager().beginTransaction();
                    AdminGroupMessageFragment adminMsgFragment = new AdminGroupMessageFragment();
                    Bundle b = new Bundle();
                    b.putString("grpName", listGroup.get(pos).getGroupName());
                    // The message screen receives the group's name, id, joined flag and list
                    // position.
                    b.putInt("grpId", listGroup.get(pos).getGroupID());
                    b.putInt("grpJoined", listGroup.get(pos).getIsJoined());
                    b.putInt("position", pos);
                    adminMsgFragment.setArguments(b);
                    fragmenttransaction.replace(android.R.id.tabcontent, adminMsgFragment, "AdminGroupMessageFragment");
                    fragmenttransaction.addToBackStack("UserGroupFragment");
                    fragmenttransaction.commit();
                }
            });
            return this.v;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs on the looper that was current when the fragment was constructed, so the banner is
     * updated there and not on the Timer's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                readpref=new ReadPref(getActivity());
                bannerImagePaths.clear();
                // Every file in BannerImages on external storage is a banner candidate; if the
                // folder is missing, nothing changes.
                File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (file.isDirectory()) {
                    listFile = file.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerImagePaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }
                    Log.e("size sd card folder", bannerImagePaths.size() + "");
                    if (position >= bannerImagePaths.size()) {
                        position = 0;
                    }

                    Random rand = new Random();
                    // Picks from position to listFile.length inclusive. For example, with 5 files
                    // and position 2, nextInt(4) gives 0 to 3, so randomPos is 2 to 5, and 5 then
                    // wraps to 0 below.
                    randomPos = rand.nextInt(listFile.length - position + 1) + position;
                    Log.e("random pos", randomPos + "");
                    if (randomPos >= bannerImagePaths.size()) {
                        randomPos = 0;
                    }

                    Bitmap bm = BitmapFactory.decodeFile(bannerImagePaths.get(randomPos));
                    imgBanner.setImageBitmap(bm);

                    File file1 = new File(bannerImagePaths.get(randomPos));
                    // The name is split at dots and the part before the first dot is the key for
                    // the link, e.g. "promo.png" gives "promo". The tag uses the full file name
                    // instead.
                    String str[]=file1.getName().split("\\.");
                    bannerUrl = readpref.getBannerImage(str[0]);
                    Log.e("url",bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(file1.getName()));
                    position++;
                }

            } catch (Exception e) {
                // Any error while reading or decoding a banner is logged, and the next timer tick
                // tries again.
                e.printStackTrace();
            }
        }
    };

    private void setBannerInView() {
        try {
            // A running timer is cancelled first, so repeated onResume calls keep only one timer.
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();

            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread only posts a message; mHandler does the file and view work.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
