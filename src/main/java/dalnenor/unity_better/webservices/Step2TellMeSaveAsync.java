/*
 * Saves a user's chosen fellowship and interest ids to the service in the background and reports
 * the outcome through an AsynTaskListener. doInBackground reduces the reply to one of two strings:
 * "Success" when ResponseDetails.ErrCode is 0 and "failed" otherwise. onPostExecute then maps
 * these to onSuccess("success") or onError("failed").
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Step2TellMeSaveAsync extends AsyncTask<String, String, String> {

    private AsynTaskListener mAsynTaskListener;

    public Step2TellMeSaveAsync(AsynTaskListener mAsynTaskListener) {
        this.mAsynTaskListener = mAsynTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... param) {
        String url_register = "http://admin.service.example//ServiceDev/UService.asmx/UpdateProvideHelpFellowshipInterest";
        try {

            // 1) Build up list of parameters
            List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
            // param holds the user id, the fellowship id list and the interest id list, in that
            // order, sent as given. The caller decides how each list is formatted.
            parameters.add(new BasicNameValuePair("UserID", param[0]));
            parameters.add(new BasicNameValuePair("FellowshipIDs", param[1]));
            parameters.add(new BasicNameValuePair("InterestIDs", param[2]));

            Logger.e("URL:->" + url_register + "  Parameters:" + parameters.toString());
            String json = NetworkManager.networkHitForUser(url_register, parameters);
            if (json != null) {
                Logger.e("Respone==>" + json);
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObjectsub = jsonObject.getJSONObject("ResponseDetails");
                int error_code = jsonObjectsub.getInt("ErrCode");
                if (error_code == 0) {
                    // This is the only success exit. A null body, a nonzero code and any exception
                    // all fall through to the "failed" return below.
                    return "Success";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());

        }
        return "failed";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The comparison ignores case. The null checks let the task run without a listener.
        if (result.equalsIgnoreCase("Success")) {
            if(mAsynTaskListener != null) {
                mAsynTaskListener.onSuccess("success");
            }
        }else{
            if(mAsynTaskListener != null) {
                mAsynTaskListener.onError(result);
            }
        }

    }
}
