package androidx.fragment.app;

import android.app.AlertDialog;
import android.content.Context;

import compat.AlertParams;

// Builds an alert dialog from the AlertParams in b.
public class l_2 {
    public final AlertParams b = new AlertParams();
    private final Context context;

    public l_2(Context context) {
        this.context = context;
    }

    public AlertDialog a() {
        return new AlertDialog.Builder(context)
            .setMessage(b.message)
            .setPositiveButton(b.positiveButtonText, b.positiveButtonListener)
            .setNegativeButton(b.negativeButtonText, b.negativeButtonListener)
            .create();
    }
}
