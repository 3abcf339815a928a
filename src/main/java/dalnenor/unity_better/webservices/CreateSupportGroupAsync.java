/*
 * Sends a group definition to the group-creation endpoint and returns the resulting group list to
 * a listener. doInBackground posts the user id, group id, group name and member ids from its first
 * four arguments. When ErrCode is 0 it parses the reply into group beans, passing the user id
 * along. onPostExecute delivers that list, or null when the reply is missing, reports an error or
 * cannot be parsed.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CreateSupportGroupAsync extends AsyncTask<String, String, List<GroupDetailsBean>> {
    /**
     * Typed with the callback interface nested in AdminGroupAsync, not the one declared at the
     * bottom of this class. It is called without a null check.
     */
    private AdminGroupAsync.GetGroupNotification mAsynTaskListener;

    public CreateSupportGroupAsync(AdminGroupAsync.GetGroupNotification mAsynTaskListener, String url) {
        this.mAsynTaskListener = mAsynTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<GroupDetailsBean> doInBackground(String... params) {
        List<GroupDetailsBean> beanList = null;
        try {
            String url = "http://admin.service.example//AppDev/UService.asmx/CreateUserGroup";
            List<NameValuePair> paramList=new ArrayList<NameValuePair>(4);
            paramList.add(new BasicNameValuePair("UserID", params[0]));
            paramList.add(new BasicNameValuePair("GroupID",params[1]));
            paramList.add(new BasicNameValuePair("GroupName",params[2]));
            // Member ids go out as a single string, so the caller must join them before starting
            // the task.
            paramList.add(new BasicNameValuePair("GroupMemberIDs",params[3]));
            Logger.e("Parameters:"+paramList.toString()+"URL"+url);
            String nwResult = NetworkManager.networkHitForUser(url, paramList);

            if (nwResult != null) {
                Log.e("Respone==>","create grp"+nwResult);
                JSONObject jsonRoot = new JSONObject(nwResult);
                int strErrCode = jsonRoot.getInt("ErrCode");

                if (strErrCode == 0) {

                    // Parsing happens only for ErrCode 0; every other path leaves beanList null.
                    beanList = new UnityParser().parsingGetGroupResponse(nwResult, params[0]);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }

        return beanList;
    }

    @Override
    protected void onPostExecute(List<GroupDetailsBean> result) {
        super.onPostExecute(result);
        mAsynTaskListener.setNotification(result);
    }

    public interface GetGroupNotification {
        public void setNotification(List<GroupDetailsBean> result);
    }
}
