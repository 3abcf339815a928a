/*
 * Calls the notification-delete endpoint for one user id and returns the notification list parsed
 * from the reply. doInBackground posts only the user id, checks ErrCode and parses the whole reply
 * with the notification parser. onPostExecute hands the list to the DelNotification callback, or
 * null on a missing reply, a nonzero code or an exception.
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

public class DeleteNotificationAsync extends AsyncTask<String, String, List<NotificationBean>> {

    /**
     * Called without a null check in onPostExecute, so it must be non-null.
     */
    private DelNotification mAsynTaskListener;
    private NotificationFragment fragment;

    public DeleteNotificationAsync(DelNotification mAsynTaskListener, NotificationFragment fragment) {
        this.mAsynTaskListener = mAsynTaskListener;
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<NotificationBean> doInBackground(String... params) {
        List<NotificationBean> beanList = null;
        try {
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>(1);
            paramsList.add(new BasicNameValuePair("UserID", params[0]));
            String url = "http://admin.service.example//AppDev/UService.asmx/DeleteNotification";
            String nwResult = NetworkManager.networkHitForUser(url, paramsList);
            if (nwResult != null) {
                Logger.e("Respone==>"+nwResult);
                JSONObject mainJson = new JSONObject(nwResult);
                int errorcode = mainJson.getInt("ErrCode");
                if (errorcode == 0) {
                    // The parser re-reads the raw reply string rather than the already-built
                    // mainJson.
                    beanList = new UnityParser()
                            .parseNotificationResponse(nwResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beanList;
    }

    @Override
    protected void onPostExecute(List<NotificationBean> result) {
        super.onPostExecute(result);
        mAsynTaskListener.setNotification(result);
    }

    /**
     * Receives null rather than an empty list when the call fails, so implementations must handle
     * null.
     */
    public interface DelNotification {
        public void setNotification(List<NotificationBean> result);
    }
}
