/*
 * Shows a dialog with a title and an editable text field, then reports the entered text to the
 * host. newInstance stores the title and the initial value in the arguments Bundle, onCreate reads
 * them back, and onViewCreated fills the views and wires the OK and Cancel buttons through
 * OkClickListener and CancelClickListener. The host Activity or Context must implement
 * OnInputListener: onAttach casts it and onDetach clears it, so onOkClicked can reach the listener
 * only while the fragment is attached. OK stays disabled while the field is empty.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources;

public class EditTextDialogFragment extends android.app.DialogFragment {

	private static final String KEY_TITLE = "INPUT_TITLE";
	private static final String KEY_VALUE = "INPUT_VALUE";

	public static final String TAG = EditTextDialogFragment.class.getSimpleName();

	private String title;
	private String value;

	private OnInputListener listener;

	public EditTextDialogFragment() {
		// Required empty public constructor
	}

	/**
	 * Title and value go through setArguments so that they survive when the framework re-creates
	 * the fragment with the empty constructor.
	 */
	public static EditTextDialogFragment newInstance(String title, String value) {

		EditTextDialogFragment fragment = new EditTextDialogFragment();

		Bundle args = new Bundle();
		args.putString(KEY_TITLE, title);
		args.putString(KEY_VALUE, value);
		fragment.setArguments(args);
		return fragment;
	}

	final void onCancelClicked(View view) {
		dismiss();
	}

	/**
	 * Uses the listener set in onAttach. The OK button is enabled only for non-empty text, so
	 * clicks arrive here with at least one character.
	 */
	void onOkClicked(EditText editText, View view) {
		String value = editText.getText().toString();
		listener.onInput(value);
		dismiss();
	}

	/**
	 * Older framework callback that takes an Activity; both overloads do the same cast, so the
	 * listener is set whichever one the platform calls.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnInputListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (OnInputListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, as when the bare constructor is used, title and value stay null and
		// the views show empty text.
		if (getArguments() != null) {
			value = getArguments().getString(KEY_VALUE);
			title = getArguments().getString(KEY_TITLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so it is done here before
		// inflating; the layout's own title view takes the place of the system title.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return inflater.inflate(AppResources.layout.fragment_dialog_settings_edittext, container, true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView textView = (TextView) view.findViewById(AppResources.id.tv_settings_edittext_prompt_title);
		final EditText editText = (EditText) view.findViewById(AppResources.id.et_settings_edittext);
		final Button okButton = (Button) view.findViewById(AppResources.id.button_ok);
		Button cancelButton = (Button) view.findViewById(AppResources.id.button_cancel);
		textView.setText(title);
		editText.setText(value);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Ignore
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Ignore
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Tracks later edits, e.g. deleting the last character disables OK and typing one
				// enables it again.
				okButton.setEnabled(s.length() > 0);
			}
		});
		// Sets the state for the prefilled value, since the watcher fires only on later changes.
		okButton.setEnabled(editText.getText().length() > 0);

		okButton.setOnClickListener(OkClickListener.create(this, editText));
		cancelButton.setOnClickListener(CancelClickListener.create(this));
	}

	public interface OnInputListener {
		void onInput(String value);
	}
}
