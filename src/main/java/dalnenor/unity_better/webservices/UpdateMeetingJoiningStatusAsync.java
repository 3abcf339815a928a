/*
 * Sends a user's status for a meeting to UpdateMeetingStatus and tells the listener either
 * "Meeting joined" or an error. doInBackground returns "success" only when the top-level ErrCode
 * is 0, and "fail" in every other case. The message field is set only by an exception and takes
 * priority over "fail" in onPostExecute.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateMeetingJoiningStatusAsync extends AsyncTask<String, String, String> {

    Context mContext;

    AsynTaskListener mAsynTaskListener;

    /**
     * This field is written on the worker thread in the catch and read in onPostExecute, which
     * AsyncTask runs afterwards.
     */
    String message = "";


    public UpdateMeetingJoiningStatusAsync(AsynTaskListener mAsynTaskListener, Context context) {

        this.mContext = context;

        this.mAsynTaskListener = mAsynTaskListener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... param) {

        String url_register = "http://admin.service.example//ServiceDev/UService.asmx/UpdateMeetingStatus";

        try {
            // param order is user id, meeting id and status, and all three are required.
            List < NameValuePair > parameters = new ArrayList < NameValuePair > (3);
            parameters.add(new BasicNameValuePair("userId", param[0]));
            parameters.add(new BasicNameValuePair("meetingId", param[1]));
            parameters.add(new BasicNameValuePair("status", param[2]));
            Log.e("Parameters:", "add meeting>>>" + parameters.toString() + " URL " + url_register);
            String json = NetworkManager.networkHitForUser(url_register, parameters);
            if (json != null) {
                Log.e("Respone==>","add meeting>>> " +  json);
                JSONObject jsonObject = new JSONObject(json);
                // ErrCode is read from the root of the reply.
                int error_code = jsonObject.getInt("ErrCode");
                if (error_code == 0) {

                    return "success";

                } else {

                    return "fail";
                }
            } else {

                return "fail";

            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());

            message = "Network connection not available";

            return "fail";

        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (result.equalsIgnoreCase("Success")) {
            if(mAsynTaskListener != null) {
                // The success text is the same whatever status value was sent.
                mAsynTaskListener.onSuccess("Meeting joined");
            }
        } else {
            if(mAsynTaskListener != null){
                // An exception leads to "Network connection not available". A nonzero code or a
                // null body leads to "fail".
                mAsynTaskListener.onError(message.length() > 0 ? message : result);
            }
        }


    }
}
