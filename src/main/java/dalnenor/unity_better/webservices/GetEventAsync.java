/*
 * Loads events in the background in one of two modes, chosen by message[1]. The literal
 * "event_list" asks GetAllNearByEvents with only the user id. Any other value sends message[1] and
 * message[2] as Page and Limit to GetEvents. An ErrCode of 0 returns the list parsed by
 * UnityParser; every other outcome gives null to the GetEventNotification listener.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.EventBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetEventAsync extends AsyncTask<String, String, List<EventBean>> {
    private GetEventNotification mAsynTaskListener;

    public GetEventAsync(GetEventNotification listener) {
        mAsynTaskListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<EventBean> doInBackground(String... message) {
        // Serves as the null result for every path that does not return the parsed list directly.
        List<EventBean> eventList = null;
        try {
            String url = "";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("UserID", message[0]));
            // For example, execute(id, "event_list") needs only two arguments, while execute(id,
            // "1", "20") pages through GetEvents. The check is case-sensitive. A message with
            // fewer than two entries, or a paged call with fewer than three, ends in null through
            // the catch.
            if (message[1].equals("event_list"))
                url = "http://admin.service.example//ServiceDev/UService.asmx/GetAllNearByEvents";
            else {
                nameValuePairs.add(new BasicNameValuePair("Page", message[1]));
                nameValuePairs.add(new BasicNameValuePair("Limit", message[2]));
                url = "http://admin.service.example//ServiceDev/UService.asmx/GetEvents";
            }
            String response = NetworkManager.networkHitForUser(url,
                    nameValuePairs);
            if (response != null) {
                Logger.e("Respone==>" + response);
                JSONObject jsonResponse = new JSONObject(response);
                int errCode = jsonResponse.getInt("ErrCode");
                if (errCode == 0) {
                    UnityParser parser = new UnityParser();
                    // Returns straight from inside the try, so on success the result is the
                    // parser's list and eventList is bypassed.
                    return parser.parseEventResponse(response);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventList;
    }

    @Override
    protected void onPostExecute(List<EventBean> result) {
        super.onPostExecute(result);
        // Called without a null check, so a listener is required; it may receive null.
        mAsynTaskListener.setNotification(result);
    }

    public interface GetEventNotification {
        void setNotification(List<EventBean> groupsList);
    }
}
