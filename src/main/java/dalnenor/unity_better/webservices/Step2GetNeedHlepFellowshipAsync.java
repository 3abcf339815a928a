/*
 * Fetches fellowship interest entries for a user in the background and hands the parsed list to a
 * GetFellowshipAsync.GetFellowshipNotification listener. fromWhere chooses which of two server
 * methods is called. When ResponseDetails.ErrCode is 0, the reply goes to
 * UnityParser.parsingStep2FellowshipResponse. Any other outcome leaves the result null, and
 * onPostExecute forwards it unchanged.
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

public class Step2GetNeedHlepFellowshipAsync extends
		AsyncTask<String, String, List<FellowshipBean>> {
	private GetFellowshipAsync.GetFellowshipNotification mAsynTaskListener;
	/**
	 * Selects the endpoint in doInBackground; a null value throws there inside the try, and the
	 * task returns null.
	 */
	private String fromWhere;

	public Step2GetNeedHlepFellowshipAsync(
			GetFellowshipAsync.GetFellowshipNotification mAsynTaskListener,
			String fromWhere) {
		this.mAsynTaskListener = mAsynTaskListener;
		this.fromWhere = fromWhere;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected List<FellowshipBean> doInBackground(String... params) {

		List<FellowshipBean> meetingList = null;

		try {
			String page_url = null;

			// "who_help_me" selects GetNeedHelpFellowshipInterest and "tell_people" selects
			// GetProvideHelpFellowshipInterest, ignoring case. Any other value leaves page_url
			// null, and what happens next depends on networkHitForUser.
			if (fromWhere.equalsIgnoreCase("who_help_me")) {
				page_url = "http://portal.example//ServiceDev/UService.asmx/GetNeedHelpFellowshipInterest";
			} else if (fromWhere.equalsIgnoreCase("tell_people")) {
				page_url = "http://portal.example//ServiceDev/UService.asmx/GetProvideHelpFellowshipInterest";
			}

			// Only UserID is sent; the capacity 2 just presizes the list.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);

			nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));

			Logger.e("URL:->" + page_url + "  Parameters:" + nameValuePairs.toString());
			String response = NetworkManager.networkHitForUser(page_url,
					nameValuePairs);
			if (response != null) {
				Logger.e("Respone==>" + response);
				JSONObject jobj = new JSONObject(response);
				jobj = jobj.getJSONObject("ResponseDetails");
				int error = jobj.getInt("ErrCode");
				Logger.e("Error===Respone==>" + ""+error);

				// Only a zero code reaches the parser; otherwise meetingList keeps its initial
				// null.
				if (error == 0) {

					UnityParser parser = new UnityParser();
					meetingList = parser.parsingStep2FellowshipResponse(response);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		// Single exit: the list on success, or null for a missing reply, a non-zero ErrCode or a
		// caught exception.
		return meetingList;
	}

	@Override
	protected void onPostExecute(List<FellowshipBean> result) {
		super.onPostExecute(result);
		mAsynTaskListener.setNotification(result);

	}
}
