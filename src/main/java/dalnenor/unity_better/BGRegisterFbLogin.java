/*
 * Sends a Facebook-based account registration to the server in the background. register() starts a
 * fresh task that reads the user's stored details and device identifiers from preferences. The
 * task then posts them as form pairs through NetworkManager to a URL that is also read from
 * preferences. The caller gets no result back, and any exception is only printed.
 */
package dalnenor.unity_better;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SavePref;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BGRegisterFbLogin {
    String httpres = "";
    SavePref savecreden;
    ReadPref readpref;
    Context ctx;
    String TAG = "BackGround Task";

    public BGRegisterFbLogin(Context ctx) {
        this.ctx = ctx;
        savecreden = new SavePref(ctx);
        readpref = new ReadPref(ctx);

    }

    /**
     * Returns at once; each call builds a new task because an AsyncTask instance can be executed
     * only once.
     */
    public void register() {
        new register().execute();
    }

    private class register extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on a background thread, so the preference reads and the network call stay off the
         * UI thread; the returned null carries no outcome.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                String postUrl = readpref.getFbLoginUrl();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);

                nameValuePairs.add(new BasicNameValuePair("Username", readpref.getLoginUsername()));
                nameValuePairs.add(new BasicNameValuePair("Email", readpref.getFbEmail()));
                nameValuePairs.add(new BasicNameValuePair("Password", readpref.getLoginPassword()));
                nameValuePairs.add(new BasicNameValuePair("Birthday", readpref.getBday()));
                nameValuePairs.add(new BasicNameValuePair("DeviceType", "Android"));
                nameValuePairs.add(new BasicNameValuePair("DeviceToken", readpref.getDeviceToken()));
                nameValuePairs.add(new BasicNameValuePair("DeviceID", readpref.getDeviceId()));
                nameValuePairs.add(new BasicNameValuePair("IsPaid", "1"));
                // On top of the sign-up fields, this request adds the Facebook id and the stored
                // friend list.
                nameValuePairs.add(new BasicNameValuePair("FacebookId", readpref.getFbId()));
                nameValuePairs.add(new BasicNameValuePair("FriendList", readpref.getFriendList()));

                NetworkManager.networkHitForUser(postUrl, nameValuePairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


}
