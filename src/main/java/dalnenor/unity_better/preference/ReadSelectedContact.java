/*
 * Rebuilds the safety-net contact that SaveSelectedContact stored, and returns null when no
 * contact is saved.
 */
package dalnenor.unity_better.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dalnenor.unity_better.bean.SafetyNetUserBean;

public class ReadSelectedContact {
    String myprefs = "SaveSelectedContact";
    private SharedPreferences prefs;
    int mode = Context.MODE_PRIVATE;
    Context ctx;
    boolean result = false;
    String TAG = "SaveSelectedContact";

    /**
     * Constructor
     *
     * @param ctx
     */
    public ReadSelectedContact(Context ctx) {
        this.ctx = ctx;
        this.prefs = ctx.getSharedPreferences(myprefs, mode);
    }

    /**
     * Function to Read Selected Contact
     *
     */
    public SafetyNetUserBean.Datum readSelectedContact() {
        result = false;
        SafetyNetUserBean.Datum saftyNetUserBean = new SafetyNetUserBean.Datum();
        // The id is kept as a string, and "0" is the default, so a missing or cleared entry parses
        // to zero and takes the null branch. A stored value that isn't a base-10 integer makes
        // parseInt throw NumberFormatException.
        String userId = prefs.getString("userId", "0");
        int id = Integer.parseInt(userId);
        if(id==0)
        {
            return null;
        }
        else
        {
            saftyNetUserBean.setSaftyNetUserId(id);
            // The remaining fields default to empty strings if absent. A contact saved from a
            // Suggestdatum reads back the fixed texts "no otp" and "no activation status".
            saftyNetUserBean.setSaftyNetUserName(prefs.getString("userName", ""));
            saftyNetUserBean.setSaftyNetContact(prefs.getString("contact", ""));
            saftyNetUserBean.setGeneratedOTP(prefs.getString("otp", ""));
            saftyNetUserBean.setActivationStatus(prefs.getString("status", ""));
            return saftyNetUserBean;
        }

    }
}
