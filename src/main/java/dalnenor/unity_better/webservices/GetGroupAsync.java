/*
 * Searches the user's admin groups by keyword, one page at a time, on a background thread. The
 * parsed groups go to a GetGroupNotification listener on the UI thread. execute takes four strings
 * in order: user id, search key, page and limit. The body is parsed only when the top-level
 * ErrCode is 0. A missing response, any other code or an exception yields null.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetGroupAsync extends AsyncTask<String, String, List<GroupDetailsBean>>{

	private GetGroupNotification mAsynTaskListener = null; 

	/**
	 * The second argument is accepted but not kept; only the listener is stored.
	 */
	public GetGroupAsync(GetGroupNotification notification, String ft) {
		mAsynTaskListener = notification;
	}

	public interface GetGroupNotification{
		public void setNotification(List<GroupDetailsBean> pSyncObj);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected List<GroupDetailsBean> doInBackground(String... parameters) {
		// Holds the group list and stays null until parsing succeeds.
		List<GroupDetailsBean> parsedNearByResponse = null;
		try
		{
			List<NameValuePair> nameValuePairs = null;
			nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("UserID", parameters[0]));
			nameValuePairs.add(new BasicNameValuePair("SearchKey", parameters[1]));
			// Page and limit select which slice of the matches the server returns.
			nameValuePairs.add(new BasicNameValuePair("Page", parameters[2]));
			nameValuePairs.add(new BasicNameValuePair("Limit", parameters[3]));
			String mURL = "http://services.example//ServiceDev/UService.asmx/GetAdminGroups";
			Logger.e("Parameters:"+nameValuePairs.toString()+"URL"+mURL);
			String responseString = NetworkManager.networkHitForUser(mURL, nameValuePairs);
			if (responseString != null)
			{
				Logger.e(new StringBuilder("Respone==>").append(responseString).toString());
				JSONObject jsonObj = new JSONObject(responseString);
				int errorCode = jsonObj.getInt("ErrCode");
				if (errorCode == 0){					
					// The parser also gets the user id from parameters[0].
					parsedNearByResponse = new UnityParser().parsingGetGroupResponse(responseString, parameters[0]);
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
	protected void onPostExecute(List<GroupDetailsBean> result) {
		super.onPostExecute(result);
		// The listener is not null-checked and receives null on any failure.
		mAsynTaskListener.setNotification(result);
	}
}
