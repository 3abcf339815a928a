/*
 * Loads a user's meetings of one type and meeting group on a background thread and hands the
 * parsed list to a GetMyMeetingNotification listener on the UI thread. Two constructors accept
 * either of the screens that start the task, and each stores only its own screen reference. The
 * result is null when the response is missing, when ErrCode is not 0, or when anything throws.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;
import android.util.Log;

import dalnenor.unity_better.bean.MeetingDetailBean;
import dalnenor.unity_better.gaysobermeetings.GaySoberMyMeetings;
import dalnenor.unity_better.home.MyMeetingsFragment;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetGaySoberMyMeetingAsync extends AsyncTask<String, String, List<MeetingDetailBean>>{

	private GetMyMeetingNotification mAsynTaskListener = null;
	private GaySoberMyMeetings fragment = null;
	private MyMeetingsFragment meetingfrag = null;

	/**
	 * Stores the GaySoberMyMeetings screen; meetingfrag stays null.
	 */
	public GetGaySoberMyMeetingAsync(GetMyMeetingNotification  notification, GaySoberMyMeetings fragment) {
		mAsynTaskListener = notification;
		this.fragment=fragment;
		
	}
	/**
	 * Stores the MyMeetingsFragment screen; fragment stays null.
	 */
	public GetGaySoberMyMeetingAsync(GetMyMeetingNotification  notification, MyMeetingsFragment meetingfrag){
		mAsynTaskListener = notification;
		this.meetingfrag = meetingfrag;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}

	@Override
	protected List<MeetingDetailBean> doInBackground(String... parameters) {
		List<MeetingDetailBean> parsemyMeetingResponse = null;
		try
		{
			List<NameValuePair> nameValuePairs = null;
			nameValuePairs = new ArrayList<NameValuePair>(4);
			// execute needs three strings in order: user id, meeting type and meeting group id.
			nameValuePairs.add(new BasicNameValuePair("userId", parameters[0]));
			nameValuePairs.add(new BasicNameValuePair("meetingType", parameters[1]));
			nameValuePairs.add(new BasicNameValuePair("meetingGroupId", parameters[2])); 
			String mURL = "http://services.example//ServiceDev/UService.asmx/GetMyMeeting";
			String responseString = NetworkManager.networkHitForUser(mURL, nameValuePairs);
			// Runs before the null check; Android's Log throws on a null message, so a null
			// response reaches the catch block and still yields null.
			Log.e("res meeting>>>", responseString);
			if (responseString != null)
			{
				Log.e("Respone==>", "get meeting>>>"+responseString);
				JSONObject jsonObj = new JSONObject(responseString);
				int errorCode = jsonObj.getInt("ErrCode");
				if (errorCode == 0)
					parsemyMeetingResponse = new UnityParser().parseMyMeetingResponse(responseString, parameters[0]);
			}
			
		}
		catch (Exception e)
		{
			Log.e("catch", "back meeting");
			e.printStackTrace();
		}
		return parsemyMeetingResponse;
	}
	@Override
	protected void onPostExecute(List<MeetingDetailBean> result) {
		super.onPostExecute(result);
		mAsynTaskListener.setNotification(result);
	}
	
	/**
	 * Receives the parsed meetings, or null after any failure.
	 */
	public interface GetMyMeetingNotification {
		void setNotification(List<MeetingDetailBean> pMeetingList);
	}
}
