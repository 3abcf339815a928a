/*
 * Sends a comment on a meeting post in the background and reports the outcome to an
 * AsynTaskListener on the UI thread. doInBackground posts userId, PostId and Comment taken from
 * params[0..2]. It returns "success" when the reply's ErrCode is 0 and "fail" otherwise, including
 * on any exception. onPostExecute passes "success" to onSuccess or hands the literal result to
 * onError, because the message field is never assigned.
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

public class PostWallCommentAsync extends AsyncTask<String, String, String> {

	String message = "";

	AsynTaskListener mAsynTaskListener;
	Context mContext;

	public PostWallCommentAsync(AsynTaskListener mAsynTaskListener, Context mContext) {
		super();
		this.mContext = mContext;
		this.mAsynTaskListener = mAsynTaskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		try {

			

			// params needs at least three entries in the order user id, post id, comment text.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("userId",
					params[0]));
			
			nameValuePairs.add(new BasicNameValuePair("PostId",
					params[1]));
			nameValuePairs.add(new BasicNameValuePair("Comment", params[2]));
			Log.e("Parameters:","comment meeting>>>"+nameValuePairs.toString()+ " URL http://portal.example//ServiceDev/UService.asmx/InsertMeetingPostComment");
			String response = NetworkManager.networkHitForUser(
					"http://portal.example//ServiceDev/UService.asmx/InsertMeetingPostComment",
					nameValuePairs);
			Log.e("response  comment>>>", response);

			if (response != null) {
				
				JSONObject jobj = new JSONObject(response);
				int error = jobj.getInt("ErrCode");
				

				// A non-zero code, a null reply and an exception all collapse into the same "fail"
				// string.
				if (error == 0) {
					return "success";
				} else
					return "fail";
			} else
				return "fail";

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			return "fail";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result.equalsIgnoreCase("Success")) {
			if (mAsynTaskListener != null) {
				mAsynTaskListener.onSuccess("success");
			}

		}

		else {

			if (mAsynTaskListener != null) {
				// The listener receives the result string itself, which on this path is always
				// "fail" rather than a readable error text.
				mAsynTaskListener.onError(result);
			}

		}

	}
}
