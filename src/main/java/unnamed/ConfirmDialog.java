package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with a continue and a cancel button; a click closes it and calls the button's
 * listener.
 */
public class ConfirmDialog {

    private final AlertDialog.Builder builder;

    /**
     * Each setter only records on the builder; settings made after show do not change a shown
     * dialog.
     */
    public ConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    /**
     * Every call creates and shows a new dialog from the same settings.
     */
    public void show() {
        builder.show();
    }
}
