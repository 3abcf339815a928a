/*
 * Sends a user id and a contact number to the UpdateUserContact web service on a background thread
 * and reports the outcome to an AsynTaskListener. doInBackground posts the two form fields through
 * NetworkManager.networkHitForUser, reads ErrCode from the JSON reply and reduces everything to
 * one string. onPostExecute runs on the UI thread and picks onSuccess or onError from that string.
 * Callers must pass at least two arguments to execute: userId first, then the contact number.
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

public class AddContactAsync extends AsyncTask<String, String, String> {

    private Context mContext;
    private final String LOG_TAG = "In AddContactAsync";
    /**
     * May be null, in which case the result is dropped.
     */
    private AsynTaskListener mAsynTaskListener;

    public AddContactAsync(AsynTaskListener mAsynTaskListener,
                                Context mContext) {
        this.mAsynTaskListener = mAsynTaskListener;
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String ip = "http://admin.service.example//ServiceDev/UService.asmx/UpdateUserContact";
            List<NameValuePair> name_value_pairs = new ArrayList<NameValuePair>(
                    3);

            name_value_pairs.add(new BasicNameValuePair("userId",  args[0]));
            name_value_pairs.add(new BasicNameValuePair("ContactNo",  args[1]));

            Logger.e("URL:->"+ip+"  Parameters:"+ name_value_pairs.toString());
             Log.d(LOG_TAG, ip+", name"+args[0]);
            String jsonString = NetworkManager.networkHitForUser(ip,
                                    name_value_pairs);

            // A null reply is treated the same as having no connectivity.
            if (jsonString != null) {

                Log.e("Respone==>", "" + jsonString);
                JSONObject obj = new JSONObject(jsonString);
                int Error = obj.getInt("ErrCode");
                Log.e("Error===Respone==>", "" + Error);
                if (Error == 0) {
                    return "success";
                } else {
                    // On a non-zero ErrCode, the first entry of the ErrString array becomes the
                    // text passed to onError.
                    return obj.getJSONArray("ErrString").getString(0);
                }

            } else
                return "Please check your internet connection";

        } catch (Exception e) {
            e.printStackTrace();

            System.out.println(e.toString());
            return "Please check your internet connection";

        }

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Routing is by substring, so any result containing "success" goes to onSuccess.
        if (result.contains("success")) {
            if (mAsynTaskListener != null)
                mAsynTaskListener.onSuccess(result);
        } else {
            if (mAsynTaskListener != null)
                mAsynTaskListener.onError(result);
        }


    }

}
