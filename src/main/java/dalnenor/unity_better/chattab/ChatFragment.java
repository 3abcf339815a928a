/*
 * Shows the signed-in user's chat conversations, read from the local database, as a list with
 * unread badges and "time ago" labels. A tap on a row opens the chat screen, a tap on the avatar
 * opens that user's profile, and a long press offers to clear the conversation. The receiver for
 * "correct_chat_count", onResume and a cleared conversation all reload the list off the main
 * thread; the reload sorts it newest first and swaps it in on the UI thread, where the adapter
 * reads it. While resumed, a 5-second timer rotates a banner picked from image files on external
 * storage; onPause stops it.
 */
package dalnenor.unity_better.chattab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.AttenFellowFollowerFragement;
import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.FriendChatBean;
import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private ListView listView;
    private UnityPreference myPreference;
    private FriendChatAdapter mFriendChatAdapter;
    private DatabaseHelper database;
    /**
     * Read by the adapter on every row. Refreshes replace it with a new list on the UI thread and
     * never edit it in place, so the adapter only ever sees a fully sorted list.
     */
    private List<FriendChatBean> listChatFriendList = new ArrayList<FriendChatBean>();
    private ProgressDialog pgDialog;
    private TextView tvNoChat;
    private TextView addButton;
    private ChatListRefershBroadcast chatListRefershBroadcast;
    private LayoutInflater mLayoutInflater;
    private ImageLoader2 imageloader;
    private TextView tvTitle;

    private ImageView imgBanner;
    private boolean isShowBanner;
    File[] listFile;
    /**
     * Absolute paths of the banner files, cleared and rebuilt on every banner tick.
     */
    ArrayList<String> bannerFilePaths = new ArrayList<String>();
    /**
     * With a delay of 0 the first banner appears at once; later ones follow every PERIOD
     * milliseconds.
     */
    private final int DELAY = 0;// Delay for task in milliseconds
    private final int PERIOD = 5000;
    private Timer recieverTimer;
    /**
     * position is the lower bound for the next random banner pick and goes up by one on each tick;
     * randomPos is the index that was picked.
     */
    private int randomPos, position;
    ReadPref readpref;
    /**
     * Kept across onCreateView calls so the same inflated layout is reused when the fragment's
     * view is rebuilt.
     */
    View view;
    /**
     * Link for the banner now on screen, used when the banner is tapped; it stays null until the
     * first banner tick has run.
     */
    String bannerUrl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Logger.e("Chat Fragment  On Attach is calling");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On the first call the layout is inflated. On later calls the cached view is removed from
        // its root view before it is returned again.
        if (view == null
        ) {
            view = inflater.inflate(R.layout.fragment_chat, container, false);
        } else {
            ((ViewGroup) view.getRootView()).removeView(view);
        }
        mLayoutInflater = inflater;
        context = view.getContext();
        listView = (ListView) view.findViewById(R.id.listView);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        imgBanner = view.findViewById(R.id.bannerListImg);
        tvNoChat = (TextView) view.findViewById(R.id.empty_list_item);
        tvNoChat.setText("No chat in list");
        tvNoChat.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_chat, 0, 0);
        View back = view.findViewById(R.id.btnBack);
        back.setVisibility(View.GONE);
        addButton = (TextView) view.findViewById(R.id.tvbtnDone);
        addButton.setVisibility(View.GONE);
        addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fav, 0, 0, 0);
        addButton.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        database = new DatabaseHelper(context);
        imageloader = new ImageLoader2(context);
        myPreference = new UnityPreference(context);
        // Loads the stored conversations for the current user id. The adapter is set only when the
        // result is non-null.
        listChatFriendList = database.getFriendChatData(myPreference.getUserId());
        if (listChatFriendList != null) {
            mFriendChatAdapter = new FriendChatAdapter();
            listView.setAdapter(mFriendChatAdapter);
        }
        tvTitle.setText("Chats");

        // Set to -1 while this list is showing; onDestroyView sets it back to 0.
        UnityConstant.OneToOneChatter = -1;
        chatListRefershBroadcast = new ChatListRefershBroadcast();
        // A new receiver is registered on each onCreateView and is unregistered in onDestroyView.
        context.registerReceiver(chatListRefershBroadcast, new IntentFilter("correct_chat_count"));
        // The empty-state text is attached only when the first load returns no rows.
        if (listChatFriendList.isEmpty()) {
            listView.setEmptyView(tvNoChat);
        }
        return view;
    }


    /**
     * Builds a label from the gap between now and the message time. A time equal to now or in the
     * future returns an empty string. A gap of 500 ms makes every unit 0, so the result is "0 Sec
     * ago".
     */
    private String calculateLastMessageTime(long messageTimeInMillis) {

        long currentTimeInMillis = System.currentTimeMillis();
        long minus = currentTimeInMillis - messageTimeInMillis;
        if (minus > 0) {

            int Seconds = (int) (minus / 1000) % 60;
            int Minutes = (int) ((minus / (1000 * 60)) % 60);
            int Hours = (int) ((minus / (1000 * 60 * 60)) % 24);
            // Only the largest nonzero unit is shown. A gap of 90,061,000 ms is 1 day, 1 h, 1 min
            // and 1 s, and returns "1 Day ago".
            int Days = (int) (minus / (1000 * 60 * 60 * 24));

            ArrayList<String> arrayList = new ArrayList<String>();
            if (Days > 0)
                arrayList.add(String.valueOf(Days) + " Day");
            if (Hours > 0)
                arrayList.add(String.valueOf(Hours) + " Hour");
            if (Minutes > 0)
                arrayList.add(String.valueOf(Minutes) + " Min");
            if (Seconds > 0)
                arrayList.add(String.valueOf(Seconds) + " Sec");
            String timeAgo = arrayList.size() > 0 ? arrayList.get(0) : "";
            // Reached when no unit is above zero, that is, when the gap is under one second.
            timeAgo = timeAgo == "" ? "0 Sec" : timeAgo;
            return timeAgo + " ago";
        }
        return "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UnityConstant.OneToOneChatter = 0;
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch keeps the teardown going.
            context.unregisterReceiver(chatListRefershBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger.e("  Chat Fragment start");
    }

    /**
     * Orders conversations by last message time, newest first. It compares the values instead of
     * subtracting them, so large long gaps cannot overflow an int result.
     */
    private class sortConversationTimeTab implements Comparator<FriendChatBean> {
        @Override
        public int compare(FriendChatBean one, FriendChatBean two) {
            if (two.getLastMessageTimeInMilles() > one
                    .getLastMessageTimeInMilles())
                return 1;
            else if (two.getLastMessageTimeInMilles() < one
                    .getLastMessageTimeInMilles())
                return -1;
            else
                return 0;
        }
    }

    /**
     * Orders conversations by unread count, highest first, using the same compare-not-subtract
     * pattern.
     */
    private class sortConversationNotificationTab implements
            Comparator<FriendChatBean> {
        @Override
        public int compare(FriendChatBean one, FriendChatBean two) {
            if (two.getNoOfPush() > one.getNoOfPush())
                return 1;
            else if (two.getNoOfPush() < one.getNoOfPush())
                return -1;
            else
                return 0;
        }
    }

    /**
     * Reads the database on a new thread so the query stays off the main thread. It sorts the
     * result there, then swaps the list and updates the adapter on the UI thread. Nothing happens
     * if the query returns null or the fragment is no longer attached to an activity.
     */
    private void refershList() {

        new Thread() {
            public void run() {
                try {
                    final List<FriendChatBean> freshList = database.getFriendChatData(myPreference.getUserId());
                    if (freshList != null) {
                        Collections.sort(freshList,
                                new sortConversationTimeTab());

                        if ((getActivity()) != null) {
                            (getActivity()).runOnUiThread(new Runnable() {
                                public void run() {
                                    listChatFriendList = freshList;

                                    // Creates the adapter here when the first load in onCreateView
                                    // returned null and no adapter was set.
                                    if (mFriendChatAdapter != null) {
                                        mFriendChatAdapter.notifyDataSetChanged();
                                    } else {
                                        mFriendChatAdapter = new FriendChatAdapter();
                                        listView.setAdapter(mFriendChatAdapter);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    private class ChatListRefershBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action leads to a reload, even though the filter in onCreateView already
            // limits the receiver to it.
            if (intent.getAction().equals("correct_chat_count")) {
                refershList();
            }
        }
    }

    /**
     * Takes the user id as its first argument and asks the web service for the latest received
     * chat. On ErrCode 0 it saves that chat to the database and returns "success". ErrCode 1 or
     * any exception returns "error", and any other code returns "no_data".
     */
    private class GetChatPersonDetail extends AsyncTask<String, String, String> {
        protected String doInBackground(String... paramArray) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("UserID", paramArray[0]));
                String result = NetworkManager.networkHitForUser("http://admin.chatservice.example//AppDev/UService.asmx/GetRecentReceivedChat", params);
                Log.e("res", result);
                JSONObject jsonObject = new JSONObject(result);
                int errorCode = jsonObject.getInt("ErrCode");
                if (errorCode == 0) {
                    // Fallback time that is kept when the TimeStamp field is missing or does not
                    // parse.
                    long lastMessageTime = System.currentTimeMillis();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first entry of "data" is read. An empty array throws, and the
                    // method then returns "error".
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    try {
                        // A 12-hour pattern with an AM/PM marker, parsed in the English locale so
                        // the marker is read the same on every device.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
                        Date date = dateFormat.parse(jsonObject1
                                .getString("TimeStamp"));
                        long epoch = date.getTime();
                        // Cuts the time to whole seconds. An epoch of 12,345,678 ms becomes 12,345
                        // and then 12,345,000 ms on the next line.
                        lastMessageTime = Long.parseLong(Long.toString(epoch / 1000));
                        lastMessageTime = lastMessageTime * 1000;
                    } catch (Exception e) {

                    }
                    FriendChatBean friendChatBean = new FriendChatBean();
                    friendChatBean.setLastMessage(jsonObject1.getString("Message"));
                    friendChatBean.setLoginUserId(myPreference.getUserId());
                    friendChatBean.setLastMessageTimeInMilles(lastMessageTime);
                    friendChatBean.setNoOfPush(jsonObject1.getInt("UnreadChat"));
                    friendChatBean.setUserId(jsonObject1.getInt("UserID"));
                    friendChatBean.setUserName(jsonObject1.getString("Username"));
                    friendChatBean.setUserImage(jsonObject1.getString("ImageUrl"));
                    database.saveOrUpdateChatData(friendChatBean);
                    return "success";
                } else if (errorCode == 1) {
                    return "error";
                } else {
                    return "no_data";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "error";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The list reloads only after a chat was actually saved.
            if (result.equals("success"))
                refershList();
        }
    }

    /**
     * Builds each row from listChatFriendList at draw time, so a refresh followed by
     * notifyDataSetChanged is enough to redraw it.
     */
    private class FriendChatAdapter extends BaseAdapter {

        private View view;

        @Override
        public int getCount() {
            return listChatFriendList.size();
        }

        @Override
        public Object getItem(int position) {
            return listChatFriendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are found by their position tag instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused. Because of that, each field below must be set on both
            // branches, or a row would show data left over from the one it replaced.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.chat_tab_list_row, null,
                        false);
            }
            RelativeLayout rl_Linear = (RelativeLayout) view
                    .findViewById(R.id.near_by_main_layout1);
            ImageView imageProfile = (ImageView) view.findViewById(R.id.image);
            TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            TextView tvUserMessage = (TextView) view
                    .findViewById(R.id.tvLastMesage);
            ImageView imgCircle = (ImageView) view
                    .findViewById(R.id.imageCircle);
            TextView tv_time = (TextView) view.findViewById(R.id.time);
            TextView tv_ver = (TextView) view.findViewById(R.id.arrow);

            tvUserName.setText(listChatFriendList.get(position).getUserName());
            // The unread badge and its background appear only for a nonzero count. On zero both
            // are cleared, so a recycled row does not keep an old badge.
            if (listChatFriendList.get(position).getNoOfPush() != 0) {
                tv_ver.setText(listChatFriendList.get(position).getNoOfPush()
                        + "");
                tv_ver.setBackgroundResource(R.drawable.bg_counter);
            } else {
                tv_ver.setText("");
                tv_ver.setBackgroundResource(0);
            }
            if (listChatFriendList.get(position).getLastMessage() != null) {
                tvUserMessage.setText(
                        listChatFriendList.get(position).getLastMessage());
                tv_time.setVisibility(View.VISIBLE);
                // A stored time of 0 means no time is known, and the label is left blank.
                if (listChatFriendList.get(position).getLastMessageTimeInMilles() != 0) {
                    tv_time.setText(calculateLastMessageTime(listChatFriendList.get(position).getLastMessageTimeInMilles()));
                } else {
                    tv_time.setText("");
                }

            } else {
                tvUserMessage.setText("No Last Message");
                tv_time.setVisibility(View.GONE);
            }
            imageloader.DisplayBanner(listChatFriendList.get(position).getUserImage(),
                    imageProfile, 150, 150);
            // The position is stored on the view because recycled rows get new positions. The
            // click handlers read it back when clicked and look up the row in the list as it is at
            // that moment.
            imgCircle.setTag(position);
            imgCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    OtherUserProfileFragment otherUserProfileFragment = new OtherUserProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "ChatFragment");
                    bundle.putString("loginUserId", myPreference.getUserId() + "");
                    bundle.putString("otherUserId", listChatFriendList.get(position).getUserId() + "");
                    otherUserProfileFragment.setArguments(bundle);
                    // Replaces the tab content and adds the change to the back stack under
                    // "ChatFragment", so Back returns to this list.
                    fragmentTransaction.replace(android.R.id.tabcontent, otherUserProfileFragment, "OtherUserProfileFragment");
                    fragmentTransaction.addToBackStack("ChatFragment");
                    fragmentTransaction.commit();
                }
            });
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    // Opens the chat screen with the current user as sender and this row's user as
                    // receiver, plus the name and image for its header.
                    Intent chatIntent = new Intent(context,
                            ChatActivity.class);
                    chatIntent.putExtra("senderId",
                            myPreference.getUserId());
                    chatIntent.putExtra("receiverId", listChatFriendList
                            .get(position).getUserId());
                    chatIntent.putExtra("name", listChatFriendList
                            .get(position).getUserName());
                    chatIntent.putExtra("userImage", listChatFriendList
                            .get(position).getUserImage());
                    startActivity(chatIntent);
                }
            });

            // Returning true consumes the long press so the normal tap handler does not also fire.
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    showAlertDialog("Do you want to clear conversation with "
                                    + listChatFriendList.get(position).getUserName() + "?",
                            listChatFriendList.get(position).getUserId());
                    return true;
                }
            });
            return view;
        }
    }

    /**
     * Asks for confirmation before clearing a conversation. "Yes" deletes this user's one-to-one
     * messages from the database while the progress dialog is shown, then reloads the list. "No"
     * only closes the dialog.
     */
    private void showAlertDialog(String msg, final int receiverId) {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getActivity()).create();
        myQuittingDialogBox.setTitle(
                getResources().getString(R.string.app_name));
        myQuittingDialogBox.setMessage(msg);
        myQuittingDialogBox.setIcon(R.drawable.ic_launcher);
        myQuittingDialogBox.setButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                disableUserInteraction();
                // This delete runs on the UI thread, so the progress dialog is hidden again as
                // soon as the call returns.
                database.clearOneToOneChat(myPreference.getUserId(), receiverId);
                enableUserInteraction();
                refershList();
            }
        });

        myQuittingDialogBox.setButton2("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        myQuittingDialogBox.show();

    }

    /**
     * Creates the progress dialog once and reuses it on later calls; the user can cancel it.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(true);
        }
        pgDialog.show();
    }

    /**
     * Cancels the dialog only when it exists and is showing, so calling this before
     * disableUserInteraction does nothing.
     */
    private void enableUserInteraction() {
        if (pgDialog != null) {
            if (pgDialog.isShowing()) {
                pgDialog.cancel();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds", "onPause");


        // The timer is purged and cancelled, then set to null, so the next setBannerInView starts
        // a new one and no ticks run while the fragment is paused.
        isShowBanner = false;
        if (recieverTimer != null) {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        // Reloads the conversations each time the fragment comes back into view and restarts the
        // banner rotation.
        refershList();
        isShowBanner = true;
        setBannerInView();
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // The add button opens the follower list with "meChat" as its source. The banner opens the
        // web view with the banner's current link.
        if(v.equals(addButton)){

            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            AttenFellowFollowerFragement followerMeFragement = new AttenFellowFollowerFragement();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "meChat");
            bundle.putString("id", myPreference.getUserId() + "");
            followerMeFragement.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, followerMeFragement, "AttenFellowFollowerFragement");
            fragmentTransaction.addToBackStack("ChatFragment");
            fragmentTransaction.commit();

        }else if (v.equals(imgBanner)) {
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            bundle.putString("url",bannerUrl);
            webViewFragment.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, webViewFragment, "WebViewFragment");
            fragmentTransaction.addToBackStack("ChatFragment");
            fragmentTransaction.commit();
        }
    }
