package dalnenor.unity_better.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * A date dialog with Done and Cancel buttons. The listener gets the dialog (the caller dismisses
 * it) and, on Done, a Calendar holding the picked date and the current time of day.
 */
public class CustomDatePicker {

	private final Context context;

	public CustomDatePicker(Context context) {
		this.context = context;
	}

	public interface DatePickerListner {
		void OnDoneButton(Dialog datedialog, Calendar c);

		void OnCancelButton(Dialog datedialog);
	}

	/**
	 * Builds the dialog, starting at today's date; the caller shows it.
	 */
	public Dialog dialogBox(final DatePickerListner listener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		final DatePicker datePicker = new DatePicker(context);
		datePicker.setCalendarViewShown(false);
		root.addView(datePicker);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		Button done = new Button(context);
		done.setText("Done");
		buttons.addView(cancel);
		buttons.addView(done);
		root.addView(buttons);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnCancelButton(dialog);
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				listener.OnDoneButton(dialog, c);
			}
		});

		dialog.setContentView(root);
		return dialog;
	}
}
