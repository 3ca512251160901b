package com.lorrevel.androidencoder.settings;

import android.content.DialogInterface;

/**
 *
 * This class "handles" or consumes the OK click when the app
 * warns that 1080p may cause performance impact.
 *
 */
final class InfoDialogClickHandler implements DialogInterface.OnClickListener {

    /**
     * The handler holds no state, so a single shared instance serves every dialog.
     */
    private static final InfoDialogClickHandler INSTANCE = new InfoDialogClickHandler();

    private InfoDialogClickHandler() {
        super();
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(
            final DialogInterface dialogInterface,
            int which
    ) {
        // Nothing to do; the dialog dismisses itself
    }
}
