/*
 * Builds a one-button AlertDialog. The setters return this for chaining, and the button text and
 * listener are held until show.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one button; a click closes it and calls the listener.
 */
public class MessageDialog {

    private final AlertDialog.Builder builder;
    /**
     * Used when setButtonText is never called.
     */
    private String buttonText = "确定";
    private DialogInterface.OnClickListener listener;

    public MessageDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MessageDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MessageDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public MessageDialog setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public MessageDialog show() {
        // The button is added only here, so setButtonText and setListener take effect in any order
        // before show. A null listener gives a button that only closes the dialog.
        builder.setPositiveButton(buttonText, listener);
        builder.show();
        return this;
    }
}
