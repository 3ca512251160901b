/*
 * Click listener that hands its captured EditText to EditTextDialogFragment.onOkClicked, which
 * reads the text, passes it to the fragment's listener and dismisses the dialog.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.view.View;
import android.widget.EditText;

final class OkClickListener implements View.OnClickListener {
	private final EditTextDialogFragment dialog;
	private final EditText editText;

	private OkClickListener(EditTextDialogFragment dialog, EditText editText) {
		this.dialog = dialog;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		dialog.onOkClicked(editText, v);
	}


	/**
	 * The field is captured when the listener is built, not looked up at click time.
	 */
	public static View.OnClickListener create(EditTextDialogFragment dialog,
	                                          EditText editText) {
		return new OkClickListener(dialog, editText);
	}

}
