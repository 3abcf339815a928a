/*
 * Fetches one page of the groups a user has joined and passes the parsed list to a
 * GetGroupNotification callback. doInBackground sends the user ID, page and limit from params[0]
 * to params[2]. On ErrCode 0 it writes TotalCount into the GroupFragment, then parses the reply
 * with UnityParser. Any failure leaves the result null, and onPostExecute passes that null
 * straight to the listener.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.GroupFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserGroupAsync extends AsyncTask<String, String, List<GroupDetailsBean>> {

    private GetGroupNotification mAsynTaskListener;
    private GroupFragment context;

    public UserGroupAsync(GetGroupNotification asyncTaskListener, GroupFragment fragment) {
        this.mAsynTaskListener = asyncTaskListener;
        this.context = fragment;
    }

    @Override
    protected List<GroupDetailsBean> doInBackground(String... params) {
        List<GroupDetailsBean> responseString = null;
        try {

            // The capacity of 1 is only an initial size; the list grows to hold the three pairs.
            List<NameValuePair> pairs = new ArrayList<>(1);
            pairs.add(new BasicNameValuePair("UserID", params[0]));
            pairs.add(new BasicNameValuePair("Page", params[1]));
            pairs.add(new BasicNameValuePair("Limit", params[2]));


            Logger.e("Parameters:" + pairs.toString() + "URLhttp://admin.service.example//AppDev/UService.asmx/GetMyJoinedAdminGroups");
            String response = NetworkManager.networkHitForUser("http://admin.service.example//AppDev/UService.asmx/GetMyJoinedAdminGroups", pairs);


            if (response != null) {

                Logger.e("Respone==>" + response);
                JSONObject jsonObject = new JSONObject(response);
                int error = jsonObject.getInt("ErrCode");
                if (error == 0) {
                    int totalCount = jsonObject.getInt("TotalCount");
                    // This runs on the background thread before onPostExecute delivers the list,
                    // and only when ErrCode is 0.
                    context.setTotalCount(totalCount);
                    UnityParser parser = new UnityParser();
                    // UnityParser reparses the full response text rather than reusing jsonObject.
                    responseString = parser.parsingGetUserGroupResponse(response);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(List<GroupDetailsBean> result) {
        super.onPostExecute(result);

        // The listener is called without a null check, so the constructor must receive a non-null
        // GetGroupNotification, and the listener must accept a null result.
        mAsynTaskListener.setNotification(result);

    }

    /**
     * Receives the parsed group page, or null when the request, the ErrCode check or parsing
     * failed.
     */
    public interface GetGroupNotification{
        void setNotification(List<GroupDetailsBean> result);
    }
}
