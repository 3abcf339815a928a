/*
 * Fetches a page of meetings near a location and turns the JSON reply into MeetingsBean objects
 * for a GetMeetingNotification listener. doInBackground posts six caller-supplied values plus a
 * fixed meetingGroupId, checks ErrCode, pushes TotalCount to the MeetingsFragment, and then lets
 * UnityParser build the list. onPostExecute hands the list, or null, to the listener, so the
 * fragment has the total before the page itself arrives.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.MeetingsBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.MeetingsFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetMeetingsAsync extends AsyncTask<String, String, List<MeetingsBean>> {
    private GetMeetingNotification mAsynTaskListener = null;
    private MeetingsFragment fragment;

    public GetMeetingsAsync(GetMeetingNotification asynTaskListener, MeetingsFragment fragment) {
        this.mAsynTaskListener = asynTaskListener;
        this.fragment=fragment;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected List<MeetingsBean> doInBackground(String... params) {

        try {

            String url_getMeetings = "http://api.example//AppDev/UService.asmx/GetMeetings";

            List<NameValuePair> nameValuePairs =
                    new ArrayList<NameValuePair>(7);

            // params must hold at least six entries in this order: user id, latitude, longitude,
            // radius, page, limit. A shorter array throws inside the try and the listener gets
            // null.
            nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
            nameValuePairs.add(new BasicNameValuePair("Latitude", params[1]));
            nameValuePairs.add(new BasicNameValuePair("Longitude", params[2]));
            nameValuePairs.add(new BasicNameValuePair("Radious", params[3]));
            nameValuePairs.add(new BasicNameValuePair("Page", params[4]));
            nameValuePairs.add(new BasicNameValuePair("Limit", params[5]));
            // Not taken from params, so this task asks for group "1" on every call.
            nameValuePairs.add(new BasicNameValuePair("meetingGroupId", "1"));

            String response =
                    NetworkManager.networkHitForUser(url_getMeetings, nameValuePairs);

            if (response != null) {

                Logger.e("getmeetinsresponse....." + response);
                JSONObject json = new JSONObject(response);

                int error = json.getInt("ErrCode");

                // A non-zero ErrCode skips both the count and the parse and falls through to
                // return null. A reply without ErrCode throws JSONException and also ends in null.
                if (error == 0) {
                    // Runs on the worker thread before parsing, so the count is set even if
                    // parseMeetingResponse later throws.
                    fragment.setTotalCount(json.getInt("TotalCount"));
                    UnityParser parser= new UnityParser();
                    return parser.parseMeetingResponse(response);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<MeetingsBean> result) {
        super.onPostExecute(result);
        mAsynTaskListener.setNotification(result);
    }

    public interface GetMeetingNotification {
        void setNotification(List<MeetingsBean> meetings);
    }
}
