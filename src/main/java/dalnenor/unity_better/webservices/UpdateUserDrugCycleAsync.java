/*
 * Sends a cycle ID, user ID and saftyNetUserId to the drug-cycle update endpoint in the background
 * and reports the result to an AsynTaskListener. doInBackground returns "success" when ErrCode is
 * 0. Otherwise it returns the server's first error message, or a fixed connection message when
 * there is no response or any exception occurs. onPostExecute routes "success" to onSuccess and
 * passes every other string to onError unchanged, so the listener can show the error text
 * directly.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateUserDrugCycleAsync extends AsyncTask<String, String, String> {
    private AsynTaskListener mAsynTaskListener;
    private Context mContext;
    private final String LOG_TAG = "In AddUserDrugCycle";

    public UpdateUserDrugCycleAsync(AsynTaskListener asyncTaskListener, Context mContext) {
        this.mAsynTaskListener = asyncTaskListener;
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String responseString = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(
                    7);

            // params must hold at least three values in this order. A shorter array throws inside
            // the try and produces the connection message.
            pairs.add(new BasicNameValuePair("cycleId", params[0]));
            pairs.add(new BasicNameValuePair("userId", params[1]));
            pairs.add(new BasicNameValuePair("saftyNetUserId", params[2]));

            Logger.e("URL:->http://admin.service.example//AppDev/UService.asmx/UpdateUserDrugcycle  Parameters:" + pairs.toString());
            String response = NetworkManager.networkHitForUser("http://admin.service.example//AppDev/UService.asmx/UpdateUserDrugcycle", pairs);

            if (response != null) {
                Log.e("Respone==>", "" + response);
                JSONObject jsonObject = new JSONObject(response);
                int error = jsonObject.getInt("ErrCode");
                Log.e("Error===Respone==>", "" + error);
                if (error == 0) {
                        responseString = "success";

                } else {
                    // A non-zero ErrCode is expected to come with an ErrString array, and only its
                    // first entry is passed on. A missing or empty array throws into the catch.
                    JSONArray jsonArray = jsonObject.getJSONArray("ErrString");
                    responseString = jsonArray.getString(0);
                }

            } else {
                responseString = "Please check your internet connection";
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            // Parse failures are reported with the same text as a null response, so the listener
            // cannot tell the two apart.
            responseString = "Please check your internet connection";
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        // The comparison is case-sensitive against the literal set in doInBackground; any other
        // string is treated as an error message.
        if (result.equals("success")) {
            if (mAsynTaskListener != null)
                mAsynTaskListener.onSuccess(result);
        } else {
            if (mAsynTaskListener != null)
                mAsynTaskListener.onError(result);
        }
    }
}
