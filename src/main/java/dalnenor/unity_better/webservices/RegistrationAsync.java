/*
 * Registers a new user account in the background and reports the outcome to an AsynTaskListener.
 * doInBackground builds the RegisterUser form from positional params and saves the registration
 * details and login type 3 through SavePref before calling the server. It then reads
 * ResponseDetails.ErrCode from the JSON reply. On ErrCode 0, UnityParser.parsingLoginResponse
 * handles the returned user data and the task returns "success". Otherwise the returned string is
 * the error text, and onPostExecute hands it to onError.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.SavePref;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationAsync extends AsyncTask<String, String, String> {
	/**
	 * Reset to 0 in onPreExecute; nothing else in this class reads it.
	 */
	int progress_status;
	Context mContext;
	AsynTaskListener mAsynTaskListener;
	/**
	 * Set on the null-response and exception paths, but onPostExecute reports the returned string
	 * rather than this field.
	 */
	String message = "";

	public RegistrationAsync(AsynTaskListener mAsynTaskListener, Context mContext) {
		this.mContext = mContext;
		this.mAsynTaskListener = mAsynTaskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress_status = 0;

	}

	@Override
	protected String doInBackground(String... params) {
		try {
			
			// params must have at least 13 entries. Indices 0 to 5 are username, email, password,
			// birthday, device id and device token. Indices 8 to 12 are Facebook id, friends id,
			// recovery birthday, Base64 image and file name. Indices 6 and 7 are not read.
			// DeviceType, IsPaid and AppleId are fixed values.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			nameValuePairs.add(new BasicNameValuePair("Username", params[0]));
			nameValuePairs.add(new BasicNameValuePair("Email", params[1]));
			nameValuePairs.add(new BasicNameValuePair("Password", params[2]));
			nameValuePairs.add(new BasicNameValuePair("Birthday", params[3]));
			nameValuePairs.add(new BasicNameValuePair("DeviceID", params[4]));
			nameValuePairs.add(new BasicNameValuePair("DeviceToken", params[5]));
			nameValuePairs.add(new BasicNameValuePair("DeviceType", "Android"));
			nameValuePairs.add(new BasicNameValuePair("IsPaid", "1"));
			nameValuePairs.add(new BasicNameValuePair("FacebookId", params[8]));
			nameValuePairs.add(new BasicNameValuePair("FriendsId", params[9]));
			nameValuePairs.add(new BasicNameValuePair("recoveryBirthDay", params[10]));
			nameValuePairs.add(new BasicNameValuePair("Base64String", params[11]));
			nameValuePairs.add(new BasicNameValuePair("FileName", params[12]));
			nameValuePairs.add(new BasicNameValuePair("AppleId", ""));


			// parameters are not logged, they contain the password
			Logger.e("URL https://portal.example//ServiceDev/UService.asmx/RegisterUser");

			// Saving happens before the network call, so the details are stored even when
			// registration later fails or throws.
			SavePref savePref = new SavePref(mContext);
			savePref.saveRegDetails(
					"https://portal.example//ServiceDev/UService.asmx/RegisterUser",
					params[0], params[1], params[2], params[3], params[4],
					params[5], params[11]);
			savePref.saveLoginType(3);

			String response = NetworkManager.networkHitForUser(
					"https://portal.example//ServiceDev/UService.asmx/RegisterUser",
					nameValuePairs);
			if (response != null) {
				Log.i("RegRespones", "" + response);
				JSONObject jobj = new JSONObject(response);
				// Here the error code sits inside a nested ResponseDetails object rather than at
				// the top level of the reply.
				jobj = jobj.getJSONObject("ResponseDetails");
				int error = jobj.getInt("ErrCode");
				if (error == 0) {
					// store the returned user data
					UnityParser parser = new UnityParser();
					parser.parsingLoginResponse(mContext, response);
					return "success";

				} else {
					// The last ErrString entry becomes the error text; for ["a","b"] the listener
					// gets "b". An empty array makes getString(-1) throw, and the catch then
					// returns the exception text instead.
					JSONArray jsrr = jobj.getJSONArray("ErrString");
					return jsrr.getString(jsrr.length() - 1);
				}
			} else {
				message = "Network connection not available";
				return "An error was encountered";
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			message = "Network connection not available";
			// The exception's toString becomes the error text passed to onError.
			return e.toString();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Any string other than "success", in any letter case, is treated as an error message and
		// passed on unchanged.
		if (result.equalsIgnoreCase("Success")) {
			if (mAsynTaskListener != null) {
				mAsynTaskListener.onSuccess("success");
			}

		} else {
			if (mAsynTaskListener != null) {
				mAsynTaskListener.onError(result);
			}
		}

	}

}
