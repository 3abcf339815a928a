/*
 * Sends a user id, post id and status to the LikePost web method. doInBackground reduces the reply
 * to "success" or "fail", and onPostExecute forwards that to an optional AsynTaskListener. When an
 * exception occurred, the failure report carries a connection message instead of "fail".
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LikePostAsync extends AsyncTask<String, String, String> {

	AsynTaskListener mAsynTaskListener;
	Context mContext;
	/**
	 * Empty unless doInBackground caught an exception; onPostExecute prefers it over "fail" when
	 * it is non-empty.
	 */
	String message = "";

	public LikePostAsync(AsynTaskListener mAsynTaskListener, Context context) {
		super();
		this.mContext = context;
		this.mAsynTaskListener = mAsynTaskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			// params order is user id, post id, status; fewer than three values throws into the
			// catch.
			nameValuePairs.add(new BasicNameValuePair("userId", params[0]));
			nameValuePairs.add(new BasicNameValuePair("PostId", params[1]));
			nameValuePairs.add(new BasicNameValuePair("status", params[2]));

			String url = "http://api.service.example//AppDev/UService.asmx/LikePost";
			
			String jsonResponse = NetworkManager.networkHitForUser(url,nameValuePairs);

			// A null reply returns "fail" at once and leaves message empty.
			if (jsonResponse != null) 
			{
				JSONObject jsonObj = new JSONObject(jsonResponse);
				int status = jsonObj.getInt("ErrCode");
				String ErrString=jsonObj.getString("ErrString");
				Log.i("ErrorCode_post", status+", "+ErrString);
				
				// A non-zero ErrCode falls through to the final return, so server errors and null
				// replies report the same plain "fail".
				if (status == 0) 
				{
					Log.i("Responses_post", jsonResponse+"");
					return "success";					
				}
				
			}
			else
				return "fail";

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println(e.toString());
			message = "Network connection not available";
			
			return "fail";
		}
		return "fail";
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

		// Case-insensitive, so the lowercase "success" from doInBackground matches.
		if (result.equalsIgnoreCase("Success")) {
			
			// The listener may be null; the outcome is then silently dropped.
			if (mAsynTaskListener != null) 
			{
				mAsynTaskListener.onSuccess("success");
			}
		}

		else {
			if (mAsynTaskListener != null) {
				// For example, an exception gives "Network connection not available", while
				// ErrCode 3 or a null reply gives "fail".
				mAsynTaskListener.onError(message.length() > 0 ? message : result);
			}

		}
	}

}
