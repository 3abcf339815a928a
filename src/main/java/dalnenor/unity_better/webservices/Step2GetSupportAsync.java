/*
 * Fetches one page of nearby users from the web service on a background thread and delivers the
 * parsed list to a GetNearByNotification listener on the UI thread. doInBackground picks the
 * endpoint from fromWhere and posts the caller's six strings as form pairs. It then reads
 * ResponseDetails.ErrCode and parses the body with UnityParser only when that code is 0. On every
 * other path the result stays null, and onPostExecute forwards whatever doInBackground returned.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Step2GetSupportAsync extends AsyncTask<String, String, List<NearByUserBean>> {

    private GetNearByAync.GetNearByNotification mAsynTaskListener;
    private String fromWhere;

    public Step2GetSupportAsync(GetNearByAync.GetNearByNotification mAsynTaskListener, String fromWhere) {
        this.mAsynTaskListener = mAsynTaskListener;
        this.fromWhere = fromWhere;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<NearByUserBean> doInBackground(String... param) {
        List<NearByUserBean> locList = null;
        String url_register = null;
        try {
            // Only these two fromWhere values assign the endpoint, and the match ignores case.
            if(fromWhere.equalsIgnoreCase("step_2_who_help") || fromWhere.equalsIgnoreCase("step_2_tell_people")){
                url_register = "http://admin.service.example//ServiceDev/UService.asmx/GetHelpProviderUsers";
            }
            // 1) Build up list of parameters
            List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
            // param must hold at least six entries in this order: user id, latitude, longitude,
            // radius, page and limit. A shorter array throws ArrayIndexOutOfBoundsException, which
            // the catch below absorbs, so the task then returns null.
            parameters.add(new BasicNameValuePair("UserID", param[0]));
            parameters.add(new BasicNameValuePair("Latitude", param[1]));
            parameters.add(new BasicNameValuePair("Longitude", param[2]));
            parameters.add(new BasicNameValuePair("Radious", param[3]));
            parameters.add(new BasicNameValuePair("Page", param[4]));
            parameters.add(new BasicNameValuePair("Limit", param[5]));

            Logger.e("Parameters:" + parameters.toString() + "URL" + url_register);
            String json = NetworkManager.networkHitForUser(url_register, parameters);
            if (json != null) {
                Logger.e("Respone==>" + json);
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObjectsub = jsonObject.getJSONObject("ResponseDetails");
                int error_code = jsonObjectsub.getInt("ErrCode");
                // A nonzero code falls through with locList still null, the same result as a null
                // body.
                if (error_code == 0) {
                    locList =  new UnityParser().parseNearByResponse(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());

        }
        return locList;
    }

    @Override
    protected void onPostExecute(List<NearByUserBean> upload_result) {
        super.onPostExecute(upload_result);

        // There is no null check here, so the task must be built with a listener, and that
        // listener must accept a null list.
        mAsynTaskListener.setNotification(upload_result);
    }
}
