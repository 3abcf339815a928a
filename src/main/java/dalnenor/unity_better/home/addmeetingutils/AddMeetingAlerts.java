package dalnenor.unity_better.home.addmeetingutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The message dialogs of the add meeting form, such as a missing field.
 */
public class AddMeetingAlerts {

    /** Shows the message with an OK button that closes the dialog. */
    public static void createAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
