/*
 * Shows the signed-in user's own classifieds in a paged list, lets the user delete them, and
 * rotates a clickable banner image read from external storage. onCreateView builds the list and
 * its footer, shows a blocking dialog and starts GetMyClassifieds, whose results are appended to
 * the shared listData field. The adapter then asks for the next page whenever its last row is
 * bound, and DeleteClassified removes a row by the position stored in its delete button. A Timer
 * started in onResume posts to mHandler every five seconds to swap the banner, and onPause cancels
 * it.
 */
package dalnenor.unity_better.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.ClassifiedDetailBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyClassifiedFragment extends Fragment implements OnClickListener
{
    private ListView mListView;

    private ImageView btnBack, imgBanner;

    private UnityPreference myPreference;

    /**
     * Shared by the adapter, both tasks and the delete buttons; rows are only appended by page
     * loads and removed by index after a delete.
     */
    private List<ClassifiedDetailBean> listData = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    private TextView noDataView;

    private MyClassifiedsAdapter mAdapter;

    private ProgressDialog pgDialog;

    /**
     * pageNo counts the pages already loaded, starting at 0, so the next request asks for pageNo +
     * 1; totalCount is the server's full item count, set by each successful load.
     */
    private int pageNo = 0, totalCount;

    /**
     * Page size sent to the service and parsed back into an int by the adapter when it checks
     * whether more pages remain.
     */
    private String limit = "20";

    /**
     * Set by getDataFromWeb and cleared in onPostExecute, so paging stops repeated getView calls
     * from starting overlapping page loads.
     */
    private boolean isLoading;

    /**
     * Empty footer container that is always attached to the list; footerContent is placed inside
     * it only while another page is expected.
     */
    private LinearLayout loadMore;

    private ViewGroup footerContent;

    private Context context;
    ArrayList<String> bannerPaths=new ArrayList<>();
    private Timer recieverTimer;
    private boolean isShowBanner;
    /**
     * position is the lower bound for the next random banner index and grows by one per rotation;
     * randomPos is the index actually shown.
     */
    private int position,randomPos;
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    File[] listFile;
    String bannerUrl;
    ReadPref readpref;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        mLayoutInflater = inflater;
        context = view.getContext();
        btnBack = view.findViewById(R.id.btnBack);
        mListView = view.findViewById(R.id.listView);
        imgBanner=(ImageView) view.findViewById(R.id.bannerListImg);
        noDataView = view.findViewById(R.id.txt_no_data);

        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);

        myPreference = new UnityPreference(view.getContext());

        // The adapter must exist before addFooter and setAdapter, because getView reads loadMore
        // and footerContent.
        mAdapter = new MyClassifiedsAdapter();

        // The footer is added before setAdapter; older ListView versions only accept a footer when
        // no adapter is set yet.
        addFooter();

        mListView.setAdapter(mAdapter);

        ((UnityTabActivity) requireActivity()).hideTabBar();

        TextView textView = view.findViewById(R.id.tvTitle);
        textView.setText("My Classifieds");

        // The first page load shows the non-cancelable dialog, which onPostExecute closes; later
        // page loads from the adapter show no dialog.
        disableUserInteraction();

        GetMyClassifieds getMyClassifieds = new GetMyClassifieds();
        getMyClassifieds.execute();

        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds","onPause");
        // Stops the banner timer so no further messages reach mHandler while the fragment is
        // paused; onResume starts a new one.
        isShowBanner=false;
        if(recieverTimer!=null){
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer=null;
        }
    }

    @Override
    public void onResume() {
        isShowBanner=true;
        // The empty-state text is set on each resume, so it holds even if the layout gives the
        // view other text.
        noDataView.setText("No classifieds to show");
        // Starts banner rotation only while the fragment is visible; setBannerInView cancels any
        // timer left from before.
        setBannerInView();
        super.onResume();
    }
    // function to rotate banner image

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                readpref = new ReadPref(getActivity());
                // The folder is listed again on every tick, so banners added or removed on disk
                // show up at the next rotation.
                bannerPaths.clear();
                File  f = new File(Environment.getExternalStorageDirectory(),"/BannerImages/");
                if (f.isDirectory()) {
                     listFile = f.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path",listFile[i].getAbsolutePath());
                    }
                    Log.e("size sd card folder", "" + bannerPaths.size());

                    // Wraps the lower bound back to the first file once every index has been used
                    // as a start.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random rn = new Random();
                    // Picks an index from position up to listFile.length inclusive; with 3 files
                    // and position 1, nextInt(3) gives 0 to 2, so randomPos is 1, 2 or 3, and 3 is
                    // reset to 0 below.
                    randomPos = rn.nextInt(listFile.length-position+1)+position;

                    Log.e("random pos",""+randomPos);

                    if(randomPos>=bannerPaths.size()){
                        randomPos=0;
                    }

                    Bitmap myBitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(myBitmap);

                    File file = new File(bannerPaths.get(randomPos));

                    String[] imgNameArray = file.getName().split("\\.");
                    // The link opened on click is looked up by the file name without its
                    // extension, for example "promo" for "promo.jpg", while the tag below is
                    // looked up by the full file name.
                    bannerUrl = readpref.getBannerImage(imgNameArray[0]);
                    Log.e("url",bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(file.getName()));

                    position = position + 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // function to handle user on click event
    @Override
    public void onClick(View view)
    {
        if (view.equals(btnBack))
        {
            FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
            // The classified list is found by its tag before the back stack is popped, so that it
            // can be put back into the tab content afterwards.
            ClassifiedFragment clsFragment = (ClassifiedFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("ClassifiedFragment");

            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            ft.remove(this);
            ft.replace(android.R.id.tabcontent, clsFragment, "ClassifiedFragment");
            ft.commit();
        }
        else if(view.equals(imgBanner))
        {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment dailyMeditationFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            bundle.putString("url", bannerUrl);
            dailyMeditationFragment.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, dailyMeditationFragment, "WebViewFragment");
            // Adding to the back stack lets the back button return to this list from the banner's
            // web page.
            transaction.addToBackStack("MyClassifiedFragment");
            transaction.commit();
        }
    }

    // function to disable user interaction
    private void disableUserInteraction()
    {
        // One dialog is reused across calls; it is built on first use with the fragment's view
        // context.
        if (pgDialog == null)
        {
            pgDialog = new ProgressDialog(context);
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    // function to enable user interaction
    private void enableUserInteraction()
    {
        // Cancels only a dialog that is actually showing, so extra calls after a load or delete
        // have no effect.
        if (pgDialog != null && pgDialog.isShowing())
            pgDialog.cancel();
    }

    // function to return number of days passed
    private String getDaysRecovery(String date)
    {
        String secondLeftStr = "";
        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
            Date endDate = simpleDateFormat.parse(date);

            long millDiff = System.currentTimeMillis() - endDate.getTime();

            // A future or current timestamp, or one that fails to parse, leaves the result as an
            // empty string.
            if (millDiff > 0)
            {
                int days = (int) (millDiff / (1000 * 60 * 60 * 24));

                List<String> differentUnits = new ArrayList<>();
                if (days > 0)
                    differentUnits.add(String.valueOf(days) + " day ago");

                if (differentUnits.size() > 0)
                {
                    secondLeftStr = differentUnits.get(0);
                }

                if (secondLeftStr == "")
                    secondLeftStr = ("0 day ago");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return secondLeftStr;
    }

    // function to add footer
    @SuppressLint("InflateParams")
    private void addFooter()
    {
        loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
        // footerContent is the loading row that the adapter moves in and out of loadMore.
        footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
        mListView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }

    // function to get classifieds from the server
    private void getDataFromWeb()
    {
        // Stops paging from starting a second request while one is still running.
        if (isLoading)
            return;
        isLoading = true;
        GetMyClassifieds getMyClassifieds = new GetMyClassifieds();
        getMyClassifieds.execute();
    }

    // function to hit service to get and parse data
    private class GetMyClassifieds extends AsyncTask<String, String, List<ClassifiedDetailBean>>
    {
        @Override
        protected List<ClassifiedDetailBean> doInBackground(String... args)
        {
            String response;
            List<ClassifiedDetailBean> listData = null;

            try
            {
                List<BasicNameValuePair> valuePairs = new ArrayList<>(4);
                valuePairs.add(new BasicNameValuePair("UserID", "" + myPreference.getUserId()));
                // The server pages from 1, so after two loaded pages this requests page 3.
                valuePairs.add(new BasicNameValuePair("Page", String.valueOf(pageNo + 1)));
                valuePairs.add(new BasicNameValuePair("Limit", limit));

                Log.d("id and all", myPreference.getUserId() + ", " + String.valueOf(pageNo + 1) + ", " + limit);

                response = NetworkManager.networkHitForUser("http://admin.service.example//AppDev/UService.asmx/GetMyClassifieds", valuePairs);

                if (response != null)
                {
                    Logger.e("Respone==>" + response);
                    JSONObject jObj = new JSONObject(response);

                    int errCode = jObj.getInt("ErrCode");

                    if (errCode == 0)
                    {
                        // totalCount is written on the background thread and read later by the
                        // adapter on the UI thread to decide whether to page further.
                        totalCount = jObj.getInt("TotalCount");
                        listData = new UnityParser().parseClassifiedData(response);

                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Null means no response, a parse error or a non-zero ErrCode; all three end in the
            // same connectivity toast.
            return listData;
        }

        @Override
        protected void onPostExecute(List<ClassifiedDetailBean> listClassifieds)
        {
            super.onPostExecute(listClassifieds);
            isLoading = false;
            enableUserInteraction();

            if (listClassifieds != null)
            {
                // The page counter only advances on success, so a failed page is requested again
                // the next time the last row is bound.
                pageNo = pageNo + 1;

                // This listData is the fragment's field, not the local list returned by
                // doInBackground, so pages accumulate in order.
                listData.addAll(listClassifieds);

                if (listData == null || listData.size() < 1)
                {
                    noDataView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                else
                {
                    noDataView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();

            }
            else
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    // function to delete classified
    private class DeleteClassified extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... arg0)
        {
            String response;

            try
            {
                List<BasicNameValuePair> valuePairs = new ArrayList<>(4);
                // arg0[0] is the classified ID and arg0[1] the row position, which is carried back
                // in the result so that the row can be removed.
                valuePairs.add(new BasicNameValuePair("ClassifiedID", arg0[0]));
                valuePairs.add(new BasicNameValuePair("UserID", "" + myPreference.getUserId()));

                response = NetworkManager.networkHitForUser("http://admin.service.example//AppDev/UService.asmx/DeleteClassified", valuePairs);

                if (response != null)
                {
                    JSONObject jObj = new JSONObject(response);

                    int errCode = jObj.getInt("ErrCode");

                    if (errCode == 0)
                        return "success@#" + arg0[1];
                    else
                    {
                        JSONArray jsonArray = jObj.getJSONArray("ErrString");
                        // On failure the first server error message is returned and shown as a
                        // toast.
                        return jsonArray.getString(0);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            enableUserInteraction();

            if (result != null)
            {
                String arr[] = result.split("@#");

                if (arr[0].equals("success"))
                {
                    // Removal uses the int overload, so it drops the row at that index; rows after
                    // it shift down one place and get new tags when they are bound again.
                    listData.remove(Integer.parseInt(arr[1]));
                    if (listData == null || listData.size() < 1)
                    {
                        noDataView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    else
                    {
                        noDataView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                else
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    // class to set classified data in listview
    private class MyClassifiedsAdapter extends BaseAdapter
    {
        /**
         * Holds the row last built by getView; each call replaces it before use.
         */
        private View view;

        @Override
        public int getCount()
        {
            return listData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0; rows are addressed by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView != null)
                view = convertView;
            else
                view = mLayoutInflater.inflate(R.layout.my_classified_list_row, null, false);

            TextView tvCls = view.findViewById(R.id.tvMyCls);
            TextView tvDelete = view.findViewById(R.id.tvDelete);
            TextView tvTime = view.findViewById(R.id.tvTime);

            // Binding the last row drives paging: with limit 20 and totalCount 45, after one page
            // 20 < 45 shows the loading row and fetches; after three pages 60 >= 45 removes it.
            if (position == listData.size() - 1)
            {
                if ((pageNo * Integer.parseInt(limit)) < totalCount)
                {
                    loadMore.removeAllViews();
                    loadMore.addView(footerContent);
                    getDataFromWeb();
                }
                else
                    loadMore.removeAllViews();
            }
            else if (pageNo == ((totalCount / Integer.parseInt(limit)) - 1))
                loadMore.removeAllViews();

            tvCls.setText(listData.get(position).getClassifiedText());

            tvTime.setText(getDaysRecovery(listData.get(position).getClassifiedTime()));

            // The tag stores the row's position at bind time, which the click handler reads back
            // to choose the item and send it to DeleteClassified.
            tvDelete.setTag(position);

            tvDelete.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Deleting shows the blocking dialog until DeleteClassified finishes, so no
                    // other delete can be tapped in the meantime.
                    disableUserInteraction();
                    int pos = Integer.valueOf(view.getTag().toString());
                    DeleteClassified deleteClassified = new DeleteClassified();
                    deleteClassified.execute(listData.get(pos).getClassifiedID() + "", String.valueOf(pos));
                }
            });

            return view;
        }
    }
    private void  setBannerInView(){
        try {

            // Cancels any earlier timer first, so only one timer ever posts banner updates.
            if (recieverTimer!=null){
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer=null;
            }

            recieverTimer=new Timer();
            // With DELAY 0 the first banner appears at once, and then every PERIOD of 5000 ms; the
            // Timer thread only sends a message and leaves the view work to mHandler.
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            },DELAY,PERIOD);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
