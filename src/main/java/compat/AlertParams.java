/*
 * Mutable holder for an alert's message and both buttons' labels and click listeners, read by
 * AlertDialogBuilder.
 */
package compat;

import android.content.DialogInterface;

public class AlertParams {
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
}
