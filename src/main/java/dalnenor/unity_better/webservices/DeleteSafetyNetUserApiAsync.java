/*
 * Calls the safety-net delete endpoint with a user id and a safety-net user id, then passes either
 * success or a readable message to a listener. doInBackground returns "success" for ErrCode 0 and
 * the server's first error string for any other code. It returns a fixed connection message when
 * no reply arrives or anything throws. onPostExecute sends "success" to onSuccess and every other
 * string to onError, so the error callback receives displayable text.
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

public class DeleteSafetyNetUserApiAsync extends AsyncTask<String, String, String> {
    private AsynTaskListener mAsynTaskListener;
    private Context mContext;
    private final String LOG_TAG = "In DeleteSaftynetAsync";
    public DeleteSafetyNetUserApiAsync(AsynTaskListener mAsynTaskListener, Context context) {
        this.mAsynTaskListener = mAsynTaskListener;
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String url = "http://admin.service.example//AppDev/UService.asmx/DeleteSaftynet";
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            // Argument order: 0 user id, 1 safety-net user id.
            paramList.add(new BasicNameValuePair("UserId", params[0]));
            paramList.add(new BasicNameValuePair("SaftyNetUserId",params[1]));
            Logger.e("URL:->"+url+"  Parameters:"+paramList.toString());
            String nwResult = NetworkManager.networkHitForUser(url, paramList);
            if (nwResult != null) {
                Log.e("Respone==>",""+nwResult);
                JSONObject mainJson = new JSONObject(nwResult);
                int errorcode = mainJson.getInt("ErrCode");
                Log.e("Error===Respone==>",""+errorcode);
                if (errorcode == 0) {
                    return "success";
                }
                else {
                    // On a nonzero code the first ErrString entry becomes the result. If ErrString
                    // is absent or empty the JSON call throws, and the catch falls back to the
                    // connection message.
                    JSONArray jArray = mainJson.getJSONArray("ErrString");
                    String errmsg = jArray.getString(0);
                    return errmsg;
                }
            }else
                return "Please check your internet connection";
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return "Please check your internet connection";
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Exact, case-sensitive comparison, so only the literal "success" from above counts. The
        // listener may be null.
        if (result.equals("success")) {
            if (mAsynTaskListener != null)
                mAsynTaskListener.onSuccess(result);
        } else {
            if (mAsynTaskListener != null)
                mAsynTaskListener.onError(result);
        }
    }
}
