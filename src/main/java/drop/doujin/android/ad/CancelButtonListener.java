/*
 * Click handler for a view button that cancels the given dialog, and does nothing when the dialog
 * is null. The ExitDialog reference is only stored.
 */
package drop.doujin.android.ad;

import android.app.Dialog;
import android.view.View;

class CancelButtonListener implements View.OnClickListener{
    final Dialog dialog;
    final ExitDialog exitDialog;
    CancelButtonListener(ExitDialog exitDialog, Dialog dialog){
        this.exitDialog = exitDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(dialog != null){
            dialog.cancel();
        }
    }
}
