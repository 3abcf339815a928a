/*
 * Shows a searchable, paged list of groups with a rotating banner above it. The first page is
 * requested from AdminGroupAsync on attach. Each result handed to gmListener is appended to
 * listGroup and advances pageNo, and GroupAdapter asks for the next page when the last row is
 * drawn while no search is active. Search text runs through PlanetFilter, which switches the
 * adapter's grpList between listGroup and narrowed copies. A Timer started in onResume and stopped
 * in onPause posts to mHandler every five seconds; mHandler shows an image from the BannerImages
 * folder and looks up the link that opens when the banner is tapped.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AdminGroupAsync;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AdminGroupFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private ImageView btnBack;
    private EditText edSearch;
    private ListView mListView;
    private GroupAdapter mGroupAdapter;
    private ProgressDialog pgDialog;
    /**
     * Every received page is appended here. The adapter starts by showing this same list object,
     * so appended rows appear after notifyDataSetChanged without any copying.
     */
    private List<GroupDetailsBean> listGroup = new ArrayList<>();
    private UnityPreference myPreference;
    private LinearLayout loadMore;
    private ViewGroup footerContent;
    /**
     * Counts the pages already received. A request always asks for page pageNo + 1, so the first
     * request asks for page 1.
     */
    private int pageNo = 0;
    /**
     * Page size, kept as a string because it goes straight into the request arguments. getView
     * parses it back to work out how many rows should exist.
     */
    private String limit = "10";
    private ImageLoader2 imageloader;
    /**
     * Group total passed to setTotalCount. While it is zero, pageNo * limit < totalCount is false,
     * so no further page is requested.
     */
    private int totalCount;
    /**
     * True while the search box has text. getView skips paging then, because row positions refer
     * to the filtered results.
     */
    private boolean isSearch;
    /**
     * Raised when a page request starts and cleared when its result arrives, so repeated redraws
     * of the last row start only one request at a time.
     */
    private boolean isLoading;
    private ImageView imgBanner;
    private Timer recieverTimer;
    private boolean isShowBanner;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myPreference = new UnityPreference(activity);
        imageloader = new ImageLoader2(activity);
        disableUserInteraction();
        // The progress dialog blocks input until gmListener receives this result. pageNo is 0
        // here, so page 1 is requested.
        new AdminGroupAsync(gmListener, AdminGroupFragment.this).execute(new String[]{myPreference.getUserId() + "", "", String.valueOf(pageNo + 1), limit});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.group_fragment, container, false);
        context = rootView.getContext();
        mLayoutInflater = inflater;
        btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
        edSearch = (EditText) rootView.findViewById(R.id.edSearch);
        mListView = (ListView) rootView.findViewById(R.id.listView_grp);
        imgBanner = (ImageView) rootView.findViewById(R.id.bannerListImg);
        mGroupAdapter = new GroupAdapter();
        ((UnityTabActivity) requireActivity()).hideTabBar();

        ((TextView) rootView.findViewById(R.id.tvTitle)).setText("Groups");
        ((TextView) rootView.findViewById(R.id.tvbtnDone)).setVisibility(View.GONE);
        // The footer is attached before setAdapter, which ListView requires on older platform
        // versions. It only holds the loading row while more pages exist.
        addFooter();
        mListView.setAdapter(mGroupAdapter);
        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        edSearch.setText("");
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing or replacing characters, or typing before the end, can widen the match.
                // The filter searches grpList, which may already be narrowed, so the full list is
                // restored first. Adding characters at the end keeps narrowing the current result.
                isSearch = s.length() > 0;
                if (before > 0 || start + count < s.length()) {
                    mGroupAdapter.resetData();
                }

                mGroupAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");
        isShowBanner = false;
        // Stopping the timer keeps mHandler from changing the banner while the fragment is not
        // resumed. onResume creates a new timer.
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        isShowBanner = true;
        // DELAY is 0, so a banner appears as soon as the fragment resumes and then changes every
        // PERIOD milliseconds.
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            Methods.keyboardHide(context);
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction mTransaction = manager.beginTransaction();
            // The fragment registered as UserGroupFragment is looked up first. The back stack is
            // then popped at once, this fragment is removed, and the looked-up fragment is put
            // back into the tab content.
            GroupFragment groupFragment = (GroupFragment) getActivity().getSupportFragmentManager().findFragmentByTag("UserGroupFragment");
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            mTransaction.remove(this);
            mTransaction.replace(android.R.id.tabcontent, groupFragment, "UserGroupFragment");
            mTransaction.commit();
        } else if (v.equals(imgBanner)) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction mTransaction = manager.beginTransaction();
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle arguments = new Bundle();
            arguments.putString("fromWhere", "programs");
            arguments.putString("title", "");
            // bannerUrl holds whatever mHandler last looked up for the banner on screen. It is
            // null if no banner has been shown yet.
            arguments.putString("url", bannerUrl);
            webViewFragment.setArguments(arguments);
            mTransaction.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
            mTransaction.addToBackStack("AdminGroupFragment");
            mTransaction.commit();
        }
    }

    private void setBannerInView() {
        try {
            // Any running timer is cancelled first, so repeated onResume calls never leave two
            // timers posting banner changes.
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so it only posts a message. The
                    // view work happens in mHandler.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final int DELAY = 0;
    private final int PERIOD = 5000;
    private int position;
    private int randomPos;
    File[] listFile;
    ArrayList<String> bannerPaths = new ArrayList<String>();
    ReadPref readpref;
    String bannerUrl;

    /**
     * The Handler is built without a looper argument, so it binds to the thread that constructs
     * the fragment and handles banner messages on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                // The folder is listed again on every tick, so files added or removed between
                // ticks are picked up.
                File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (file.isDirectory()) {
                    listFile = file.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }
                    Log.e("size sd card folder", "" + bannerPaths.size());

                    // position moves forward one step per tick and wraps to 0 once it reaches the
                    // number of files.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random rndNum = new Random();
                    // nextInt(n) returns 0 to n - 1, so randomPos falls between position and
                    // listFile.length inclusive. With 3 files and position 1 this is nextInt(3) +
                    // 1, which gives 1, 2 or 3.
                    randomPos = rndNum.nextInt(listFile.length - position + 1) + position;
                    Log.e("random pos", "" + randomPos);

                    // The upper end equals the file count and is out of range, so it maps to the
                    // first file. In the example above, a draw of 3 shows file 0.
                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bitmap);
                    File lastModifiedFile = new File(bannerPaths.get(randomPos));
                    String[] arrName = lastModifiedFile.getName().split("\\.");
                    // The link is looked up by the file name up to its first dot, while the tag
                    // below uses the full name including the extension.
                    bannerUrl = readpref.getBannerImage(arrName[0]);
                    Log.e("url", bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(lastModifiedFile.getName()));
                    position = position + 1;
                }

            } catch (Exception e) {
                // An empty folder makes bannerPaths.get(0) throw; such errors are printed and
                // leave the current banner and bannerUrl unchanged.
                e.printStackTrace();
            }
        }
    };

    /**
     * Disable user interaction with screen
     */
    private void disableUserInteraction() {
        // The dialog is created once and reused. The user cannot cancel it, so only
        // enableUserInteraction dismisses it.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Enable user interaction with screen
     */
    private void enableUserInteraction() {

        // The isShowing check lets this run for every result, including later pages for which the
        // dialog was never shown.
        if (pgDialog != null && pgDialog.isShowing()) {

            pgDialog.cancel();
        }
    }

    private void addFooter() {
        loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
        // footerContent is the loading row. getView moves it in and out of loadMore rather than
        // removing the footer itself.
        footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
        mListView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }


    private void getDataFromWeb() {
        // isLoading is raised before the request so getView does not start a second request while
        // this one is pending.
        isLoading = true;
        new AdminGroupAsync(gmListener, AdminGroupFragment.this).execute(new String[]{myPreference.getUserId() + "", "", String.valueOf(pageNo + 1), limit});

    }

    private AdminGroupAsync.GetGroupNotification gmListener = new AdminGroupAsync.GetGroupNotification() {

        @Override
        public void setNotification(List<GroupDetailsBean> groupList) {
            enableUserInteraction();
            isLoading = false;
            // A null list leaves pageNo unchanged, so the next request asks for the same page
            // again.
            if (groupList != null) {
                pageNo++;
                // This lock matches the one PlanetFilter holds while it reads, because filtering
                // runs on a worker thread.
                synchronized (listGroup) {
                    listGroup.addAll(groupList);
                }
                // grpList still refers to listGroup unless a search replaced it. In that case the
                // new rows stay hidden until the search is cleared and resetData points grpList
                // back at listGroup.
                mGroupAdapter.notifyDataSetChanged();

            } else
                Toast.makeText(context, "List Empty", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * getCount, getItem and getView all read grpList, which points either at listGroup itself or
     * at a filtered copy. Row positions therefore refer to whichever list is current.
     */
    private class GroupAdapter extends BaseAdapter implements Filterable {

        private List<GroupDetailsBean> grpList;
        private Filter planetFilter;
        private View view;

        private GroupAdapter() {
            grpList = listGroup;
        }

        @Override
        public int getCount() {
            return grpList.size();
        }

        @Override
        public Object getItem(int position) {
            return grpList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup arg2) {
            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.group_list_row, null, false);
            }
            TextView tvGrp = (TextView) view.findViewById(R.id.tvGroupName);
            RoundedImageView btnImg = (RoundedImageView) view.findViewById(R.id.image);

            // Paging runs only for unfiltered lists and is triggered when the last row is bound.
            if (!isSearch) {
                if (i == grpList.size() - 1) {
                    // With limit 10 and a total of 25: after one page, 10 < 25, so the loading row
                    // is shown and page 2 is requested. After three pages, 30 is not below 25 and
                    // the footer is emptied.
                    if (((pageNo) * Integer.parseInt(limit)) < totalCount) {
                        loadMore.removeAllViews();
                        loadMore.addView(footerContent);
                        if (!isLoading) {
                            getDataFromWeb();
                        }
                    } else {
                        loadMore.removeAllViews();
                    }
                } else if (pageNo == ((totalCount / Integer.parseInt(limit))) - 1) {
                    loadMore.removeAllViews();
                }
            }

            view.setBackgroundColor(getResources().getColor(R.color.white));
            btnImg.setVisibility(View.VISIBLE);
            // A recycled row may still have a load pending for the group it showed before; it is
            // cancelled so it cannot put that picture on this row.
            Glide.with(context).clear((CustomTarget<?>) btnImg.getTag(R.id.image));
            // The tag is cleared before a new load so that a row without an image does not keep an
            // old target.
            btnImg.setTag(R.id.image, null);
            if (grpList.get(i).getGroupImage().length() > 0) {
                final View rowView = view;
                // A fixed 150 by 150 target is used. The drawable is set on the image view found
                // again in rowView, the row this call bound.
                CustomTarget<Drawable> imageTarget = Glide.with(context).load(grpList.get(i).getGroupImage())
                        .placeholder(R.drawable.dflt_images).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new CustomTarget<Drawable>(150, 150) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                ImageView btnImg = (ImageView) rowView.findViewById(R.id.image);
                                btnImg.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
                // The target is stored on the view so the next binding of this row can cancel it.
                btnImg.setTag(R.id.image, imageTarget);
            } else {
                // Groups without an image URL show a bundled picture instead.
                btnImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_picture));
            }
            if (grpList.get(i).getGroupName().length() > 0) {
                tvGrp.setText(grpList.get(i).getGroupName());
            } else {
                tvGrp.setText("");
            }

            // The position is stored on the row, so the click handler reads the position from the
            // row's latest binding.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.keyboardHide(context);
                    int pos = Integer.valueOf(v.getTag().toString());
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction mTransaction = manager.beginTransaction();
                    AdminGroupMembersListFragment adminGroupMembersListFragment = new AdminGroupMembersListFragment();
                    Bundle arguments = new Bundle();
                    // The group is looked up in grpList, so a click during a search opens the
                    // group from the filtered results.
                    arguments.putString("grpName", grpList.get(pos).getGroupName());
                    arguments.putInt("grpId", grpList.get(pos).getGroupID());
                    arguments.putInt("grpJoined", grpList.get(pos).getIsJoined());
                    adminGroupMembersListFragment.setArguments(arguments);
                    mTransaction.replace(android.R.id.tabcontent, adminGroupMembersListFragment, "AdminGroupMembersListFragment");
                    // Adding to the back stack lets Back return to this list.
                    mTransaction.addToBackStack("AdminGroupFragment");
                    mTransaction.commit();

                }
            });

            return view;
        }

        // Returns the filter used to search groups by name
        @Override
        public Filter getFilter() {
            // The filter is created once and reused by every text change.
            if (planetFilter == null) {
                planetFilter = new PlanetFilter();
            }
            return planetFilter;
        }

        // Resets the group list to its unfiltered state
        public void resetData() {
            grpList = listGroup;
        }

        private class PlanetFilter extends Filter {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults planetFilterResults = new FilterResults();

                // An empty query returns listGroup itself rather than a copy, so the adapter goes
                // back to showing the live list.
                if (constraint == null || constraint.length() == 0) {
                    planetFilterResults.values = listGroup;
                    planetFilterResults.count = listGroup.size();
                } else {
                    List<GroupDetailsBean> planetList = new ArrayList<GroupDetailsBean>();
                    Logger.e("Entered VAlue" + constraint.toString());
                    synchronized (listGroup) {
                        // Only grpList is searched, which may hold the previous result while
                        // typing narrows the query. Matching compares upper-case forms, so "tea"
                        // matches "Team A".
                        for (GroupDetailsBean targetlist : grpList) {
                            if (targetlist.getGroupName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                                planetList.add(targetlist);
                            }
                        }
                    }
                    planetFilterResults.values = planetList;
                    planetFilterResults.count = planetList.size();
                }
                return planetFilterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
                // publishResults runs on the UI thread, so grpList is replaced and the list is
                // redrawn there.
                grpList = (List<GroupDetailsBean>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the first nonzero total is kept. Later calls leave it unchanged, so the paging limit
     * stays fixed for this fragment.
     */
    public void setTotalCount(int totalCount) {
        if (this.totalCount == 0)
            this.totalCount = totalCount;
    }
}
