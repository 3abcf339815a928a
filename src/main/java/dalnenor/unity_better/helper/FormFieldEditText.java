package dalnenor.unity_better.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText used for the app's form fields (comments, posts, meeting details).
 */
public class FormFieldEditText extends EditText {

	public FormFieldEditText(Context context) {
		super(context);
	}

	public FormFieldEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormFieldEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
