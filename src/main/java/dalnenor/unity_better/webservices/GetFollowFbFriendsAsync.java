/*
 * Toggles whether one user follows another through the FollowUnfollowFB call and reports the
 * outcome as a keyword. doInBackground maps ErrCode 0, 1 and 2 to "Follow", "user_not_exists" and
 * "Unfollow". It returns "fail" for a missing response or an exception, and an empty string for
 * any other code. onPostExecute sends the three keywords to onSuccess and everything else,
 * including the empty string, to onError.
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

public class GetFollowFbFriendsAsync  extends AsyncTask<String, String, String>{

	private AsynTaskListener mAsynTaskListener = null;
	private Context mContext;

	public GetFollowFbFriendsAsync(AsynTaskListener notification, Context context) {
		mAsynTaskListener = notification;
		this.mContext=context;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... param) {
		// Starts empty, so an ErrCode other than 0, 1 or 2 leaves the result as an empty string,
		// which is routed to onError.
		String mMeetingJson = "";
		try {
			Log.e("do", "background");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// param[0] is sent as FollowerID and param[1] as UserID.
			nameValuePairs.add(new BasicNameValuePair("FollowerID", param[0]));
			nameValuePairs.add(new BasicNameValuePair("UserID", param[1]));
			String mURL = "http://services.example//ServiceDev/UService.asmx/FollowUnfollowFB";
			String responseString = NetworkManager.networkHitForUser(mURL, nameValuePairs);	

			if (responseString != null) {
				JSONObject jsonRoot = new JSONObject(responseString);				
				int errCode = jsonRoot.getInt("ErrCode");
				// getString throws when ErrString is absent, which turns the whole result into
				// "fail" through the catch.
				String errString = jsonRoot.getString("ErrString");
				// map the server's error code to a result keyword
				if(errCode == 0)
					mMeetingJson ="Follow";	
				else if(errCode == 1)
					mMeetingJson ="user_not_exists";	
				else if(errCode == 2)
					mMeetingJson ="Unfollow";	
				

			} else
				mMeetingJson ="fail";	

		} catch (Exception e) {
			e.printStackTrace();
			mMeetingJson ="fail";	

		}
		return mMeetingJson;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Keywords are compared ignoring case; result cannot be null here, because every path in
		// doInBackground returns a string.
		if(result.equalsIgnoreCase("Follow")|| result.equalsIgnoreCase("user_not_exists")|| result.equalsIgnoreCase("Unfollow")){
			// With a null listener the outcome is dropped.
			if(mAsynTaskListener != null)
				mAsynTaskListener.onSuccess(result);
		}
		else{
			if(mAsynTaskListener != null)
				mAsynTaskListener.onError(result);
		}	
	}
}
