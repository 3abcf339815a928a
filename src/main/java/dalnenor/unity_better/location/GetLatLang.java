package dalnenor.unity_better.location;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Geocodes an address through the Google geocoding web service.
 */
public class GetLatLang {

	/**
	 * Returns "lat@lng" of the first result for the address, or "0@0" when nothing is found or
	 * the lookup fails. The caller waits for the answer; the request itself runs on a worker
	 * thread so that it may be called from the main thread.
	 */
	public String getLocationInfo(final String address) {
		final String[] result = { "0@0" };
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {
					String encoded = URLEncoder.encode(address.replaceAll("\n", ""), "UTF-8");
					HttpPost post = new HttpPost("http://maps.google.com/maps/api/geocode/json?address=" + encoded + "&sensor=false");
					HttpResponse response = client.execute(post);
					HttpEntity entity = response.getEntity();
					JSONObject json = new JSONObject(EntityUtils.toString(entity));
					if (json.getString("status").equals("OK")) {
						JSONArray results = json.getJSONArray("results");
						if (results.length() > 0) {
							JSONObject location = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
							result[0] = location.getDouble("lat") + "@" + location.getDouble("lng");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		});
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result[0];
	}
}
