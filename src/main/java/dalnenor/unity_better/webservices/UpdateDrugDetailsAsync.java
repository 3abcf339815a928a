/*
 * Posts five fields about a user's cycle to UpdateDrugDetails and returns a single message string
 * to the listener. It reads ErrCode at the top level of the reply rather than under
 * ResponseDetails. On a nonzero code it returns the first entry of the ErrString array.
 * onPostExecute passes every result to onSuccess, including error texts.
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

public class UpdateDrugDetailsAsync extends AsyncTask<String, String, String> {
    private AsynTaskListener mAsynTaskListener;
    private Context mContext;
    private final String LOG_TAG = "In UpdateDrugDetails";

    public UpdateDrugDetailsAsync(AsynTaskListener mAsynTaskListener, Context context) {
        this.mAsynTaskListener = mAsynTaskListener;
        this.mContext = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... param) {
        String url_register = "http://admin.service.example//ServiceDev/UService.asmx/UpdateDrugDetails";

        try {
            // 1) Build up list of parameters
            List<NameValuePair> parameters = new ArrayList<>();
            // param order is user id, cycle id, type, extended time and message, and all five are
            // required.
            parameters.add(new BasicNameValuePair("userId", param[0]));
            parameters.add(new BasicNameValuePair("cycleId", param[1]));
            parameters.add(new BasicNameValuePair("type", param[2]));
            parameters.add(new BasicNameValuePair("Extendedtime", param[3]));
            parameters.add(new BasicNameValuePair("message", param[4]));

            Logger.e("URL:->" + url_register + "  Parameters:" + parameters.toString());
            String json = NetworkManager.networkHitForUser(url_register, parameters);
            if (json != null) {
                Log.e("Respone==>", "" + json);
                JSONObject jsonObject = new JSONObject(json);
                // ErrCode is read from the root object, so a reply that nests it under
                // ResponseDetails throws here and ends in the catch.
                int error_code = jsonObject.getInt("ErrCode");
                Log.e("Error===Respone==>", "" + error_code);
                if (error_code == 0) {
                    return "success";
                } else {
                    // The server's own text is returned. If ErrString is missing or empty, the
                    // call throws, and the catch returns the connection message instead.
                    return jsonObject.getJSONArray("ErrString").getString(0);
                }
            } else {
                // A null body and any exception return the same text, so the caller cannot tell
                // them apart from the string alone.
                return "Please check your internet connection";
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            return "Please check your internet connection";

        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (mAsynTaskListener != null) {
            // onError is never called. The listener has to compare the value with "success" to
            // tell the outcome, for example "success" versus "Please check your internet
            // connection".
            mAsynTaskListener.onSuccess(result);
        }


    }
}
