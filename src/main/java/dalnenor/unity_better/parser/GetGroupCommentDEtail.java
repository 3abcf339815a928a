package dalnenor.unity_better.parser;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.GetMeetingGroupData;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches one admin-group message for a push notification and hands the raw reply,
 * {"GroupMessageDetails":{...}}, to the listener; null when the request fails.
 */
public class GetGroupCommentDEtail extends AsyncTask<String, String, String> {
	private GetMeetingGroupData mListener;

	public GetGroupCommentDEtail(GetMeetingGroupData listener, Context context) {
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
			nameValuePairs.add(new BasicNameValuePair("GroupID", params[1]));
			nameValuePairs.add(new BasicNameValuePair("MessageID", params[2]));
			String response = NetworkManager.networkHitForUser(
					"http://api.example//AppDev/UService.asmx/GetAdminGroupMessageDetail", nameValuePairs);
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
