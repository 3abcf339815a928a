/*
 * Calls the server's SaveTOC method for the user id in params[0] and reports the outcome to an
 * AsynTaskListener. On ErrCode 0 it passes the raw reply and the stored context to
 * UnityParser.parsingSaveTOCResponse and returns "success". Otherwise it returns the first
 * ErrString entry, or a connection message on a null reply or any exception. onPostExecute routes
 * "success" to onSuccess and every other string, already a readable message, to onError.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SaveTOCAsync extends AsyncTask<String, String, String> {
	private final String LOG_TAG = "In SaveTOCAsync";
	private AsynTaskListener mAsynTaskListener;
	/**
	 * Handed to the parser on the success path only.
	 */
	private Context mContext;
	

	public SaveTOCAsync(AsynTaskListener mAsynTaskListener,Context mContext) {
		this.mAsynTaskListener = mAsynTaskListener;
		this.mContext = mContext;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					7);
			nameValuePairs.add(new BasicNameValuePair("userId", params[0]));
			
			Logger.e("URL:->http://portal.example//ServiceDev/UService.asmx/SaveTOC" + "  Parameters:" + nameValuePairs.toString());
			
			Log.d("In SAVE","http://portal.example//ServiceDev/UService.asmx/SaveTOC, name" + params[0]);
			String response = NetworkManager
					.networkHitForUser(
							"http://portal.example//ServiceDev/UService.asmx/SaveTOC",
							nameValuePairs);
			if (response != null) {
				
				Log.e("Respone==>", "" + response);
				
				JSONObject jobj = new JSONObject(response);
				// ErrCode is read from the top level of the reply, not from a nested
				// ResponseDetails object.
				int error = jobj.getInt("ErrCode");
				
				Log.e("Error===Respone==>", ""+error);
				
				// Only ErrCode 0 parses the reply. Other codes return the first ErrString entry;
				// if that array is missing or empty, the call throws and the catch returns the
				// connection message.
				if (error == 0) {
					UnityParser parser = new UnityParser();
					parser.parsingSaveTOCResponse(mContext, response);
					return "success";

				} else
					return jobj.getJSONArray("ErrString").getString(0);
			} else
				return "Please check your internet connection";

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			return "Please check your internet connection";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result.equalsIgnoreCase("Success")) {

			if (mAsynTaskListener != null) {
				mAsynTaskListener.onSuccess("success");
			}

		} else {
			if (mAsynTaskListener != null) {
				mAsynTaskListener.onError(result);
			}
		}

	}
}
