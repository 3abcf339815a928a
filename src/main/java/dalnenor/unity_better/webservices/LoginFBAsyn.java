/*
 * Signs a user in through Facebook on a background thread and reports the outcome to an
 * AsynTaskListener. doInBackground stores the sign-in data through SavePref, posts ten form fields
 * with NetworkManager.networkHitForUser and inspects ErrCode inside ResponseDetails. A zero code
 * sends the reply to UnityParser. A non-zero code is still parsed and reported as "new user", and
 * onPostExecute passes both outcomes to onSuccess.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.SavePref;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginFBAsyn extends AsyncTask<String, String, String> {
	private AsynTaskListener mAsynTaskListener;
	private Context mContext;

	public LoginFBAsyn(AsynTaskListener mAsynTaskListener, Context mContext) {
		this.mAsynTaskListener = mAsynTaskListener;
		this.mContext = mContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String responce = "";
		try {
			Log.e("do", "background");
			// params needs at least ten entries: 0 username, 1 email, 2 password, 3 birthday, 4
			// device type, 5 device token, 6 device ID, 8 Facebook ID and 9 friend list; index 7
			// is not read. A shorter array throws and ends in the generic connection message.
			List<NameValuePair> paramPairs = new ArrayList<NameValuePair>(10);
			paramPairs.add(new BasicNameValuePair("Username", params[0]));
			paramPairs.add(new BasicNameValuePair("Email", params[1]));

			paramPairs.add(new BasicNameValuePair("Password", params[2]));
			paramPairs.add(new BasicNameValuePair("Birthday", params[3]));
			paramPairs.add(new BasicNameValuePair("DeviceType", params[4]));
			paramPairs.add(new BasicNameValuePair("DeviceToken", params[5]));
			paramPairs.add(new BasicNameValuePair("DeviceID", params[6]));
			paramPairs.add(new BasicNameValuePair("IsPaid", "1"));
			paramPairs.add(new BasicNameValuePair("FacebookId", params[8]));
			paramPairs.add(new BasicNameValuePair("FriendList", params[9]));

			Log.e("URL:->", "https://api.service.example//Dev/UService.asmx/FaceBookSignIn");


			SavePref savePref=new SavePref(mContext);

			// Stores every value sent except the device type, together with login type 2, before
			// the request is made.
			savePref.saveFbLoginUrl("https://api.service.example//Dev/UService.asmx/FaceBookSignIn",params[0],params[1],params[2],params[3],params[5],params[6],params[8],params[9]);
			savePref.saveLoginType(2);
			responce = NetworkManager.networkHitForUser("https://api.service.example//Dev/UService.asmx/FaceBookSignIn", paramPairs);
			Log.e("response>>>>>>", responce);
			if(responce!=null){
				JSONObject jsonObject=new JSONObject(responce);
				jsonObject.optString("IsnewUser");
				JSONObject objresposne=jsonObject.getJSONObject("ResponseDetails");
				int errcode=objresposne.getInt("ErrCode");
				Log.e("Error===Respone==>", "" + errcode);
				if (errcode == 0) {
					Log.e("err code if", "" + errcode);
					// When the task was started from UnityTabActivity, the reply goes to
					// parsingLoginResponseMore instead of parsingLoginResponse.
					if(mContext instanceof UnityTabActivity) {
						UnityParser unityParser = new UnityParser();
						unityParser.parsingLoginResponseMore(mContext, responce);
					}else {
						UnityParser unityParser = new UnityParser();
						unityParser.parsingLoginResponse(mContext, responce);
					}
					return "success";
				} else {
					// a non-zero error code is treated as a new user
					Log.e("err code else", "" + errcode);
					// getJSONArray throws if ErrString is missing or is not an array, which ends
					// in the catch and the connection message rather than "new user".
					objresposne.getJSONArray("ErrString");
					UnityParser unityParser = new UnityParser();
					unityParser.parsingLoginResponse(mContext, responce);
					return "new user";
				}
			}
		} catch (Exception e) {
			Log.e("catch", "background");
			Log.e("exception", ""+ e);
			System.out.println(e.toString());
		}
		// Reached when the reply is null or an exception was caught.
		return "Please check your internet connection";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("res login",result);
		// Both "success" and "new user" go to onSuccess with the original string, so the listener
		// tells them apart by its argument.
		if (result.equalsIgnoreCase("Success")||result.equalsIgnoreCase("new user")) {
			if (mAsynTaskListener != null)
				mAsynTaskListener.onSuccess(result);
		} else {
			if (mAsynTaskListener != null)
				mAsynTaskListener.onError(result);
		}
	}
}
