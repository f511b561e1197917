/*
 * On dialog cancel, removes every child from the layout built for that dialog. It is registered in
 * ExitDialog.buildLayout, and the ExitDialog reference is kept but not read.
 */
package drop.doujin.android.ad;

import android.content.DialogInterface;
import android.widget.LinearLayout;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ExitDialog exitDialog;
    final LinearLayout layout;

    DialogCancelListener(ExitDialog exitDialog, LinearLayout layout){
        this.exitDialog = exitDialog;
        this.layout = layout;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        layout.removeAllViews();
    }
}
