/*
 * Cancel handler for the about dialog; cancelling does nothing, so the activity stays open.
 */
package com.velrenor.HideCallerId;

import android.content.DialogInterface;

class AboutCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
    }

}
