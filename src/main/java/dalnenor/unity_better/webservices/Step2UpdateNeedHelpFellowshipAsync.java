/*
 * Sends one id list for a user to one of three update endpoints and parses the reply into
 * FellowshipBean objects for a GetFellowshipNotification listener. fromWhere is read twice. Before
 * the request it chooses the endpoint and the name of the second form field. After a reply with
 * ResponseDetails.ErrCode 0 it chooses which UnityParser method reads the body. The result is null
 * unless the body arrives with code 0.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.FellowshipBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Step2UpdateNeedHelpFellowshipAsync extends AsyncTask<String, String, List<FellowshipBean>> {


    private GetFellowshipAsync.GetFellowshipNotification mAsynTaskListener;
    private String fromWhere;

    public Step2UpdateNeedHelpFellowshipAsync(GetFellowshipAsync.GetFellowshipNotification mAsynTaskListener, String fromWhere) {
        this.mAsynTaskListener = mAsynTaskListener;
        this.fromWhere = fromWhere;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<FellowshipBean> doInBackground(String... param) {
        List<FellowshipBean> fellowshipBeanList = null;
        String url_register = null;
        try {

            // param[0] is the user id and param[1] is the id list. The field name for param[1]
            // depends on the branch below.
            List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
            parameters.add(new BasicNameValuePair("UserID", param[0]));
            // "step_2_who_help" sends FellowshipIDs to UpdateNeedHelpFellowship.
            // "step_2_who_help_interest" sends InterestIDs to UpdateNeedHelpInterest.
            // "step_2_tell_people_interest" sends InterestIDs to UpdateProvideHelpInterest. All
            // matches ignore case.
            if (fromWhere.equalsIgnoreCase("step_2_who_help")) {
                url_register = "http://admin.service.example//ServiceDev/UService.asmx/UpdateNeedHelpFellowship";
                parameters.add(new BasicNameValuePair("FellowshipIDs", param[1]));
            } else if (fromWhere.equalsIgnoreCase("step_2_who_help_interest")) {
                url_register = "http://admin.service.example//ServiceDev/UService.asmx/UpdateNeedHelpInterest";
                parameters.add(new BasicNameValuePair("InterestIDs", param[1]));
            } else if (fromWhere.equalsIgnoreCase("step_2_tell_people_interest")) {
                url_register = "http://admin.service.example//ServiceDev/UService.asmx/UpdateProvideHelpInterest";
                parameters.add(new BasicNameValuePair("InterestIDs", param[1]));

            }

            Logger.e("URL:->" + url_register + "  Parameters:" + parameters.toString());
            String json = NetworkManager.networkHitForUser(url_register, parameters);
            if (json != null) {
                Logger.e("Respone==>" + json);
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObjectsub = jsonObject.getJSONObject("ResponseDetails");
                int error_code = jsonObjectsub.getInt("ErrCode");
                Logger.e("Error===Respone==>" + error_code);
                if (error_code == 0) {
                    // With fromWhere "step_2_who_help" the reply is parsed as fellowships. With
                    // either interest value it goes through parsingInerestResponse. A new
                    // fromWhere value has to be added both here and in the endpoint branches
                    // above.
                    if (!fromWhere.equalsIgnoreCase("step_2_who_help") && !fromWhere.equalsIgnoreCase("step_2_tell_people")) {
                        fellowshipBeanList = new UnityParser().parsingInerestResponse(json);
                    } else {
                        fellowshipBeanList = new UnityParser().parsingFellowshipResponse(json);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());

        }
        // The list is null after a null body, a nonzero code or any exception.
        return fellowshipBeanList;
    }

    @Override
    protected void onPostExecute(List<FellowshipBean> result) {
        super.onPostExecute(result);
        // There is no null check, so a listener is required and it must handle a null list.
        mAsynTaskListener.setNotification(result);
    }
}
