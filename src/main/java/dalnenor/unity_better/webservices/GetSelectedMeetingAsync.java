/*
 * Fetches one meeting's details from the GetMyMeetingDetail web method in the background and
 * passes the parsed list to a GetMeetingDetailNotification on the UI thread. execute takes the
 * user id and then the meeting id. UnityParser only runs when the reply's ErrCode is 0.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.GetMeetingDetailBean;
import dalnenor.unity_better.interfaces.GetMeetingDetailNotification;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetSelectedMeetingAsync extends AsyncTask<String, String, List<GetMeetingDetailBean>>{

	private GetMeetingDetailNotification mAsynTaskListener;
	Context mContext;


	public GetSelectedMeetingAsync(GetMeetingDetailNotification mAsynTaskListener, Context mContext)
	{
		this.mAsynTaskListener = mAsynTaskListener;
		this.mContext = mContext;

	}



	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected List<GetMeetingDetailBean> doInBackground(String... params) {

		// Remains null for a missing reply, a non-zero ErrCode or any exception, and that null is
		// delivered to the listener.
		List<GetMeetingDetailBean> mGetMeetingList = null;
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// params[0] is the user id and params[1] is the meeting id; fewer than two values
			// throws, and the catch below handles it.
			nameValuePairs.add(new BasicNameValuePair("userId", params[0]) );
			nameValuePairs.add(new BasicNameValuePair("meetingId", params[1]) );

			String jsonResponse = NetworkManager.networkHitForUser("http://api.service.example//AppDev/UService.asmx/GetMyMeetingDetail", nameValuePairs);
			Log.e("response get meeting>>>", jsonResponse);

			if (jsonResponse != null) {

				JSONObject jsonObj = new JSONObject(jsonResponse);
				int status = jsonObj.getInt("ErrCode");
				// Any non-zero ErrCode skips parsing, so the server's error detail is not passed
				// on.
				if (status == 0) {


					UnityParser mParser = new UnityParser();
					mGetMeetingList = mParser.parsingGetMeetingDetailResponse(jsonResponse);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("catch", "get meeting");
			System.out.println(e.toString());
		}



		return mGetMeetingList;
	}

	@Override
	protected void onPostExecute(List<GetMeetingDetailBean> result) {

		super.onPostExecute(result);

		// Called on the UI thread; result may be null.
		mAsynTaskListener.setNotification(result);

	}

}
