/*
 * Loads the user's group list from GetUserGroupList in the background and hands the parsed
 * GroupDetailsBean list to a GetSupportGrpNotification on the UI thread. execute takes the user id
 * and then the member id. The user id is also passed to the parser along with the raw JSON.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetSupportGroupAsync extends AsyncTask<String, String, List<GroupDetailsBean>>{

	private GetSupportGrpNotification mAsynTaskListener;


	public GetSupportGroupAsync(GetSupportGrpNotification mAsynTaskListener)
	{
		this.mAsynTaskListener = mAsynTaskListener;

	}



	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected List<GroupDetailsBean> doInBackground(String... params) {

		// Stays null unless ErrCode is 0, so failures and exceptions all reach the listener as
		// null.
		List<GroupDetailsBean> mGetMeetingList = null;
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// params[0] is the user id and params[1] is the member id; missing values throw into
			// the catch.
			nameValuePairs.add(new BasicNameValuePair("UserID", params[0]) );
			nameValuePairs.add(new BasicNameValuePair("MemberID", params[1]) );

			 String url = "http://api.service.example//AppDev/UService.asmx/GetUserGroupList";
			 Logger.e("Parameters:" + nameValuePairs.toString() + "URL"
						+ url);

			String jsonResponse = NetworkManager.networkHitForUser("http://api.service.example//AppDev/UService.asmx/GetUserGroupList", nameValuePairs);

			if (jsonResponse != null) {

				Log.e("Respone==>", "support"+ jsonResponse);
				JSONObject jsonObj = new JSONObject(jsonResponse);
				int status = jsonObj.getInt("ErrCode");
				if (status == 0) {

					
					// params[0], the user id, is passed to the parser in addition to the raw JSON.
					mGetMeetingList = new UnityParser().parseSupportGroupResponse(jsonResponse, params[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			  
		}

		return mGetMeetingList;
	}

	@Override
	protected void onPostExecute(List<GroupDetailsBean> result) {

		super.onPostExecute(result);

		// Runs on the UI thread; result may be null.
		mAsynTaskListener.setNotification(result);

	}
	
	
	/**
	 * Receives the group list, or null when the request failed.
	 */
	public interface GetSupportGrpNotification {
		public void setNotification(List<GroupDetailsBean> result);
	}


}
