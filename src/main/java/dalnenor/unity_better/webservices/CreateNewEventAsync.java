/*
 * Creates an event on the server from seventeen positional strings and reports success or failure
 * to a listener. doInBackground maps each argument index to a form field, posts the fields and
 * reduces the outcome to "success" or "fail". onPostExecute uses that string to choose onSuccess
 * or onError.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CreateNewEventAsync extends AsyncTask<String, String, String> {

	private AsynTaskListener mAsynTaskListener;

	public CreateNewEventAsync(AsynTaskListener mAsynTaskListener,
			Context context) {
		this.mAsynTaskListener = mAsynTaskListener;
	}

	@Override
	protected String doInBackground(String... params) {

		// Argument order must match the fields below: 0 user id, 1 title, 2 description, 3
		// fellowships, 4 meeting name, 5 street, 6 city, 7 state, 8 country, 9 postal code, 10 to
		// 13 start date, start time, end date and end time, 14 admin note, 15 latitude, 16
		// longitude.
		try {
			List<NameValuePair> nameValuePairlist = new ArrayList<NameValuePair>(
					17);
			nameValuePairlist.add(new BasicNameValuePair("UserID", params[0]));
			nameValuePairlist.add(new BasicNameValuePair("Title", params[1]));
			nameValuePairlist
					.add(new BasicNameValuePair("Description", params[2]));
			nameValuePairlist
					.add(new BasicNameValuePair("Felloships", params[3]));
			nameValuePairlist.add(new BasicNameValuePair("MeetingName",
					params[4]));
			nameValuePairlist.add(new BasicNameValuePair("Streat", params[5]));
			nameValuePairlist.add(new BasicNameValuePair("City", params[6]));
			nameValuePairlist.add(new BasicNameValuePair("State", params[7]));
			nameValuePairlist.add(new BasicNameValuePair("Country", params[8]));
			nameValuePairlist.add(new BasicNameValuePair("PostalCode",
					params[9]));
			nameValuePairlist
					.add(new BasicNameValuePair("EventDate", params[10]));
			nameValuePairlist
					.add(new BasicNameValuePair("EventTime", params[11]));
			nameValuePairlist.add(new BasicNameValuePair("EventEndDate",
					params[12]));
			nameValuePairlist.add(new BasicNameValuePair("EventEndTime",
					params[13]));
			nameValuePairlist.add(new BasicNameValuePair("AdminNote", params[14]));
			nameValuePairlist.add(new BasicNameValuePair("Latitude",params[15]));
			nameValuePairlist.add(new BasicNameValuePair("Longitude", params[16]));

			String url = "http://admin.service.example//AppDev/UService.asmx/AddNewEvent";
			String nwResult = NetworkManager.networkHitForUser(url,
					nameValuePairlist);
			Logger.e("Respnse   "+nwResult);
			// Only ErrCode 0 counts as success. A null reply, another code, a missing ErrCode or
			// any parse exception all end in "fail".
			if (nwResult != null) {
				JSONObject mainJson = new JSONObject(nwResult);
				int errorcode = mainJson.getInt("ErrCode");
				if (errorcode == 0) {

					return "success";
				} else {
					return "fail";
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "fail";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener is called without a null check, so it must be set. Both callbacks receive
		// the raw status string.
		if (result.equals("success")) {
			mAsynTaskListener.onSuccess(result);
		} else {
			mAsynTaskListener.onError(result);
		}
	}

}
