/*
 * Asks the server to reset a user's notification counter by calling networkHitForUser1 with the
 * UserID from params[0]. The reply is not read. The task returns "success" whenever the call does
 * not throw and "" when it does. No onPostExecute is overridden, so the caller gets no callback.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class is present Use to reset Notification count to server
 */
public class ResetNotificationCount extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
			NetworkManager
					.networkHitForUser1(
							"http://portal.example//ServiceDev/UService.asmx/ResetCounter",
							nameValuePairs);
			Log.e("try", "reset notification");
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("catch reset", e.toString());
			return "";
		}

	}

}
