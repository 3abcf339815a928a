/*
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, so each alarm tick
 * makes one blocking request for the stored user. The two counts in the reply pass through a
 * Notification_Bean into the broadcast. A null reply, a nonzero ErrCode or any network or parse
 * exception sends no broadcast at all.
 */
package dalnenor.unity_better.get_notification_count;

import android.app.IntentService;
import android.content.Intent;

import dalnenor.unity_better.bean.Notification_Bean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Started by UnityTabActivity's alarm every minute. Asks the server for the unread counts and
 * broadcasts "total_chat_count" with the int extras "notification" and "groupchat", which set the
 * tab badges.
 */
public class GetNotificationCount extends IntentService {

    public GetNotificationCount() {
        super("GetNotificationCount");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(1);
            // The user id comes from UnityPreference and is sent as text whatever its value;
            // nothing here checks that a user is signed in.
            valuePairs.add(new BasicNameValuePair("UserID", String.valueOf(new UnityPreference(this).getUserId())));
            String result = NetworkManager.networkHitForUser("http://portal.example//ServiceDev/UService.asmx/GetNotificationCount", valuePairs);
            if (result != null) {
                Logger.e("Respone==>" + result);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("ErrCode") == 0) {
                    Notification_Bean mNotification_Bean = new Notification_Bean();
                    // getInt throws when a key is missing or not numeric, and the catch below
                    // turns that into no broadcast.
                    mNotification_Bean.setNotification(jsonObject.getInt("notification"));
                    mNotification_Bean.setGroupchat(jsonObject.getInt("groupchat"));
                    // The intent carries only an action, so any receiver registered for
                    // total_chat_count gets it.
                    Intent countIntent = new Intent();
                    countIntent.setAction("total_chat_count");
                    countIntent.putExtra("notification", mNotification_Bean.getNotification());
                    countIntent.putExtra("groupchat", mNotification_Bean.getGroupchat());
                    sendBroadcast(countIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
