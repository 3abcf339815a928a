package com.melnodor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import dalnenor.unity_better.interfaces.OnOKClickListener;

/**
 * Message dialogs with a single OK button.
 */
public class AlertUtils {

	public static void showAlertDialog(Context context, String message) {
		showAlertDialog(context, message, null);
	}

	/**
	 * The dialog cannot be cancelled; OK closes it and then tells the listener, if any, passing
	 * the button's text.
	 */
	public static void showAlertDialog(Context context, String message, final OnOKClickListener listener) {
		final String ok = context.getString(android.R.string.ok);
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onOKTextClicked(ok);
						}
					}
				})
				.show();
	}
}
