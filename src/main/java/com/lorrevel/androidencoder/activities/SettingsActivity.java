/*
 * Hosts one settings screen per launch, chosen by the integer "MODE" extra, and guards it with an
 * optional password lock. runWhenReady maps the mode to a fragment and title and shows it hidden.
 * onEncoderStarted later fades it in. The lock flow runs from toggleLock through the set, confirm
 * and unlock dialogs, which all share showLockDialog; updateLockState redraws the result from
 * SettingsStore. For modes 3, 7, 8 and 9, change callbacks from the fragments show a single save
 * snackbar. Its action comes back into onClick, which asks the current fragment to save to the
 * service.
 */
package com.lorrevel.androidencoder.activities;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrevel.androidencoder.EncoderActivity;
import com.lorrevel.androidencoder.SettingsStore;
import com.lorrevel.androidencoder.settings.BaseSettingsFragment;
import com.lorrevel.androidencoder.settings.CameraSettingsFragment;
import com.lorrevel.androidencoder.settings.CameraSettingsFragment2;
import com.lorrevel.androidencoder.settings.EncoderSettingsFragment;
import com.lorrevel.androidencoder.settings.ProfileSettingsInfo;
import com.lorrevel.androidencoder.settings.RecordingSettingsFragment;
import com.lorrevel.androidencoder.settings.SettingsFragment;
import com.lorrevel.androidencoder.settings.SettingsFragment2;
import com.lorrevel.androidencoder.settings.VideoFormatFragment;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.DbCommonUtils;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.ui.CouchPotatoBehavior;
import com.lorrevel.androidstudiocommon.ui.PermissionRequestActivity;
import com.lorrevel.androidstudiocommon.ui.ViewUtils;
import com.redcare.viewcamera.R;

import java.util.Arrays;
import java.util.HashMap;

