/*
 * Shows the signed-in user's events in a list and rotates a banner image above it. onAttach shows
 * a blocking progress dialog and starts GetEventAsync with the user id. Its callback, gmListener,
 * closes the dialog, swaps in the list that EventAdapter reads and refreshes the rows. Tapping a
 * row, the add button, the map icon or the banner replaces the tab content with another fragment.
 * While the fragment is resumed, a Timer posts to mHandler every PERIOD ms; the handler shows a
 * file from the BannerImages folder on external storage and looks up its link in ReadPref for the
 * banner tap.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.MapFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.EventBean;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.GetEventAsync;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class EventListFragment extends Fragment implements View.OnClickListener {
    /**
     * Backing list for EventAdapter; it starts empty, so the list draws no rows until the fetch
     * result replaces it.
     */
    private List<EventBean> listData = new ArrayList<EventBean>();
    private LayoutInflater mLayoutInflater;
    private TextView btnCreate;
    private ImageView btnMap, imageView, imgBanner;
    private Activity activity;
    private UnityPreference myPreference;
    private ListView listView;
    private ProgressDialog pgDialog;
    private EventAdapter eventAdapter;
    /**
     * Whether this is null decides where the map icon leads in onClick.
     */
    String fromWhere;
    private Context context;

    ReadPref readpref;
    private boolean isShowBanner;
    File[] listFile;
    ArrayList<String> bannerPaths = new ArrayList<>();
    String bannerUrl;
    /**
     * Lower bound of the next banner pick; it is advanced on each tick and reset to 0 once it
     * reaches the number of files.
     */
    private int position;
    private int randomPos;
    /**
     * A DELAY of 0 shows the first banner at once; PERIOD is the 5000 ms gap between later ticks.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    private Timer recieverTimer;

    public EventListFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myPreference = new UnityPreference(activity);
        this.activity = activity;
        // The caller must set arguments; with none, bundle is null and reading "fromWhere" throws.
        Bundle bundle = getArguments();
        fromWhere = bundle.getString("fromWhere");
        // The dialog cannot be cancelled, so the screen stays blocked until gmListener closes it,
        // on success or failure.
        disableUserInteraction();
        // The fetch starts before onCreateView, but gmListener later uses eventAdapter and
        // context, which are set only once the view has been created.
        GetEventAsync eventAsync = new GetEventAsync(gmListener);
        eventAsync.execute("" + myPreference.getUserId(), "event_list");
    }

    @Override
    public View onCreateView(LayoutInflater mLayoutInflater, ViewGroup arg1,
                             Bundle arg2) {
        View view = mLayoutInflater.inflate(R.layout.fragment_chat, arg1, false);
        this.mLayoutInflater = mLayoutInflater;
        context = view.getContext();
        listView = view.findViewById(R.id.listView);
        btnMap = view.findViewById(R.id.btnBack);
        btnCreate = view.findViewById(R.id.tvbtnDone);
        imageView = view.findViewById(R.id.imgView);
        imgBanner = view.findViewById(R.id.bannerListImg);
        TextView title = view.findViewById(R.id.tvTitle);
        title.setText("Event List");
        // Shared flag marking this list as on screen; onDestroyView clears it again.
        UnityConstant.isEventListShow = true;

        // The adapter reads listData through the outer class, so replacing that field and calling
        // notifyDataSetChanged is enough to redraw.
        eventAdapter = new EventAdapter();
        listView.setAdapter(eventAdapter);

        Logger.e("Data" + listData.size());

        btnMap.setVisibility(View.GONE);
        btnCreate.setText("Add Event");
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(null);
        // The header's image slot is used as the map button; its click is handled in onClick.
        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.map_icn));

        imageView.setOnClickListener(this);
        btnCreate.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        UnityConstant.isEventListShow = false;
        super.onDestroyView();
    }

    /**
     * Row adapter over listData; each row shows an event's title and description and opens that
     * event's detail screen when tapped.
     */
    private class EventAdapter extends BaseAdapter {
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

            // Reuses the recycled row when the ListView offers one and inflates only when it
            // offers none; the view field holds whichever row was built last.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.event_row_list, null, false);
            }

            LinearLayout mainLayout = view.findViewById(R.id.near_by_main_layout1);
            TextView title = view.findViewById(R.id.title);
            TextView subTitle = view.findViewById(R.id.subTitle);

            // Rows alternate backgrounds by index: 0, 2, 4 get cell_1_bg and 1, 3, 5 get
            // cell_2_bg. The background is set on every call, so a recycled row is repainted for
            // its new index.
            if (position % 2 == 0) {
                mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_bg));
            } else {
                mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_bg));
            }
            title.setText(listData.get(position).getTitle());
            subTitle.setText(listData.get(position).getDescription());

            // The index is stored on the row so the listener reads the row's own index when
            // tapped; a recycled row gets its tag overwritten here when it is bound to a new
            // index.
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    ShowEventDetailFragment detailFragment = new ShowEventDetailFragment();
                    Bundle bundle = new Bundle();
                    // The EventBean is cast to Serializable to fit into the bundle, and the detail
                    // fragment receives it under "data".
                    bundle.putSerializable("data", (Serializable) listData.get(position));
                    bundle.putString("fromWhere", "eventListShow");
                    detailFragment.setArguments(bundle);
                    fragmentTransaction.replace(android.R.id.tabcontent, detailFragment, "ShowEventDetailFragment");
                    // The back-stack entry lets Back return to this list.
                    fragmentTransaction.addToBackStack("EventListFragment");
                    fragmentTransaction.commit();
                }
            });
            return view;
        }
    }

    /**
     * Builds the dialog on the first call only and reuses it on later calls.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(activity);
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Cancels only a dialog that is showing, so a repeated call, or a call before any dialog
        // exists, does nothing.
        if (pgDialog != null && pgDialog.isShowing())
            pgDialog.cancel();

    }

    private GetEventAsync.GetEventNotification gmListener = new GetEventAsync.GetEventNotification() {
        @Override
        public void setNotification(List<EventBean> result) {
            enableUserInteraction();
            // A null result means the fetch failed; the old list stays and a toast is shown.
            if (result != null) {
                listData = result;
                eventAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context,
                        "Please check your internet connection",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");
        isShowBanner = false;
        // Stops banner rotation while the fragment is not in the foreground; onResume starts a new
        // timer.
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;

        }
    }

    @Override
    public void onResume() {
        isShowBanner = true;
        // Restarts rotation each time the fragment returns to the foreground.
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnCreate)) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            AddEditEventFragment createEventFragment = new AddEditEventFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "createEventList");
            createEventFragment.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, createEventFragment,
                    "AddEditEventFragment");
            fragmentTransaction.addToBackStack("EventListFragment");
            fragmentTransaction.commit();
        } else if (view.equals(imageView)) {
            // When the fragment was opened with a "fromWhere" value, the icon leads to
            // NotificationFragment, committed without a back-stack entry.
            if (fromWhere != null) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                NotificationFragment notificationFragment = new NotificationFragment();
                fragmentTransaction.replace(android.R.id.tabcontent, notificationFragment,
                        "NotificationFragment");
                fragmentTransaction.commit();

            } else {

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The map (MapFragment, or GaySoberEvent for the Gay & Sober events) is looked up
                // before the pop and put back under its own tag.
                Fragment mapFragment = getActivity().getSupportFragmentManager()
                        .findFragmentByTag("MapFragment");
                if (mapFragment == null)
                    mapFragment = getActivity().getSupportFragmentManager().findFragmentByTag("GaySoberEvent");
                // Pops the top back-stack entry at once, so the transaction below is committed
                // against the state after the pop.
                getActivity().getSupportFragmentManager().popBackStackImmediate();

                fragmentTransaction.remove(this);
                fragmentTransaction.replace(android.R.id.tabcontent, mapFragment,
                        mapFragment.getTag());
                fragmentTransaction.commit();
            }
        } else if (view.equals(imgBanner)) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            WebViewFragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            // bannerUrl is whatever the last handler tick stored; before the first banner is shown
            // it is still null.
            bundle.putString("url", bannerUrl);
            fragment.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, fragment, "WebViewFragment");
            fragmentTransaction.addToBackStack("EventListFragment");
            fragmentTransaction.commit();

        }

    }

    /**
     * The Timer runs its task on a background thread, so the task only sends a message. This
     * Handler is created without a looper, so it is bound to the thread that built the fragment
     * and does the file listing, decoding and view updates there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                readpref = new ReadPref(getActivity());
                bannerPaths.clear();
                // The folder is listed again on every tick, so files that are added or removed
                // count from the next pick on; if the path is not a directory, the tick changes
                // nothing.
                File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (file.isDirectory()) {
                    listFile = file.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }
                    Log.e("size sd card folder", "" + bannerPaths.size());
                    // position wraps to 0 once it reaches the file count, for example after files
                    // were deleted.
                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }
                    Random rand = new Random();
                    // Picks from position up to the file count, inclusive. With 3 files and
                    // position 1, nextInt(3) gives 0–2, so randomPos is 1–3; a result of 3 is past
                    // the end and the next line resets it to 0.
                    randomPos = rand.nextInt((listFile.length - position) + 1) + position;
                    Log.e("random pos", "" + randomPos);
                    if (randomPos >= bannerPaths.size())
                        randomPos = 0;
                    Bitmap bitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(bitmap);
                    File f = new File(bannerPaths.get(randomPos));
                    // The link key is the name before its first dot, so "promo.jpg" gives "promo";
                    // the view tag below looks up the full name instead.
                    String[] fileName = f.getName().split("\\.");
                    bannerUrl = readpref.getBannerImage(fileName[0]);
                    Log.e("url", bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(f.getName()));
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setBannerInView() {
        try {
            // Cancels any running timer first, so that only one timer posts ticks.
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();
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
