/*
 * Submits a coaching request form to GetOnlineCoaching: contact details plus one value per topic.
 * It relays the first ErrString entry of the reply. doInBackground packs a success into one
 * string, "success@#" followed by the server text. onPostExecute splits that string to recover the
 * text for onSuccess and passes any other string to onError unchanged. A null body and any
 * exception both end in a fixed connection message.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateSucessInfoAsync extends AsyncTask<String, String, String> {

    private AsynTaskListener mAsynTaskListener;

    public UpdateSucessInfoAsync(AsynTaskListener mAsynTaskListener) {
        this.mAsynTaskListener = mAsynTaskListener;
    }

    @Override
    protected String doInBackground(String... param) {
        String url_register = "https://admin.service.example//ServiceDev/UService.asmx/GetOnlineCoaching";

        try {

            // 1) Build up list of parameters
            List<NameValuePair> parameters = new ArrayList<NameValuePair>(28);
            // param needs at least 21 entries: name, phone and email, then 18 topic values in the
            // order shown, from LifeCoaching to Marriage.
            parameters.add(new BasicNameValuePair("Name", param[0]));
            parameters.add(new BasicNameValuePair("PhoneNUmber", param[1]));
            parameters.add(new BasicNameValuePair("Email", param[2]));
            parameters.add(new BasicNameValuePair("LifeCoaching", param[3]));
            parameters.add(new BasicNameValuePair("BusinessCoaching", param[4]));
            parameters.add(new BasicNameValuePair("RelationshipCoaching", param[5]));
            parameters.add(new BasicNameValuePair("LeadershipTraining", param[6]));
            parameters.add(new BasicNameValuePair("MotivationDevelopment", param[7]));
            parameters.add(new BasicNameValuePair("LowSelfConfidence", param[8]));
            parameters.add(new BasicNameValuePair("AngerManagement", param[9]));
            parameters.add(new BasicNameValuePair("Stress", param[10]));
            parameters.add(new BasicNameValuePair("Depression", param[11]));
            parameters.add(new BasicNameValuePair("Bereavement", param[12]));
            parameters.add(new BasicNameValuePair("Addiction", param[13]));
            parameters.add(new BasicNameValuePair("Smoking", param[14]));
            parameters.add(new BasicNameValuePair("Alcohol", param[15]));
            parameters.add(new BasicNameValuePair("Drugs", param[16]));
            parameters.add(new BasicNameValuePair("Porn", param[17]));
            parameters.add(new BasicNameValuePair("Relationships", param[18]));
            parameters.add(new BasicNameValuePair("Couples", param[19]));
            parameters.add(new BasicNameValuePair("Marriage", param[20]));

            // Only the URL is logged here, not the form values.
            Logger.e("URL:->" + url_register);
            String json = NetworkManager.networkHitForUser(url_register, parameters);
            if (json != null) {
                Logger.e("Respone==>" + json);
                JSONObject jsonObject = new JSONObject(json);
                // ErrCode and ErrString are read at the top level of the reply.
                int error_code = jsonObject.getInt("ErrCode");
                if (error_code == 0) {
                    // For example, ErrCode 0 with ErrString ["Request sent"] yields
                    // "success@#Request sent".
                    return "success@#" +jsonObject.getJSONArray("ErrString").getString(0) ;
                } else {
                    return jsonObject.getJSONArray("ErrString").getString(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());

        }
        // This is reached when the body is null, or when any exception is thrown, including an
        // ErrString array that is missing or empty on either branch.
        return "Please check your internet connection";

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.startsWith("success@#")) {
            // "success@#Request sent" splits into ["success", "Request sent"], so arr[1] holds the
            // server text. If that text itself contains "@#", only the part before the next marker
            // is passed on.
            String arr[] = result.split("@#");
            if(mAsynTaskListener != null){
                mAsynTaskListener.onSuccess(arr[1]);
            }
        } else {
            if(mAsynTaskListener != null){
                mAsynTaskListener.onError(result);
            }
        }

    }
}
