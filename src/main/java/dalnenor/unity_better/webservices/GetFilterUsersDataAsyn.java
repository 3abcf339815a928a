/*
 * Runs a filtered user search on a background thread and delivers the total match count and the
 * parsed users to a GetNearByAync.GetNearByNotification listener. execute takes ten or eleven
 * strings in a fixed order: user id, gender, minimum age, maximum age, radius, real name,
 * latitude, longitude, page, limit, and optionally the fellowship ids. The count is reported and
 * the body parsed only when the top-level ErrCode is 0. In every other case, including any
 * exception, the listener receives null. The count callback runs on the worker thread and the list
 * callback on the UI thread.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetFilterUsersDataAsyn extends AsyncTask<String, String, List<NearByUserBean>>{

	private GetNearByAync.GetNearByNotification mAsynTaskListener = null; 
	

	public GetFilterUsersDataAsyn(GetNearByAync.GetNearByNotification notification, Context context) {
		mAsynTaskListener = notification;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}
	@Override
	protected List<NearByUserBean> doInBackground(String... parameters) {
		List<NearByUserBean> parsedNearByResponse = null;
		try
		{
			List<NameValuePair> nameValuePairs = null;
			// The capacity of 11 matches the largest number of pairs added below.
			nameValuePairs = new ArrayList<NameValuePair>(11);
			// Values are taken by position; with fewer than ten strings an index throws and the
			// task returns null.
			nameValuePairs.add(new BasicNameValuePair("UserID", parameters[0]));
			nameValuePairs.add(new BasicNameValuePair("Gender", parameters[1]));
			nameValuePairs.add(new BasicNameValuePair("MinAge", parameters[2]));
			nameValuePairs.add(new BasicNameValuePair("MaxAge", parameters[3]));
			nameValuePairs.add(new BasicNameValuePair("Radious", parameters[4]));
			nameValuePairs.add(new BasicNameValuePair("Realname", parameters[5]));
			nameValuePairs.add(new BasicNameValuePair("Latitude", parameters[6]));
			nameValuePairs.add(new BasicNameValuePair("Longitude", parameters[7]));
			nameValuePairs.add(new BasicNameValuePair("Page", parameters[8]));
			nameValuePairs.add(new BasicNameValuePair("Limit", parameters[9]));
			// fellowship ids are optional; send an empty value when not given
			if (parameters.length == 11) {
				// Ids are sent only with exactly eleven strings; with twelve or more, the else
				// branch still sends an empty value.
				nameValuePairs.add(new BasicNameValuePair("FelloshipIds", parameters[10])); 
			}
			else {
				nameValuePairs.add(new BasicNameValuePair("FelloshipIds", "")); 
			}
			String mURL = "http://services.example//ServiceDev/UService.asmx/GetFilterUsers";
			Logger.e(new StringBuilder("Parameters:").append(nameValuePairs.toString()).append("URL").append(mURL).toString());
			String responseString = NetworkManager.networkHitForUser(mURL, nameValuePairs);
			if (responseString != null)
			{
				Logger.e(new StringBuilder("Respone==>").append(responseString).toString());
				JSONObject jsonObj = new JSONObject(responseString);
				// ErrCode is read from the top level of this response, not from a nested
				// ResponseDetails object.
				int errorCode = jsonObj.getInt("ErrCode");
				if (errorCode == 0)
				{
					// Called before parsing; if parsing then throws, the listener has already
					// received a count but gets a null list.
					mAsynTaskListener.setTotalCount(jsonObj.getInt("TotalCount"));
					parsedNearByResponse = new UnityParser().parseNearByResponse(responseString);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(e.toString());
		}
		return parsedNearByResponse;
	}
	@Override
	protected void onPostExecute(List<NearByUserBean> result) {
		super.onPostExecute(result);
		// Delivers the parsed list on the UI thread, or null after any failure above.
		mAsynTaskListener.setNotification(result);
	}
	
	
}
