/*
 * Loads a meeting's wall as a raw string in the background and passes it to a GetMeetingWallData
 * listener on the main thread. Callers execute it with meetingId as params[0] and userId as
 * params[1]. The body from NetworkManager.networkHitForUser is kept in the static
 * UnityConstant.response and returned without parsing, with "fail" standing for a null reply or an
 * exception.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.interfaces.GetMeetingWallData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMeetingWall  extends AsyncTask<String, String, String>{
    private GetMeetingWallData mAsynTaskListener = null;
    Context mContext;

    public GetMeetingWall(GetMeetingWallData asynTaskListener, Context context) {
        this.mAsynTaskListener = asynTaskListener;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... params) {

        try {

            String urlGetMeetingWall =  "http://api.example//AppDev/UService.asmx/GetMeetingWall";

            List<NameValuePair> nameValuePairs =
                    new ArrayList<NameValuePair>(2);

            // params needs two entries; a one-element array throws ArrayIndexOutOfBoundsException
            // inside the try and the task yields "fail".
            nameValuePairs.add(new BasicNameValuePair("meetingId", params[0]));

            nameValuePairs.add(new BasicNameValuePair("userId", params[1]));


            UnityConstant.response=NetworkManager.networkHitForUser(urlGetMeetingWall, nameValuePairs);

            if (UnityConstant.response != null) {
                return UnityConstant.response;

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("catch", "get meeting");
            System.out.println(e.toString());
        }

        // A null body and a thrown exception both end here, so setNotification never receives null
        // from this task.
        return "fail";

    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);



        mAsynTaskListener.setNotification(response);
    }
}
