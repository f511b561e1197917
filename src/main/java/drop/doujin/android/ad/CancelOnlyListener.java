/*
 * Negative-button handler for the no-items alert that only cancels that alert. The stored
 * ExitDialog reference is never read here.
 */
package drop.doujin.android.ad;

import android.content.DialogInterface;

class CancelOnlyListener implements DialogInterface.OnClickListener {
    final ExitDialog exitDialog;

    CancelOnlyListener (ExitDialog exitDialog){
        this.exitDialog = exitDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
