/*
 * Loads one page of a user's status feed in the background and hands the parsed list to a
 * GetStatusByProfileNotification listener on the UI thread. doInBackground posts user id, page and
 * limit to GetFeed and checks ResponseDetails.ErrCode. On 0 it stores the top-level FeedCount on
 * the StatusbyProfile screen, then UnityParser.parsingStatusByProfile builds the list. Any failure
 * yields null, which the listener receives unchanged, so it must handle a null list.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.StatusbyProfileBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.StatusbyProfile;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StatusbyProfileAsync extends
		AsyncTask<String, String, List<StatusbyProfileBean>> {
	private GetStatusByProfileNotification mAsynTaskListener;
	/**
	 * Used only to pass the total feed count through setTotalCount, which runs on the background
	 * thread before the list reaches the listener.
	 */
	private StatusbyProfile context;

	public StatusbyProfileAsync(
			GetStatusByProfileNotification mAsynTaskListener,
			StatusbyProfile context) {
		this.mAsynTaskListener = mAsynTaskListener;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected List<StatusbyProfileBean> doInBackground(String... params) {

		try {

			// params order is user id, page number, page size, all as strings.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
			nameValuePairs.add(new BasicNameValuePair("Page", params[1]));
			nameValuePairs.add(new BasicNameValuePair("Limit", params[2]));
			Log.d("id and all",params[0]+", " + params[1]+", " + params[2]);

			Logger.e("Parameter..." + nameValuePairs.toString() + " http://portal.example//ServiceDev/UService.asmx/GetFeed");
			String response = NetworkManager.networkHitForUser(
					"http://portal.example//ServiceDev/UService.asmx/GetFeed",
					nameValuePairs);
			Logger.e("Parameter..." + nameValuePairs.toString() + " http://portal.example//ServiceDev/UService.asmx/GetFeed");

			if (response != null) {
				Logger.e("Respone==>" + response);
				JSONObject jobj = new JSONObject(response);
				jobj = jobj.getJSONObject("ResponseDetails");
				int error = jobj.getInt("ErrCode");
				if (error == 0) {

					// The reply is parsed again from the start because FeedCount sits at the top
					// level, while jobj now points at the nested ResponseDetails object.
					jobj = new JSONObject(response);
					context.setTotalCount(jobj.getInt("FeedCount"));

					UnityParser parser = new UnityParser();
					List<StatusbyProfileBean> notificationlist = parser
							.parsingStatusByProfile(response);
					return notificationlist;

				} else
					return null;
			} else
				return null;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		return null;

	}

	@Override
	protected void onPostExecute(List<StatusbyProfileBean> result) {
		super.onPostExecute(result);
		// null here means no network reply, a non-zero ErrCode or an exception; the listener
		// cannot tell these apart.
		mAsynTaskListener.setNotification(result);

	}

	/**
	 * Implemented by the caller to receive either the page of feed items or null.
	 */
	public interface GetStatusByProfileNotification {

		void setNotification(List<StatusbyProfileBean> statusByProfileBean);

	}
}
