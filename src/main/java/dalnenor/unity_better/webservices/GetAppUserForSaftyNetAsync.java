/*
 * Requests the GetAppUserForSaftyNet service in the background for the user id in message[0], the
 * only parameter sent. The raw JSON reply is mapped onto SafetyNetUserBean with Gson, without
 * checking an error code. The result, or null on a missing reply or an exception, goes to
 * GetAllSafetyNetUsersListener, the same callback type that GetAllSafetyNetUserAsync uses.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.SafetyNetUserBean;
import dalnenor.unity_better.helper.Logger;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAppUserForSaftyNetAsync extends AsyncTask<String, String, SafetyNetUserBean> {
    private GetAllSafetyNetUsersListener mAsynTaskListener;
    private Context mContext;
    private final String LOG_TAG = "In GetAppUserForSaftyNet";

    public GetAppUserForSaftyNetAsync(GetAllSafetyNetUsersListener listener, Context context) {
        mAsynTaskListener = listener;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected SafetyNetUserBean doInBackground(String... message) {
        SafetyNetUserBean user = null;
        try {
            String url = "http://admin.service.example//ServiceDev/UService.asmx/GetAppUserForSaftyNet";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
            // Only message[0] is read, so an empty argument array is what fails here, through the
            // catch, returning null.
            nameValuePairs.add(new BasicNameValuePair("UserId", message[0]));
            Log.d("userid", "iddddd" + message[0]);
            Logger.e("URL:->" + url + "  Parameters:" + nameValuePairs.toString());
            String response = NetworkManager.networkHitForUser(url, nameValuePairs);
            if (response != null) {
                Log.e("ResponeSaftynetasync==>", "" + response);
                Gson gson = new Gson();
                // This is the same bean type the all-users task produces, so a listener shared by
                // both tasks cannot tell the two replies apart by type.
                user = gson.fromJson(response, SafetyNetUserBean.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return user;
    }

    @Override
    protected void onPostExecute(SafetyNetUserBean result) {
        super.onPostExecute(result);
        // A null listener is tolerated; the result is then discarded.
        if (mAsynTaskListener != null)
            mAsynTaskListener.onResponse(result);
    }

}
