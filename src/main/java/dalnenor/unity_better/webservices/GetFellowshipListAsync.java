/*
 * Downloads the whole fellowship list with a POST that carries no parameters, stores the raw
 * response text through SavePref, and then reports to an AsynTaskListener. doInBackground keeps
 * the body in the responceResult field and returns it. onPostExecute saves that text before
 * calling the listener, so the saved data is already written when onSuccess or onError runs.
 */
package dalnenor.unity_better.webservices;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.preference.SavePref;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetFellowshipListAsync extends AsyncTask<String, String, String> {

    private GetFellowshipNotification mfellowshipListener = null;
    AsynTaskListener asynTaskListener = null;
    Activity mContext;
    SavePref saveData;
    /**
     * Stays null when the request throws, which is how onPostExecute tells failure from success.
     */
    String responceResult;

    public GetFellowshipListAsync(Activity context, AsynTaskListener asynTaskListener) {
        this.mContext = context;
        this.asynTaskListener = asynTaskListener;
    }

    public interface GetFellowshipNotification {
        public void setNotification(List<GetFellowshipBean> pSyncObj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... param) {
        // Declared outside the try so the finally block can shut its connection manager down
        // whether the request succeeded or threw.
        HttpClient client = null;
        try {

            String url = "http://services.example//ServiceDev/UService.asmx/" + "GetFellowShipList";

            client = new DefaultHttpClient();

            HttpPost post = new HttpPost(url);

            HttpResponse response = client.execute(post);

            // Reads the entity into a string using its declared charset, or the library default
            // when none is declared.
            responceResult = EntityUtils.toString(response.getEntity());



        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        } finally {
            if (client != null)
                client.getConnectionManager().shutdown();
        }

        return responceResult;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The result is saved even when it is null, before the null check below decides success or
        // error.
        saveData = new SavePref(mContext);
        Log.e("after", "save");
        saveData.saveFellowshipData(result);
        Log.e("after", "save method");
        // A non-null body counts as success whatever its content; the listener gets only the word
        // "success", while the data itself is left in SavePref.
        if (result != null)
            asynTaskListener.onSuccess("success");
        else
            asynTaskListener.onError("Network connection not available");
    }
}
