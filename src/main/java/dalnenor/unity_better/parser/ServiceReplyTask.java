package dalnenor.unity_better.parser;

import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the task's parameters, under the given names and in their order, to one method of the
 * web service and hands the raw reply to deliver; null when the request fails. The notification
 * parsers of this package are built on it.
 */
abstract class ServiceReplyTask extends AsyncTask<String, String, String> {
	private final String method;
	private final String[] names;

	ServiceReplyTask(String method, String... names) {
		this.method = method;
		this.names = names;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(names.length);
			for (int i = 0; i < names.length; i++) {
				nameValuePairs.add(new BasicNameValuePair(names[i], params[i]));
			}
			String response = NetworkManager.networkHitForUser(
					"http://api.example//AppDev/UService.asmx/" + method, nameValuePairs);
			Logger.e("Respone==>" + response);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		deliver(result);
	}

	protected abstract void deliver(String result);
}
