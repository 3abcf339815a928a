/*
 * Blocks or unblocks a member on behalf of a user through BlockUnblockUser, and tells an
 * AsynTaskListener which list row the change concerned. On ErrCode 0, the server's first ErrString
 * is prefixed with "success@#". Any other code returns that string alone, while a null reply or an
 * exception gives a connectivity message. onPostExecute appends "@#" and the position captured at
 * construction, so an ErrString of "Done" with position 3 reaches onSuccess as "success@#Done@#3",
 * ready to split on "@#".
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BlockUnblockUserAsync extends AsyncTask<String, String, String> {

    private AsynTaskListener mAsynTaskListener;
    /**
     * Row index from the caller; it is not sent to the server, only echoed back in the success
     * string.
     */
    private int position;

    public BlockUnblockUserAsync(AsynTaskListener mAsynTaskListener,int position) {
        this.mAsynTaskListener = mAsynTaskListener;
        this.position = position;

    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String ip = "http://admin.service.example//ServiceDev/UService.asmx/BlockUnblockUser";
            List<NameValuePair> name_value_pairs = new ArrayList<NameValuePair>(7);
            // Arguments in order: user id, member id, block flag.
            name_value_pairs.add(new BasicNameValuePair("UserID", args[0]));
            name_value_pairs.add(new BasicNameValuePair("MemberID", args[1]));
            name_value_pairs.add(new BasicNameValuePair("IsBlock", args[2]));

            String jsonString;
            jsonString = NetworkManager.networkHitForUser(ip, name_value_pairs);

            if (jsonString != null) {
                Logger.e("Respone==>" + jsonString);
                JSONObject obj = new JSONObject(jsonString);
                int Error = obj.getInt("ErrCode");

                Logger.e("Error===Respone==>" + Error);

                if (Error == 0) {
                    return "success@#" + obj.getJSONArray("ErrString").getString(0);
                } else {
                    return obj.getJSONArray("ErrString").getString(0);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a null reply or any exception.
        return "Please check your internet connection";

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.startsWith("success@#")) {
            if (mAsynTaskListener != null)
                mAsynTaskListener.onSuccess(result + "@#" + position);
        } else {
            if (mAsynTaskListener != null)
                mAsynTaskListener.onError(result);
        }
    }
}
