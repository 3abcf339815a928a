/*
 * Stores and clears the user's fellowship list as one string in the private file named
 * USERFELLOWSHIP, which GetFellowshipPref reads.
 */
package dalnenor.unity_better.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveFellowshipPref {
    String myprefs = "USERFELLOWSHIP";
    private SharedPreferences prefs;
    int mode = Context.MODE_PRIVATE;
    Context ctx;
    boolean result = false;

    /**
     * Constructor
     *
     * @param ctx
     */
    public SaveFellowshipPref(Context ctx) {
        this.ctx = ctx;
        this.prefs = ctx.getSharedPreferences(myprefs, mode);
    }



    public void setUserMulFellowships(String resJson) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("UserFellowships", resJson);
        // commit writes synchronously, and its success flag is kept in the result field.
        result = edit.commit();

    }


    public void clearall() {
        // Clearing removes every key in this file, not just UserFellowships.
        prefs = ctx.getSharedPreferences(myprefs, mode);

        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }
}
