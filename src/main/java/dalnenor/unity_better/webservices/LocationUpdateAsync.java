/*
 * Posts the user's latitude and longitude to the SaveLocation web method in the background as
 * fire-and-forget: the server reply is discarded and the task has no listener. execute takes the
 * user id, latitude and longitude in that order.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.helper.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LocationUpdateAsync extends AsyncTask<String, String, String> {

	
	
	@Override
	protected void onPreExecute() 
	{

		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
			// params[0] is the user id, params[1] the latitude and params[2] the longitude;
			// missing values throw into the catch.
			nameValuePairs.add(new BasicNameValuePair("UserId", params[0]));
			nameValuePairs.add(new BasicNameValuePair("Lati", params[1]));
			nameValuePairs.add(new BasicNameValuePair("Longi", params[2]));
			
						
			
            String  url = "http://api.service.example//AppDev/UService.asmx/SaveLocation";
            
            Logger.e("URL:->"+url + "  Parameters:" + nameValuePairs.toString());
            
            // The returned reply is not kept, so the server's outcome is never inspected.
            NetworkManager.networkHitForUser("http://api.service.example//AppDev/UService.asmx/SaveLocation", nameValuePairs);
            
            // The same string is returned on every path and onPostExecute does nothing with it, so
            // the caller gets no signal about whether the save took effect.
            return "fail";


		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}

		return "fail";
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

	}

	

}
