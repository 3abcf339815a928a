/*
 * Submits an edit of an existing meeting by posting fifteen string fields to UpdateMeeting. The
 * reply's top-level ErrCode decides whether doInBackground returns "success" or "fail". The
 * message field is filled only when an exception is thrown. onPostExecute prefers that text over
 * the bare "fail" when it calls onError.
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

public class UpdateMeetingAsync extends AsyncTask<String, String, String> {

    Context mContext;


    AsynTaskListener mAsynTaskListener;

    /**
     * This field is written in doInBackground on the worker thread and read in onPostExecute on
     * the UI thread. AsyncTask runs these two methods in that order.
     */
    String message = "";

    int progress_status;


    public UpdateMeetingAsync(AsynTaskListener mAsynTaskListener, Context mContext) {

        this.mContext = mContext;

        this.mAsynTaskListener = mAsynTaskListener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress_status = 0;

    }

    @Override
    protected String doInBackground(String... param) {

        String url_register = "http://admin.service.example//ServiceDev/UService.asmx/UpdateMeeting";

        try {
            // param needs 15 entries in this order: user id, meeting id, name, description,
            // latitude, longitude, day, time, location, invited users, fellowship id, city, closed
            // flag, change detail and group id. A shorter array throws inside the try and ends as
            // "fail" with the network message.
            List < NameValuePair > parameters = new ArrayList < NameValuePair > (15);
            parameters.add(new BasicNameValuePair("userId", param[0]));
            parameters.add(new BasicNameValuePair("meetingId", param[1]));
            parameters.add(new BasicNameValuePair("meetingName", param[2]));
            parameters.add(new BasicNameValuePair("description", param[3]));
            parameters.add(new BasicNameValuePair("lati", param[4]));
            parameters.add(new BasicNameValuePair("longi", param[5]));
            parameters.add(new BasicNameValuePair("meetingDay", param[6]));
            parameters.add(new BasicNameValuePair("meetingTime", param[7]));
            parameters.add(new BasicNameValuePair("Location", param[8]));
            parameters.add(new BasicNameValuePair("invitedUsers", param[9]));
            parameters.add(new BasicNameValuePair("FellowshipId", param[10]));
            parameters.add(new BasicNameValuePair("City", param[11]));
            parameters.add(new BasicNameValuePair("IsClosedMeeting", param[12]));
            parameters.add(new BasicNameValuePair("ChangeDetail", param[13]));
            parameters.add(new BasicNameValuePair("meetingGroupId", param[14]));
            Log.e("Parameters:", "update meeting>>>" + parameters.toString() + " URL " + url_register);
            String json = NetworkManager.networkHitForUser(url_register, parameters);
            // This log runs before the null check, so a missing body is logged as "null".
            Log.e("Respone==>","update meeting>>> " +  json);
            if (json != null) {
                JSONObject jsonObject = new JSONObject(json);
                // ErrCode is read at the top level of the reply, not under ResponseDetails.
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
        // Because the comparison ignores case, the lowercase "success" returned above matches.
        if (result.equalsIgnoreCase("Success")) {
            if(mAsynTaskListener != null) {
                mAsynTaskListener.onSuccess("success");
            }
        } else {
            if(mAsynTaskListener != null){
                // An exception sets message, so the listener gets onError("Network connection not
                // available"). A nonzero code or a null body leaves message empty, so it gets
                // onError("fail").
                mAsynTaskListener.onError(message.length() > 0 ? message : result);
            }
        }

    }
}
