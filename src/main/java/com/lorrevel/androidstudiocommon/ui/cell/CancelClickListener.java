/*
 * Click listener that forwards a cancel tap to its EditTextDialogFragment, which dismisses the
 * dialog; instances come only from the static create factory.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private final EditTextDialogFragment dialog;

	private CancelClickListener(EditTextDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.onCancelClicked(v);
	}


	public static View.OnClickListener create(EditTextDialogFragment dialog) {
		return new CancelClickListener(dialog);
	}

}
