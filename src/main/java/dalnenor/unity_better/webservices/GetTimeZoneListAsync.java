/*
 * Downloads the time zone list from GetTimeZones with a direct HttpClient POST that carries no
 * parameters. It saves the raw body through SavePref and reports success or failure to an
 * AsynTaskListener. Unlike the tasks built on NetworkManager, it opens its own client for each run
 * and shuts it down at the end.
 */
package dalnenor.unity_better.webservices;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.preference.SavePref;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetTimeZoneListAsync extends AsyncTask<String, String, String> {

	private GetFellowshipNotification mfellowshipListener;
	Activity mContext;
	AsynTaskListener asynTaskListener;
	/**
	 * Holds the raw body; it stays null if the request throws before the body is read, and that
	 * null becomes the task result.
	 */
	String responceResult;
	SavePref saveData;

	public GetTimeZoneListAsync(Activity activity,
			AsynTaskListener asynTaskListener) 
	
	{
		this.mContext = activity;
		this.asynTaskListener = asynTaskListener;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient myClient = null;
		try {

			myClient = new DefaultHttpClient();

			String address = "http://api.service.example//AppDev/UService.asmx/GetTimeZones";
			HttpPost httpPost1 = new HttpPost(address);

			HttpResponse getResponse = myClient.execute(httpPost1);

			HttpEntity entity = getResponse.getEntity();

			// Reads the whole body into a String; this is the only value passed on, so the HTTP
			// status code is not looked at.
			responceResult = EntityUtils.toString(entity);
			
			return responceResult;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			
			return responceResult;
		} finally {
			// Runs after the return value is fixed on both paths, shutting the connection manager
			// to release this client's connections.
			if (myClient != null)
				myClient.getConnectionManager().shutdown();
		}

	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		
		// The save happens before the null check, so saveTimeZoneData receives the result even
		// when it is null.
		saveData = new SavePref(mContext);
		Log.e("after", "save");
		saveData.saveTimeZoneData(result);
		Log.e("after", "save method");
		
		// null comes only from an exception; any body that was read, whatever its HTTP status, is
		// reported as success.
		if(result!=null)
		{
			asynTaskListener.onSuccess("success");	
		}
		else
		{
			asynTaskListener.onError("Network connection not available");
		}

	}

	public interface GetFellowshipNotification {
		public void setNotification(List<GetFellowshipBean> result);
	}

}
