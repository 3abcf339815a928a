package dalnenor.unity_better.interfaces;

/**
 * Told when the OK button of an AlertUtils dialog is pressed.
 */
public interface OnOKClickListener {
    void onOKTextClicked(String okText);
}
