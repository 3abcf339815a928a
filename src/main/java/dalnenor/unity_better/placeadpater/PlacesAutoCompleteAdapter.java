package dalnenor.unity_better.placeadpater;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Address suggestions for an AutoCompleteTextView: the typed text is sent to the Google geocoding
 * web service and the formatted addresses of its results become the rows (plain Strings, shown
 * in the given row layout, whose root is a TextView).
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
	private ArrayList<String> resultList = new ArrayList<String>();

	public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public String getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the filter's worker thread.
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					ArrayList<String> list = autocomplete(constraint.toString());
					filterResults.values = list;
					filterResults.count = list.size();
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null && results.count > 0) {
					resultList = (ArrayList<String>) results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	/** The formatted addresses the geocoder finds for the text; empty on no match or failure. */
	private ArrayList<String> autocomplete(String input) {
		ArrayList<String> list = new ArrayList<String>();
		HttpClient client = new DefaultHttpClient();
		try {
			String encoded = URLEncoder.encode(input, "UTF-8");
			HttpPost post = new HttpPost("http://maps.google.com/maps/api/geocode/json?address=" + encoded + "&sensor=false");
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			JSONObject json = new JSONObject(EntityUtils.toString(entity));
			if (json.getString("status").equals("OK")) {
				JSONArray results = json.getJSONArray("results");
				for (int i = 0; i < results.length(); i++) {
					list.add(results.getJSONObject(i).getString("formatted_address"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return list;
	}
}
