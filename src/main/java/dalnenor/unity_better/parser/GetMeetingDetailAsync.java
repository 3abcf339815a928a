package dalnenor.unity_better.parser;

import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.interfaces.GetMeetingWallData;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches one meeting and hands the raw reply, {"data":{...}}, to the listener; null when the
 * request fails. The caller (an activity or a fragment) is only named, not used.
 */
public class GetMeetingDetailAsync extends AsyncTask<String, String, String> {
	private GetMeetingWallData mListener;

	public GetMeetingDetailAsync(GetMeetingWallData listener, Object caller) {
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
			nameValuePairs.add(new BasicNameValuePair("MeetingId", params[1]));
			String response = NetworkManager.networkHitForUser(
					"http://api.example//AppDev/UService.asmx/GetMeetingDetail", nameValuePairs);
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
