/*
 * Broadcasts an admin message, optionally with an image, to a group through the server in the
 * background. doInBackground posts six positional fields and returns "success" only when the reply
 * parses and its ErrCode is 0. A null reply, a non-zero code and any exception all fall through to
 * the single "fail" return. onPostExecute forwards the result string itself to the listener.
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

/**
 * SendAdminGroupMessageAsync to send an admin message to all group members
 *
 */
public class SendAdminGroupMessageAsync extends AsyncTask<String, String, String> {
	/**
	 * onPostExecute calls this without a null check, so the constructor must receive a listener.
	 */
	private AsynTaskListener mAsynTaskListener;
	
	/**
	 * The Context argument is accepted but not stored.
	 */
	public SendAdminGroupMessageAsync(AsynTaskListener mAsynTaskListener, Context mContext) {
		this.mAsynTaskListener = mAsynTaskListener;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			Logger.e("url====http://portal.example//ServiceDev/UService.asmx/BrodcastAdminGroupMessage");
			// params order is user id, group id, message text, file name, image flag, Base64 data.
			// Six entries are required; the capacity 3 only presizes the list.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
			nameValuePairs.add(new BasicNameValuePair("GroupID", params[1]));
			nameValuePairs.add(new BasicNameValuePair("Message", params[2]));
			
			nameValuePairs.add(new BasicNameValuePair("Filename", params[3]));
			nameValuePairs.add(new BasicNameValuePair("IsImage", params[4]));
			nameValuePairs.add(new BasicNameValuePair("Base64String", params[5]));
			
			
			Logger.e("Parameters:" + nameValuePairs.toString());
				
							
			String response = NetworkManager.networkHitForUser("http://portal.example//ServiceDev/UService.asmx/BrodcastAdminGroupMessage", nameValuePairs);
			if (response != null) {
				
				Logger.e("Respone==>" + response);
				JSONObject jobj = new JSONObject(response);
				int error = jobj.getInt("ErrCode");
				
				Logger.e("Error===Respone==>" + ""+error);
				
				
				if (error == 0) {
					
					return "success";
					

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		// Every non-success path reaches this line, so the caller cannot tell a network failure
		// from a server rejection.
		return "fail";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An exact-case comparison is enough here because doInBackground returns only the
		// lowercase "success" or "fail".
		if(result.equals("success")){
			mAsynTaskListener.onSuccess(result);
		}
		else {
			mAsynTaskListener.onError(result);
		}
		

	}
}
