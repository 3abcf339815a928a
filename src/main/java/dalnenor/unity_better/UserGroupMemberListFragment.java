/*
 * Shows a paged list of one group's members under a banner that changes on a timer. The first page
 * is requested in onAttach behind a blocking progress dialog, and gmListener appends each reply to
 * listData. The adapter asks for the next page whenever its last row is bound, until the pages
 * loaded times 20 reach the total count. Tapping a row opens that member's profile. A timer
 * started in onResume and stopped in onPause posts to mHandler every 5 seconds; mHandler picks an
 * image from the banner folder on external storage and stores the link that a banner tap opens.
 */
package dalnenor.unity_better;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.bean.AdminGroupMember;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.AdminGroupMessageFragment;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AdminGroupMemberListAsync;
import dalnenor.unity_better.webservices.UserGroupMemberListAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class UserGroupMemberListFragment  extends Fragment implements View.OnClickListener{

    private Context context;
    private LayoutInflater mLayoutInflater;
    private ViewGroup footerContent;
    private LinearLayout loadMore;
    private ListView listView;
    private TextView  tvTitle, btnJoin;
    private ImageView imgBanner, btnBack;
    private ProgressDialog pgDialog;
    private List<AdminGroupMember> listData = new ArrayList<>();
    /**
     * pageNo counts pages already appended and starts at 0, so each request asks for pageNo+1;
     * totalCount stays 0 until setTotalCount stores a value.
     */
    private int pageNo= 0, totalCount, grpId;
    /**
     * Page size sent with each request, parsed back to an int for the end-of-list test in getView.
     */
    private final String limit= "20";
    private ImageLoader2 imageLoader;
    private GroupMemberList mCAdapter;
    private UnityPreference myPreference;
    /**
     * At most one timer exists at a time: setBannerInView replaces it and onPause cancels and
     * nulls it.
     */
    private Timer recieverTimer;
    private boolean isShowBanner;
    /**
     * True while a follow-up page request is in flight so getDataFromWeb skips duplicates; the
     * first request from onAttach does not set it.
     */
    private boolean isLoading;
    File[] listFile;
    /**
     * position is the lower bound for the next random banner pick; it advances by one per tick and
     * wraps to 0 once it passes the file count.
     */
    private int position, randomPos;
    ArrayList<String>bannerPaths = new ArrayList<>();
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    String bannerUrl;
    ReadPref readpref;
    /**
     * Sends the first page request as soon as the fragment attaches, before any view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myPreference    = new UnityPreference(activity);
        // The group id is read once here and reused for every later page request.
        grpId         = getArguments().getInt("grpId");
        disableUserInteraction();
        new UserGroupMemberListAsync(gmListener,this).execute(""+myPreference.getUserId(),""+grpId,String.valueOf((pageNo+1)),limit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container,false);
        mLayoutInflater = inflater;
        context = rootView.getContext();
        listView = (ListView) rootView.findViewById(R.id.listView);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
        btnJoin = (TextView) rootView.findViewById(R.id.tvbtnDone);
        imgBanner = (ImageView) rootView.findViewById(R.id.bannerListImg);

        imageLoader = new ImageLoader2(context);
        mCAdapter = new GroupMemberList();
        tvTitle.setText(getArguments().getString("grpName"));
        btnJoin.setVisibility(View.GONE);

        addFooter();
        listView.setAdapter(mCAdapter);

        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        return rootView;
    }

    /**
     * Dismisses the dialog and clears the loading flag even when the result is null, but only a
     * non-null result advances pageNo. A failed page is therefore requested again the next time
     * the last row is bound.
     */
    private AdminGroupMemberListAsync.GetAdminGroupMember gmListener = new AdminGroupMemberListAsync.GetAdminGroupMember() {
        @Override
        public void setNotification(List<AdminGroupMember> result) {
            enableUserInteraction();
            isLoading = false;
            if (result != null) {
                pageNo = pageNo + 1;
                listData.addAll(result);
                mCAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Builds the dialog on first use and reuses it afterwards; it cannot be cancelled by the user,
     * so only enableUserInteraction hides it.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog    = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    /**
     * getView does more than bind listData rows: binding the last row is what triggers the next
     * page request.
     */
    private class GroupMemberList extends BaseAdapter {
        private View v;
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
            // Every item reports id 0; rows are addressed by position through the view tag
            // instead.
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int position1 = position;
            // Reuses the recycled row when the list supplies one, otherwise inflates a new
            // group_list_row.
            if (convertView != null) {
                v = convertView;
            } else {
                v = mLayoutInflater.inflate(R.layout.group_list_row, null, false);
            }
            TextView tvGrpName = (TextView) v.findViewById(R.id.tvGroupName);
            RoundedImageView imgView = (RoundedImageView) v.findViewById(R.id.image);
            imgView.setVisibility(View.VISIBLE);
            // Reaching the last row loads the next page while more members remain
            if (position == listData.size() - 1) {
                // Example: with limit 20 and totalCount 45, after page 1 the test is 20 < 45 so
                // page 2 is fetched; after page 3 it is 60 >= 45 and the footer is cleared. If
                // totalCount was never set it stays 0, so no further page is requested.
                if (pageNo * Integer.parseInt(limit) < totalCount) {
                    // Clearing first keeps footerContent from being added while it already has a
                    // parent, which the view system rejects.
                    loadMore.removeAllViews();
                    loadMore.addView(footerContent);
                    getDataFromWeb();
                } else {
                    loadMore.removeAllViews();
                }
            } else {
                // Once every page is loaded, middle rows clear the footer too.
                if (pageNo * Integer.parseInt(limit) >= totalCount) {
                    loadMore.removeAllViews();
                }
            }
            imageLoader.DisplayBanner(listData.get(position).getImageUrl(),imgView,150,150);
            // Even positions get white and odd positions the second cell colour, so rows
            // alternate.
            if (position % 2 == 0) {
                v.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                v.setBackgroundColor(getResources().getColor(R.color.grp_list_bg_cell2));
            }
            tvGrpName.setTextColor(getResources().getColor(R.color.events_color));
            if (listData.get(position).getName().length() > 0) {
                tvGrpName.setText(listData.get(position).getName());
            } else {
                tvGrpName.setText("");
            }

            // The position is re-stored on every bind because recycled rows move between
            // positions; the click handler reads it back from the tag.
            v.setTag(position1);

            // Opens the member's profile in the tab content and puts this list on the back stack
            // under its own name, so back returns here.
            v.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {

                                         int pos = Integer.parseInt(v.getTag().toString());
                                         FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                         OtherUserProfileFragment otherUserProfileFragment = new OtherUserProfileFragment();
                                         Bundle bundle = new Bundle();
                                         bundle.putString("fromWhere", "UserGroupMember");
                                         bundle.putString("loginUserId", "" + myPreference.getUserId());

                                         // The clicked member's id is passed as otherUserId,
                                         // alongside the signed-in user's id.
                                         bundle.putString("otherUserId", "" + listData.get(pos).getGrpUserId());
                                         otherUserProfileFragment.setArguments(bundle);
                                         fragmentTransaction.replace(android.R.id.tabcontent, otherUserProfileFragment, "OtherUserProfileFragment");
                                         fragmentTransaction.addToBackStack("UserGroupMemberListFragment");
                                         fragmentTransaction.commit();
                                     }
                                 }
            );

            return v;
        }
    }

    /**
     * Purge then cancel drops the scheduled task; nulling the field lets the next onResume start a
     * fresh timer.
     */
    @Override
    public void onPause() {
        super.onPause();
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
        setBannerInView();
        super.onResume();
    }

    /**
     * Any earlier timer is cancelled first so repeated resumes never leave two timers posting.
     * With DELAY 0 and PERIOD 5000 the first banner appears at once, then changes every 5 seconds.
     */
    private void setBannerInView(){
        try
        { if(recieverTimer !=null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so it only posts an empty
                    // message; the view work happens in mHandler on the thread whose looper it was
                    // created with.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Shows a random banner image from the local banner folder
    private Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            try{
                readpref=new ReadPref(getActivity());
                // The path list is rebuilt from the folder on every tick, so files added or
                // removed between ticks are picked up.
                bannerPaths.clear();
                File mFactoryTagsDir = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");

                if(mFactoryTagsDir.isDirectory()){
                    listFile = mFactoryTagsDir.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                    }


                    // Wraps the lower bound when the folder now holds fewer files than it did.
                    if(position >= bannerPaths.size()){
                        position = 0;
                    }
                    Random r = new Random();
                    // nextInt(n) yields 0..n-1, so randomPos ranges from position up to the file
                    // count inclusive. With 3 files and position 1, nextInt(3) gives 0..2 and
                    // randomPos 1..3, and 3 is mapped to 0 below.
                    randomPos =   r.nextInt(listFile.length - position + 1) + position;

                    // An index equal to the file count falls back to the first file.
                    if(randomPos >= bannerPaths.size()){
                        randomPos =0;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bitmap);
                    final File file = new File(bannerPaths.get(randomPos));
                    // Splits on a literal dot, so taga[0] is the name up to the first dot;
                    // "a.b.jpg" gives "a".
                    String taga[] = file.getName().split("\\.");
                    // The link a banner tap opens is looked up by the bare name. The view tag is
                    // looked up by the full file name, but onClick reads only bannerUrl.
                    bannerUrl = readpref.getBannerImage(taga[0]);
                    imgBanner.setTag(readpref.getBannerImage(file.getName()));

                    position = position + 1;
                }

            }catch (Exception e){
                // A failure on one tick is only logged; the banner keeps its previous image until
                // the next tick.
                e.printStackTrace();
            }

        };
    };

    @Override
    public void onClick(View v) {
        if(v.equals(btnBack)){
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The target is found by tag before the pop. This fragment is then removed and the
            // found fragment put back into the tab content in the transaction begun above.
            AdminGroupMessageFragment mAdminGroupMessageFragment = (AdminGroupMessageFragment) getActivity().getSupportFragmentManager().findFragmentByTag("AdminGroupMessageFragment");
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            fragmentTransaction.remove(this);
            fragmentTransaction.replace(android.R.id.tabcontent, mAdminGroupMessageFragment ,"AdminGroupMessageFragment");
            fragmentTransaction.commit();
        }else if(v.equals(imgBanner)){
            // A banner tap opens bannerUrl in a WebViewFragment with an empty title, keeping this
            // list on the back stack.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment adminWebViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            bundle.putString("url", bannerUrl);
            adminWebViewFragment.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, adminWebViewFragment,"WebViewFragment");
            fragmentTransaction.addToBackStack("UserGroupMemberListFragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * loadMore is the permanent footer container on the ListView; footerContent is the loading row
     * that getView adds to it or removes from it. This runs from onCreateView before setAdapter,
     * because older platform versions accept footers only before an adapter is set.
     */
    private void addFooter() {
        loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
        footerContent = (RelativeLayout) mLayoutInflater.inflate( R.layout.loadmore_listview_footer, null);
        listView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }

    /**
     * Binding the last row several times before a reply arrives sends only one request; the page
     * number comes from pageNo at call time.
     */
    private void getDataFromWeb() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        new UserGroupMemberListAsync(gmListener,this).execute(""+myPreference.getUserId(),""+grpId,String.valueOf((pageNo+1)),limit);
    }

    /**
     * Keeps the first non-zero count it receives and ignores later ones; a call with 0 leaves the
     * field open for the next call.
     */
    public void setTotalCount(int totalCount) {
        if (this.totalCount == 0)
            this.totalCount = totalCount;
    }
}
