/*
 * Runs a classified search off the UI thread, either around a latitude and longitude or within a
 * city, and hands the parsed list to a listener. The constructor fixes the search mode and the
 * screen that receives the total count. doInBackground builds the form fields from its string
 * arguments and posts them. onPostExecute then passes back the list, or null on any failure,
 * together with the same mode string. Callers must pass eight arguments in both modes.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.bean.ClassifiedByLocationBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.home.ClassifiedByLocation;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ClassifiedByLocationAsync extends AsyncTask<String, String, List<ClassifiedByLocationBean>> {
	private GetClassifiedByLocationNotification mAsynTaskListener;
	/**
	 * Search mode. doInBackground compares it case-insensitively with "location", and the listener
	 * gets it back so it knows which search produced the list.
	 */
	private String value;
	private ClassifiedByLocation context;

	public ClassifiedByLocationAsync(GetClassifiedByLocationNotification mAsynTaskListener, String viewType, ClassifiedByLocation context) {
		this.mAsynTaskListener = mAsynTaskListener;
		this.value = viewType;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<ClassifiedByLocationBean> doInBackground(String... params) {

		List<ClassifiedByLocationBean> beanList = null;
		try {
			String url="";
			List<NameValuePair> paramList=new ArrayList<NameValuePair>(8);
			
			// Argument layout: 0 user id, 1 latitude or city, 2 longitude, 3 radius, 4 category, 5
			// subcategory, 6 page, 7 limit. Indexes 2 and 3 are read only in location mode.
			if (value.equalsIgnoreCase("location")) {
				url = "http://admin.service.example//AppDev/UService.asmx/SearchClassifiedByLocation";
				paramList.add(new BasicNameValuePair("Latitude", params[1]));
				paramList.add(new BasicNameValuePair("Longitude", params[2]));
				paramList.add(new BasicNameValuePair("Radious", params[3]));
			} else {
				url = "http://admin.service.example//AppDev/UService.asmx/SearchClassifiedByCity";
				paramList.add(new BasicNameValuePair("City", params[1]));
			}
				paramList.add(new BasicNameValuePair("UserID", params[0]));
			   paramList.add(new BasicNameValuePair("CategoryID", params[4]));
				paramList.add(new BasicNameValuePair("SubCategoryID", params[5]));
				paramList.add(new BasicNameValuePair("Page", params[6]));
				paramList.add(new BasicNameValuePair("Limit",params[7] ));
				Logger.e("Parameters:"+paramList.toString()+"============URL"+url.toString());

			String nwResult = NetworkManager.networkHitForUser(url, paramList);
			if (nwResult != null) {
				Logger.e("Respone==>"+nwResult);
				JSONObject mainJson=new JSONObject(nwResult);
				int errorcode=mainJson.getInt("ErrCode");
				if (errorcode==0)
				{
					// The total is pushed to the screen before parsing, so it is already set even
					// if the parser then throws and the task returns null.
					int total = mainJson.getInt("TotalCount");
					context.setTotalCount(total);
					beanList = new UnityParser().parsingClassifiedByLocationResponse(nwResult);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}

		return beanList;
	}

	@Override
	protected void onPostExecute(List<ClassifiedByLocationBean> result) {
		super.onPostExecute(result);
		mAsynTaskListener.setNotification(result,value);
	}

	public interface GetClassifiedByLocationNotification {
		public void setNotification(List<ClassifiedByLocationBean> result, String viewtype);
	}
}
