/*
 * Fetches the signed-in user's activity counts on a background thread and reports them to an
 * AsynTaskListener. On a zero ErrCode the body is handed, with the Context and the user id, to
 * UnityParser.setLoginUserActivityCount. The parser's return value is appended to "success@#", so
 * a single string carries both the status and the value. Every other outcome becomes "fail" and
 * goes to onError.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetLoginUserActvityCountAsync extends AsyncTask<String, String, String>{

	private AsynTaskListener mAsynTaskListener = null;
	private Context mContext;

	public GetLoginUserActvityCountAsync(AsynTaskListener notification, Context context) {
		mAsynTaskListener = notification;
		this.mContext=context;
	}
	@Override
	protected String doInBackground(String... param) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
			// Only the user id from param[0] is sent.
			nameValuePairs.add(new BasicNameValuePair("UserID", param[0]));
			
			String mURL = "http://services.example//ServiceDev/UService.asmx/GetUserActivityCount";
			Logger.e("URL:->"+mURL+"  Parameters:"+nameValuePairs.toString());
			String responseString = NetworkManager.networkHitForUser(mURL, nameValuePairs);	

			if (responseString != null) {
				Log.e("Respone==>", responseString+"");
				JSONObject jsonRoot = new JSONObject(responseString);				
				int errCode = jsonRoot.getInt("ErrCode");				
				// A non-zero ErrCode falls through to the final return and yields "fail".
				if(errCode == 0){
					UnityParser unityParser = new UnityParser();
					// Example: a parser value of 5 gives "success@#5", and the text after "@#" is
					// that value; parsing runs on the worker thread with mContext.
					return "success"+"@#"+unityParser.setLoginUserActivityCount(mContext, responseString,param[0]);
				}
			} else
				return "fail";	

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		return "fail";

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(mAsynTaskListener != null){
			// equals is case-sensitive, so only the exact text "fail" counts as an error; result
			// is never null, since every path returns a string.
			if(result.equals("fail"))				
				mAsynTaskListener.onError(result);
			else							
				mAsynTaskListener.onSuccess(result);
		}
	}
}
