/*
 * Saves a meeting by posting fifteen form fields to the SaveMeeting web service in the background,
 * then tells an AsynTaskListener whether it worked. doInBackground maps args[0] through args[14],
 * in a fixed order, onto the service's field names and reduces the JSON reply to "success" or
 * "fail". onPostExecute runs on the UI thread and turns that into onSuccess("success") or onError.
 * The message field links the two steps: it is set only when doInBackground throws, and
 * onPostExecute then sends it instead of "fail". A caller passing fewer than fifteen arguments
 * gets an index exception inside the try, so the network message is reported.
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

public class AddMeetingAsync extends AsyncTask<String, String, String> {
    AsynTaskListener mAsynTaskListener;
    /**
     * Reset to 0 in onPreExecute.
     */
    int progress_status;
    /**
     * Empty unless doInBackground caught an exception; a non-empty value replaces "fail" in the
     * text given to onError.
     */
    String message = "";
    Context mContext;

    public AddMeetingAsync(AsynTaskListener mAsynTaskListener,
                                    Context mContext) {
        this.mContext = mContext;
        this.mAsynTaskListener = mAsynTaskListener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress_status = 0;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String ip = "http://admin.service.example//ServiceDev/UService.asmx/SaveMeeting";
            List<NameValuePair> name_value_pairs = new ArrayList<NameValuePair>(
                    13);
            // Argument order is the contract with callers: user id, name, description, latitude,
            // longitude, day, time, location, fellowship id, city, closed flag, group id, type,
            // time zone, tag.
            name_value_pairs.add(new BasicNameValuePair("userId",  args[0]));
            name_value_pairs.add(new BasicNameValuePair("meetingName",  args[1]));
            name_value_pairs.add(new BasicNameValuePair("description",  args[2]));
            name_value_pairs.add(new BasicNameValuePair("lati",  args[3]));
            name_value_pairs.add(new BasicNameValuePair("longi",  args[4]));
            name_value_pairs.add(new BasicNameValuePair("meetingDay",  args[5]));
            name_value_pairs.add(new BasicNameValuePair("meetingTim",  args[6]));
            name_value_pairs.add(new BasicNameValuePair("Location",  args[7]));
            name_value_pairs.add(new BasicNameValuePair("FellowshipId",  args[8]));
            name_value_pairs.add(new BasicNameValuePair("City",  args[9]));
            name_value_pairs.add(new BasicNameValuePair("IsClosedMeeting",  args[10]));
            name_value_pairs.add(new BasicNameValuePair("meetingGroupId",  args[11]));
            name_value_pairs.add(new BasicNameValuePair("meetingType",  args[12]));
            name_value_pairs.add(new BasicNameValuePair("TimeZone",  args[13]));
            name_value_pairs.add(new BasicNameValuePair("tag",  args[14]));

            Log.e("Parameters:", "add meeting>>>"+ name_value_pairs.toString()+" URL "+ip);
            Log.e("Parameters:", "city>>>"+ args[9]);


            String jsonString;
            jsonString = NetworkManager.networkHitForUser(ip,
                    name_value_pairs);
            if (jsonString != null) {
                Log.e("Respone==>", "add meeting>>> " + jsonString);
                JSONObject obj = new JSONObject(jsonString);
                int Error = obj.getInt("ErrCode");
                if (Error == 0) {
                    return "success";
                } else {
                    // The server's ErrString is not read here, so every server-side rejection
                    // reaches the listener as the bare word "fail".
                    return "fail";

                }
            } else {

                return "fail";
            }
        } catch (Exception e) {
            e.printStackTrace();

            System.out.println(e.toString());
            // Only this path fills message, so a null reply or a non-zero ErrCode still report
            // "fail".
            message = "Network connection not available";
        }
        return "fail";

    }



    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The comparison ignores case, so the lower-case "success" returned above matches.
        if (result.equalsIgnoreCase("Success")) {
            if (mAsynTaskListener != null)
                mAsynTaskListener.onSuccess("success");
        } else {
            if (mAsynTaskListener != null)
                mAsynTaskListener.onError(message.length() > 0 ? message : result);
        }
    }
}
