/*
 * Makes the same recovery voice request as GetReceoveryVoiceAsync, but it also sends params[3] as
 * screen and reports the Count to a HomeFragment. On a top-level ErrCode of 0, the fragment's
 * setTotalCount runs on the worker thread, and then UnityParser.parsingRecoveryVoice builds
 * RecoveryVoiceBean objects. onPostExecute passes these to this file's own
 * GetRecoveryVoiceNotification listener, and a null body, non-zero ErrCode or exception yields
 * null instead. This nested interface is a separate type from the one in GetReceoveryVoiceAsync,
 * so a listener serving both tasks must implement each.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.RecoveryVoiceBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.HomeFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetReceoveryVoiceAsyncHome extends
        AsyncTask<String, String, List<RecoveryVoiceBean>> {
    private GetRecoveryVoiceNotification mAsynTaskListener = null;
    private HomeFragment fragment;

    public GetReceoveryVoiceAsyncHome(GetRecoveryVoiceNotification asynTaskListener, HomeFragment fragment) {
        this.mAsynTaskListener = asynTaskListener;
        this.fragment=fragment;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected List<RecoveryVoiceBean> doInBackground(String... params) {

        try {

            String url_getRV = "http://api.example//AppDev/UService.asmx/GetRecoveryVoice";
            Logger.e("url====" + url_getRV);
            List<NameValuePair> nameValuePairs =
                    new ArrayList<NameValuePair>(3);


            nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
            nameValuePairs.add(new BasicNameValuePair("Page", params[1]));
            nameValuePairs.add(new BasicNameValuePair("Limit", params[2]));
            // params must therefore hold four entries here. A three-element array that suits
            // GetReceoveryVoiceAsync throws ArrayIndexOutOfBoundsException and ends in null.
            nameValuePairs.add(new BasicNameValuePair("screen", params[3]));

            // The screen value is left out of this log line; the Parameters log below includes it.
            Log.d("id and all" , params[0] + ", " + params[1] + ", " +
                    params[2]);

            Logger.e("Parameters:" + nameValuePairs.toString());

            String response =
                    NetworkManager.networkHitForUser(url_getRV, nameValuePairs);

            if (response != null) {

                Logger.e("getRecoveryVoice_res" + response);

                JSONObject json = new JSONObject(response);
                int error = json.getInt("ErrCode");
                Logger.e("Error===Respone==>" + error);
                if (error == 0) {
                    Log.d("saracount" , String.valueOf(json.getInt("Count")));
                    // Count is read twice, as in the Friends variant. The value reaches
                    // HomeFragment before the list reaches the listener, and a missing Count sends
                    // null to the listener instead.
                    fragment.setTotalCount(json.getInt("Count"));
                    UnityParser parser = new UnityParser();

                    return parser.parsingRecoveryVoice(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());

        }

        return null;
    }

    @Override
    protected void onPostExecute(List<RecoveryVoiceBean> result) {
        super.onPostExecute(result);

        mAsynTaskListener.setNotification(result);
    }

    public interface GetRecoveryVoiceNotification {
        void setNotification(List<RecoveryVoiceBean> recovreyRV);

    }

}
