/*
 * Fetches one page of a user's groups from GetAdminGroups, filtered by a search key, and hands the
 * parsed list to a GetGroupNotification listener. Four arguments are expected in order: user id,
 * search key, page and limit. On a zero ErrCode, the reply's TotalCount is pushed into the
 * AdminGroupFragment before UnityParser builds the GroupDetailsBean list, so the fragment learns
 * how many groups exist beyond this page. A null reply, a server error code or an exception all
 * end in null, which onPostExecute passes on unchanged.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.AdminGroupFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdminGroupAsync extends AsyncTask<String, String, List<GroupDetailsBean>> {

    private GetGroupNotification mAsynTaskListener;
    /**
     * Receives the total count; setTotalCount is called from doInBackground, so it runs on the
     * worker thread.
     */
    private AdminGroupFragment context;

    public AdminGroupAsync(GetGroupNotification mAsynTaskListener, AdminGroupFragment context) {

        this.mAsynTaskListener = mAsynTaskListener;
        this.context = context;
    }



    @Override
    protected List<GroupDetailsBean> doInBackground(String... args) {
        try {

            List<GroupDetailsBean> beanList = null;
            List<NameValuePair> name_value_pairs = new ArrayList<NameValuePair>(4);
            name_value_pairs.add(new BasicNameValuePair("UserID", args[0]));
            name_value_pairs.add(new BasicNameValuePair("SearchKey", args[1]));
            name_value_pairs.add(new BasicNameValuePair("Page", args[2]));
            name_value_pairs.add(new BasicNameValuePair("Limit", args[3]));
            Logger.e("Parameters:" + name_value_pairs.toString() + "URL" + "http://admin.service.example//ServiceDev/UService.asmx/GetAdminGroups");

            String jsonString = NetworkManager.networkHitForUser("http://admin.service.example//ServiceDev/UService.asmx/GetAdminGroups", name_value_pairs);

            if (jsonString != null) {
                Logger.e("Respone==>" + jsonString);
                JSONObject obj = new JSONObject(jsonString);
                int Error = obj.getInt("ErrCode");
                if (Error == 0) {
                    int total = obj.getInt("TotalCount");
                    context.setTotalCount(total);
                    beanList = new UnityParser()
                            .parsingGetGroupResponse(jsonString, args[0]);

                    return beanList;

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
    protected void onPostExecute(List<GroupDetailsBean> result) {
        super.onPostExecute(result);
        // Called without a null check, so a listener must be supplied.
        mAsynTaskListener.setNotification(result);
    }

    /**
     * Callback for the result; it receives the parsed list, or null when the fetch did not
     * succeed.
     */
    public interface GetGroupNotification {
        public void setNotification(List<GroupDetailsBean> result);
    }
}
