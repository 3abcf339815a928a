/*
 * Loads either the classified categories or the subcategories of one category in the background.
 * The fromWhere string picks the service and decides whether a CategoryID is sent. Both replies
 * are gated on ErrCode 0 and parsed by the same UnityParser method into ClassifiedBean objects.
 * The list, or null, goes to the GetClassifiedNotification listener on the UI thread.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.ClassifiedBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetClassifiedCategoryAsync extends AsyncTask<String, String, List<ClassifiedBean>> {
    private GetClassifiedNotification mAsynTaskListener;
    /**
     * Compared case-sensitively against "ClassifiedFragment" and "SubCategoryClassifiedFragment".
     * Any other value leaves url null when it is passed to NetworkManager, and a null fromWhere
     * throws and yields null.
     */
    private String fromWhere;

    public GetClassifiedCategoryAsync(GetClassifiedNotification listener, String fromWhere) {
        mAsynTaskListener = listener;
        this.fromWhere = fromWhere;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ClassifiedBean> doInBackground(String... message) {
        List<ClassifiedBean> groupsList = null;
        try {
            String url = null;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // The category list sends no parameters, so the pair list stays empty in this branch.
            if (fromWhere.equals("ClassifiedFragment")) {
                url = "http://admin.service.example//ServiceDev/UService.asmx/GetClassifiedCategory";
            } else if (fromWhere.equals("SubCategoryClassifiedFragment")) {
                url = "http://admin.service.example//ServiceDev/UService.asmx/GetClassifiedSubCategory";
                // Only the subcategory call reads message, so the category call may be executed
                // with no arguments.
                nameValuePairs.add(new BasicNameValuePair("CategoryID", message[0]));
            }
            String response = NetworkManager.networkHitForUser(url, nameValuePairs);
            if (response != null) {
                Logger.e("Respone==>" + response);
                JSONObject jsonresponse = new JSONObject(response);
                int errCode = jsonresponse.getInt("ErrCode");
                if (errCode == 0) {
                    UnityParser parser = new UnityParser();
                    // Both services' replies go through this one parsing method.
                    groupsList = parser.parsingGetClassifiedResponse(response);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return groupsList;
    }

    @Override
    protected void onPostExecute(List<ClassifiedBean> result) {
        super.onPostExecute(result);
        // Called without a null check, so a listener is required; the list it receives may be
        // null.
        mAsynTaskListener.setNotification(result);
    }

    public interface GetClassifiedNotification {
        void setNotification(List<ClassifiedBean> classifiedBeanList);
    }
}
