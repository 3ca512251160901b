/*
 * Shows a sign-in dialog with username and password fields for a host and realm. The positive
 * button passes the host, realm and entered values to the credentials callback. Both the negative
 * button and cancelling the dialog call the cancel callback. rebuild dismisses the dialog and
 * builds a new one, keeping what the user typed and which view had focus.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources;

public class HttpAuthDialog {
	public interface CancelCallback {
		void onCancel();
	}

	public interface CredentialsCallback {
		void onCredentialsEntered(String host, String realm, String username, String password);
	}

	private final Context context;
	private final String host;
	private final String realm;
	private CancelCallback cancelCallback;
	private CredentialsCallback credentialsListener;
	private AlertDialog dialog;
	private TextView usernameEdit, passwordEdit;

	public HttpAuthDialog(Context context, String host, String realm) {
		this.context = context;
		this.host = host;
		this.realm = realm;
		// The dialog is built at construction, so show() and rebuild() can use it right away.
		buildDialog();
	}

	private String getUsername() {
		return usernameEdit.getText().toString();
	}

	private String getPassword() {
		return passwordEdit.getText().toString();
	}

	private void buildDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null root lets the dialog supply the layout parameters.
		View dialogView = inflater.inflate(AppResources.LayoutResources.http_authentication, null);
		usernameEdit = (TextView) dialogView.findViewById(AppResources.IdResources.username_edit);
		passwordEdit = (TextView) dialogView.findViewById(AppResources.IdResources.password_edit);

		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Pressing Done in the password field acts like tapping the positive button.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
					handled = true;
				}
				return handled;
			}
		});
		String title = context.getText(AppResources.StringResources.sign_in_to).toString();
		// The markers are replaced as plain text, so a title of "Sign in to %s1 (%s2)" with host
		// "example.org" and realm "Files" reads "Sign in to example.org (Files)".
		title = title.replace("%s1", host);
		title = title.replace("%s2", realm);
		dialog = new AlertDialog.Builder(context, AppResources.StyleResources.DBAlertDialogTheme_light)
			.setTitle(title)
			.setIconAttribute(android.R.attr.alertDialogIcon)
			.setView(dialogView)
			.setPositiveButton(AppResources.StringResources.action, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Without a credentials listener, tapping the button only closes the dialog.
					if (credentialsListener != null) {
						credentialsListener.onCredentialsEntered(host, realm, getUsername(), getPassword());
					}
				}
			})
			.setNegativeButton(AppResources.StringResources.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (cancelCallback != null) {
						// The cancel callback also runs below when the dialog is cancelled without
						// a button, for example with the back key.
						cancelCallback.onCancel();
					}
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelCallback != null) {
						cancelCallback.onCancel();
					}
				}
			})
			.create();
		// Asks for the soft keyboard to open when the dialog appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void show() {
		dialog.show();
		// The focus request comes after show(), so the username field has focus once the dialog is
		// on screen.
		usernameEdit.requestFocus();
	}

	public void setCancelCallback(CancelCallback cancelCallback) {
		this.cancelCallback = cancelCallback;
	}

	public void setCredentialsListener(CredentialsCallback credentialsListener) {
		this.credentialsListener = credentialsListener;
	}

	public void rebuild() {
		// Read before buildDialog, which replaces usernameEdit and passwordEdit with the new
		// dialog's fields.
		String username = getUsername();
		String password = getPassword();

		// The focused view's id is read from the old dialog while it is still showing.
		int focusId = dialog.getCurrentFocus().getId();
		dialog.dismiss();
		buildDialog();
		dialog.show();

		if (username != null) {
			usernameEdit.setText(username);
		}

		if (password != null) {
			passwordEdit.setText(password);
		}

		if (focusId != 0) {
			// The id is looked up in the new dialog, whose views come from the same layout. An id
			// of 0 means the focused view had no id, so focus goes back to the username field.
			dialog.findViewById(focusId).requestFocus();
		} else {
			usernameEdit.requestFocus();
		}
	}
}
