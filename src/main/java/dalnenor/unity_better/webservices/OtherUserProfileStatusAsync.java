/*
 * Loads one page of another user's feed in the background and passes the parsed
 * StatusbyProfileBean list to a GetStatusByProfileNotification listener. doInBackground posts user
 * ID, page and limit through NetworkManager.networkHitForUser. When ResponseDetails.ErrCode is
 * zero, it hands FeedCount to the OtherUserProfileFragment and the body to
 * UnityParser.parsingStatusByProfile. Any failure leaves the list null, and onPostExecute forwards
 * that value unchanged.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.bean.StatusbyProfileBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OtherUserProfileStatusAsync extends AsyncTask<String, String, List<StatusbyProfileBean>> {

	private GetStatusByProfileNotification mAsynTaskListener;
	private OtherUserProfileFragment context;

	public OtherUserProfileStatusAsync(GetStatusByProfileNotification l, OtherUserProfileFragment context) {
		this.mAsynTaskListener = l;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<StatusbyProfileBean> doInBackground(String... params) {
		// Stays null on a null reply, a non-zero ErrCode or any exception, so the listener must
		// handle null.
		List<StatusbyProfileBean> statusList = null;
		try {
			// The params order is user ID, page, limit, and each is sent as the string given;
			// fewer than three throws and yields null.
			List<NameValuePair> paramPairs = new ArrayList<NameValuePair>(3);
			paramPairs.add(new BasicNameValuePair("UserID", params[0]));
			paramPairs.add(new BasicNameValuePair("Page", params[1]));
			paramPairs.add(new BasicNameValuePair("Limit", params[2]));
			Log.d("id and all", params[0] + ", " + params[1] + ", " + params[2] );
			Logger.e("Parameter..." + paramPairs.toString() + " http://api.service.example//Dev/UService.asmx/GetFeed");
			String response = NetworkManager.networkHitForUser("http://api.service.example//Dev/UService.asmx/GetFeed", paramPairs);
			Logger.e("Parameter..." + paramPairs.toString() + " http://api.service.example//Dev/UService.asmx/GetFeed");
			if (response != null) {
				Logger.e("OtherUserAsync_resp" + response);
				JSONObject object = new JSONObject(response);
				if (object.getJSONObject("ResponseDetails").getInt("ErrCode") == 0) {
					// The total count is set on the fragment before the list is parsed, so it is
					// updated even if parsing then throws.
					context.setTotalCount(object.getInt("FeedCount"));
					statusList = new UnityParser().parsingStatusByProfile(response);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		return statusList;
	}

	@Override
	protected void onPostExecute(List<StatusbyProfileBean> result) {
		super.onPostExecute(result);
			// The listener is called without a null check, so the constructor must receive a
			// non-null listener.
			mAsynTaskListener.setNotification(result);
	}

	/**
	 * Callback that receives the parsed page on the UI thread, or null when loading failed.
	 */
	public interface GetStatusByProfileNotification {
		public void setNotification(List<StatusbyProfileBean> l);
	}

}
