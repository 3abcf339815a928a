/*
 * Fetches one page of a user's feed for the profile fragment in the background and delivers the
 * parsed items to a GetStatusByProfileNotification listener. The request posts user id, page and
 * limit to GetFeed and checks ResponseDetails.ErrCode. When that code is 0, it sends FeedCount to
 * the MeProfileFragment and parses the list with UnityParser. A single result variable stays null
 * unless parsing happens, and onPostExecute forwards it without checking.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.StatusbyProfileBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.MeProfileFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StatusbyProfileAsyncUserProfile extends AsyncTask<String, String, List<StatusbyProfileBean>> {
	private GetStatusByProfileNotification mAsynTaskListener;
	/**
	 * Receives FeedCount through setTotalCount, which is called on the background thread before
	 * the list is delivered.
	 */
	private MeProfileFragment context;

	public StatusbyProfileAsyncUserProfile(
			GetStatusByProfileNotification mAsynTaskListener,
			MeProfileFragment context) {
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
			// Starts null so that a null reply or a non-zero ErrCode both return null without a
			// separate branch.
			List<StatusbyProfileBean> notificationlist = null;
			// params order is user id, page, limit; fewer than three entries throw and the catch
			// returns null.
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
				JSONObject jObject = new JSONObject(response);
				jObject = jObject.getJSONObject("ResponseDetails");
				int error = jObject.getInt("ErrCode");
				if (error == 0) {

					// Re-parsed from the raw reply because jObject was replaced by the nested
					// ResponseDetails, which does not hold FeedCount.
					jObject = new JSONObject(response);
					context.setTotalCount(jObject.getInt("FeedCount"));

					UnityParser parser = new UnityParser();
					notificationlist = parser.parsingStatusByProfile(response);
				}
			}
			
			return notificationlist;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		return null;

	}

	@Override
	protected void onPostExecute(List<StatusbyProfileBean> result) {
		super.onPostExecute(result);
		mAsynTaskListener.setNotification(result);

	}

	/**
	 * A separate nested type from the similarly named interface elsewhere, so a caller must
	 * implement this one to be passed to this task.
	 */
	public interface GetStatusByProfileNotification {

		public void setNotification(List<StatusbyProfileBean> statusByProfileBean);

	}
}
