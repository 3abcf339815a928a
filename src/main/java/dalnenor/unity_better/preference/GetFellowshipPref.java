/*
 * Reads back the fellowship list that SaveFellowshipPref writes, opening the same private
 * preferences file by name so both classes see the same stored string.
 */
package dalnenor.unity_better.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class GetFellowshipPref {
    String myprefs = "USERFELLOWSHIP";
    private SharedPreferences prefs;
    int mode = Context.MODE_PRIVATE;
    Context ctx;
    boolean result = false;
    String res = "";
    /**
     * Constructor
     *
     * @param ctx
     */
    public GetFellowshipPref(Context ctx) {
        this.ctx = ctx;
        this.prefs = ctx.getSharedPreferences(myprefs, mode);
    }

    /**
     * Fetch user multiple fellowships
     */
    public String getUserMulFellowships() {
        res = "";
        // Returns an empty string when nothing has been saved, or after
        // SaveFellowshipPref.clearall has emptied the file.
        res = prefs.getString("UserFellowships", "");
        return res;
    }

}
