/*
 * Posts a wall entry for a meeting, either an image or text, on a background thread and reports
 * the outcome to an AsynTaskListener on the UI thread. doInBackground sends five positional string
 * arguments as form fields, reads the top-level ErrCode of the JSON reply and returns "success" or
 * "fail". onPostExecute maps that result to onSuccess or onError. The message field carries an
 * error text from the background step to onPostExecute.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostImageWallAsync extends AsyncTask<String, String, String> {
	private AsynTaskListener mAsynTaskListener;
	/**
	 * Starts empty, so onError receives "" when the server replies with a non-zero ErrCode; only
	 * the null-response and exception paths set it.
	 */
	private String message = "";
	private Context context;

	public PostImageWallAsync(AsynTaskListener mAsynTaskListener, Context context) {
		this.mAsynTaskListener = mAsynTaskListener;
		this.context =context ;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		try {


			// params must hold at least five values in the order userId, meetingId, Base64,
			// PostText, IsImage. Fewer values throw ArrayIndexOutOfBoundsException, which is
			// caught below and gives "fail". The capacity 4 is only an initial size, and the list
			// grows to fit the fifth pair.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					4);
			nameValuePairs.add(new BasicNameValuePair("userId", params[0]));
			nameValuePairs.add(new BasicNameValuePair("meetingId", params[1]));
			nameValuePairs.add(new BasicNameValuePair("Base64", params[2]));
			nameValuePairs.add(new BasicNameValuePair("PostText",
					params[3]));
			nameValuePairs.add(new BasicNameValuePair("IsImage",params[4]));

			Logger.e("Parameter...postImage" + nameValuePairs.toString() + " http://portal.example//ServiceDev/UService.asmx/InsertMeetingPostImage");
			String response = NetworkManager.networkHitForUser(
					"http://portal.example//ServiceDev/UService.asmx/InsertMeetingPostImage",
					nameValuePairs);
			Logger.e("Parameter..." + nameValuePairs.toString() + " http://portal.example//ServiceDev/UService.asmx/InsertMeetingPostImage");

			if (response != null) {
				Log.i("Response PostAsync", response);
				JSONObject jobj = new JSONObject(response);
				int error = jobj.getInt("ErrCode");
				Log.e("Errors", "" + error);

				// Only ErrCode 0 counts as success. A missing ErrCode or a non-JSON reply throws
				// and ends in the catch.
				if (error == 0) {
					return "success";
				} else
					return "fail";
			} else {
				message = "Network connection not available";
				return "fail";
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			message = "Network connection not available";
			return "fail";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The comparison ignores case, so the lowercase "success" returned by doInBackground
		// matches.
		if (result.equalsIgnoreCase("Success")) {

			if (mAsynTaskListener != null) {
				mAsynTaskListener.onSuccess("Posted Successfully");
			}

		}

		else {

			if (mAsynTaskListener != null) {
				mAsynTaskListener.onError(message);
			}

		}

	}
}
