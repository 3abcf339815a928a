/*
 * Saves one safety-net contact into the private file SaveSelectedContact, which
 * ReadSelectedContact turns back into a Datum. Two overloads accept either a Datum or a
 * Suggestdatum and write the same five keys, so a later save fully replaces the earlier one.
 */
package dalnenor.unity_better.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dalnenor.unity_better.bean.SafetyNetUserBean;

public class SaveSelectedContact {
    String myprefs = "SaveSelectedContact";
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
    public SaveSelectedContact(Context ctx) {
        this.ctx = ctx;
        this.prefs = ctx.getSharedPreferences(myprefs, mode);
    }

    /**
     * Function to Save Selected Contact
     *
     */
    public void saveSelectedContact(SafetyNetUserBean.Datum responseBean) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        // The id is stored as decimal text because ReadSelectedContact parses it with
        // Integer.parseInt; an id of 0 reads back as no contact.
        edit.putString("userId", ""+responseBean.getSaftyNetUserId());
        edit.putString("userName", responseBean.getSaftyNetUserName());
        edit.putString("contact", responseBean.getSaftyNetContact());
        edit.putString("otp", responseBean.getGeneratedOTP());
        edit.putString("status", responseBean.getActivationStatus());
        result = edit.commit();
    }
    /**
     * Function to Save Selected Contact
     *
     */
    public void saveSelectedContact(SafetyNetUserBean.Suggestdatum responseBean) {
        result = false;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("userId", ""+responseBean.getSaftyNetUserId());
        edit.putString("userName", responseBean.getUserName());
        edit.putString("contact", responseBean.getContact());
        // This overload writes fixed placeholder texts for otp and status instead of values from
        // the bean.
        edit.putString("otp", "no otp");
        edit.putString("status", "no activation status");
        result = edit.commit();
    }
    /**
     * Function to Clear Selected Contact
     *
     */
    public void clearSelectedContact() {
        prefs = ctx.getSharedPreferences(myprefs, mode);

        SharedPreferences.Editor edit = prefs.edit();
        // Removes all five keys, after which ReadSelectedContact sees the default "0" and returns
        // null.
        edit.clear();
        edit.commit();
    }
}
