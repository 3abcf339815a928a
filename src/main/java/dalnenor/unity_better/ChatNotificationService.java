package dalnenor.unity_better;

import android.app.IntentService;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.os.AsyncTask;

import dalnenor.unity_better.bean.FriendChatBean;
import dalnenor.unity_better.bean.Notification_Bean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.NetworkManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatNotificationService extends IntentService {

    private UnityPreference myPreference;
    DatabaseHelper database;

    public ChatNotificationService() {
        super("ChatNotification");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            myPreference = new UnityPreference(ChatNotificationService.this);
            database = new DatabaseHelper(getApplicationContext());


            Thread mThread = new Thread() {
                @Override
                public void run() {
                    new ChatNotificationAsync().execute(String.valueOf(myPreference.getUserId()));
                }
            };

            mThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNotification(Notification_Bean mNotification_Bean) {
        try {
            if (mNotification_Bean != null) {
                Intent intent = new Intent();
                intent.setAction("correct_chat_count");
                intent.putExtra("chat", mNotification_Bean.getChat());
                sendBroadcast(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ChatNotificationAsync extends AsyncTask<String, String, String> {
        private final Notification_Bean mNotification_Bean = new Notification_Bean();

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(1);
                valuePairs.add(new BasicNameValuePair("UserID", params[0]));
                Logger.e("Parameters:" + valuePairs.toString());
                String result = NetworkManager.networkHitForUser("http://admin.chatservice.example//AppDev/UService.asmx/GetRecentReceivedChat", valuePairs);
                if (result != null) {
                    Logger.e("Respone==>" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int responseCode = jsonObject.getInt("ErrCode");
                    if (responseCode == 0) {
                        JSONArray mArray = jsonObject.getJSONArray("data");
                        int chatCount = 0;
                        long translateTime = System.currentTimeMillis();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aaa", Locale.getDefault());

                        format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mObject = mArray.getJSONObject(i);
                            chatCount = chatCount + mObject.getInt("UnreadChat");
                            try {
                                translateTime = format.parse(mObject.getString("TimeStamp")).getTime();

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            FriendChatBean tempBean = new FriendChatBean();
                            tempBean.setLastMessage(mObject.getString("Message"));
                            tempBean.setLoginUserId(myPreference.getUserId());
                            tempBean.setLastMessageTimeInMilles(translateTime);
                            tempBean.setNoOfPush(mObject.getInt("UnreadChat"));
                            tempBean.setUserId(mObject.getInt("UserID"));
                            tempBean.setUserName(mObject.getString("Username"));
                            tempBean.setUserImage(mObject.getString("ImageUrl"));
                            database.saveOrUpdateChatData(tempBean);

                        }
                        mNotification_Bean.setChat(chatCount);
                        return "success";
                    } else if (responseCode == 1) {
                        return "fail";

                    } else {
                        return "no_data";

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "fail";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("success")) {
                setNotification(mNotification_Bean);

            }


        }
    }

}
