/*
 * Posts the stored login credentials and device details, in the background, to the login URL kept
 * in ReadPref. register() starts one task that makes two posts in turn. The first sends username,
 * password, device ID, token and type; the second adds email, birthday, Facebook id and friend
 * list. Each post has its own try block, so a failure in the first does not stop the second, and
 * both responses are ignored.
 */
package dalnenor.unity_better;

import android.content.Context;
import android.os.AsyncTask;

import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.preference.SavePref;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BGRegister {
String TAG = "BackGround Task";
ReadPref readpref;
SavePref savecreden;
Context ctx;
String httpres="";


/**
 * All posted values are read from ReadPref when the task runs, not when this object is built.
 */
public BGRegister(Context context)
{
	ctx = context;
	savecreden=new SavePref(ctx);
	readpref=new ReadPref(ctx);
}

/**
 * Each call starts a new task and returns at once.
 */
public void register()
{
	new register().execute();
}


private class register extends AsyncTask<Void, Void, Void>{

	@Override
	protected Void doInBackground(Void... params) {

		try
		{
			String completeUrl = readpref.getLoginUrl();
				
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(7);

				postParameters.add(new BasicNameValuePair("Username", readpref.getLoginUsername()));
				postParameters.add(new BasicNameValuePair("Password", readpref.getLoginPassword()));
				postParameters.add(new BasicNameValuePair("DeviceID", readpref.getDeviceId()));
				postParameters.add(new BasicNameValuePair("DeviceToken", readpref.getDeviceToken()));
				postParameters.add(new BasicNameValuePair("DeviceType", "Android"));
				// IsPaid is always sent as "1" in both posts.
				postParameters.add(new BasicNameValuePair("IsPaid", "1"));
				
				NetworkManager.networkHitForUser(completeUrl,postParameters);
			
		 }
		 catch (Exception e) {
			e.printStackTrace();
		}
		try
		{
			String completeUrl = readpref.getLoginUrl();
				
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(7);

				postParameters.add(new BasicNameValuePair("Username", readpref.getLoginUsername()));
				postParameters.add(new BasicNameValuePair("Email", readpref.getFbEmail()));
				postParameters.add(new BasicNameValuePair("Password", readpref.getLoginPassword()));
				postParameters.add(new BasicNameValuePair("Birthday", readpref.getBday()));
				postParameters.add(new BasicNameValuePair("DeviceType", "Android"));
				postParameters.add(new BasicNameValuePair("DeviceToken", readpref.getDeviceToken()));
				postParameters.add(new BasicNameValuePair("DeviceID", readpref.getDeviceId()));
				postParameters.add(new BasicNameValuePair("IsPaid", "1"));
				postParameters.add(new BasicNameValuePair("FacebookId", readpref.getFbId()));
				postParameters.add(new BasicNameValuePair("FriendList", readpref.getFriendList()));
				
				NetworkManager.networkHitForUser(completeUrl,postParameters);
		 }
		 catch (Exception e) {
			e.printStackTrace();
		 }
		return null;	
	  }
  }
}
