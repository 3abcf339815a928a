/*
 * Loads a page of celebration entries for a user in the background. The user id, page and limit
 * are posted to the GetCelibrationDetails service. On ErrCode 0 it pushes TotalCount to the
 * CelebrationFragment and parses the reply with the near-by parser into NearByUserBean objects.
 * The list, or null, goes to a GetNearByAync.GetNearByNotification listener on the UI thread.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.CelebrationFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetCelibrationDetailsAsync extends AsyncTask<String, String, List<NearByUserBean>> {
	private GetNearByAync.GetNearByNotification mAsynTaskListener;
	/**
	 * Holds a CelebrationFragment, not an Android Context. setTotalCount is called on it from the
	 * worker thread, so it must be non-null.
	 */
	private CelebrationFragment context;

	public GetCelibrationDetailsAsync(GetNearByAync.GetNearByNotification listener, CelebrationFragment context) {
		mAsynTaskListener = listener;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<NearByUserBean> doInBackground(String... message) {

		List<NearByUserBean> nearByUsersList = null;
		try {
			String url = "http://admin.service.example//ServiceDev/UService.asmx/GetCelibrationDetails";

			// Created with no initial capacity. Three pairs are added, taken from message[0] to
			// message[2], so fewer arguments end in a null result.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("UserID", message[0]));
			nameValuePairs.add(new BasicNameValuePair("Page", message[1]));
			nameValuePairs.add(new BasicNameValuePair("Limit", message[2]));
			Logger.e("Parameters:" + nameValuePairs.toString() + "URL" + url);
			String response = NetworkManager.networkHitForUser(url, nameValuePairs);

			if (response != null) {
				Logger.e("Respone==>" + response);
				JSONObject jsonresponse = new JSONObject(response);
				int errCode = jsonresponse.getInt("ErrCode");
				if (errCode == 0) {
					context.setTotalCount(jsonresponse.getInt("TotalCount"));
					UnityParser parser = new UnityParser();
					// The reply is read with the same parser used for near-by users, so this
					// service's reply goes through that parser's layout.
					nearByUsersList = parser.parseNearByResponse(response);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		return nearByUsersList;
	}

	@Override
	protected void onPostExecute(List<NearByUserBean> result) {
		super.onPostExecute(result);
		mAsynTaskListener.setNotification(result);
	}
}
