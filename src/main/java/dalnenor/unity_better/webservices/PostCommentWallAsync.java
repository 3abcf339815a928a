/*
 * Posts a comment on a meeting post in the background and reports the outcome to an
 * AsynTaskListener. doInBackground sends user ID, post ID and comment text through
 * NetworkManager.networkHitForUser and treats a top-level ErrCode of zero as success.
 * onPostExecute maps success to a fixed confirmation and anything else to an error. Result
 * handling matches PostAsync, with a different endpoint and different field names.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostCommentWallAsync extends AsyncTask<String, String, String> {
	AsynTaskListener mAsynTaskListener;
	/**
	 * Filled only by the catch block; when non-empty, it is the error text sent to the listener
	 * instead of "fail".
	 */
	String message = "";
	Context mContext;
	int progress_status;

	public PostCommentWallAsync(AsynTaskListener mAsynTaskListener, Context mContext) {
		this.mContext = mContext;
		this.mAsynTaskListener = mAsynTaskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress_status = 0;
	}

	@Override
	protected String doInBackground(String... param) {
		try {
			// The param order is user ID, post ID, comment text; fewer than three entries throw
			// and are reported through message.
			List<NameValuePair> paramPairs = new ArrayList<NameValuePair>(3);
			paramPairs.add(new BasicNameValuePair("userId", param[0]));
			paramPairs.add(new BasicNameValuePair("PostId", param[1]));
			paramPairs.add(new BasicNameValuePair("Comment", param[2]));
			Log.e("Parameters:", "post meeting>>>" + paramPairs.toString() + " URL http://api.service.example//Dev/UService.asmx/InsertMeetingPostComment");
			String responce = NetworkManager.networkHitForUser("http://api.service.example//Dev/UService.asmx/InsertMeetingPostComment",
					paramPairs);
			if (responce != null) {
				Log.e("Respone==>", "add meeting>>> " + responce);
				JSONObject jsonObject = new JSONObject(responce);
				// ErrCode is expected at the top level of the reply, and a missing key throws
				// JSONException, which the catch reports as a network problem.
				int errcode = jsonObject.getInt("ErrCode");
				if (errcode == 0) {
					return "success";
				} else {
					return "fail";
				}
			} else {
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
		// Success yields the fixed text "Posted successfully". With a null listener, either result
		// is dropped.
		if (result.equalsIgnoreCase("Success")) {
			if (mAsynTaskListener != null)
				mAsynTaskListener.onSuccess("Posted successfully");
		} else {
			if (mAsynTaskListener != null)
				mAsynTaskListener.onError(message.length() > 0 ? message : result);
		}
	}
}
