/*
 * Positive-button handler for the no-items alert in show2: cancels the dialog when one is given,
 * then finishes the context, which must be an Activity for the cast to succeed.
 */
package drop.doujin.android.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class FinishFallbackListener implements DialogInterface.OnClickListener {
    final ExitDialog exitDialog;
    final Context context;
    FinishFallbackListener(ExitDialog exitDialog, Context context){
        this.exitDialog = exitDialog;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if(dialogInterface != null){
            dialogInterface.cancel();
        }
        ((Activity)context).finish();
    }
}
