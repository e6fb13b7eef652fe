/*
 * Turns the public AlertParams into a platform alert dialog with a message and a positive and a
 * negative button.
 */
package compat;

import android.app.AlertDialog;
import android.content.Context;

// Builds an alert dialog from its params.
public class AlertDialogBuilder {
    public final AlertParams params = new AlertParams();
    private final Context context;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Reads params only at this call, so params must be filled before create; later edits don't
     * reach the built dialog.
     */
    public AlertDialog create() {
        return new AlertDialog.Builder(context)
            .setMessage(params.message)
            .setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
            .setNegativeButton(params.negativeButtonText, params.negativeButtonListener)
            .create();
    }
}
