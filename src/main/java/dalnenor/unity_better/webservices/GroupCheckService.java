/*
 * Searches admin groups through GetAdminGroups in the background, paging with Page and Limit, and
 * hands the parsed GroupDetailsBean list to a GetGroupNotification on the UI thread. execute takes
 * the user id, search key, page and limit in that order.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GroupCheckService extends
		AsyncTask<String, String, List<GroupDetailsBean>> {
	private GetGroupNotification mAsynTaskListener;

	private UnityTabActivity context;

	public GroupCheckService(GetGroupNotification mAsynTaskListener,
			UnityTabActivity context) {
		super();
		this.mAsynTaskListener = mAsynTaskListener;
		this.context = context;
	}

	@Override
	protected List<GroupDetailsBean> doInBackground(String... params) {
		// Null unless the reply carries ErrCode 0; network failure and exceptions also end as
		// null.
		List<GroupDetailsBean> groupBean = null;
		try 
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			// params positions: 0 is the user id, 1 the search key, 2 the page and 3 the limit;
			// all four are sent as strings exactly as given.
			nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
			nameValuePairs.add(new BasicNameValuePair("SearchKey", params[1]));
			nameValuePairs.add(new BasicNameValuePair("Page", params[2]));
			nameValuePairs.add(new BasicNameValuePair("Limit", params[3]));

			
			String url = "http://api.service.example//AppDev/UService.asmx/GetAdminGroups";
             Logger.e("Parameters:" + nameValuePairs.toString() + "URL"
                             + url);

             String jsonResponse = NetworkManager.networkHitForUser(
                             "http://api.service.example//AppDev/UService.asmx/GetAdminGroups", nameValuePairs);

			if (jsonResponse != null) {
				Logger.e("Respone==>" + jsonResponse);

				JSONObject jsonObj = new JSONObject(jsonResponse);
				int status = jsonObj.getInt("ErrCode");
				if (status == 0) {
					UnityParser mUparser = new UnityParser();
					// The user id is passed to the parser as well as the raw JSON.
					groupBean = mUparser.parsingGetGroupResponse(jsonResponse, params[0]);
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}

		return groupBean;
	}

	@Override
	protected void onPostExecute(List<GroupDetailsBean> result) {
		super.onPostExecute(result);
		// Delivered on the UI thread; callers must handle a null list.
		mAsynTaskListener.setNotification(result);
	}

	/**
	 * Callback for the paged admin group results.
	 */
	public interface GetGroupNotification {
		public void setNotification(List<GroupDetailsBean> result);
	}
}
