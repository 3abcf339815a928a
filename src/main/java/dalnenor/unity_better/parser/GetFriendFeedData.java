package dalnenor.unity_better.parser;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.GetFeedWallData;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches one feed post for a push notification and hands the raw reply,
 * {"FeedDetails":{...}}, to the listener; null when the request fails.
 */
public class GetFriendFeedData extends AsyncTask<String, String, String> {
	private GetFeedWallData mListener;

	public GetFriendFeedData(GetFeedWallData listener, Context context) {
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("FeedID", params[0]));
			String response = NetworkManager.networkHitForUser(
					"http://api.example//AppDev/UService.asmx/GetFeedDetail", nameValuePairs);
			Logger.e("Respone==>" + response);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mListener.setNotification(result);
	}
}
