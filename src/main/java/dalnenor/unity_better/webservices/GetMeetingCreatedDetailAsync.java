/*
 * Fetches one meeting's detail from the GetMyMeetingDetail_Search endpoint in the background and
 * hands the raw reply string to a GetMeetingWallData listener on the main thread. doInBackground
 * sends params[0] as meetingId through NetworkManager.networkHitForUser, stores the reply in the
 * shared static UnityConstant.response and returns it unparsed. onPostExecute forwards that
 * string, or "fail", to the listener.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.interfaces.GetMeetingWallData;
import dalnenor.unity_better.notification.NotificationFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMeetingCreatedDetailAsync  extends AsyncTask<String, String, String> {
    private GetMeetingWallData mAsynTaskListener = null;
    private NotificationFragment fragment;

    public GetMeetingCreatedDetailAsync(GetMeetingWallData asynTaskListener,NotificationFragment fragment) {
        this.mAsynTaskListener = asynTaskListener;
        this.fragment=fragment;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... params) {
        String urlGetMeetingWall;
        try {

             urlGetMeetingWall =  "http://api.example//AppDev/UService.asmx/GetMyMeetingDetail_Search";

            List<NameValuePair> nameValuePairs =
                    new ArrayList<NameValuePair>(1);

            nameValuePairs.add(new BasicNameValuePair("meetingId", params[0]));





            // The reply goes into the static UnityConstant.response, which GetMeetingWall also
            // writes, so the field holds whichever of these tasks stored last.
            UnityConstant.response=
                    NetworkManager.networkHitForUser(urlGetMeetingWall,nameValuePairs);
            if (UnityConstant.response != null) {
                return UnityConstant.response;


            }
        } catch (Exception e) {
            Log.e("catch", "back meeting");
            e.printStackTrace();
        }
        // Both a null body and any exception end here, so the listener always gets a non-null
        // string and must test for the literal "fail".
        return "fail";
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        mAsynTaskListener.setNotification(response);
    }

    public interface GetMyMeetingNotification {
        void setNotification(String notifications);
    }
}