public class SettingsActivity extends EncoderActivity implements View.OnClickListener,
        BaseSettingsFragment.ItemSelectionListener, SettingsFragment2.ResultListener,
        CameraSettingsFragment2.HostListener, ProfileSettingsInfo.UpdateListener {
    /**
     * Anchor for every snackbar this screen shows.
     */
    private CoordinatorLayout coordinatorLayout;
    private View fragmentContainer;
    private View touchSwallower;
    private ImageView lockIcon;
    /**
     * Tag of the fragment last passed to showFragment; it stays null until the first call.
     * updateLockState and onClick use it to find the current fragment.
     */
    private String currentFragmentTag = null;

    /**
     * Set to true only by runWhenReady for modes 3, 7, 8 and 9, and never reset here. onResult and
     * onCameraMode ignore their calls while it is false.
     */
    private boolean saveBarEnabled = false;
    /**
     * The save snackbar currently on screen, or null. It acts as a guard, so at most one save
     * snackbar exists and showSnackbar stays quiet while one is up.
     */
    private Snackbar saveSnackbar = null;

    /**
     * Toggle the lock state
     */
    private void toggleLock() {
        // Four cases. Locked with a password asks to unlock. Locked without a password goes to
        // setting one and stays locked. Unlocked without a password goes to setting one. Unlocked
        // with a password simply locks again.
        String pass = SettingsStore.getSettingsPassword();
        boolean isLocked = SettingsStore.isSettingsIsLocked();

        if (isLocked) {
            // if there is a password then show the unlock dialog
            if (TextUtils.isEmpty(pass)) {
                // No password has been set so jump straight to entering a password and save the password
                showSetPasswordDialog();
                // The dialog returns at once, so the locked flag is written and the UI redrawn
                // before anything is typed. Cancelling later only redraws.
                SettingsStore.setSettingsIsLocked(true);
                updateLockState();
            } else {
                showUnlockDialog();
            }

        } else {
            if (TextUtils.isEmpty(pass)) {
                // but there is no password so create one
                showSetPasswordDialog();
            } else {
                // Lock again and refresh the UI
                SettingsStore.setSettingsIsLocked(true);
                updateLockState();
            }
        }
    }

    /**
     * update the UI based on the lock state
     */
    private void updateLockState() {
        // Reads the flag fresh from SettingsStore on each call, so the UI reflects whatever a
        // dialog has just written.
        boolean isLocked = SettingsStore.isSettingsIsLocked();

        // update the UI
        lockIcon.setImageResource(isLocked ? R.drawable.ic_lock_close : R.drawable.ic_lock_open);
        findViewById(R.id.settings_lock_touch_swallower).setVisibility(isLocked ? View.VISIBLE : View.GONE);

        FragmentManager fm = getFragmentManager();
        // Looks up the current fragment to refresh its items for the new lock state. Before any
        // fragment is findable, only the icon and overlay change.
        BaseSettingsFragment fragment = (BaseSettingsFragment) fm.findFragmentByTag(currentFragmentTag);
        if (fragment != null) {
            fragment.refreshItems();
            DbApplication.hideKeyboard(fragment.getView());
        }
    }

    /**
     * Callback for the settings dialog actions
     */
    interface SettingsDialogCallback {
        void onCancel(AlertDialog alertDialog);

        /**
         * Gets the field and its layout so an implementation can either dismiss the dialog or set
         * an error and leave it open for another try.
         */
        void onConfirm(AlertDialog alertDialog, EditText password, TextInputLayout errorLabel);
    }

    /**
     *  Create a lock password dialog with a callback for response events
     * @return The dialog auto shows
     */
    private AlertDialog showSetPasswordDialog() {
        // First step of setting a password. The typed text is not stored here; it is carried into
        // showConfirmPasswordDialog, which stores it only if the second entry matches.
        return showLockDialog(
                R.string.settings_lock_dialog_title, R.string.settings_lock_dialog_set_lock_msg, true, new SettingsDialogCallback() {
                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        updateLockState();
                    }

                    @Override
                    public void onConfirm(AlertDialog alertDialog, EditText password, TextInputLayout errorLabel) {
                        alertDialog.dismiss();
                        showConfirmPasswordDialog(password.getText().toString());
                    }
                });
    }

    /**
     * Create a lock password dialog with a callback for response events
     * @return The dialog auto shows
     */
    private AlertDialog showUnlockDialog() {
        return showLockDialog(
                R.string.settings_lock_dialog_title, R.string.settings_lock_dialog_confirm_lock_msg, false, new SettingsDialogCallback() {
                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        updateLockState();
                    }

                    @Override
                    public void onConfirm(AlertDialog alertDialog, EditText password, TextInputLayout errorLabel) {

                        // The entry is hashed with DbCommonUtils.md5 and compared with the stored
                        // value. A mismatch sets an error on the field and keeps the dialog open.
                        String hashedPassword = DbCommonUtils.md5(password.getText().toString());
                        if (SettingsStore.getSettingsPassword().equals(hashedPassword)) {
                            SettingsStore.setSettingsIsLocked(false);

                            // The two literals differ, so this branch runs on every successful
                            // unlock and clears the stored password. The next tap on the lock icon
                            // therefore leads to setting a new one.
                            if (!"standardDevice".equals("viProDevice")) {
                                SettingsStore.setSettingsPassword("");
                            }

                            updateLockState();
                            alertDialog.dismiss();
                        } else {
                            errorLabel.setError(getString(R.string.settings_lock_wrong_password));
                        }
                    }
                });
    }

    /**
     * Shows a password dialog with a callback
     *
     * @param titleId       the resource id of the title
     * @param messageId     the resource id of the message
     * @param multiline     not used by this dialog
     * @param dialogCallback the action callback
     */
    private AlertDialog showLockDialog(int titleId, int messageId, boolean multiline,
                                       final SettingsDialogCallback dialogCallback) {
        // Both buttons get null listeners here. Buttons wired through the builder dismiss the
        // dialog on every click, which would close it even on a wrong password, so the real
        // handlers are attached after show.
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.DialogTheme);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.splash_ok, null);
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog alertDialog = builder.create();

        // Inflate the password entry view
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(SettingsActivity.this);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_lock_input, null);

        // Set before show() so it fires for this showing. The dialog's buttons can only be fetched
        // once it has been shown, which is why binding waits for this point.
        alertDialog.setOnShowListener(SettingsActivityShowListener.create(SettingsActivity.this, dialogView, alertDialog, dialogCallback));

        alertDialog.setView(dialogView);

        // display the dialog
        alertDialog.show();

        // Callers get a dialog that is already on screen.
        return alertDialog;
    }

    /**
     * Create an intent to launch this activity in the desired mode
     *
     * @param context the context
     * @param mode      the mode to start the activity in
     * @return the start intent you will need to call startActivity(intent)
     */
    public static Intent createIntent(Context context, int mode) {
        // The mode selects the screen in runWhenReady. A value with no case there, such as 0,
        // opens the general encoder settings.
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("MODE", mode);
        return intent;
    }

    private void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        // Hides the container and makes the touch swallower clickable first. The new screen stays
        // invisible until onEncoderStarted fades it in and releases the swallower.
        fragmentContainer.setAlpha(0);
        touchSwallower.setClickable(true);

        FragmentManager fm = getFragmentManager();
        Fragment existing = fm.findFragmentByTag(tag);

        // If a fragment with this tag is already attached, it is kept and the passed instance is
        // discarded; only the current tag changes.
        if (existing != null) {
            currentFragmentTag = tag;
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Replaces whatever is in fragment_container. runWhenReady always passes false for the
            // back stack, so back leaves the activity rather than the fragment.
            ft.replace(R.id.fragment_container, fragment, tag);
            if (addToBackStack) {
                ft.addToBackStack(tag);
            }
            ft.commit();

            currentFragmentTag = tag;
        }
    }

    private void onLockIconClicked(View v) {
        toggleLock();
    }


    /**
     * Runs once the dialog is showing. It finds the input views inside the inflated dialogView and
     * the dialog's own buttons, which do not exist before show.
     */
    private void bindLockDialogButtons(View dialogView, final AlertDialog alertDialog, final SettingsDialogCallback dialogCallback, DialogInterface dialogInterface) {
        final EditText password = (EditText) dialogView.findViewById(R.id.dialog_lock_input);
        final TextInputLayout errorLabel = (TextInputLayout) dialogView.findViewById(R.id.dialog_lock_input_layout);

        final Button btnConfirm = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button btnCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // Confirm starts disabled for an empty field, and the watcher below keeps it in step, so
        // onConfirm is never reached by a click with empty text.
        btnConfirm.setEnabled(password.length() > 0);
        // Places the cursor after any existing text.
        password.setSelection(password.getText().length());

        // we need to enable / disable the confirm button based on whether the text field is empty
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // required for interface but not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // required for interface but not used
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnConfirm.setEnabled(s.length() > 0);
            }
        });

        // Replacing the buttons' click listeners stops clicks from closing the dialog on their
        // own; each callback decides whether to dismiss.
        btnConfirm.setOnClickListener(SettingsActivityInputClickListener.create(dialogCallback, alertDialog, password, errorLabel));

        btnCancel.setOnClickListener(SettingsActivityDialogClickListener.create(dialogCallback, alertDialog));
    }

    // Entry points used by the click and show listener classes
    static void onLockIconClicked(SettingsActivity activity, View view) {
        activity.onLockIconClicked(view);
    }

    static void onLockDialogShown(SettingsActivity activity, View dialogView, AlertDialog alertDialog,
            SettingsDialogCallback dialogCallback, DialogInterface dialogInterface) {
        activity.bindLockDialogButtons(dialogView, alertDialog, dialogCallback, dialogInterface);
    }

    /**
     * With a null callback the click does nothing, and the dialog stays open.
     */
    static void onDialogCancelClicked(SettingsDialogCallback dialogCallback, AlertDialog alertDialog, View view) {
        if (dialogCallback != null) {
            dialogCallback.onCancel(alertDialog);
        }
    }

    /**
     * Same null guard as the cancel path. A wrong or mismatched entry leaves the dialog open
     * because only the callback may dismiss it.
     */
    static void onDialogConfirmClicked(SettingsDialogCallback dialogCallback, AlertDialog alertDialog,
            EditText password, TextInputLayout errorLabel, View view) {
        if (dialogCallback != null) {
            dialogCallback.onConfirm(alertDialog, password, errorLabel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keep the soft keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        fragmentContainer = findViewById(R.id.fragment_container);
        touchSwallower = findViewById(R.id.touch_swallower);

        lockIcon = (ImageView) findViewById(R.id.settings_lock);

        // The lock icon is the only entry point to toggleLock.
        lockIcon.setOnClickListener(SettingsActivityLockClickListener.create(SettingsActivity.this));

        // other config stuff
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back. The item is still passed to super, and super's
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Second step of setting a password; password is the text from the first dialog. Example:
     * "abc" then "abd" shows the mismatch error and stays open. "abc" twice stores "abc", locks
     * the settings and redraws.
     */
    private AlertDialog showConfirmPasswordDialog(final String password) {
        return showLockDialog(
                R.string.settings_lock_dialog_title, R.string.settings_lock_dialog_set_confirm_lock_msg, true, new SettingsDialogCallback() {
                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        // reset the UI
                        updateLockState();
                    }

                    @Override
                    public void onConfirm(AlertDialog alertDialog, EditText passwordField, TextInputLayout errorLabel) {

                        String confirm = passwordField.getText().toString();

                        if (password.equals(confirm)) {
                            SettingsStore.setSettingsPassword(password);
                            SettingsStore.setSettingsIsLocked(true);
                            updateLockState();
                            alertDialog.dismiss();
                        } else {
                            errorLabel.setError(getString(R.string.settings_lock_passwords_dont_match));
                        }
                    }
                });
    }

    @Override
    protected boolean isServiceReady() {
        // Fixed answers to the EncoderActivity hooks: the service is reported as not ready but
        // running, and binding is requested.
        return false;
    }

    @Override
    protected boolean isServiceRunning() {
        return true;
    }

    @Override
    protected boolean shouldBindService() {
        return true;
    }

    @Override
    protected void onPermissionsComplete(HashMap<String, PermissionRequestActivity.PermissionRequest> results) {

    }

    @Override
    protected void onPauseState() {

    }

    @Override
    protected void onResumeState() {

    }

    @Override
    protected void onStopState() {
        if ("standardDevice".equals("viProDevice")) {
            // the settings are locked whenever a password is stored
            SettingsStore.setSettingsIsLocked(!TextUtils.isEmpty(SettingsStore.getSettingsPassword()));
        }
    }

    @Override
    protected void runWhenReady(boolean retry) {
        // A missing extra reads as 0, which has no case, so the default encoder settings are
        // shown. Example: MODE 8 turns on the save bar, sets the wifi camera title and shows
        // CameraSettingsFragment2.
        int mode = getIntent().getIntExtra("MODE", 0);

        switch (mode) {
            case 7:
                saveBarEnabled = true;
                getSupportActionBar().setTitle(R.string.title_camera_settings);
                showFragment(CameraSettingsFragment.newInstance(), CameraSettingsFragment.TAG, false);
                break;

            case 5:
                getSupportActionBar().setTitle(R.string.title_advanced_settings);
                showFragment(SettingsFragment.newInstance(), SettingsFragment.TAG, false);
                break;

            case 8:
                saveBarEnabled = true;
                getSupportActionBar().setTitle(R.string.title_external_camera_wifi);
                showFragment(CameraSettingsFragment2.newInstance(), CameraSettingsFragment2.TAG, false);
                break;

            case 9:
                saveBarEnabled = true;
                getSupportActionBar().setTitle(R.string.title_external_camera_wired);
                showFragment(VideoFormatFragment.newInstance(), VideoFormatFragment.TAG, false);
                break;

            case 2:
                getSupportActionBar().setTitle(R.string.title_profile_settings);
                showFragment(ProfileSettingsInfo.newInstance(), ProfileSettingsInfo.TAG, false);
                break;

            case 3:
                saveBarEnabled = true;
                getSupportActionBar().setTitle(R.string.title_server_settings);
                showFragment(SettingsFragment2.newInstance(), SettingsFragment2.TAG, false);
                break;

            // default sits above case 6, but every case ends in break, so mode 6 still reaches the
            // recording screen. Only values with no case land here.
            default:
                getSupportActionBar().setTitle(R.string.title_settings);
                showFragment(EncoderSettingsFragment.newInstance(), EncoderSettingsFragment.TAG, false);
                break;
            case 6:
                getSupportActionBar().setTitle(R.string.title_recording_settings);
                showFragment(RecordingSettingsFragment.newInstance(), RecordingSettingsFragment.TAG, false);
                break;
        }

        // Runs after showFragment so currentFragmentTag names the new fragment. A just-committed
        // transaction is applied asynchronously, so the refresh inside may not find it yet.
        updateLockState();
    }

    @Override
    public void onEncoderStarted() {
        // fade the layout in
        fragmentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.fadeIn(fragmentContainer, 400).addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Empty
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        touchSwallower.setClickable(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Empty
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // Empty
                    }
                });
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Only the save snackbar's action button, wired to this listener in onResult and
        // onCameraMode, is handled.
        switch (v.getId()) {
            case R.id.snackbar_action:
                saveSnackbar = null; // will definitely hide when the button is pressed
                FragmentManager fm = getFragmentManager();
                Fragment fragment = fm.findFragmentByTag(currentFragmentTag);

                if (fragment != null) {
                    // Only SettingsFragment2 and CameraSettingsFragment2 have a save step. With
                    // any other current fragment, the tap just clears saveSnackbar.
                    if (fragment instanceof SettingsFragment2) {
                        ((SettingsFragment2)fragment).saveToService();
                    } else if (fragment instanceof CameraSettingsFragment2) {
                        ((CameraSettingsFragment2) fragment).saveToService();
                    }
                }
                break;
        }
    }

    @Override
    public void onPositionChanged(int mode) {
        // Starts a new SettingsActivity on top of this one for the chosen mode. Only modes 2, 3,
        // 5, 6, 7, 8 and 9 pass the switch. Any other value, including 0, returns without
        // launching.
        Intent intent = new Intent(this, SettingsActivity.class);

        switch (mode) {
            case 7:
                intent.putExtra("MODE", 7);
                break;

            case 5:
                intent.putExtra("MODE", 5);
                break;

            case 9:
                intent.putExtra("MODE", 9);
                break;

            case 3:
                intent.putExtra("MODE", 3);
                break;

            case 8:
                intent.putExtra("MODE", 8);
                break;

            case 6:
                intent.putExtra("MODE", 6);
                break;

            case 2:
                intent.putExtra("MODE", 2);
                break;

            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    public void onResult(boolean showSaveToRemote) {
        // Calls are ignored unless the save bar is enabled. true with no snackbar up creates an
        // indefinite one, and false removes the current one. Repeated true calls while one is
        // showing do nothing, so at most one exists.
        if (saveBarEnabled) {
            if (showSaveToRemote && saveSnackbar == null) {
                SnackbarStyler.SnackbarOptions options = new SnackbarStyler.SnackbarOptions(R.string.save_question, Snackbar.LENGTH_INDEFINITE);
                Snackbar snackbar =  SnackbarStyler.styleSnackbar(coordinatorLayout, options);

                snackbar.setAction(R.string.save, this);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        CouchPotatoBehavior.attachToSnackbar(snackbar);
                    }

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        // Checks that the dismissed snackbar is the one in the field, so
                        // dismissing an older snackbar cannot clear the reference to a newer one.
                        if (snackbar.equals(saveSnackbar)) {
                            saveSnackbar = null;
                        }
                    }
                });

                // Stored before show() so the guard is already in place when the callbacks run.
                saveSnackbar = snackbar;

                snackbar.show();
            } else if (!showSaveToRemote && saveSnackbar != null) {
                saveSnackbar.dismiss();
                saveSnackbar = null;
            }
        }
    }

    @Override
    public void onCameraMode(boolean hasChanges) {
        // Same save-bar logic as onResult, driven here by the camera fragment's hasChanges flag.
        if (saveBarEnabled) {
            if (hasChanges && saveSnackbar == null) {
                SnackbarStyler.SnackbarOptions options = new SnackbarStyler.SnackbarOptions(R.string.save_question, Snackbar.LENGTH_INDEFINITE);
                Snackbar snackbar =  SnackbarStyler.styleSnackbar(coordinatorLayout, options);

                snackbar.setAction(R.string.save, this);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        CouchPotatoBehavior.attachToSnackbar(snackbar);
                    }

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (snackbar.equals(saveSnackbar)) {
                            saveSnackbar = null;
                        }
                    }
                });

                saveSnackbar = snackbar;

                snackbar.show();
            } else if (!hasChanges && saveSnackbar != null) {
                saveSnackbar.dismiss();
                saveSnackbar = null;
            }
        }
    }

    private void showSnackbar(String... messages) {
        // Skipped while the save snackbar is up, so an information message never displaces the
        // save prompt.
        if (saveSnackbar == null) {
            // Arrays.toString wraps the messages in brackets. One message "Saved" shows as
            // "[Saved]", and two show as "[a, b]".
            SnackbarStyler.SnackbarOptions options = new SnackbarStyler.SnackbarOptions(Arrays.toString(messages), Snackbar.LENGTH_SHORT);
            SnackbarStyler.styleSnackbar(coordinatorLayout, options).show();
        }
    }

    @Override
    public void onRemoteProfileUpdated(EncoderProfileInfo info) {
        // Each of the six profile update callbacks just shows one of two messages, the local or
        // the remote update text.
        showSnackbar(getString(R.string.snack_text_settings_update_remote));
    }

    @Override
    public void onLocalUpdateRequested(boolean localUpdateOnly) {
        showSnackbar(getString(R.string.snack_text_settings_update_local));
    }

    @Override
    public void onLocalUpdateComplete(boolean localUpdateOnly) {
        showSnackbar(getString(R.string.snack_text_settings_update_local));
    }

    @Override
    public void onRemoteUpdateRequested(boolean localUpdateOnly) {
        showSnackbar(getString(R.string.snack_text_settings_update_remote));
    }

    @Override
    public void onRemoteUpdateSent(boolean localUpdateOnly) {
        showSnackbar(getString(R.string.snack_text_settings_update_remote));
    }

    @Override
    public void onRemoteUpdateComplete(boolean localUpdateOnly) {
        showSnackbar(getString(R.string.snack_text_settings_update_remote));
    }
}
