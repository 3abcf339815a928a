/*
 * Sends a username and email to the forgotten-password endpoint and passes the server's message to
 * a listener. doInBackground marks success by prefixing the server text with "success@#". It
 * returns any other server text, or a connection message, without the prefix. onPostExecute routes
 * on the prefix and strips it before calling onSuccess.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPasswordAsync extends AsyncTask<String, String, String> {

    private AsynTaskListener mAsynTaskListener;

    public ForgotPasswordAsync(AsynTaskListener mAsynTaskListener, Context context) {
        this.mAsynTaskListener = mAsynTaskListener;
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            List<NameValuePair> paramsList = new ArrayList<NameValuePair>(2);
            paramsList.add(new BasicNameValuePair("Username", params[0]));
            paramsList.add(new BasicNameValuePair("Email", params[1]));
            String url = "http://admin.service.example//AppDev/UService.asmx/ForgetUserPassword";
            Logger.e("Parameters:" + paramsList.toString() + "URL" + url);
            String nwResult = NetworkManager.networkHitForUser(url, paramsList);

            if (nwResult != null) {
                Logger.e("Respone==>" + nwResult);
                JSONObject mainJson = new JSONObject(nwResult);
                int errorcode = mainJson.getInt("ErrCode");
                // Both branches return the first ErrString entry, which on success carries the
                // server's confirmation text. For example, ErrCode 0 with ErrString ["Mail sent"]
                // returns "success@#Mail sent".
                if (errorcode == 0) {
                    JSONArray errorJSONArray = mainJson.getJSONArray("ErrString");
                    String errorString = errorJSONArray.getString(0);
                    return "success@#" + errorString;
                } else {
                    JSONArray errorJSONArray = mainJson.getJSONArray("ErrString");
                    String errorString = errorJSONArray.getString(0);
                    return errorString;
                }
            } else {
                // A null reply from NetworkManager and any exception both end in this same
                // connection message.
                return "Please check your internet connection.";
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }

        return "Please check your internet connection.";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A prefix check, not an exact match, separates the outcomes. For "success@#Mail sent",
        // substring skips the 9 prefix characters and onSuccess gets "Mail sent".
        if (result.startsWith("success@#")) {
            if (mAsynTaskListener != null) {
                mAsynTaskListener.onSuccess(result.substring("success@#".length()));
            }
        } else {
            if (mAsynTaskListener != null) {
                mAsynTaskListener.onError(result);
            }
        }
    }
}
