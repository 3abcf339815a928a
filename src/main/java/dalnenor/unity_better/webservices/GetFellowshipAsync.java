/*
 * Fetches one page of either the interest list or the fellowship list on a background thread and
 * hands the parsed beans to a GetFellowshipNotification on the UI thread. The constructor fixes
 * the listener and the type selector, and execute must then get the page number and the limit as
 * its first two strings. doInBackground builds the form pairs and posts them through
 * NetworkManager. It parses the body only when the ErrCode nested under ResponseDetails is 0. Any
 * other outcome leaves the result null, and onPostExecute passes that null to the listener
 * unchanged.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.FellowshipBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetFellowshipAsync extends AsyncTask<String, String, List<FellowshipBean>> {

	private GetFellowshipNotification mAsynTaskListener = null;
	private String value = "";
	public GetFellowshipAsync(GetFellowshipNotification notification, String type) {
		mAsynTaskListener = notification;
		this.value = type;
	}

	/**
	 * Implemented by the caller; it receives null when the request, the error check or parsing
	 * fails.
	 */
	public interface GetFellowshipNotification{
		public void setNotification(List<FellowshipBean> pSyncObj);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected List<FellowshipBean> doInBackground(String... param) {
		List<FellowshipBean> mmListCat = null;
		try {
			String mURL = "";
			// The exact text "interset", in any letter case, selects the interest endpoint; any
			// other text selects the fellowship endpoint.
			if(value.equalsIgnoreCase("interset")){
				mURL = "http://services.example//ServiceDev/UService.asmx/GetAllInterest";
			}else{
				mURL = "http://services.example//ServiceDev/UService.asmx/GetFellowship";
			}

			List<NameValuePair> nameValuePairs = null;
			nameValuePairs = new ArrayList<NameValuePair>(2);

			// Needs at least two execute arguments; with fewer, param[1] throws and the catch
			// below returns null.
			nameValuePairs.add(new BasicNameValuePair("Page", param[0]));
			nameValuePairs.add(new BasicNameValuePair("Limit", param[1]));
			Logger.e("Parameters:"+ nameValuePairs.toString()+ "URL"+ mURL);

			String responseString = NetworkManager.networkHitForUser(mURL, nameValuePairs);

			if (responseString != null) {
				Logger.e("Respone==>" + responseString);
				JSONObject jsonObj = new JSONObject(responseString);
				// The error code is nested, so a response without a ResponseDetails object throws
				// and ends as a null result.
				JSONObject jsonObjResponse = jsonObj.getJSONObject("ResponseDetails");
				int errorCode = jsonObjResponse.getInt("ErrCode");
				if (errorCode == 0)
					mmListCat = new UnityParser().parsingFellowshipResponse(responseString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}

		return mmListCat;
	}

	@Override
	protected void onPostExecute(List<FellowshipBean> result) {
		super.onPostExecute(result);
		// Runs on the UI thread; the listener is not null-checked here.
		mAsynTaskListener.setNotification(result);
	}
}
