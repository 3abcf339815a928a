/*
 * Loads one page of messages for an admin group from GetMyAdminGroupMessages off the UI thread and
 * passes the parsed AdminGroupMessage list to a GetAdminGroupMessage listener. Arguments are
 * expected as user id, group id, page and limit. A zero ErrCode first stores the reply's
 * TotalCount on the AdminGroupMessageFragment, then UnityParser.parsingAdminGrpMessage builds the
 * list. A null reply, a non-zero code and any exception all yield null, which is delivered as is.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.AdminGroupMessage;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.AdminGroupMessageFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdminGroupMessageAsync extends AsyncTask<String, String, List<AdminGroupMessage>> {

    private GetAdminGroupMessage mAsynTaskListener;
    /**
     * Target of setTotalCount, which runs on the worker thread during doInBackground.
     */
    private AdminGroupMessageFragment mContext;

    public AdminGroupMessageAsync(GetAdminGroupMessage mAsynTaskListener, AdminGroupMessageFragment mContext) {
        this.mAsynTaskListener = mAsynTaskListener;
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<AdminGroupMessage> doInBackground(String... args) {
        try {
            String ip = "http://admin.service.example//ServiceDev/UService.asmx/GetMyAdminGroupMessages";
            Logger.e("url====" + ip);
            List<NameValuePair> name_value_pairs = new ArrayList<NameValuePair>(4);
            name_value_pairs.add(new BasicNameValuePair("UserID", args[0]));
            name_value_pairs.add(new BasicNameValuePair("GroupID", args[1]));
            name_value_pairs.add(new BasicNameValuePair("Page", args[2]));
            name_value_pairs.add(new BasicNameValuePair("Limit", args[3]));

            Logger.e("Parameters:" + name_value_pairs.toString());
            String jsonString = NetworkManager.networkHitForUser(ip, name_value_pairs);

            if (jsonString != null) {
                Logger.e("Respone==>" + jsonString);
                JSONObject obj = new JSONObject(jsonString);
                int Error = obj.getInt("ErrCode");
                Logger.e("Error===Respone==>" + Error);
                // If TotalCount is absent, getInt throws, so the total is never set and the result
                // becomes null.
                if (Error == 0) {
                    int total = obj.getInt("TotalCount");
                    mContext.setTotalCount(total);
                    return new UnityParser().parsingAdminGrpMessage(jsonString);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            System.out.println(e.toString());

        }

        // Reached for a null reply, a non-zero ErrCode or a caught exception.
        return null;
    }

    @Override
    protected void onPostExecute(List<AdminGroupMessage> result) {
        super.onPostExecute(result);

        // Called without a null check, so a listener must be supplied.
        mAsynTaskListener.setNotification(result);
    }

    /**
     * Receives the message list, or null when the request failed.
     */
    public interface GetAdminGroupMessage {
        void setNotification(List<AdminGroupMessage> result);
    }
}
