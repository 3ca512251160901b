/*
 * Edits the encoder's server address, name, password and secure-connection flag, which are loaded
 * from and saved to a service through ServiceCommandsKt. startUpdates requests the credentials.
 * onCredentialsResponse fills the cells, keeps the EncoderConfig, then lays any edits saved across
 * a recreation over them. FieldListener reacts only after a config has loaded, and checkForChanges
 * compares trimmed fields with that config on a background task, reporting through ResultListener.
 * saveToService sends trimmed values back, and only once a config exists.
 */
package com.lorrevel.androidencoder.settings;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.ui.cell.CellItem;
import com.lorrevel.androidstudiocommon.ui.cell.EditTextItem;
import com.lorrevel.androidstudiocommon.ui.cell.SettingsAdapter;
import com.lorrevel.androidstudiocommon.ui.cell.ToggleItem;
import com.redcare.viewcamera.R;

import java.util.ArrayList;

public class SettingsFragment2 extends BaseSettingsFragment {

    // Fields

    public static String TAG = SettingsFragment2.class.getSimpleName();

    private EditTextItem addressField;
    private EditTextItem nameField;
    private EditTextItem passwordField;
    private ToggleItem secureToggle;

    private ResultListener callback;
    /**
     * Null until onCredentialsResponse. The listener and saveToService both test it, so nothing is
     * validated or saved before the first load.
     */
    private EncoderConfig config = null;
    private boolean configLoaded = false;
    /**
     * Toggle state right after loading the config, taken before pending edits are applied, so a
     * restored change to the flag still counts as changed.
     */
    private boolean secureOnLoad = false;
    /**
     * Edits from onSaveInstanceState. The next onCredentialsResponse applies them once and then
     * drops them.
     */
    private Bundle pendingArgs = null;
    private Snackbar snackbar = null;

    // Methods

    private void notifyListener(boolean dataIsValid) {
        callback.onResult(dataIsValid);
    }

