/*
 * Shows a non-cancelable error dialog whose title and description come from an ErrorMode.
 * newInstance stores the mode name in the arguments, and onCreate turns it back into the enum.
 * onViewCreated finds the text views and fills them through updateContent, and setMode can later
 * switch the text. The host activity is cast to ServerErrorListener in onAttach; the OK button
 * calls it and then dismisses. Retaining the instance keeps the mode across activity recreation.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources.IdResources;
import com.lorrevel.androidstudiocommon.AppResources.LayoutResources;
import com.lorrevel.androidstudiocommon.AppResources.StringResources;

/**
 * {@link android.app.Activity} must implement the {@link ServerErrorListener}
 * interface.
 */
@SuppressWarnings("unused")
public class ServerErrorDialogFragment extends DialogFragment {

    /** Enumeration of all possible error types to display. */
    public enum ErrorMode { LICENCE_REQUEST_FAILED, INCOMPATIBLE_SERVER_VERSION, NAME_IN_USE, LOGIN_FAILED, UNREACHABLE }

    private static final String ARG_MODE = "ARG_MODE";

    /**
     * Used when the fragment has no arguments.
     */
    private ErrorMode mode = ErrorMode.LICENCE_REQUEST_FAILED;
    private ServerErrorListener listener;

    private TextView titleView;
    private TextView descriptionView;
    private Button okButton;

    public static ServerErrorDialogFragment newInstance(ErrorMode mode) {
        ServerErrorDialogFragment fragment = new ServerErrorDialogFragment();
        Bundle args = new Bundle();
        // The enum does not override toString, so this is its name, and valueOf in onCreate
        // restores it.
        args.putString(ARG_MODE, mode.toString());
        fragment.setArguments(args);
        return fragment;
    }

    private void updateContent() {
        // Text is set only while the fragment is added; onViewCreated calls this again, so a mode
        // set before the view exists is still shown.
        if (isAdded()) {
            switch (mode) {
                case LICENCE_REQUEST_FAILED:
                    titleView.setText(getString(StringResources.licence_failed_title));
                    descriptionView.setText(getString(StringResources.licence_failed_description));
                    break;

                case INCOMPATIBLE_SERVER_VERSION:
                    titleView.setText(getString(StringResources.incompatible_server_title));
                    descriptionView.setText(getString(StringResources.incompatible_server_description));
                    break;

                case NAME_IN_USE:
                    titleView.setText(getString(StringResources.name_in_use_title));
                    descriptionView.setText(getString(StringResources.name_in_use_description));
                    break;

                case LOGIN_FAILED:
                    titleView.setText(getString(StringResources.login_failed_title));
                    descriptionView.setText(getString(StringResources.login_failed_description));
                    break;

                case UNREACHABLE:
                    titleView.setText(getString(StringResources.server_unreachable_title));
                    descriptionView.setText(getString(StringResources.server_unreachable_description));
                    break;
            }
        }
    }

    public void setMode(ErrorMode mode) {
        if (!this.mode.equals(mode)) {
            this.mode = mode;
            updateContent();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ServerErrorListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity named, so a host that does not implement the listener
            // fails at attach time rather than on the first click.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same fragment object, with its mode field, survives activity recreation, and
        // onAttach runs again with the new activity.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            // A missing ARG_MODE gives null, and valueOf then throws.
            mode = ErrorMode.valueOf((String)args.get(ARG_MODE));
        }

        // A back press or an outside touch does not close the dialog; in this class only the OK
        // handler calls dismiss.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(LayoutResources.fragment_server_error, container, true);
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is torn down during recreation.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Until the next attach, OK clicks do nothing, because the click handler checks for null.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView)view.findViewById(IdResources.tv_title);
        descriptionView = (TextView)view.findViewById(IdResources.tv_description);
        updateContent();

        okButton = (Button)view.findViewById(IdResources.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, the dialog is left open.
                if (listener != null) {
                    listener.onErrorDismissed();
                    dismiss();
                }
            }
        });
    }

    /**
     * Interface for the activity to implement to handle buttons in this fragment.
     */
    public interface ServerErrorListener {

        /**
         * Event raised when the user dismisses the Dialog.
         */
        void onErrorDismissed();

    }
}
