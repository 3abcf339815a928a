/*
 * Searches for users near a given point inside group "59" through GetNearByUsersWithinGroup and
 * reports to a GetLGBTNearByNotification listener. It sends eight fields: seven strings from
 * execute (user id, latitude, longitude, radius, page, limit and search type) plus the fixed group
 * id. A zero ErrCode under ResponseDetails triggers setTotalCount with the top-level TotalCount on
 * the worker thread, and then parsing. The parsed list, or null on any failure, reaches
 * setNotification on the UI thread.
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

public class GetLGBTQUsersNearbyAsync extends AsyncTask<String, String, List<NearByUserBean>> {


	private GetLGBTNearByNotification mAsynTaskListener = null; 

	/**
	 * The Context argument is not stored.
	 */
	public GetLGBTQUsersNearbyAsync(GetLGBTNearByNotification notification, Context con) {
		mAsynTaskListener = notification;

	}

	/**
	 * setTotalCount runs on the background thread, and setNotification later on the UI thread.
	 */
	public interface GetLGBTNearByNotification{
		public void setNotification(List<NearByUserBean> pNearByList);
		public void setTotalCount(int count);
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
			// The capacity of 2 is only a starting size; the list grows to hold all eight pairs.
			nameValuePairs = new ArrayList<NameValuePair>(2);
			// With fewer than seven execute strings an index throws and the listener receives
			// null.
			nameValuePairs.add(new BasicNameValuePair("UserID", parameters[0]));
			nameValuePairs.add(new BasicNameValuePair("Latitude", parameters[1]));
			nameValuePairs.add(new BasicNameValuePair("Longitude", parameters[2]));
			nameValuePairs.add(new BasicNameValuePair("Radious", parameters[3]));
			nameValuePairs.add(new BasicNameValuePair("Page", parameters[4]));
			nameValuePairs.add(new BasicNameValuePair("Limit", parameters[5]));
			nameValuePairs.add(new BasicNameValuePair("SearchType", parameters[6])); 
			
			nameValuePairs.add(new BasicNameValuePair("GroupId", "59"));
			


			String mURL = "http://services.example//ServiceDev/UService.asmx/"+ "GetNearByUsersWithinGroup";
			Logger.e("Parameters:"+nameValuePairs.toString()+"URL"+mURL);


			String responseString = NetworkManager.networkHitForUser(mURL, nameValuePairs);	
			if (responseString != null)
			{
				Logger.e(new StringBuilder("GETLGBTQAsync==>").append(responseString).toString());
				JSONObject jsonObj = new JSONObject(responseString);
				JSONObject jsonObjResponse = jsonObj.getJSONObject("ResponseDetails");
				// Only the nested code decides success; a missing ResponseDetails object throws
				// and yields null.
				int errorCode = jsonObjResponse.getInt("ErrCode");
				if (errorCode == 0){
					// The count is reported before parsing, so a parse failure leaves the listener
					// with a count but a null list.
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
		mAsynTaskListener.setNotification(result);
	}
}
