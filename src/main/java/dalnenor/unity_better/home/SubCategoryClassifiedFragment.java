/*
 * Shows the subcategories of the classified category passed in the "data" argument, and opens a
 * location listing for a tapped row. The fetch starts in onAttach, before any view exists. A
 * blocking progress dialog is shown from onCreateView until the listener receives the list. The
 * adapter then reads the shared listData. While the fragment is resumed, a Timer ticks every five
 * seconds and posts to a Handler, which picks a banner image from the BannerImages folder on
 * external storage and its link from preferences. Tapping the banner opens that link in a web view
 * fragment.
 */
package dalnenor.unity_better.home;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.ClassifiedBean;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.webservices.GetClassifiedCategoryAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SubCategoryClassifiedFragment extends Fragment implements View.OnClickListener {

    private ListView mListView;
    private ImageView btnBack;
    private Context context;
    private SubClassifiedAdapter mAdapter;
    private ProgressDialog pgDialog;
    private LayoutInflater mLayoutInflater;
    private ClassifiedBean dataBean;
    /**
     * Starts empty so the adapter reports zero rows until the fetch listener swaps in the returned
     * list.
     */
    private List<ClassifiedBean> listData = new ArrayList<ClassifiedBean>();
    /**
     * Set once the fetch listener has run; if the result arrives before onCreateView, the wait
     * dialog is never shown.
     */
    private boolean isServiceHit;
    private ImageView imgBanner;
    TextView empty_list_item;
    /**
     * Absolute paths of the files found in the banner folder, rebuilt on every timer tick.
     */
    ArrayList<String> bannerPaths=new ArrayList<>();
    File[] listFile;
    ReadPref readpref;
    /**
     * Link for the banner currently shown, read from preferences by the image file's base name;
     * the banner tap passes it as the web view url.
     */
    String bannerUrl;
    /**
     * Lower bound for the next random banner pick; it advances after each banner shown and returns
     * to 0 once it reaches the number of files.
     */
    private int position;
    private int randomPos;
    private boolean isShowBanner;
    /**
     * Background timer that drives banner rotation; it exists only between onResume and onPause.
     */
    private Timer recieverTimer;
    private final int DELAY=0;
/**
 * Milliseconds between banner changes; DELAY of 0 shows the first banner as soon as the timer
 * starts.
 */
private final int PERIOD=5000;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The "data" argument must hold a ClassifiedBean; its category id, turned into a string,
        // is what the fetch asks for.
        dataBean=(ClassifiedBean)getArguments().getSerializable("data");
        new GetClassifiedCategoryAsync(gmListener, "SubCategoryClassifiedFragment").execute(dataBean.getClassifiedCatID()+"");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_chat, container,
                false);
        context=view.getContext();
        this.mLayoutInflater=inflater;
        btnBack=(ImageView)view.findViewById(R.id.btnBack);
        mListView=(ListView)view.findViewById(R.id.listView);
        imgBanner=(ImageView)view.findViewById(R.id.bannerListImg);
        empty_list_item=(TextView)view.findViewById(R.id.empty_list_item);
        ((TextView)view.findViewById(R.id.tvTitle)).setText(dataBean.getClassifiedCatName());
        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        ((UnityTabActivity)requireActivity()).hideTabBar();
        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        // Blocks the screen with the progress dialog only while the fetch is still pending.
        if(!isServiceHit)
            disableUserInteraction();
        mAdapter=new SubClassifiedAdapter();
        mListView.setAdapter(mAdapter);
        return view;
    }
    /**
     * Called with the fetched subcategories; a null or empty result shows the empty-list label
     * instead of rows.
     */
    private GetClassifiedCategoryAsync.GetClassifiedNotification gmListener=new GetClassifiedCategoryAsync.GetClassifiedNotification() {
        @Override
        public void setNotification(List<ClassifiedBean> beanList) {
            enableUserInteraction();
            isServiceHit=true;
            if(beanList != null && !beanList.isEmpty()){
                listData=beanList;
                // The adapter reads listData directly, so assigning the new list and notifying is
                // enough to redraw the rows.
                mAdapter.notifyDataSetChanged();
            } else {
                empty_list_item.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Each row shows a subcategory's name and stores the row's position as its tag, so the click
     * handler knows which bean to pass on.
     */
    private class SubClassifiedAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one, otherwise inflates a fresh row.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.support_tab_list_row, null, false);
            }

            RelativeLayout lay = (RelativeLayout) view.findViewById(R.id.background);
            TextView grpName = (TextView) view.findViewById(R.id.grpName);
            grpName.setText(listData.get(position).getClassifiedSubCatName());
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row index back from the tag set above, so a recycled row always
                    // opens the item it currently shows.
                    int pos = Integer.parseInt(v.getTag().toString());
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ClassifiedByLocation dob = new ClassifiedByLocation();
                    Bundle args = new Bundle();
                    args.putString("fromWhere","CBLSubCat");
                    args.putSerializable("data", listData.get(pos));
                    dob.setArguments(args);
                    // Replaces the tab content and records this fragment on the back stack so Back
                    // returns here.
                    ft.replace(android.R.id.tabcontent, dob,"ClassifiedByLocation");
                    ft.addToBackStack("SubCategoryClassifiedFragment");
                    ft.commit();

                }
            });
            return view;
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds","onPause");
        // Stops the timer so no banner ticks happen while the fragment is not in the foreground.
        isShowBanner=false;
        if(recieverTimer!=null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        isShowBanner=true;
        // Starts a fresh timer on every resume; setBannerInView cancels any earlier one first.
        setBannerInView();
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        if(v.equals(btnBack)) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Looks up the parent list fragment by tag, pops this screen off the back stack at
            // once, then shows the found fragment in the tab content.
            ClassifiedFragment dob = (ClassifiedFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ClassifiedFragment");
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            ft.remove(this);
            ft.replace(android.R.id.tabcontent, dob,"ClassifiedFragment");
            ft.commit();
        }else if(v.equals(imgBanner)){
            ReadPref readpref=new ReadPref(getActivity());
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment dob =new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("fromWhere","programs");
            args.putString("title", "");
            args.putString("url", bannerUrl);
            dob.setArguments(args);
            ft.replace(android.R.id.tabcontent, dob,"WebViewFragment");
            ft.addToBackStack("SubCategoryClassifiedFragment");
            ft.commit();
        }
    }
    private void disableUserInteraction() {
        // A single dialog is created once per view and reused for later waits.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(context);
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Cancels rather than dismisses; nothing happens if the dialog was never made or is already
     * hidden.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing())
            pgDialog.cancel();
    }

    @Override
    public void onDestroyView() {
        // Drops the dialog along with the view, so the next onCreateView builds a new one for the
        // new context.
        if (pgDialog != null && pgDialog.isShowing())
            pgDialog.dismiss();
        pgDialog = null;
        super.onDestroyView();
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg){
            try {
                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                File dir = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (dir.isDirectory()) {
                    listFile = dir.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }
                    Log.e("size sd card folder", bannerPaths.size()+"");
                    // Wraps the lower bound back to 0 when the folder now holds no more files than
                    // position.
                    if(position>=bannerPaths.size()){
                        position=0;
                    }
//              load Random images
                    Random rand = new Random();
                    // Picks from position up to the file count inclusive; e.g. with 3 files and
                    // position 1, nextInt(3) gives 0..2, adding 1 gives 1..3, and 3 falls back to
                    // 0 below.
                    randomPos = rand.nextInt((listFile.length - position) + 1) + position;
                    Log.e("random pos", randomPos + "");
                    if (randomPos >= bannerPaths.size()) {
                        randomPos = 0;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bitmap);
                    File impFile=new File(bannerPaths.get(randomPos));
                    // The part before the first dot is the preference key for the link, so "a.jpg"
                    // looks up "a"; the tag uses the full file name.
                    String[] s1 = impFile.getName().split("\\.");
                    bannerUrl = readpref.getBannerImage(s1[0]);
                    Log.e("url", bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(impFile.getName()));
                    position++;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    // show banner image
    private void setBannerInView(){
        try {
            // Cancels any running timer so only one schedule drives the banner.
            if(recieverTimer!=null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread and only posts message 0, leaving all view work to
                    // mHandler.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
