/*
 * Fetches one page of a group's members in the background. The group id, page and limit strings
 * are posted to the GetAdminGroupMembers service through NetworkManager. A JSON reply with ErrCode
 * 0 is turned into AdminGroupMember objects by UnityParser, and onPostExecute passes that list, or
 * null, to the GetAdminGroupMember listener on the UI thread.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.bean.AdminGroupMember;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetAdminGroupMemberAsync extends AsyncTask<String, String, List<AdminGroupMember>> {
    private GetAdminGroupMember mAsynTaskListener;

    public GetAdminGroupMemberAsync(GetAdminGroupMember listener, Context context) {
        mAsynTaskListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<AdminGroupMember> doInBackground(String... message) {
        // Left null on a null response, a non-zero or missing ErrCode, or any exception, including
        // a message array with fewer than three entries.
        List<AdminGroupMember> user = null;
        try {
            String url = "http://admin.service.example//ServiceDev/UService.asmx/GetAdminGroupMembers";
            Logger.e("url====" + url);
            // message[0] is the group id, message[1] the page and message[2] the page size, all
            // sent as strings.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("GroupID", message[0]));
            nameValuePairs.add(new BasicNameValuePair("Page", message[1]));
            nameValuePairs.add(new BasicNameValuePair("Limit",
                    message[2]));
            Logger.e("Parameters:" + nameValuePairs.toString());
            String response = NetworkManager.networkHitForUser(url,
                    nameValuePairs);
            if (response != null) {
                Logger.e("Respone==>" + response);
                JSONObject jsonresponse = new JSONObject(response);
                int errCode = jsonresponse.getInt("ErrCode");
                Logger.e("Error===Respone==>" + errCode);
                if (errCode == 0) {
                    UnityParser parser = new UnityParser();
                    user = parser.parsingAdminGrpMember(response);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return user;
    }

    @Override
    protected void onPostExecute(List<AdminGroupMember> result) {
        super.onPostExecute(result);
        // Called without a null check, so a listener must always be supplied; the list it receives
        // may be null.
        mAsynTaskListener.setNotification(result);
    }

    public interface GetAdminGroupMember {
        void setNotification(List<AdminGroupMember> groupMemberList);
    }
}
