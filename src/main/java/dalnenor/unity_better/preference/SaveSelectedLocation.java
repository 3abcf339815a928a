/*
 * Saves the user's chosen location as separate string keys in the private file
 * SaveSelectedLocation, which ReadSelectedLocation reads back into a GeocodeResponseBean. A full
 * save writes all seven fields in one commit. saveZipCode changes only the zip code, and
 * clearSelectedLocation removes everything.
 */
package dalnenor.unity_better.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dalnenor.unity_better.bean.GeocodeResponseBean;

public class SaveSelectedLocation {
    String myprefs = "SaveSelectedLocation";
    private SharedPreferences prefs;
    int mode = Context.MODE_PRIVATE;
    Context ctx;
    boolean result = false;
    String TAG = "SaveSelectedLocation";

    /**
     * Constructor
     *
     * @param ctx
     */
    public SaveSelectedLocation(Context ctx) {
        this.ctx = ctx;
        this.prefs = ctx.getSharedPreferences(myprefs, mode);
    }

    /**
     * Function to Save Selected Location
     *
     */
    public void saveSelectedLocation(GeocodeResponseBean responseBean) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        // ReadSelectedLocation tests this key, so if the bean's first line is empty, the whole
        // location reads back as null.
        edit.putString("locationLineOne", responseBean.getLineOne());
        edit.putString("locationLineTwo", responseBean.getLineTwo());
        edit.putString("locationThree", responseBean.getLinethree());
        edit.putString("locationZipCode", responseBean.getZipCode());
        edit.putString("locationOtherDetails", responseBean.getOtherDetails());
        edit.putString("locationLatitude", responseBean.getLat());
        edit.putString("locationLongitude", responseBean.getLng());
        result = edit.commit();
    }
    public void saveZipCode(String selectedZipCode) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        // Only this key changes, and the other fields keep their earlier values; with no first
        // line saved, ReadSelectedLocation still returns null.
        edit.putString("locationZipCode", selectedZipCode);
        result = edit.commit();
    }
    /**
     * Function to Clear Selected Location
     *
     */
    public void clearSelectedLocation() {
        prefs = ctx.getSharedPreferences(myprefs, mode);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }
}
