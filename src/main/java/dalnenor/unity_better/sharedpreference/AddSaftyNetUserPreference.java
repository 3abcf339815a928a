/*
 * Stores location details (latitude, longitude, address, city and area) as strings in a private
 * preferences file named "SafetyNetPreference". Each save method writes one key and commits
 * synchronously, recording the outcome in result. The constructor opens the file, and clear wipes
 * every key in it.
 */
package dalnenor.unity_better.sharedpreference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AddSaftyNetUserPreference {

    private SharedPreferences prefs;
    /**
     * Reports the most recent save only: true when its commit succeeded, false when it failed or
     * has not yet finished.
     */
    boolean result = false;
    String myprefs = "SafetyNetPreference";
    Context ctx;
    int mode = Activity.MODE_PRIVATE;

    public AddSaftyNetUserPreference(Context context)
    {
        ctx=context;
        prefs = ctx.getSharedPreferences("SafetyNetPreference", Activity.MODE_PRIVATE);
    }

    public void clear (Context cntx) {
        // Rebinds prefs to the file obtained through the passed context, with the same name and
        // mode the constructor used, so later saves go through this handle.
        prefs = cntx.getSharedPreferences(myprefs,mode);
        prefs.edit().clear().commit();

    }

    public void save(String tmpLat)
    {
        // Reset first so that a failed or interrupted write never leaves the previous call's
        // success in place.
        result = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("latitude", tmpLat);
        result = editor.commit(); // commit changes
    }

    public void saveLongitude(String tmpLong)
    {
        result = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("longitude", tmpLong);
        result = editor.commit(); // commit changes
    }

    public void saveAddress(String tmpAddr)
    {
        result = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("address", tmpAddr);
        result = editor.commit(); // commit changes
    }

    public void saveCity(String tmpCity)
    {
        result = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("city", tmpCity);
        result = editor.commit(); // commit changes
    }

    public void saveArea(String tmpArea)
    {
        result = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("area", tmpArea);
        result = editor.commit(); // commit changes
    }
}
