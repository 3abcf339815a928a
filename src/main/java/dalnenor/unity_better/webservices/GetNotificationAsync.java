/*
 * Loads the notification wall for one user, given as params[0], and converts the reply into
 * NotificationBean objects for a GetNotification listener. The body must carry a top-level ErrCode
 * of 0 before UnityParser.parseNotificationResponse runs. Anything else, including a null body or
 * a JSON error, produces null, which onPostExecute delivers unchanged on the main thread.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.NotificationBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.notification.NotificationFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetNotificationAsync extends
        AsyncTask<String, String, List<NotificationBean>> {
    private GetNotification mAsynTaskListener = null;
    private NotificationFragment fragment;

    public GetNotificationAsync(GetNotification asynTaskListener,NotificationFragment fragment) {
        this.mAsynTaskListener = asynTaskListener;
        this.fragment=fragment;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected List<NotificationBean> doInBackground(String... params) {

        try {

            String url_getNotificaion ="http://api.example//AppDev/UService.asmx/GetNotificationWall";

            List<NameValuePair> nameValuePairs =
                    new ArrayList<NameValuePair>(1);

            // Only UserID is sent, with no paging values, and no count is read from the reply.
            nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));

            String response =
                    NetworkManager.networkHitForUser(url_getNotificaion, nameValuePairs);

            if (response != null) {
                Logger.e("Respone==>" + response);
                JSONObject json = new JSONObject(response);
                int error = json.getInt("ErrCode");
                if (error == 0) {
                    UnityParser parser= new UnityParser();
                    return parser.parseNotificationResponse(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Null reaches the listener on every failure path, so its setNotification must handle a
        // null list.
        return null;
    }

    @Override
    protected void onPostExecute(List<NotificationBean> result) {
        super.onPostExecute(result);
    mAsynTaskListener.setNotification(result);

    }

    public interface GetNotification {
        void setNotification(List<NotificationBean> notifications);
    }
}
