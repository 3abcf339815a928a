/*
 * Tells the PaymentDone web service that a user has paid, off the UI thread, and reports back
 * through an optional AsynTaskListener. doInBackground returns "success" for ErrCode 0,
 * "not_success" for any other code, and "fail" for a null reply or an exception. Only an exact
 * "success" reaches onSuccess; the other two strings go to onError unchanged.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppPayMentOnWeb extends AsyncTask<String, String, String> {

	private AsynTaskListener mAsynTaskListener;

	public AppPayMentOnWeb(AsynTaskListener mAsynTaskListener) {

		this.mAsynTaskListener = mAsynTaskListener;
	}


	@Override
	protected String doInBackground(String... args) {

		try {

			String ip = "http://admin.service.example//ServiceDev/UService.asmx/PaymentDone";
			List<NameValuePair> name_value_pairs = new ArrayList<NameValuePair>(2);
			// Only args[0], the user id, is read.
			name_value_pairs.add(new BasicNameValuePair("UserID", args[0]));
			Logger.e("Parameters:" + name_value_pairs.toString());


			String jsonString = NetworkManager.networkHitForUser(ip, name_value_pairs);
			if (jsonString != null) {
				Logger.e("Respone==>" + jsonString);
				JSONObject obj = new JSONObject(jsonString);
				if (obj.getInt("ErrCode") == 0) {
					return "success";
				} else {
					return "not_success";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		// Reached when the reply is null or parsing throws; a non-zero ErrCode returns
		// "not_success" above instead.
		return "fail";

	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result.equals("success")) {
			if (mAsynTaskListener != null)
				mAsynTaskListener.onSuccess(result);

		} else {
			if (mAsynTaskListener != null)
				mAsynTaskListener.onError(result);
		}
	}
}
