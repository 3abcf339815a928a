/*
 * Loads one page of a user's blocked list in the background. The user id, page and limit are
 * posted to the BlockedUserList service. On ErrCode 0 it pushes TotalCount to BlockUserFragment
 * and parses the reply with UnityParser into MeetingsBean objects. onPostExecute hands that list,
 * or null, to a GetMeetingsAsync.GetMeetingNotification listener, reusing the meetings callback
 * type.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.MeetingsBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.more.BlockUserFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetBlockUserAsync extends
        AsyncTask<String, String, List<MeetingsBean>> {
    private GetMeetingsAsync.GetMeetingNotification mAsynTaskListener;
    /**
     * Receives the total count from the worker thread during doInBackground. It must be non-null,
     * or the exception path returns null.
     */
    private BlockUserFragment fragment;

    public GetBlockUserAsync(GetMeetingsAsync.GetMeetingNotification listener, BlockUserFragment fragment) {
        mAsynTaskListener = listener;
        this.fragment = fragment;

    }

    @Override
    protected List<MeetingsBean> doInBackground(String... message) {
        List<MeetingsBean> meetinglist = null;
        try {
            String url = "http://admin.service.example//ServiceDev/UService.asmx/BlockedUserList";
            Logger.e("url====" + url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    4);
            // message[0] is the user id, message[1] the page and message[2] the limit.
            nameValuePairs.add(new BasicNameValuePair("UserID", message[0]));
            nameValuePairs.add(new BasicNameValuePair("Page", message[1]));
            nameValuePairs.add(new BasicNameValuePair("Limit", message[2]));
            Logger.e("Parameters:" + nameValuePairs.toString());
            String response = NetworkManager.networkHitForUser(url,
                    nameValuePairs);
            if (response != null) {
                Logger.e("Respone==>" + response);
                JSONObject jsonResponse = new JSONObject(response);
                int errCode = jsonResponse.getInt("ErrCode");
                if (errCode == 0) {
                    // The total is set before parsing. If parseBlockUserResponse then throws, the
                    // fragment keeps the new total while the listener receives null.
                    fragment.setTotalCount(jsonResponse.getInt("TotalCount"));
                    UnityParser parser = new UnityParser();
                    meetinglist = parser.parseBlockUserResponse(response);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return meetinglist;
    }

    @Override
    protected void onPostExecute(List<MeetingsBean> result) {
        super.onPostExecute(result);
        // Called without a null check, so a listener is required; the list it receives may be
        // null.
        mAsynTaskListener.setNotification(result);
    }
}
