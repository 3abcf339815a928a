/*
 * Fetches the wall of one meeting on a background thread and passes the raw response text to a
 * GetMeetingWallData listener. The response is also stored in the static UnityConstant.response
 * field, where it stays readable after the task ends. On failure the listener gets the literal
 * "fail", and the shared field is left either null or unchanged.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.constant.UnityConstant;
import dalnenor.unity_better.interfaces.GetMeetingWallData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetGaySoberMeetingWall extends AsyncTask<String, String, String>{

	private GetMeetingWallData mAsynTaskListener = null; 
	Context mContext;

	public GetGaySoberMeetingWall(GetMeetingWallData notification, Context context) {
		mAsynTaskListener = notification;
		this.mContext=context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}
	@Override
	protected String doInBackground(String... param) {
		try
		{
			List<NameValuePair> nameValuePairs = null;
			nameValuePairs = new ArrayList<NameValuePair>(2);
			// param[0] is the meeting id and param[1] the user id; the meeting group id is fixed
			// at "2" for every call.
			nameValuePairs.add(new BasicNameValuePair("meetingId", param[0])); 
			nameValuePairs.add(new BasicNameValuePair("userId", param[1])); 
			nameValuePairs.add(new BasicNameValuePair("meetingGroupId", "2")); 
			String mURL = "http://services.example//ServiceDev/UService.asmx/GetMeetingWall";
			// Assigned from the worker thread before the null check, so a null response also
			// clears the shared field.
			UnityConstant.response = NetworkManager.networkHitForUser(mURL, nameValuePairs);
			if (UnityConstant.response != null)
				return UnityConstant.response;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			Log.e("catch", "get meeting");
			System.out.println(e.toString());
		}
		// Reached on a null response or on any exception; no ErrCode is checked, so "fail" is the
		// only failure marker the listener sees.
		return "fail";
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mAsynTaskListener.setNotification(result);
	}
}
