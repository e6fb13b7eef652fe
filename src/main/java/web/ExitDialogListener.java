/*
 * Finishes the activity whenever the dialog button it is attached to is clicked, ignoring which
 * button and dialog.
 */
package web;

import android.content.DialogInterface;

import com.welrerix.application.MainActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
