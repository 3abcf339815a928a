/*
 * Searches for users near a point and returns them as NearByUserBean objects through the two
 * callbacks of GetNearByNotification. doInBackground sends seven positional parameters, reads the
 * error code from the nested ResponseDetails object, and on success reports TotalCount through
 * setTotalCount before UnityParser builds the list. onPostExecute then calls setNotification with
 * that list, or with null on any failure, so setTotalCount fires at most once and only ahead of
 * setNotification.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetNearByAync extends
        AsyncTask<String, String, List<NearByUserBean>> {
    private GetNearByNotification mAsynTaskListener = null;

    /**
     * The Context argument is not stored; only the listener is kept.
     */
    public GetNearByAync(GetNearByNotification asynTaskListener,
                         Context context) {
        this.mAsynTaskListener = asynTaskListener;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected List<NearByUserBean> doInBackground(String... params) {

        try {

            String url_getNearByUsers = "http://api.example//AppDev/UService.asmx/GetNearByUsers";

            List<NameValuePair> nameValuePairs =
                    new ArrayList<NameValuePair>(2);

            // params needs seven entries: user id, latitude, longitude, radius, page, limit and
            // search type. A shorter array throws inside the try and yields null.
            nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
            nameValuePairs.add(new BasicNameValuePair("Latitude", params[1]));
            nameValuePairs.add(new BasicNameValuePair("Longitude", params[2]));
            nameValuePairs.add(new BasicNameValuePair("Radious", params[3]));
            nameValuePairs.add(new BasicNameValuePair("Page", params[4]));
            nameValuePairs.add(new BasicNameValuePair("Limit", params[5]));
            nameValuePairs.add(new BasicNameValuePair("SearchType", params[6]));
            Logger.e("Parameters:"+nameValuePairs.toString()+"URL"+url_getNearByUsers);

            String response =
                    NetworkManager.networkHitForUser(url_getNearByUsers, nameValuePairs);


            if (response != null) {

                Logger.e("Respone==>" + response);
                JSONObject json = new JSONObject(response);
                // ErrCode sits inside ResponseDetails here while TotalCount stays at the top
                // level. A reply lacking ResponseDetails throws JSONException and ends in null.
                JSONObject jsonErrorCode = json.getJSONObject("ResponseDetails");
                int error = jsonErrorCode.getInt("ErrCode");

                if (error == 0) {
                    int totalCount = json.getInt("TotalCount");
                    // Called from doInBackground on the worker thread, before setNotification
                    // reaches the listener on the main thread.
                    mAsynTaskListener.setTotalCount(totalCount);
                    UnityParser parser= new UnityParser();

                    return parser.parseNearByResponse(response);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());

        }

        return null;
    }

    @Override
    protected void onPostExecute(List<NearByUserBean> result) {
        super.onPostExecute(result);

        mAsynTaskListener.setNotification(result);
    }

    public interface GetNearByNotification {
        void setNotification(List<NearByUserBean> nearByUsers);
        void setTotalCount(int totalCount);
    }
}
