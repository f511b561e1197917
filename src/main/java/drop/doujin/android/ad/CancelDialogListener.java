/*
 * Alert-dialog button handler that just cancels the dialog it is attached to. The stored
 * ExitDialog reference is never read here.
 */
package drop.doujin.android.ad;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ExitDialog exitDialog;

    CancelDialogListener (ExitDialog exitDialog){
        this.exitDialog = exitDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
