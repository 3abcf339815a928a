/*
 * Asks the GetSubsCriptionStatus web method whether the user has bought speaker tapes and stores
 * the answer through SavePref; nothing is returned to the caller. execute takes the user id. The
 * SavePref is built in the constructor from the given Context, so the background thread only
 * writes through it.
 */
package dalnenor.unity_better.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.preference.SavePref;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetSpeakerTapePurchased extends AsyncTask<String, Void, Void> {

	private AsynTaskListener mAsynTaskListener;

	private Context mContext;
	
	SavePref savePref;
	

	public GetSpeakerTapePurchased(AsynTaskListener mAsynTaskListener, Context mContext) 
	{
		this.mAsynTaskListener = mAsynTaskListener;
		this.mContext = mContext;
		// Built here from the caller's Context so doInBackground can use it without needing a
		// Context of its own.
		savePref = new SavePref(mContext);
	}
	
	

	@Override
	protected Void doInBackground(String... params) {

		Log.i("backgorund", "speaker tape");
		try {
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			
			nameValuePairs.add(new BasicNameValuePair("userId",
					params[0]));

            String url = "http://api.service.example//AppDev/UService.asmx/GetSubsCriptionStatus";

            Logger.e("URL:->"+url + "  Parameters:" + nameValuePairs.toString());
            
            String jsonResponse = NetworkManager.networkHitForUser(
                    "http://api.service.example//AppDev/UService.asmx/GetSubsCriptionStatus",
                    nameValuePairs);

            // A null reply leaves the previously stored status untouched.
            if (jsonResponse != null)
    		{
    			
    			Log.e("Respone==>", jsonResponse+"" );
    			
    			JSONObject jsonObj = new JSONObject(jsonResponse);
    			
    			// optString returns an empty string when the key is absent, so a reply without the
    			// field stores "" instead of throwing.
    			String speakerTape = jsonObj.optString("IsSpeakerTapesPurchased");
    			
    			savePref.setSpeakerTapeStatus(speakerTape);
    			
    		}


		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}

		// The result type is Void, so null is the only value to return; the outcome lives only in
		// SavePref.
		return null;
	}

	

}
