/*
 * Builds and shows a confirm dialog on the host activity each time show is called. The positive
 * button finishes the activity passed to the constructor, which need not be the host.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/**
 * Asks whether to leave the app. Confirming finishes the activity; cancelling keeps it open.
 * Both buttons are drawn in the accent colour.
 */
public class ExitDialog {
    private final Activity activity;
    private final int accentColor;

    public ExitDialog(Activity activity, int accentColor) {
        this.activity = activity;
        this.accentColor = accentColor;
    }

    public void show(Activity host) {
        // A null listener on the negative button means that tapping it only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(host)
                .setTitle(R.string.app_name)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_confirm, (d, which) -> activity.finish())
                .setNegativeButton(R.string.exit_cancel, null)
                .create();
        // Buttons exist only after show(), so getButton would return null if the colours were set
        // before this line.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
    }
}
