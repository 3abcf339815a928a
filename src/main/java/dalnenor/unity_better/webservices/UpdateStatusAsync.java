/*
 * Posts a feed entry for a user to AddFeed, with text and an optional file sent as Base64. After
 * the server accepts it, the task also stores the text as the user's status in the local
 * DatabaseHelper. The local update runs only after ResponseDetails.ErrCode is 0. Each failure path
 * writes a reason into message, and onPostExecute passes that text to onError, so every "fail"
 * arrives with a non-empty explanation.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStatusAsync extends AsyncTask<String, String, String> {

    private AsynTaskListener mAsynTaskListener;
    private DatabaseHelper database;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute, which AsyncTask
     * runs afterwards.
     */
    private String message = "";

    public UpdateStatusAsync(AsynTaskListener mAsynTaskListener, Context context) {
        this.mAsynTaskListener = mAsynTaskListener;
        database = new DatabaseHelper(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... param) {

        String url_register = "http://admin.service.example//ServiceDev/UService.asmx/AddFeed";

        try {
            List < NameValuePair > parameters = new ArrayList < NameValuePair > (5);
            // param order is user id, feed text, file name, IsImage flag and Base64 content. The
            // user id must also parse as an int for the local update.
            parameters.add(new BasicNameValuePair("UserID", param[0]));
            parameters.add(new BasicNameValuePair("Feed", param[1]));
            parameters.add(new BasicNameValuePair("Filename", param[2]));
            parameters.add(new BasicNameValuePair("IsImage", param[3]));
            parameters.add(new BasicNameValuePair("Base64String", param[4]));
            Logger.e("Parameter..." + parameters.toString() + " " + url_register);
            String json = NetworkManager.networkHitForUser(url_register, parameters);
            Logger.e("Parameter..." + parameters.toString() + " " + url_register);
            if (json != null) {
                Logger.e("Respone==>" + json);
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObjectsub = jsonObject.getJSONObject("ResponseDetails");
                int error_code = jsonObjectsub.getInt("ErrCode");
                if (error_code == 0) {
                    // Integer.parseInt runs only after the server has accepted the feed. A
                    // non-numeric id therefore throws here and the task reports "Invalid data:
                    // ..." even though the post went through.
                    database.updateLoginUserStatus(Integer.parseInt(param[0]), param[1]);
                    return "success";
                } else {
                    // For example, ErrCode 5 produces "Failed to update status (error code 5)".
                    message = "Failed to update status (error code " + error_code + ")";
                    return "fail";
                }
            } else {
                message = "Network connection not available";
                return "fail";
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());

            // JSON errors (bad body or missing keys) and parseInt errors become "Invalid data: "
            // plus the exception text. Any other exception, such as an I/O error, is reported as a
            // network problem.
            if (e instanceof JSONException || e instanceof NumberFormatException) {
                message = "Invalid data: " + e.getMessage();
            } else {
                message = "Network connection not available";
            }

            return "fail";

        }

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (result.equalsIgnoreCase("Success")) {
            if(mAsynTaskListener != null){
                mAsynTaskListener.onSuccess("success");
            }
        } else {
            if(mAsynTaskListener != null) {
                // message is sent rather than result, because result is always the bare "fail" at
                // this point.
                mAsynTaskListener.onError(message);
            }
        }


    }
}
