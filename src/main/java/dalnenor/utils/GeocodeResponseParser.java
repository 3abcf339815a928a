package dalnenor.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import dalnenor.unity_better.bean.GeocodeResponseBean;
import dalnenor.unity_better.home.safetynet.SafetyNetPickLocationFragment;

/**
 * GETs a Google geocoding URL and turns the first result into a GeocodeResponseBean, which it
 * hands to the picking fragment (null when the request fails or finds nothing).
 * Line one is the building or unit, or without one the first part of the formatted address
 * (ReadSelectedLocation takes an empty line one for no location); line two the street (number and
 * route), line three the locality; city, state, country and zip code come from their own address
 * components, and lat and lng from geometry.location.
 */
public class GeocodeResponseParser extends AsyncTask<Void, Void, GeocodeResponseBean> {

	private SafetyNetPickLocationFragment fragment;
	private String url;

	public GeocodeResponseParser(Context context, SafetyNetPickLocationFragment fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	protected GeocodeResponseBean doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject(get(url));
			JSONArray results = json.getJSONArray("results");
			if (!json.getString("status").equals("OK") || results.length() == 0) {
				return null;
			}
			return parse(results.getJSONObject(0));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private GeocodeResponseBean parse(JSONObject result) throws Exception {
		GeocodeResponseBean bean = new GeocodeResponseBean();
		String unit = null, premise = null, streetNumber = null, route = null, sublocality = null;
		JSONArray components = result.getJSONArray("address_components");
		for (int i = 0; i < components.length(); i++) {
			JSONObject component = components.getJSONObject(i);
			String name = component.getString("long_name");
			JSONArray types = component.getJSONArray("types");
			for (int t = 0; t < types.length(); t++) {
				String type = types.getString(t);
				if (type.equals("subpremise")) {
					unit = name;
				} else if (type.equals("premise")) {
					premise = name;
				} else if (type.equals("street_number")) {
					streetNumber = name;
				} else if (type.equals("route")) {
					route = name;
				} else if (type.equals("sublocality")) {
					sublocality = name;
				} else if (type.equals("locality")) {
					bean.setCity(name);
				} else if (type.equals("administrative_area_level_1")) {
					bean.setState(name);
				} else if (type.equals("country")) {
					bean.setCountry(name);
				} else if (type.equals("postal_code")) {
					bean.setZipCode(name);
				}
			}
		}
		String lineOne = join(unit, premise, ", ");
		bean.setLineOne(lineOne != null ? lineOne : result.getString("formatted_address").split(",")[0].trim());
		bean.setLineTwo(join(streetNumber, route, " "));
		bean.setLinethree(join(sublocality, bean.getCity(), ", "));
		JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
		bean.setLat(String.valueOf(location.getDouble("lat")));
		bean.setLng(String.valueOf(location.getDouble("lng")));
		return bean;
	}

	/**
	 * The body of a GET, as text, through HttpURLConnection: the Apache client on this build's
	 * class path cannot open HTTPS connections (IncompatibleClassChangeError).
	 */
	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** The parts that are present, joined by the separator; null when neither is. */
	private static String join(String first, String second, String separator) {
		if (first == null) return second;
		if (second == null) return first;
		return first + separator + second;
	}

	@Override
	protected void onPostExecute(GeocodeResponseBean result) {
		super.onPostExecute(result);
		fragment.onGeocodeResponse(result);
	}
}
