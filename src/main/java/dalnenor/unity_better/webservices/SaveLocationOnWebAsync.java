/*
 * Sends a user's latitude and longitude to the server's SaveLocation method in the background and
 * ignores the outcome. The reply from networkHitForUser is discarded and both paths return "fail".
 * onPostExecute only calls the superclass, so the result string says nothing about whether the
 * save worked.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class use to save location to server
 */

public class SaveLocationOnWebAsync extends AsyncTask<String, String, String> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// params order is user id, latitude, longitude. The capacity 28 only presizes the
			// list, which holds three pairs.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					28);
			nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
			nameValuePairs.add(new BasicNameValuePair("Lati", params[1]));
			nameValuePairs.add(new BasicNameValuePair("Longi", params[2]));

			NetworkManager
					.networkHitForUser(
							"http://portal.example//ServiceDev/UService.asmx/SaveLocation",
							nameValuePairs);
			Log.e("Longi", "" + params[2]);
			Log.e("Lati", "" + params[1]);
			Log.e("UserID", "" + params[0]);

			return "fail";

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());

			return "fail";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

	}
}
