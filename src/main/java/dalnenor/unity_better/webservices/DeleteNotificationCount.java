/*
 * Posts a user id, notification type and notification id to the notification-count delete endpoint
 * without reporting back. doInBackground reads ErrCode but takes no action on either outcome. It
 * returns null in every case, so callers get no result and onPostExecute adds nothing beyond the
 * base call.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeleteNotificationCount extends AsyncTask<String, String, String> {

	@Override
	protected String doInBackground(String... params) {
		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>(3);
			paramsList.add(new BasicNameValuePair("UserID", params[0]));
			paramsList.add(new BasicNameValuePair("NotificationType",params[1]));
			paramsList.add(new BasicNameValuePair("NotificationId",params[2]));
			Logger.e("Parameters:"+paramsList.toString());
			String url = "http://admin.service.example//AppDev/UService.asmx/DeleteNotificationCount";
			String nwResult = NetworkManager.networkHitForUser(url, paramsList);
			if(nwResult != null){
				Logger.e("Respone==>"+nwResult);
				JSONObject mainJson = new JSONObject(nwResult);
				int errorcode = mainJson.getInt("ErrCode");
				if(errorcode == 0){

				}
				else if(errorcode == 1){
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on every path, including after an exception, so the result never tells success
		// from failure.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
