/*
 * Runs a meeting search against the GetMeetingSearchResults web method on a background thread and
 * hands the parsed meetings to a GetSearchMeetingNotification on the UI thread. The caller passes
 * fifteen strings to execute in a fixed order. doInBackground maps them by position onto request
 * fields, adds three fixed fields and posts them through NetworkManager. When ErrCode is 0, it
 * pushes TotalCount into whichever screen was given to the constructor, then parses the list with
 * UnityParser.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.SearchMeetingBean;
import dalnenor.unity_better.home.ListMeetingsFragment;
import dalnenor.unity_better.home.MeetingMapOption;
import dalnenor.unity_better.parser.UnityParser;

import com.melnodor.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetSearchMeetingAsync extends AsyncTask<String, String, List<SearchMeetingBean>> {

	private GetSearchMeetingNotification mAsynTaskListener;
	private MeetingMapOption fragMap;
	private ListMeetingsFragment fragment;
	/**
	 * Routing switch: "map" sends TotalCount to fragMap, and any other value sends it to fragment.
	 */
	String from;

	/**
	 * List-screen constructor; fragMap stays null here, so from must not be "map".
	 */
	public GetSearchMeetingAsync(GetSearchMeetingNotification mAsynTaskListener,
			ListMeetingsFragment fragment, String from) {
		this.mAsynTaskListener = mAsynTaskListener;
		this.fragment = fragment;
		this.from = from;

	}

	/**
	 * Map-screen constructor; fragment stays null here, so from must be "map". A mismatch throws a
	 * NullPointerException inside doInBackground, which is caught, and the listener then gets
	 * null.
	 */
	public GetSearchMeetingAsync(GetSearchMeetingNotification mAsynTaskListener,
			MeetingMapOption fragMap, String from) {
		this.mAsynTaskListener = mAsynTaskListener;
		this.fragMap = fragMap;
		this.from = from;

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected List<SearchMeetingBean> doInBackground(String... params) {

		// Stays null unless the reply parses with ErrCode 0, so the listener sees null for a
		// missing reply, a server error code or any exception.
		List<SearchMeetingBean> list = null;
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(17);
			// params is read by position from index 0 to 14, so execute needs at least fifteen
			// values in this order; fewer throws ArrayIndexOutOfBoundsException, which the catch
			// turns into a null result.
			nameValuePairs.add(new BasicNameValuePair("fellowshipid", params[0]));
			nameValuePairs.add(new BasicNameValuePair("userid", params[1]));
			nameValuePairs.add(new BasicNameValuePair("day", params[2]));
			nameValuePairs.add(new BasicNameValuePair("location", params[3]));
			nameValuePairs.add(new BasicNameValuePair("fromtime", params[4]));
			nameValuePairs.add(new BasicNameValuePair("totime", params[5]));
			nameValuePairs.add(new BasicNameValuePair("City", params[6]));
			nameValuePairs.add(new BasicNameValuePair("IsclosedMeeting", params[7]));
			nameValuePairs.add(new BasicNameValuePair("Latitude", params[8]));
			nameValuePairs.add(new BasicNameValuePair("Longitude", params[9]));
			nameValuePairs.add(new BasicNameValuePair("Radius", params[10]));
			nameValuePairs.add(new BasicNameValuePair("StartRange", params[11]));
			nameValuePairs.add(new BasicNameValuePair("EndRange", params[12]));
			nameValuePairs.add(new BasicNameValuePair("userlat", params[13]));
			nameValuePairs.add(new BasicNameValuePair("userlong", params[14]));
			// The search mode comes from the static Constants.myLocSearch rather than from params,
			// so it has to be set before execute.
			nameValuePairs.add(new BasicNameValuePair("ismylocsearch",
					Constants.myLocSearch));
			nameValuePairs.add(new BasicNameValuePair("meetingType", "Actual"));
			nameValuePairs.add(new BasicNameValuePair("meetinGroupId", "0"));
			
			Log.d("Get Search Meeting = ", Constants.meetinggroupid);

			Log.e("url",
					"http://api.service.example//AppDev/UService.asmx/GetMeetingSearchResults");
			Log.e("name value", nameValuePairs.toString());

			String jsonResponse = NetworkManager.networkHitForUser(
					"http://api.service.example//AppDev/UService.asmx/GetMeetingSearchResults", nameValuePairs);

			Log.e("res meeting>>>", jsonResponse);

			if (jsonResponse != null) {

				Log.e("Respone_Async_m", "get meeting>>>" + jsonResponse);
				JSONObject jsonObj = new JSONObject(jsonResponse);
				int status = jsonObj.getInt("ErrCode");
				if (status == 0) {
					// Only the exact, case-sensitive string "map" selects fragMap.
					if (!from.equals("map")) {
						fragment.setTotalCount(jsonObj.getInt("TotalCount"));
					} else {
						fragMap.setTotalCount(jsonObj.getInt("TotalCount"));
					}

					UnityParser mParser = new UnityParser();
					list = mParser.parseSearchMeetingResponse(jsonResponse);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	protected void onPostExecute(List<SearchMeetingBean> result) {

		super.onPostExecute(result);

		// Runs on the UI thread with a result that may be null, so implementations must check for
		// it.
		mAsynTaskListener.setNotification(result);

	}

	/**
	 * Callback contract for receiving the parsed search results, or null on any failure.
	 */
	public interface GetSearchMeetingNotification {
		public void setNotification(List<SearchMeetingBean> result);
	}

}
