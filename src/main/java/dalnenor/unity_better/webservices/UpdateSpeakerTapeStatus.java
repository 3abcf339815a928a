/*
 * Sends a user's tapes and recovery subscription flags to UpdateSubsCriptionStatus and stores the
 * outcome in SavePref instead of notifying a caller. There is no listener and no onPostExecute.
 * The only visible effect is the stored speaker-tape status: "true" when the top-level ErrCode is
 * 0 and "false" for any other code. A null body or an exception leaves the stored value as it was.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.preference.SavePref;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateSpeakerTapeStatus extends AsyncTask < String, String, Void> {
Context ctx;
    SavePref savePref;
    public UpdateSpeakerTapeStatus(Context ctx){
        this.ctx = ctx;
        // SavePref is created here on the constructing thread and then used from the worker thread
        // in doInBackground.
        savePref = new SavePref(ctx);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String...params) {

        String networkhit = "http://admin.service.example//ServiceDev/UService.asmx/UpdateSubsCriptionStatus";
        try {
            List < NameValuePair > parameters = new ArrayList< NameValuePair>(3);

            // params order is user id, IsTapesSubscribed and IsRecoverySubscribed, passed through
            // as strings.
            parameters.add(new BasicNameValuePair("userId",params[0] ));
            parameters.add(new BasicNameValuePair("IsTapesSubscribed",params[1]));
            parameters.add(new BasicNameValuePair("IsRecoverySubscribed",params[2] ));

            String json = NetworkManager.networkHitForUser(networkhit,parameters);
            if (json != null) {

                JSONObject jObject = new JSONObject(json);

                int error_code = jObject.getInt("ErrCode");
                if (error_code == 0) {
                    // The status is stored as the strings "true" or "false", not as a boolean.
                    savePref.setSpeakerTapeStatus("true");
                } else {
                    savePref.setSpeakerTapeStatus("false");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());

        }
        return null;
    }
}
