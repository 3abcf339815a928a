/*
 * Runs a meeting search on a worker thread and reports the matches to a listener. doInBackground
 * maps fifteen positional strings, plus two values read from Constants, onto named form fields and
 * posts them to the GetMeetingSearchResults service through NetworkManager.networkHitForUser. When
 * the JSON reply has ErrCode 0, it first pushes TotalCount to whichever screen started the search,
 * then UnityParser turns the reply into SearchMeetingBean objects. onPostExecute hands that list,
 * or null on any failure, to the GetSearchMeetingNotification listener on the UI thread. The from
 * string picks which of the two screen fields is used, so it must agree with the constructor that
 * was called.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.SearchMeetingBean;
import dalnenor.unity_better.gaysobermeetings.GaySoberListMeetings;
import dalnenor.unity_better.gaysobermeetings.GaySoberMapOption;
import dalnenor.unity_better.parser.UnityParser;

import com.melnodor.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GaySoberGetSearchMeetingAsync extends
        AsyncTask<String, String, List<SearchMeetingBean>> {
    private GetSearchMeetingNotification mAsynTaskListener;
    private GaySoberMapOption fragMap;
    private GaySoberListMeetings fragment;
    /**
     * Compared with "map" in doInBackground: "map" selects fragMap and any other value selects
     * fragment. A null here throws inside the try, so the task ends with a null result.
     */
    String from;

    /**
     * Pair this constructor with a from value other than "map", because only fragment is set here
     * and fragMap stays null.
     */
    public GaySoberGetSearchMeetingAsync(GetSearchMeetingNotification listener, GaySoberListMeetings fragment, String from) {
        mAsynTaskListener = listener;
        this.fragment = fragment;
        this.from = from;
    }
    /**
     * Pair this constructor with from equal to "map", because only fragMap is set here and
     * fragment stays null.
     */
    public GaySoberGetSearchMeetingAsync(GetSearchMeetingNotification listener, GaySoberMapOption fragMap, String from) {
        mAsynTaskListener = listener;
        this.fragMap = fragMap;
        this.from = from;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<SearchMeetingBean> doInBackground(String... message) {
        // Stays null unless the server answers with ErrCode 0, so the listener gets null for a
        // null reply, a non-zero ErrCode or any exception.
        List<SearchMeetingBean> searchMeetingList = null;
        try {
            String url = "http://admin.service.example//ServiceDev/UService.asmx/GetMeetingSearchResults";
            // message must hold at least fifteen entries, indices 0 to 14. Fewer throws
            // ArrayIndexOutOfBoundsException, which the catch turns into a null result. The
            // capacity of 17 matches the seventeen pairs added below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(17);
            nameValuePairs.add(new BasicNameValuePair("fellowshipid", message[0]));
            nameValuePairs.add(new BasicNameValuePair("userid", message[1]));
            nameValuePairs.add(new BasicNameValuePair("day", message[2]));
            // Read from a static field on Constants at call time, as is ismylocsearch below, so
            // both values must be set before execute is called.
            nameValuePairs.add(new BasicNameValuePair("meetinGroupId", Constants.meetinggroupid));
            nameValuePairs.add(new BasicNameValuePair("location", message[3]));
            nameValuePairs.add(new BasicNameValuePair("fromtime", message[4]));
            nameValuePairs.add(new BasicNameValuePair("totime", message[5]));
            nameValuePairs.add(new BasicNameValuePair("City", message[6]));
            nameValuePairs.add(new BasicNameValuePair("IsclosedMeeting", message[7]));
            nameValuePairs.add(new BasicNameValuePair("Latitude", message[8]));
            nameValuePairs.add(new BasicNameValuePair("Longitude", message[9]));
            nameValuePairs.add(new BasicNameValuePair("Radius", message[10]));
            nameValuePairs.add(new BasicNameValuePair("startRange", message[11]));
            nameValuePairs.add(new BasicNameValuePair("endRange", message[12]));
            nameValuePairs.add(new BasicNameValuePair("userlat", message[13]));
            nameValuePairs.add(new BasicNameValuePair("userlong", message[14]));
            nameValuePairs.add(new BasicNameValuePair("ismylocsearch", Constants.myLocSearch));
            Log.e("url", url);
            Log.e("name value", nameValuePairs.toString());
            String user = NetworkManager.networkHitForUser(url, nameValuePairs);
            if (user != null) {
                JSONObject json = new JSONObject(user);
                // getInt throws if ErrCode is missing or not numeric, which also ends in a null
                // result.
                int errCode = json.getInt("ErrCode");
                if (errCode == 0) {
                    // Both branches read the same TotalCount key. The count is set from the worker
                    // thread before the list is parsed.
                    if(!from.equals("map")){
                        fragment.setTotalCount(json.getInt("TotalCount"));
                    }else{
                        fragMap.setTotalCount(json.getInt("TotalCount"));
                    }
                    UnityParser parser = new UnityParser();
                    searchMeetingList = parser.parseSearchMeetingResponse(user);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchMeetingList;
    }

    @Override
    protected void onPostExecute(List<SearchMeetingBean> result) {
        super.onPostExecute(result);
        // Runs on the UI thread, and result may be null, so the listener must handle a null list.
        mAsynTaskListener.setNotification(result);
    }

    public interface GetSearchMeetingNotification {
        void setNotification(List<SearchMeetingBean> searchMeetingList);
    }
}
