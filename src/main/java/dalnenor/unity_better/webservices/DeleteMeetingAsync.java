/*
 * Deletes a meeting on the server along with a reason and reports the outcome to an optional
 * listener. doInBackground posts the meeting id, user id and reason text from its first three
 * arguments. It collapses the reply to "success" when ErrCode is 0 and to "fail" otherwise,
 * including on any exception. onPostExecute turns that string into onSuccess or onError.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeleteMeetingAsync extends AsyncTask<String, String, String> {
    Context mContext;
    DeleteAsynTaskListener mDelAsynTaskListener;

    public DeleteMeetingAsync(DeleteAsynTaskListener mAsynTaskListener, Context context) {
        this.mContext = context;
        this.mDelAsynTaskListener = mAsynTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String url = "http://admin.service.example//AppDev/UService.asmx/DeleteMeeting";
            List<NameValuePair> paramList=new ArrayList<NameValuePair>(3);
            // Argument order: 0 meeting id, 1 user id, 2 reason. Field names are lower camel case
            // here, unlike the other requests in this package.
            paramList.add(new BasicNameValuePair("meetingId",params[0]));
            paramList.add(new BasicNameValuePair("userId",params[1]));
            paramList.add(new BasicNameValuePair("reasonDeleteText",params[2]));
            Log.e("Parameters:","delete meeting>>>" + paramList.toString()+" URL "+url);
            String nwResult = NetworkManager.networkHitForUser(url, paramList);
            Log.e("response  delete>>>", nwResult);
            if (nwResult != null) {
                Log.e("Respone==>","del meeting>>> "+nwResult);
                JSONObject jsonRoot = new JSONObject(nwResult);
                int strErrCode = jsonRoot.getInt("ErrCode");
                if (strErrCode == 0) {
                    return "success";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return "fail";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Case-insensitive match against the "success" produced above. Both callbacks are skipped
        // when no listener was given, and onError receives "fail".
        if (result.equalsIgnoreCase("Success"))
        {
            if (mDelAsynTaskListener != null) {
                mDelAsynTaskListener.onSuccess("success");
            }
        }
        else {
            if (mDelAsynTaskListener != null) {
                mDelAsynTaskListener.onError(result);
            }
        }
    }
}
