/*
 * Fetches another user's profile as seen by the local user and parses it into a single
 * LoginUserBean for a GetOtherUserInfoNotification listener. params[0] is sent as LocalUserID and
 * params[1] as UserID. The error code is read from the nested ResponseDetails object, and only an
 * ErrCode of 0 leads to UnityParser.parsingOtherUserProfile. Every other outcome, including a null
 * body or a thrown exception, delivers null to the listener.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetOtherUserProfileAsync extends
        AsyncTask<String, String, LoginUserBean> {
    private GetOtherUserInfoNotification mAsynTaskListener = null;

    /**
     * The Context parameter is accepted but not stored; only the listener is kept.
     */
    public GetOtherUserProfileAsync(
            GetOtherUserInfoNotification asynTaskListener, Context context) {
        this.mAsynTaskListener = asynTaskListener;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected LoginUserBean doInBackground(String... params) {

        try {

            String url_otherUser = "http://api.example//AppDev/UService.asmx/GetOtherUserDetails";

            List<NameValuePair> nameValuePairs =
                    new ArrayList<NameValuePair>(2);

            // Order matters: the viewer's own id comes first, then the id of the profile to load.
            // Swapping them sends each id under the other key.
            nameValuePairs.add(new BasicNameValuePair("LocalUserID", params[0]));
            nameValuePairs.add(new BasicNameValuePair("UserID", params[1]));

            Logger.e("Parameters:"+nameValuePairs.toString()+"URL"+url_otherUser);

            String response =
                    NetworkManager.networkHitForUser(url_otherUser, nameValuePairs);

            if (response != null) {

                Logger.e("Respone==>" + response);
                JSONObject json = new JSONObject(response);
                JSONObject jsonerror =json.getJSONObject("ResponseDetails");
                // getJSONObject throws when ResponseDetails is absent, so a reply carrying only a
                // top-level ErrCode ends in null rather than in a parse.
                int error = jsonerror.getInt("ErrCode");

                if (error == 0) {
                    UnityParser parser = new UnityParser();
                    return parser.parsingOtherUserProfile(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());

        }

        return null;
    }

    @Override
    protected void onPostExecute(LoginUserBean result) {
        super.onPostExecute(result);

        mAsynTaskListener.setNotification(result);
    }

    public interface GetOtherUserInfoNotification {
        void setNotification(LoginUserBean userBean);
    }
}
