/*
 * Static helpers that each run one blocking HTTP request on the calling thread with a new
 * DefaultHttpClient. The client's connection manager is shut down in a finally block, so no client
 * outlives the call. networkHit posts a JSON body, networkHitForLogin issues a GET and joins the
 * response lines, and the two form-post methods URL-encode name/value pairs. Caught failures are
 * logged, and the String-returning methods then return null instead of throwing, so callers test
 * for null. The POST methods also write successful bodies to the log in 4000-character pieces
 * through printResponce.
 */
package dalnenor.unity_better.webservices;

import android.util.Log;

import dalnenor.unity_better.helper.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkManager {

	/**
	 * Sends the JSON object's text as a UTF-8 request body and returns the response body as a
	 * string. It returns null if building, sending or reading throws, and a null msgParamsJsonObj
	 * also ends in null because that exception is caught.
	 */
	public static String networkHit(String urlString, JSONObject msgParamsJsonObj) {

		String responceResult = null;
		HttpClient httpClient = null;

		try {
			httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlString);
			String paramStr = msgParamsJsonObj.toString();
			StringEntity params = new StringEntity(paramStr, "UTF-8");
			Logger.e("Parameter=====" + msgParamsJsonObj.toString());
			httpPost.setEntity(params);

			HttpResponse httpResponce = httpClient.execute(httpPost);
			HttpEntity entityC = httpResponce.getEntity();
			responceResult = EntityUtils.toString(entityC);
			printResponce(responceResult);
		} catch (Exception e) {
			Logger.e("Error in Connection " + e.toString());
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return responceResult;
	}


	// logs the response in chunks of 4000 characters
	private static void printResponce(String responce) {

		// For a 9000-character body, the loop logs 0–4000 and 4000–8000, then 8000–9000 before
		// breaking. An empty body logs nothing because the loop never starts.
		int length = responce.length();
		int from = 0;
		for (int i = 1; i <= length; i++) {
			if (length < (4000 * i)) {
				Logger.e("responceResult" + responce.substring(from, length));
				break;
			} else {
				Logger.e("responceResult" + responce.substring(from, (4000 * i)));
				from = 4000 * i;
			}
		}
	}

	/**
	 * Performs a GET on the URL and returns the body with its line breaks removed, since readLine
	 * strips them and the lines are appended directly. Only ClientProtocolException and
	 * IOException are caught, giving null; other exceptions reach the caller.
	 */
	public static String networkHitForLogin(String urlString) {
		String str = null;
		BufferedReader reader = null;
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlString);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			InputStream httpEntity;
			httpEntity = httpResponse.getEntity().getContent();

			InputStreamReader isw = new InputStreamReader(httpEntity);
			String data = null;
			// The StringBuilder to hold the result
			StringBuilder sb1 = new StringBuilder();
			reader = new BufferedReader(isw);

			while ((data = reader.readLine()) != null) {
				sb1.append(data);
			}
			str = sb1.toString();
			System.out.println("Returning value of doInBackground :" + str);
			return str;
		} catch (ClientProtocolException e) {
			System.out.println("Exception generates caz of httpResponse :" + e);
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Second exception generates caz of httpResponse :" + e);
			e.printStackTrace();
		} finally {
			// The reader is closed before the client is shut down, and a failure to close is only
			// printed.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return str;
	}

	/**
	 * Posts the pairs as a URL-encoded form with an Accept header for JSON and returns the body as
	 * a string, or null on any exception, including an unreachable host.
	 */
	public static String networkHitForUser(String urlString, List<? extends NameValuePair> msgParamsJsonObj) {

		String responceResult = null;
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
			UrlEncodedFormEntity params = new UrlEncodedFormEntity(msgParamsJsonObj);
			httpPost.setEntity(params);
			Log.e("Parameter", ">>>> URL " + urlString);
			HttpResponse httpResponce = httpClient.execute(httpPost);
			HttpEntity entityC = httpResponce.getEntity();
			responceResult = EntityUtils.toString(entityC);
			Log.e("responce====> ", "network hit for user" + responceResult);
			printResponce(responceResult);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error in Connection ", "catch network" + e.toString());
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return responceResult;
	}

	/**
	 * Sends the same request as networkHitForUser, but the response is only logged and discarded,
	 * so callers cannot see success or failure.
	 */
	public static void networkHitForUser1(String urlString, List<NameValuePair> msgParamsJsonObj) {
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
			UrlEncodedFormEntity params = new UrlEncodedFormEntity(msgParamsJsonObj);
			httpPost.setEntity(params);
			Log.e("Parameter", ">>>> URL " + urlString);
			HttpResponse httpResponce = httpClient.execute(httpPost);
			HttpEntity entityC = httpResponce.getEntity();
			String responceResult = EntityUtils.toString(entityC);
			Log.e("responce====> ", "network hit for user" + responceResult);
			printResponce(responceResult);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error in Connection ", "catch network" + e.toString());
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
	}


}
