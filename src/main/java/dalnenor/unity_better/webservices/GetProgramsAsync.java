/*
 * Requests one page of programs and parses them into ProgramBean objects, reporting the overall
 * count and the page through the GetProgramsNotification callbacks. The caller supplies page and
 * limit as params[0] and params[1]. On a top-level ErrCode of 0, TotalCount goes to setTotalCount
 * from the worker thread before UnityParser.parseProgramResponse builds the list, which
 * onPostExecute then passes to setNotification.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.ProgramBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetProgramsAsync  extends
        AsyncTask<String, String, List<ProgramBean>>  {


    private GetProgramsNotification mAsynTaskListener = null;

    public GetProgramsAsync(GetProgramsNotification asynTaskListener) {
        this.mAsynTaskListener = asynTaskListener;

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected List<ProgramBean> doInBackground(String... params) {

        try {

            String url_getPrograms = "http://api.example//AppDev/UService.asmx/GetPrograms";

            List<NameValuePair> nameValuePairs =
                    new ArrayList<NameValuePair>(28);


            // Paging values are passed through as strings, unchanged; for example, page "2" with
            // limit "10" is sent as Page 2 and Limit 10.
            nameValuePairs.add(new BasicNameValuePair("Page", params[0]));
            nameValuePairs.add(new BasicNameValuePair("Limit", params[1]));


            Logger.e("Parameters:" + nameValuePairs.toString());

            String response =
                    NetworkManager.networkHitForUser(url_getPrograms, nameValuePairs);

            if (response != null) {

                Logger.e("Respone==>" + response);
                JSONObject json = new JSONObject(response);
                int error = json.getInt("ErrCode");

                if (error == 0) {
                    int totalCount = json.getInt("TotalCount");
                    mAsynTaskListener.setTotalCount(totalCount);
                    UnityParser parser = new UnityParser();

                    return parser.parseProgramResponse(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Null here means a null body, a non-zero ErrCode or an exception. setTotalCount is not
        // called in any of those cases, so no count update comes with a null list.
        return null;
    }

    @Override
    protected void onPostExecute(List<ProgramBean> result) {
        super.onPostExecute(result);

        mAsynTaskListener.setNotification(result);
    }

    public interface GetProgramsNotification {
        void setNotification(List<ProgramBean> programBeans);
        void setTotalCount(int totalCount);
    }
}
