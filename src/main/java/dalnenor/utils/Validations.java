package dalnenor.utils;

import android.widget.EditText;

/**
 * Input checks for the form screens.
 */
public class Validations {

	/** True when the text is not null and has something other than spaces. */
	public static boolean hasText(String text) {
		return text != null && text.trim().length() > 0;
	}

	/** True when the field holds something other than spaces. */
	public static boolean hasText(EditText editText) {
		return editText != null && hasText(editText.getText().toString());
	}
}
