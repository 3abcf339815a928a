/*
 * Logs a user in by username and password on a background thread and reports the outcome to an
 * AsynTaskListener. doInBackground records the login request through SavePref and posts the form
 * fields with NetworkManager.networkHitForUser. It then copies the safety-net number, profile
 * text, help flags, fellowships and recovery birthday from the JSON reply into several
 * SharedPreferences files before it checks ErrCode. A zero ErrCode hands the raw reply to
 * UnityParser.parsingLoginResponse and yields "success"; otherwise the server's first error
 * message is returned. onPostExecute runs on the UI thread and routes "success" to onSuccess and
 * every other string to onError.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.preference.SaveFellowshipPref;
import dalnenor.unity_better.preference.SavePref;

import com.melnodor.CountryCodeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginAsyn extends AsyncTask<String, String, String> {
	private AsynTaskListener mAsynTaskListener;
	private Context mContext;
	String error;
	/**
	 * Created in the constructor from the given context; it receives the comma-joined fellowship
	 * short names from each parsed reply.
	 */
	SaveFellowshipPref saveFellowshipPref;
	public LoginAsyn(AsynTaskListener mAsynTaskListener, Context mContext) {
		this.mAsynTaskListener = mAsynTaskListener;
		this.mContext = mContext;
		saveFellowshipPref=new SaveFellowshipPref(mContext);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String responce = "";
		try {
			// params must hold at least four values in this order: username, password, device ID,
			// device token. Fewer values throw ArrayIndexOutOfBoundsException, which the catch
			// below turns into the generic connection message.
			List<NameValuePair> paramPairs = new ArrayList<NameValuePair>(7);
			paramPairs.add(new BasicNameValuePair("Username", params[0]));
			paramPairs.add(new BasicNameValuePair("Password", params[1]));
			paramPairs.add(new BasicNameValuePair("DeviceID", params[2]));
			paramPairs.add(new BasicNameValuePair("DeviceToken", params[3]));
			paramPairs.add(new BasicNameValuePair("DeviceType", "Android"));
			paramPairs.add(new BasicNameValuePair("IsPaid", "0"));
			Logger.e("URL:->https://api.service.example//Dev/UService.asmx/LoginUser");
			Log.d("dekho dekho","https://api.service.example//Dev/UService.asmx/LoginUser, name"+ params[0]+", devId"+ params[2]+", devTo"+ params[3]);

			SavePref savePref=new SavePref(mContext);

			// The request URL and all four caller values are stored, and the login type is set to
			// 1, before the network call, so they are recorded even if the request then fails; the
			// Facebook login sets type 2 instead.
			savePref.saveLoginUrl("https://api.service.example//Dev/UService.asmx/LoginUser",params[0],params[1],params[2],params[3]);
			savePref.saveLoginType(1);
			responce = NetworkManager.networkHitForUser("https://api.service.example//Dev/UService.asmx/LoginUser", paramPairs);
			// networkHitForUser returns null when any exception occurs during the request, and
			// that case is reported as a connection problem.
			if(responce!=null){
				Log.i("LoginResponse",""+responce );
				// Each getJSONObject, getJSONArray, getString and getInt here throws JSONException
				// when its key is absent or of another type, which drops to the catch and the
				// generic connection message even though the server replied.
				JSONObject jsonObject=new JSONObject(responce);
				JSONObject objresposne=jsonObject.getJSONObject("ResponseDetails");
				JSONObject objrecovery=jsonObject.getJSONObject("userRecovery");
				JSONObject objUserProfile=jsonObject.getJSONObject("userProfile");
				JSONArray jsonArray=jsonObject.getJSONArray("userFellowShip");

				error = objresposne.getString("ErrString");


				String recoverBdy = objrecovery.getString("RecoveryBirthday");
				SharedPreferences sharedpreferences = mContext.getSharedPreferences("NUMBER", Context.MODE_PRIVATE);
				SharedPreferences.Editor myEdit = sharedpreferences.edit();
				// The device's dial code from CountryCodeUtil gets a "+" prefix, and every
				// occurrence of it is removed from the number; with a dial code of 44,
				// "+44123456789" becomes "123456789".
				String countryCodeNumber= "+"+ CountryCodeUtil.getCountryDialCode2(mContext);
				String  S_number= objrecovery.getString("SaftyNetContactNo");
				if(S_number!=null) {
					if (S_number.contains(countryCodeNumber)) {
						S_number = S_number.replace(countryCodeNumber, "");

					}
				}

				// A number shorter than five characters after stripping is stored as empty. The
				// key is the user ID followed by "NUMBER", so user 12 is stored under "12NUMBER"
				// and several accounts can share the file.
				if(S_number.length()<5){
					S_number="";

				}
				myEdit.putString(objUserProfile.getInt("UserID")+"NUMBER", S_number);
				myEdit.apply();


				// Real name, about text and the two help flags go into the REALNAME file under
				// fixed keys, so a later login overwrites the previous user's values.
				SharedPreferences realname = mContext.getSharedPreferences("REALNAME", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit_realname = realname.edit();
				edit_realname.putString("RealName", objUserProfile.getString("RealName"));
				edit_realname.putString("About", objUserProfile.getString("About"));
				edit_realname.putInt("Volunteer", objrecovery.getInt("HelpSafetyNet"));
				edit_realname.putInt("FindMeetings", objrecovery.getInt("HelpLocateMeetings"));
				edit_realname.apply();
				SharedPreferences mulFellwshipName = mContext.getSharedPreferences("FELLOWSHIPSHORTNAME", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit_mulFellwshipName = mulFellwshipName.edit();
				StringBuilder sbMulFellowshipId = new StringBuilder();
				StringBuilder sbMulFellowshipName = new StringBuilder();
				JSONObject objUserFellowList;
				// Builds two parallel comma-joined lists with a separator only between items: IDs
				// 3 and 7 with names A and B give "3,7" and "A,B", and an empty array gives two
				// empty strings.
				for(int list=0;list<jsonArray.length();list++){
					objUserFellowList=jsonArray.getJSONObject(list);
					sbMulFellowshipId.append((objUserFellowList.getInt("FellowshipID")));
					sbMulFellowshipName.append(objUserFellowList.getString("ShortName"));
					if(list!=(jsonArray.length()-1)){
						sbMulFellowshipId.append(",");
						sbMulFellowshipName.append(",");
					}
				}

				// The IDs go to the FELLOWSHIPSHORTNAME preferences, while the names go through
				// SaveFellowshipPref.
				edit_mulFellwshipName.putString("fellowShipIds",String.valueOf(sbMulFellowshipId));
				edit_mulFellwshipName.apply();


				//saving all fellowships in shared preference
				saveFellowshipPref.setUserMulFellowships(sbMulFellowshipName.toString());

				//saved in SavePref
				if(recoverBdy!=null&&!recoverBdy.equalsIgnoreCase("")) {
					// Reformats the birthday from year-month-day to an abbreviated month name
					// first, so "2001-04-09" is saved as "Apr-09-2001" in the default locale. An
					// unparseable value throws ParseException, which leaves the preferences above
					// already written and returns the generic message.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sdf.parse(recoverBdy);
					sdf.applyPattern("MMM-dd-yyyy");
					recoverBdy = sdf.format(date);
					Log.i("RecoverBdy", "" + recoverBdy);

					savePref.setUserRecoverBdy(recoverBdy);

				}

				// ErrCode is read only after all the preferences above are written, so they are
				// updated even when the server rejects the login.
				int errcode=objresposne.getInt("ErrCode");
				Log.e("Error===Respone==>", "" + errcode);
				if (errcode == 0) {
					UnityParser unityParser = new UnityParser();
					unityParser.parsingLoginResponse(mContext, responce);
					return "success";
				} else {
					// On failure, ErrString must be a JSON array. Its first entry is returned as
					// the message, and "User not Exist" in any case is replaced by a credentials
					// message.
					JSONArray arr = objresposne.getJSONArray("ErrString");
					if (arr.getString(0).equalsIgnoreCase("User not Exist"))
						return "Username or Password is incorrect";
					return arr.getString(0);
				}
			}else {
				return "Please check your internet connection";
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		 // Reached only when an exception was caught above, since every other path returns
		 // earlier.
		 return "Please check your internet connection";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The comparison ignores case, so the "success" from doInBackground matches. The listener
		// then receives a fixed "success", any other result string goes to onError, and a null
		// listener is skipped.
		if (result.equalsIgnoreCase("Success")) {
			if (mAsynTaskListener != null)
				mAsynTaskListener.onSuccess("success");
		} else {
			if (mAsynTaskListener != null)
				mAsynTaskListener.onError(result);
		}
	}

}
