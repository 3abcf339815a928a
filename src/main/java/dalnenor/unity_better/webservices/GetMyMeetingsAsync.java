/*
 * Retrieves the meetings tied to one user, filtered by meeting type and group, and parses them
 * into MeetingDetailBean objects delivered to a GetMyMeetingNotification listener. The request
 * carries params[0] as userId, params[1] as meetingType and params[2] as meetingGroupId. Only a
 * reply whose top-level ErrCode is 0 is parsed, and the user id is also handed to
 * UnityParser.parseMyMeetingResponse.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.MeetingDetailBean;
import dalnenor.unity_better.home.MyMeetingsFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetMyMeetingsAsync extends
        AsyncTask<String, String, List<MeetingDetailBean>> {
    private GetMyMeetingNotification mAsynTaskListener = null;
    private MyMeetingsFragment fragment;

    public GetMyMeetingsAsync(GetMyMeetingNotification asynTaskListener,MyMeetingsFragment fragment) {
        this.mAsynTaskListener = asynTaskListener;
        this.fragment=fragment;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected List<MeetingDetailBean> doInBackground(String... params) {

  String response;
        try {

            String urlGetmeeting =  "http://api.example//AppDev/UService.asmx/GetMyMeeting";

            List<NameValuePair> nameValuePairs =
                    new ArrayList<NameValuePair>(4);
           /* userId*/
            nameValuePairs.add(new BasicNameValuePair("userId", params[0]));
            Log.d("GetMyMeetings" , "the userid is "+params[0]);
            /*  meetingType*/
            nameValuePairs.add(new BasicNameValuePair("meetingType", params[1]));
            /*  meetingGroupId*/
            nameValuePairs.add(new BasicNameValuePair("meetingGroupId", params[2]));

            response = NetworkManager.networkHitForUser(urlGetmeeting, nameValuePairs);
            Log.e("res meeting>>>",response);

            if (response != null) {
                Log.e("Respone==>", "get meeting>>>"+response);
                JSONObject json = new JSONObject(response);
                int error = json.getInt("ErrCode");
                // Any ErrCode other than 0, a missing ErrCode or malformed JSON leaves the method
                // at return null, so the listener has to accept a null list.
                if (error == 0) {
                    UnityParser parser= new UnityParser();
                    // params[0] goes to the parser as well as to the server, so the parser gets
                    // the requesting user's id alongside the body.
                    return parser.parseMyMeetingResponse(response,params[0]);
                }
            }
        } catch (Exception e) {
            Log.e("catch","back meeting");
            e.printStackTrace();

        }
        return null;

    }

    @Override
    protected void onPostExecute(List<MeetingDetailBean> result) {
        super.onPostExecute(result);

        mAsynTaskListener.setNotification(result);
    }

    public interface GetMyMeetingNotification {
        void setNotification(List<MeetingDetailBean> meetings);
    }
}
