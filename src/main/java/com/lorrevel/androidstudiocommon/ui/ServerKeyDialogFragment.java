/*
 * Asks the user whether to trust a server's key, showing the server name and key fingerprint in a
 * non-cancelable dialog. newInstance packs the mode and the four strings into the arguments,
 * onCreate unpacks them, and onViewCreated fills the views and routes both buttons to onClick. The
 * listener comes from setListener if it was set before attach, and otherwise from casting the host
 * activity. onClick passes the user's choice to the listener without dismissing the dialog itself.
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
 * {@link android.app.Activity} must implement the {@link ServerKeyListener}
 * interface.
 */
@SuppressWarnings("unused")
public class ServerKeyDialogFragment extends DialogFragment implements View.OnClickListener {

    /** Enumeration of all possible Server Key prompt types to display. */
    public enum ServerKeyMode { VERIFY_KEY_NEW, VERIFY_KEY_NEW_ALWAYS, VERIFY_KEY_CHANGED }

    /**
     * These keys name the arguments and the saved-state entries alike.
     */
    private static final String ARG_MODE = "ARG_MODE";
    private static final String ARG_SERVER_NAME = "ARG_SERVER_NAME";
    private static final String ARG_SECURE_ID = "ARG_SECURE_ID";
    private static final String ARG_SECURE_KEY = "ARG_SECURE_KEY";
    private static final String ARG_SECURE_FINGERPRINT = "ARG_SECURE_FINGERPRINT";

    private ServerKeyMode mode;
    private String serverName;
    private String secureId;
    private String secureKey;
    private String fingerprint;
    /**
     * Either given through setListener or cast from the host activity; null after onDetach.
     */
    private ServerKeyListener listener;

    public static ServerKeyDialogFragment newInstance(ServerKeyMode mode, String serverName, String secureId, String secureKey, String fingerprint) {
        ServerKeyDialogFragment fragment = new ServerKeyDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, mode.toString());
        args.putString(ARG_SERVER_NAME, serverName);
        args.putString(ARG_SECURE_ID, secureId);
        args.putString(ARG_SECURE_KEY, secureKey);
        args.putString(ARG_SECURE_FINGERPRINT, fingerprint);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A listener set before onAttach is kept instead of the activity. onDetach clears it, so after
     * a later attach the activity is cast instead.
     */
    @SuppressWarnings("SameParameterValue")
    public void setListener(ServerKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast runs only when no listener was set; if the activity lacks the interface,
            // the ClassCastException is rethrown with a message.
            if (listener == null)
                listener = (ServerKeyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id, and clicks from any other view are ignored.
        int viewId = view.getId();

        // Allow-always hands over the id, key and fingerprint stored from the arguments.
        if (viewId == IdResources.btn_reject)
            listener.onRejected();

        else if (viewId == IdResources.btn_allow_always)
            listener.onAllowAlways(secureId, secureKey, fingerprint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A back press or an outside touch does not close the dialog.
        setCancelable(false);
        Bundle args = getArguments();
        if (args != null) {
            // getString gives null for a missing mode key, and valueOf then throws; the other four
            // strings may be null.
            mode = ServerKeyMode.valueOf(args.getString(ARG_MODE));
            serverName = args.getString(ARG_SERVER_NAME);
            secureId = args.getString(ARG_SECURE_ID);
            secureKey = args.getString(ARG_SECURE_KEY);
            fingerprint = args.getString(ARG_SECURE_FINGERPRINT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the dialog receives its content view, so the window shows no title bar
        // of its own.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(LayoutResources.fragment_server_key, container, true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_MODE, mode.toString());
        outState.putString(ARG_SERVER_NAME, serverName);
        outState.putString(ARG_SECURE_ID, secureId);
        outState.putString(ARG_SECURE_KEY, secureKey);
        outState.putString(ARG_SECURE_FINGERPRINT, fingerprint);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Update the content of this Dialog
        super.onViewCreated(view, savedInstanceState);
        // Only VERIFY_KEY_CHANGED replaces the title and description; the two VERIFY_KEY_NEW modes
        // keep whatever text the inflated layout holds.
        switch (mode) {
            case VERIFY_KEY_CHANGED:
                TextView titleView = (TextView) view.findViewById(IdResources.tv_server_key_title);
                // setText with an int loads the string resource with that id.
                titleView.setText(StringResources.server_key_title_verify_key_changed);
                TextView descriptionView = (TextView) view.findViewById(IdResources.tv_server_key_description);
                descriptionView.setText(StringResources.server_key_description_verify_key_changed);
                break;
        }

        TextView nameView = (TextView) view.findViewById(IdResources.tv_server_name);
        nameView.setText(serverName);
        TextView keyView = (TextView) view.findViewById(IdResources.tv_server_key);
        // The fingerprint is shown here, not the key.
        keyView.setText(fingerprint);

        Button allowAlwaysButton = (Button) view.findViewById(IdResources.btn_allow_always);
        // The fragment itself handles both buttons in onClick.
        allowAlwaysButton.setOnClickListener(this);
        Button rejectButton = (Button) view.findViewById(IdResources.btn_reject);
        rejectButton.setOnClickListener(this);
    }

    /**
     * Interface for the activity to implement to handle buttons in this fragment.
     */
    public interface ServerKeyListener {

        /**
         * Event raised when the user rejects the server key.
         */
        void onRejected();

        /**
         * Event raised when the user always allows the server key.
         *
         * @param secureId     The secure ID.
         * @param secureKey    The secure key.
         * @param fingerprint  The server key fingerprint.
         */
        void onAllowAlways(String secureId, String secureKey, String fingerprint);

    }
}