    public static SettingsFragment2 newInstance() {
        SettingsFragment2 fragment = new SettingsFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True only when at least one value differs from the loaded config and all three text fields
     * are non-empty after trimming. For example, spaces added around an unpadded loaded address
     * count as unchanged, and a password made only of spaces fails.
     */
    private void checkForChanges() {
        new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object[] params) {

                String address = addressField.getText().trim();
                String name = nameField.getText().trim();
                String password = passwordField.getText().trim();

                boolean isAddressSet = address.length() > 0;
                boolean isNameSet = name.length() > 0;
                boolean isPasswordSet = password.length() > 0;
                // A null value in the config compares as changed, since equals(null) is false.
                boolean isAddressChanged = !address.equals(config.getServerAddress());
                boolean isNameChanged = !name.equals(config.getEncoderName());
                boolean isPasswordChanged = !password.equals(config.getEncoderPassword());
                boolean isSecureChanged = secureToggle.isChecked() != secureOnLoad;

                return ((isSecureChanged || isAddressChanged || isNameChanged || isPasswordChanged) && isAddressSet && isNameSet && isPasswordSet);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // isAdded() skips the callback once onDetach has cleared it.
                if (isAdded()) {
                    notifyListener(result);
                }
            }
        }.execute();
    }

    @Override
    public void stopUpdates() {

    }

    /**
     * The config goes into the cells first, and secureOnLoad is read from them. Restored edits
     * then overwrite the cells, so the comparison baseline stays the service's values.
     */
    @Override
    public void onCredentialsResponse(EncoderConfig config) {
        this.config = config;
        addressField.setText(this.config.getServerAddress(), true);
        nameField.setText(this.config.getEncoderName(), true);
        passwordField.setText(this.config.getEncoderPassword(), true);
        secureToggle.setChecked(this.config.isEncryptionEnabled(), true);
        configLoaded = true;
        secureOnLoad = secureToggle.isChecked();
        if(pendingArgs != null) {
            addressField.setText(pendingArgs.getString("ARG_PENDING_ADDRESS"), true);
            nameField.setText(pendingArgs.getString("ARG_PENDING_ENC_NAME"), true);
            passwordField.setText(pendingArgs.getString("ARG_PENDING_ENC_PASS"), true);
            secureToggle.setChecked(pendingArgs.getBoolean("ARG_PENDING_SECURE"), true);
            pendingArgs = null;
        }
    }

    @Override
    public void startUpdates() {
        // Credentials arrive in onCredentialsResponse, and refreshItems applies the settings lock
        // meanwhile.
        ServiceCommandsKt.requestCredentials();
        ServiceCommandsKt.requestBodywornStatus();
        ServiceCommandsKt.requestBodywornStatus();
        refreshItems();
    }

    @Override
    protected SettingsAdapter createListener() {
        return new FieldListener();
    }

    /**
     * The cells start empty and are filled by onCredentialsResponse. refreshItems applies the lock
     * before the list is returned.
     */
    @Override
    protected ArrayList<CellItem> buildItems() {

        ArrayList<CellItem> items = new ArrayList<>();

        addressField = new EditTextItem(EditTextItem.InputType.URL, "", R.string.hint_server_address);
        nameField = new EditTextItem(EditTextItem.InputType.NORMAL, "", R.string.hint_encoder_name);
        passwordField = new EditTextItem(EditTextItem.InputType.PASSWORD, "", R.string.hint_password);
        secureToggle = new ToggleItem(ToggleItem.ToggleStyle.SMALL, true, false, R.string.hint_secure_connection);
        refreshItems();

        items.add(addressField);
        items.add(nameField);
        items.add(passwordField);

        if ("standardDevice".equals("standardDevice")) {
            items.add(secureToggle);
        }

        return items;

    }

    @Override
    public void refreshItems() {
        boolean isLocked = SettingsStore.isSettingsIsLocked();
        addressField.setEnabled(!isLocked, true);
        nameField.setEnabled(!isLocked, true);
        passwordField.setEnabled(!isLocked, true);
        secureToggle.setEnabled(!isLocked, true);
    }

    /**
     * Trims the fields before sending, matching what checkForChanges compared. Nothing is sent
     * before a config has loaded.
     */
    public void saveToService() {

        if (config != null) {
            ServiceCommandsKt.setCredentials(new EncoderConfig(
                    addressField.getText().trim(),
                    nameField.getText().trim(),
                    passwordField.getText().trim(),
                    secureToggle.isChecked()
            ));
        }

    }

    // Life cycle

    @Override
    public void onAttach(Activity activity) {
        // Both overloads set callback. The cast throws ClassCastException if the activity doesn't
        // implement ResultListener.
        super.onAttach(activity);
        callback = (ResultListener) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (ResultListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edits kept by onSaveInstanceState before a recreation are laid over the next config.
        pendingArgs = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_settings, container, false);
        return layoutView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Save pending changes as args
        outState.putString("ARG_PENDING_ADDRESS", addressField.getText());
        outState.putString("ARG_PENDING_ENC_NAME", nameField.getText());
        outState.putString("ARG_PENDING_ENC_PASS", passwordField.getText());
        outState.putBoolean("ARG_PENDING_SECURE", secureToggle.isChecked());

        // The untrimmed field values are kept so the next onCredentialsResponse restores them over the
        // loaded config.
        pendingArgs = outState;

    }

    // Interfaces

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface ResultListener {
        void onResult(boolean dataIsValid);
    }

    // Classes

    public class FieldListener extends SettingsAdapter {

        /**
         * Any text edit triggers a full comparison, but only once a config has loaded.
         */
        @Override
        public void onTextChanged2(EditTextItem editField, CharSequence s, int start, int count) {
            if (config != null) checkForChanges();
        }

        @Override
        public void onToggle(ToggleItem toggleItem) {
            // Only the secure toggle is handled, and the check is skipped before the config loads.
            if (config != null && secureToggle.equals(toggleItem)) {
                checkForChanges();
            }
        }

    }

}
