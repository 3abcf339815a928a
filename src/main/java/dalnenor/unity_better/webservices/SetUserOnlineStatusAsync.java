/*
 * Sends a user's online status to the server in the background, taking the user id and status from
 * params[0] and params[1]. The reply is only logged. The task returns null in every case and
 * overrides no onPostExecute, so nothing is reported back to the caller.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetUserOnlineStatusAsync extends AsyncTask<String, String, String> {

	@Override
	protected String doInBackground(String... params) {

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					3);
			nameValuePairs.add(new BasicNameValuePair("UserID",
					params[0]));
			nameValuePairs.add(new BasicNameValuePair("Status",
					params[1]));

			String response = NetworkManager
					.networkHitForUser(
							"http://portal.example//ServiceDev/UService.asmx/SetUserOnlineStatus",
							nameValuePairs);
			Logger.e("App In Back:"+response);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