/**
 * Built without a Looper argument, so it is bound to the thread that creates the fragment. The
 * timer thread posts here so that the banner view is only touched on that thread.
 */
private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                readpref = new ReadPref(getActivity());
                bannerFilePaths.clear();
                // Banners are read from the BannerImages folder on external storage. When that
                // path is not a directory, the tick does nothing.
                File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (file.isDirectory()) {
                    listFile = file.listFiles();

                    // If listFiles returns null, this loop throws and the catch below skips the
                    // tick.
                    for (File singleFile : listFile) {
                        bannerFilePaths.add(singleFile.getAbsolutePath());
                    }
                    if (position >= bannerFilePaths.size())
                        position = 0;

                    Random random = new Random();
                    int maxNumber = listFile.length;
                    // Picks an index from position up to the file count inclusive. With 4 files
                    // and position 1, nextInt(4) + 1 gives 1 to 4, and a result of 4 wraps to 0 on
                    // the next line. With an empty folder both values are 0, and the get below
                    // throws and is caught.
                    randomPos = random.nextInt(maxNumber - position + 1) + position;

                    if (randomPos >= bannerFilePaths.size())
                        randomPos = 0;
                    Bitmap bmImg = BitmapFactory.decodeFile(bannerFilePaths.get(randomPos));
                    imgBanner.setImageBitmap(bmImg);




                    File image_file = new File(bannerFilePaths.get(randomPos));
                    // Splits on dots so that the part before the first dot is the key. "promo.jpg"
                    // gives "promo".
                    String[] list = image_file.getName().split("\\.");

                    // The link is looked up by the name without its extension, while the tag below
                    // is looked up by the full file name.
                    bannerUrl = readpref.getBannerImage(list[0]);
                    imgBanner.setTag(readpref.getBannerImage(image_file.getName()));
                    position++;

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };
    /**
     * Cancels any running timer and starts a new one that fires right away and then every PERIOD
     * milliseconds. Each firing runs on the timer's own thread and only sends an empty message to
     * mHandler, which does the actual view work.
     */
    private void setBannerInView() {
        try {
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
