package com.chaos.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for PinView (com.chaos.view, an OTP input box; not served here): a plain EditText for
 * a 4-digit code, the PinView's default length.
 */
public class PinView extends EditText {
    private static final int ITEM_COUNT = 4;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(ITEM_COUNT) });
    }
}
