/*
 * Loads one page of a group's members for a user and delivers the parsed list through the
 * GetAdminGroupMember callback declared on AdminGroupMemberListAsync. params supplies the user ID,
 * group ID, page and limit in that order. On ErrCode 0 the reply's TotalCount is written into the
 * UserGroupMemberListFragment, and UnityParser parses the body. A null response, a non-zero
 * ErrCode or any exception produces null, which onPostExecute forwards unchanged.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.UserGroupMemberListFragment;
import dalnenor.unity_better.bean.AdminGroupMember;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserGroupMemberListAsync extends AsyncTask<String, String, List<AdminGroupMember>> {

    /**
     * Callers implement AdminGroupMemberListAsync.GetAdminGroupMember to receive the member list.
     */
    private AdminGroupMemberListAsync.GetAdminGroupMember mAsynTaskListener;
    private UserGroupMemberListFragment mContext;

    public UserGroupMemberListAsync(AdminGroupMemberListAsync.GetAdminGroupMember asyncTaskListener, UserGroupMemberListFragment userGroupMemberListFragment) {
        this.mAsynTaskListener = asyncTaskListener;
        this.mContext = userGroupMemberListFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<AdminGroupMember> doInBackground(String... params) {
        List<AdminGroupMember> responseString = null;
        try {

            Logger.e("url====http://admin.service.example//AppDev/UService.asmx/GetMyAdminGroupMembers");
            // Sized for the four pairs added below. A params array shorter than four throws and
            // ends in a null result.
            List<NameValuePair> pairs = new ArrayList<>(4);
            pairs.add(new BasicNameValuePair("UserID", params[0]));
            pairs.add(new BasicNameValuePair("GroupID", params[1]));
            pairs.add(new BasicNameValuePair("Page", params[2]));
            pairs.add(new BasicNameValuePair("Limit", params[3]));

            Logger.e("Parameters:" + pairs.toString());
            String response = NetworkManager.networkHitForUser("http://admin.service.example//AppDev/UService.asmx/GetMyAdminGroupMembers", pairs);

            if (response != null) {

                Logger.e("Respone==>" + response);
                JSONObject jsonObject = new JSONObject(response);
                int error = jsonObject.getInt("ErrCode");
                if (error == 0) {
                    int totalCount = jsonObject.getInt("TotalCount");
                    // The fragment's total is updated from the worker thread, and only on success,
                    // so on failure it keeps its previous value.
                    mContext.setTotalCount(totalCount);
                    UnityParser parser = new UnityParser();
                    responseString = parser.parsingUserGrpMember(response);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(List<AdminGroupMember> result) {
        super.onPostExecute(result);

        // The listener is called without a null check and receives null on any failure, so it must
        // be non-null and must handle a null list.
        mAsynTaskListener.setNotification(result);

    }

    /**
     * Callback shape for receiving one page of AdminGroupMember entries, or null when loading
     * failed.
     */
    public interface GetMyAdminGroupMember {
        void setNotification(List<AdminGroupMember> listData);
    }
}
