/*
 * Lets the user add another member to one of the support circles the logged-in user administers,
 * while rotating a banner image. When the fragment attaches, it fetches the user's groups in the
 * background and keeps only the admin groups in listData. The list adapter draws listData. Tapping
 * a row posts an add-member request whose result removes that row and shows a dialog that returns
 * to the profile screen. A Timer started in onResume and stopped in onPause sends a message every
 * five seconds to mHandler, which swaps the banner and its link. pgDialog is shared by the fetch
 * and add steps to block input while they run.
 */
package dalnenor.unity_better;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.webservices.GetSupportGroupAsync;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AddToSupportCircleFragement extends Fragment implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    /**
     * Created in onCreateView; the group-fetch callback needs it, so the view must exist before
     * that result arrives.
     */
    private SupportGrpAdapter mSupportGrpAdapter;
    private int loginUserId;
    private ImageView btnBack, imgBanner;
    private ProgressDialog pgDialog;
    /**
     * Holds only the groups whose admin flag is set, in server order; a row's index here is also
     * the index sent with the add request.
     */
    private List<GroupDetailsBean> listData = new ArrayList<GroupDetailsBean>();
    private int memberId;
    /**
     * Cursor for the banner rotation, not a list row; it wraps to 0 once it reaches the number of
     * banner files.
     */
    private int position;
    private Timer recieverTimer;
    private boolean isShowBanner;
    ReadPref readpref;
    String bannerUrl;
    TextView tvTitle, empty_list_item;
    File[] listFile;
    ArrayList<String> bannerPaths = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Shows the blocking dialog until the group list arrives; onCreateView shows the same
        // dialog again, which reuses the existing instance.
        disableUserInteraction();

        loginUserId = getArguments().getInt("loginUserId");

        memberId = getArguments().getInt("memberId");


        // Ids are passed as strings; the result comes back through gmListener.
        new GetSupportGroupAsync(gmListener).execute(String.valueOf(loginUserId), String.valueOf(memberId));

    }

    private GetSupportGroupAsync.GetSupportGrpNotification gmListener = new GetSupportGroupAsync.GetSupportGrpNotification() {

        @Override
        public void setNotification(List<GroupDetailsBean> result) {

            // The dialog is hidden even when result is null; in that case the list and empty-text
            // view stay unchanged.
            enableUserInteraction();

            if (result != null) {
                listData.clear();
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i).isIsAdminGroup())
                        listData.add(result.get(i));
                }

                // The empty message appears only when the server returned groups but none of them
                // are admin groups.
                if (listData.isEmpty()) {
                    empty_list_item.setVisibility(View.VISIBLE);
                    empty_list_item.setText("No support circle exists");
                }
                mSupportGrpAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        ListView listView = (ListView) v.findViewById(R.id.listView);
        btnBack = (ImageView) v.findViewById(R.id.btnBack);
        imgBanner = (ImageView) v.findViewById(R.id.bannerListImg);
        empty_list_item = (TextView) v.findViewById(R.id.empty_list_item);
        mLayoutInflater = inflater;
        v.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText("Add to Support Circle");
        mSupportGrpAdapter = new SupportGrpAdapter();
        listView.setAdapter(mSupportGrpAdapter);

        btnBack.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        // Calls show on the existing pgDialog; the flag set in onAttach does not change this.
        disableUserInteraction();

        return v;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer here keeps banner messages from being sent while the fragment is in
        // the background; onResume starts a new one.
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


    @Override
    public void onClick(View v) {
        // Finds the profile fragment by tag before popping the back stack, then puts it back into
        // the tab content in place of this fragment.
        if (v.equals(btnBack)) {
            FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
            OtherUserProfileFragment opf = (OtherUserProfileFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("OtherUserProfileFragment");
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            ft.remove(this);
            ft.replace(android.R.id.tabcontent, opf, "OtherUserProfileFragment");
            ft.commit();
        } else if (v.equals(imgBanner)) {
            new ReadPref(requireActivity());
            // Opens the current banner's link; the back stack entry lets Back return here.
            FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = new WebViewFragment();
            Bundle b = new Bundle();
            b.putString("fromWhere", "programs");
            b.putString("title", "");
            b.putString("url", bannerUrl);
            fragment.setArguments(b);
            ft.replace(android.R.id.tabcontent, fragment, "WebViewFragment");
            ft.addToBackStack("AddToSupportCircleFragment");
            ft.commit();
        }
    }

    private void disableUserInteraction() {
        if (pgDialog == null) {
            // Created once and reused; it is not cancelable, so the user cannot dismiss it while a
            // request is still running.
            pgDialog = new ProgressDialog(requireActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Does nothing if the dialog was never created or is already hidden.
        if (pgDialog != null) {
            if (pgDialog.isShowing())
                pgDialog.cancel();
        }
    }

    private class SupportGrpAdapter extends BaseAdapter {

        private View view;

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return listData.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0, so no caller can tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {

            // Reuses the recycled row when one is given, so the row's widgets must be reset on
            // every call, as is done below.
            if (arg1 != null) {
                view = arg1;
            } else {
                view = mLayoutInflater.inflate(R.layout.coaching_sucess_list_row, null, false);
            }

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.near_by_main_layout1);
            TextView tvName = (TextView) view.findViewById(R.id.name);
            view.findViewById(R.id.checked).setVisibility(View.GONE);

            // Alternates row backgrounds by index: for example rows 0 and 2 get cell_1_bg, and row
            // 1 gets cell_2_bg.
            if ((position % 2) == 0)
                layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_bg));
            else
                layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_bg));

            tvName.setText(listData.get(position).getGroupName());
            // The row index is stored in the tag so the shared click handler can find which group
            // was tapped.
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());

                    disableUserInteraction();

                    // The fourth argument is the list index; the task does not send it to the
                    // server but passes it back in its result.
                    new AddMemberInGroup().execute(loginUserId + "", listData.get(pos).getGroupID() + "", memberId + "", pos + "");
                }
            });

            return view;
        }

    }

    private class AddMemberInGroup extends AsyncTask<String, String, String> {

        // Returns "success@#<list index>@#<server message>" or "fail"
        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>(4);
                mNameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
                mNameValuePairs.add(new BasicNameValuePair("GroupID", params[1]));
                mNameValuePairs.add(new BasicNameValuePair("MemberID", params[2]));


                // Only the first three parameters are posted.
                String response = NetworkManager.networkHitForUser("http://service.example//AppDev/UService.asmx/AddUserInGroup", mNameValuePairs);


                if (response != null) {
                    Logger.e("Respone==>" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Success requires ErrCode 0. A null response, a non-zero code, or any
                    // exception (bad JSON, an empty ErrString array) falls through to "fail".
                    if (jsonObject.getInt("ErrCode") == 0) {
                        JSONArray arr = jsonObject.getJSONArray("ErrString");
                        return "success@#" + params[3] + "@#" + arr.getString(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.toString());
            }
            return "fail";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is hidden before the isAdded check, so it is dismissed even when the
            // fragment has been detached.
            enableUserInteraction();
            // The answer can arrive after the screen was left or recreated.
            if (!isAdded()) return;

            // For example "success@#2@#Added" splits into success, 2, Added. Row 2 is removed and
            // Added is shown. Integer.parseInt yields an int, so remove works by index rather than
            // by object.
            if (result.startsWith("success@#")) {
                listData.remove(Integer.parseInt(result.split("@#")[1]));
                mSupportGrpAdapter.notifyDataSetChanged();
                showAlertDialog(result.split("@#")[2]);
            } else
                Toast.makeText(requireActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void showAlertDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.ic_launcher);
        // OK performs the same return to the profile screen as the back button, so the user leaves
        // this screen after each successful add.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                OtherUserProfileFragment opf = (OtherUserProfileFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("OtherUserProfileFragment");
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                ft.remove(AddToSupportCircleFragement.this);
                ft.replace(android.R.id.tabcontent, opf, "OtherUserProfileFragment");
                ft.commit();
            }
        });

        alertDialog.show();
    }

    // Shows a banner image picked from the local banner folder on each tick
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // requireActivity throws if the fragment is detached. The catch below logs that
                // and skips the tick.
                readpref = new ReadPref(requireActivity());
                // The banner path list is rebuilt from the folder on every tick, so files added or
                // removed there show up on the next rotation.
                bannerPaths.clear();
                File list = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (list.isDirectory()) {
                    listFile = list.listFiles();
                    for (File file1 : listFile) {
                        bannerPaths.add(file1.getAbsolutePath());
                    }

                    if (position >= bannerPaths.size()) {
                        position = 0;
                    }

                    // nextInt(count - position + 1) + position picks from position up to count.
                    // With 4 files and position 1, the value is 1 to 4, and 4 is wrapped to 0 by
                    // the check below.
                    int random = new Random().nextInt((listFile.length) - position + 1) + position;
                    if (random >= bannerPaths.size()) {
                        random = 0;
                    }
                    Bitmap bmp = BitmapFactory.decodeFile(bannerPaths.get(random));
                    imgBanner.setImageBitmap(bmp);
                    File file = new File(bannerPaths.get(random));
                    String filename = file.getName();
                    String[] parts = filename.split("\\.");
                    // The link is looked up by the file name without its extension, while the tag
                    // below uses the full file name.
                    bannerUrl = readpref.getBannerImage(parts[0]);
                    imgBanner.setTag(readpref.getBannerImage(file.getName()));
                    // Advances the cursor so the lower bound of the next random pick rises each
                    // tick until it wraps.
                    position = position + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setBannerInView() {
        try {
            // Cancels any earlier timer first so that only one timer sends banner messages.
            if (recieverTimer != null) {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();
            // The task runs on the Timer's own thread, so it only sends a message, and mHandler
            // updates the ImageView on the handler's thread. The first tick is immediate and later
            // ticks come every 5000 ms.
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, 0, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
