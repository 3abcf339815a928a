/*
 * Saves a user's profile fields to the server over HTTPS and reports the outcome to a listener. On
 * success it shows a confirmation toast and runs the reply through the login-response parser with
 * the context. doInBackground returns "success" or "fail". A missing reply or an exception also
 * sets message, which onPostExecute passes to onError. Unlike the other requests here, ErrCode is
 * read from a nested ResponseDetails object.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditProfileAsync extends AsyncTask<String, String, String> {

	private AsynTaskListener mAsynTaskListener;
	private Context mContext;
	/**
	 * Error text for onError. doInBackground writes it only on a missing reply or an exception, so
	 * a nonzero ErrCode leaves it at its initial value.
	 */
	private String message = "";

	public EditProfileAsync(AsynTaskListener mAsynTaskListener, Context context) {

		this.mAsynTaskListener = mAsynTaskListener;
		this.mContext = context;
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			String url = "https://admin.service.example//AppDev/UService.asmx/SaveAboutMe";
			Logger.e("url====" + url);
			List<NameValuePair> paramList = new ArrayList<NameValuePair>(28);
			NameValuePair valuePair;
			valuePair = new BasicNameValuePair("Gender",params[9]);
			Log.d("gender-asyc", valuePair.toString());
			// Argument order follows the field names: 0 UserID, 1 RealName, 2 DisplayRealname, 3
			// RecoveryBirthDay, 4 DisplayRecovery, 5 FellowShipIds, 6 DisplayFellowShip, 7 About,
			// 8 DisplayAbout, 9 DisplayWillingToHelp, 10 DisplaySafetyNet, 11 SaftyNetContactNo.
			paramList.add(new BasicNameValuePair("UserID", params[0]));
			paramList.add(new BasicNameValuePair("RealName", params[1]));
			paramList.add(new BasicNameValuePair("DisplayRealname", params[2]));
			paramList
					.add(new BasicNameValuePair("RecoveryBirthDay", params[3]));
			paramList.add(new BasicNameValuePair("DisplayRecovery", params[4]));
			paramList.add(new BasicNameValuePair("FellowShipIds", params[5]));
			paramList.add(new BasicNameValuePair("DisplayFellowShip", params[6]));
			paramList.add(new BasicNameValuePair("About", params[7]));
			paramList.add(new BasicNameValuePair("DisplayAbout", params[8]));
			paramList.add(new BasicNameValuePair("DisplayWillingToHelp", params[9]));
			paramList.add(new BasicNameValuePair("DisplaySafetyNet",params[10]));
			paramList.add(new BasicNameValuePair("SaftyNetContactNo",params[11]));
			Log.d("pram0", "00000000" + params[0]);
			Log.d("pram1", "111111111" + params[1]);
			Log.d("pram2", "222222222" + params[2]);
			Log.d("pram3", "333333333" + params[3]);
			Log.d("pram4", "444444444" + params[4]);
			Log.d("pram5", "55555555555" + params[5]);
			Log.d("pram6", "6666666666" + params[6]);
			Log.d("pram7", "77777777" + params[7]);
			Log.d("pram8", "88888888" + params[8]);
			Log.d("pram9", "99999999999" + params[9]);
			Log.d("pram10", "10 10 10" + params[10]);
			Log.d("pram11", "11 11 11 11 " + params[11]);
			Logger.e("Parameters:" + paramList.toString());
			String nwResult = NetworkManager.networkHitForUser(url, paramList);

			if (nwResult != null) {
				Logger.e("Respone==>" + nwResult);
				Log.e("ResponeEditP", "" + nwResult);
				JSONObject mainJson = new JSONObject(nwResult);
				// getJSONObject throws if ResponseDetails is missing. That lands in the catch,
				// which reports the network message.
				JSONObject messageJson = mainJson.getJSONObject("ResponseDetails");
				int errorcode = messageJson.getInt("ErrCode");

				if (errorcode == 0) {
					// A toast can only be shown from a thread with a looper
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "Details Saved Successfully", Toast.LENGTH_SHORT).show();
						}
					});
					// The toast is queued before parsing. If the parser throws, the user still
					// sees the confirmation while the task reports "fail" with the network
					// message.
					new UnityParser().parsingLoginResponse(mContext, nwResult);
					return "success";
				} else {
					return "fail";
				}

			} else {
				message = "Network connection not available";
				return "fail";
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			message = "Network connection not available";
			return "fail";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Case-insensitive match on the "success" returned above. The listener may be null, and
		// the success callback always gets "success".
		if (result.equalsIgnoreCase("Success")) {
			if (mAsynTaskListener != null) {
				mAsynTaskListener.onSuccess("success");
			}
		} else {

			if (mAsynTaskListener != null) {
				mAsynTaskListener.onError(message);
			}
		}
	}
}
