/*
 * Updates a user's device token on the server in the background and reports the outcome to an
 * AsynTaskListener on the UI thread. doInBackground takes the user ID from params[0] and the token
 * from params[1], posts them through NetworkManager.networkHitForUser, and reduces the JSON reply
 * to a single string. onPostExecute sends that string to onError when it is exactly "fail" and to
 * onSuccess otherwise, so the listener receives the whole joined success string.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateTokenAsync extends AsyncTask<String, String, String> {

    private AsynTaskListener mAsyncTaskListener;
    private Context mContext;

    public UpdateTokenAsync(AsynTaskListener asynTaskListener, Context context) {
        this.mAsyncTaskListener = asynTaskListener;
        this.mContext = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // Every path below assigns a value, so the string returned is never null.
        String responseString = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(
                    7);
            pairs.add(new BasicNameValuePair("UserID", params[0]));
            pairs.add(new BasicNameValuePair("DeviceToken", params[1]));
            Logger.e("URL:->http://admin.service.example//AppDev/UService.asmx/UpdateUserDeviceToken");
            String response = NetworkManager.networkHitForUser("http://admin.service.example//AppDev/UService.asmx/UpdateUserDeviceToken", pairs);
            if (response != null) {
                Log.e("Respone==>", "" + response);
                JSONObject jsonObject = new JSONObject(response);
                // getInt throws a JSONException when ErrCode is missing, and the catch below turns
                // that into "fail".
                int error = jsonObject.getInt("ErrCode");
                if (error == 0) {
                    responseString = "success";
                    // A space is appended to the FellowShip value, so the joined string ends with
                    // one. For example, PostCount 3, AndroidVersion "2.1" and FellowShip "Yes"
                    // produce "success@#3@#2.1@#Yes ".
                    String fellowship = jsonObject.getString("FellowShip") + " ";
                    int postCount = jsonObject.getInt("PostCount");
                    String androidVersion = jsonObject.getString("AndroidVersion");
                    // Result format: success@#postCount@#androidVersion@#fellowship
                    responseString = "" + responseString + "@#" + postCount + "@#" + androidVersion + "@#" + fellowship;
                } else {
                    responseString = "fail";
                }

            } else {
                responseString = "fail";
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            // Parse errors, a params array shorter than two and network exceptions all give the
            // same "fail" as a non-zero ErrCode.
            responseString = "fail";
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        if (mAsyncTaskListener != null) {
            // Only the exact literal "fail" counts as an error; any other string, including one
            // with extra fields, goes to onSuccess.
            if(result.equals("fail")){
                mAsyncTaskListener.onError(result);
            }else {
                mAsyncTaskListener.onSuccess(result);
            }

        }
    }
}
