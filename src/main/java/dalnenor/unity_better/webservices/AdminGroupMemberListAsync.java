/*
 * Loads one page of a group's members from GetAdminGroupMembers in the background and hands the
 * parsed AdminGroupMember list to a GetAdminGroupMember listener. Note that the argument order
 * differs from the sibling admin tasks: group id, page, limit, then user id. On ErrCode 0, the
 * reply's TotalCount is stored on the AdminGroupMembersListFragment first, and then
 * UnityParser.parsingAdminGrpMember turns the reply into the list. Any other outcome returns null,
 * and onPostExecute forwards that null unchanged.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.AdminGroupMember;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.AdminGroupMembersListFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdminGroupMemberListAsync extends AsyncTask<String, String, List<AdminGroupMember>> {

    private GetAdminGroupMember mAsynTaskListener;
    /**
     * Target of setTotalCount, which is invoked on the worker thread inside doInBackground.
     */
    private AdminGroupMembersListFragment context;

    public AdminGroupMemberListAsync(GetAdminGroupMember mAsynTaskListener, AdminGroupMembersListFragment context) {
        this.mAsynTaskListener = mAsynTaskListener;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<AdminGroupMember> doInBackground(String... args) {
        try {
            String ip = "http://admin.service.example//ServiceDev/UService.asmx/GetAdminGroupMembers";
            Logger.e("url====" + ip);
            List<NameValuePair> name_value_pairs = new ArrayList<NameValuePair>(4);
            name_value_pairs.add(new BasicNameValuePair("GroupID", args[0]));
            name_value_pairs.add(new BasicNameValuePair("Page", args[1]));
            name_value_pairs.add(new BasicNameValuePair("Limit", args[2]));
            name_value_pairs.add(new BasicNameValuePair("UserID", args[3]));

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
                    context.setTotalCount(total);
                    return new UnityParser().parsingAdminGrpMember(jsonString);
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
    protected void onPostExecute(List<AdminGroupMember> result) {
        super.onPostExecute(result);

        // Called without a null check, so a listener must be supplied.
        mAsynTaskListener.setNotification(result);
    }

    /**
     * Receives the member list, or null when the request failed.
     */
    public interface GetAdminGroupMember {
        void setNotification(List<AdminGroupMember> result);
    }
}
