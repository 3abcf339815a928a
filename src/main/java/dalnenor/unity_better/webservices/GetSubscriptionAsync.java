/*
 * Calls the GetSubsCriptionStatus web method and turns its IsSpeakerTapesPurchased value into a
 * module-paid flag of 1 or 0 in UnityPreference. The flag is written on the UI thread.
 * doInBackground returns either the field's text or an error message, and onPostExecute treats
 * anything other than "true" as unpaid.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.sharedpreference.UnityPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetSubscriptionAsync extends
		AsyncTask<String, String, String> {
	UnityPreference myPreference;

	Context mctx;

	public GetSubscriptionAsync(Context context) {
		mctx = context;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair(
					"userId", params[0]));

			String jsonResponse = NetworkManager
					.networkHitForUser("http://api.service.example//AppDev/UService.asmx/GetSubsCriptionStatus",
							nameValuePairs);

			if (jsonResponse != null) {

				Log.e("Respone==>", jsonResponse + "");

				JSONObject jsonObj = new JSONObject(jsonResponse);

				// getString throws when the key is absent, so a reply without it goes to the catch
				// and yields the error text.
				String IsSpeakerTapesPurchased = jsonObj.getString("IsSpeakerTapesPurchased");

				return IsSpeakerTapesPurchased;
			} else {

				// Error text travels on the same channel as the field value; it never equals
				// "true", so it maps to unpaid.
				return "Please check your internet connection";

			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			return "Please check your internet connection";
		}

	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

		// A fresh UnityPreference is built per run from the constructor's Context, on the UI
		// thread.
		myPreference = new UnityPreference(mctx);

		// Case-insensitive: "TRUE" or "true" sets 1, while "false", an empty value or the
		// connection message sets 0.
		if (result.equalsIgnoreCase("true")) {

			Log.e("if", "module paid async");
			
			myPreference.setModulePaid(1);

		}

		else {
			
			myPreference.setModulePaid(0);

			Log.e("else", "module paid async");

		}

	}

}
