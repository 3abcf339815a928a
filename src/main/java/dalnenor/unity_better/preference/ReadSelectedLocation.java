/*
 * Rebuilds the saved location that SaveSelectedLocation writes, using the first address line as
 * the marker that a location exists.
 */
package dalnenor.unity_better.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dalnenor.unity_better.bean.GeocodeResponseBean;

public class ReadSelectedLocation {
    String myprefs = "SaveSelectedLocation";
    private SharedPreferences prefs;
    int mode = Context.MODE_PRIVATE;
    Context ctx;
    boolean result = false;
    String TAG = "SaveSelectedLocation";
    String res = "";
    /**
     * Constructor
     *
     * @param ctx
     */
    public ReadSelectedLocation(Context ctx) {
        this.ctx = ctx;
        this.prefs = ctx.getSharedPreferences(myprefs, mode);
    }

    /**
     * Function to Read Selected Location
     *
     */
    public GeocodeResponseBean readSelectedLocation() {
        result = false;
        GeocodeResponseBean geocodeResponseBean = new GeocodeResponseBean();
        String lineOne = prefs.getString("locationLineOne", "");
        // An empty or missing first line returns null even if other fields, such as the zip code,
        // are set; this happens, for example, after only SaveSelectedLocation.saveZipCode has run
        // on a cleared file.
        if(lineOne.isEmpty())
        {
            return null;
        }
        else
        {
            geocodeResponseBean.setLineOne(lineOne);
            geocodeResponseBean.setLineTwo(prefs.getString("locationLineTwo", ""));
            // The key is "locationThree" and must match SaveSelectedLocation. Latitude and
            // longitude come back as unparsed strings.
            geocodeResponseBean.setLinethree(prefs.getString("locationThree", ""));
            geocodeResponseBean.setZipCode(prefs.getString("locationZipCode", ""));
            geocodeResponseBean.setOtherDetails(prefs.getString("locationOtherDetails", ""));
            geocodeResponseBean.setLat(prefs.getString("locationLatitude", ""));
            geocodeResponseBean.setLng(prefs.getString("locationLongitude", ""));
            return geocodeResponseBean;
        }

    }
}
