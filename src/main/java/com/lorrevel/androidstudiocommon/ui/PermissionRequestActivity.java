package com.lorrevel.androidstudiocommon.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base activity that checks a set of permissions, asks the system for the ones it may request and
 * shows a dialog for denied ones. It reports the outcome through onPermissionsComplete, and
 * subclasses decide in onPermissionsChecked whether to call checkPermissions.
 */
public abstract class PermissionRequestActivity extends android.support.v7.app.AppCompatActivity implements PermissionDeniedDialogFragment.OnRequestsProcessedListener
{
    /**
     * The only request code this class sends. onRequestPermissionsResult does not compare against
     * it.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private static final String SHOULD_CHECK_PERMISSIONS_KEY = "SHOULD_CHECK_PERMISSIONS";
    private static final String DIALOG_PARAMS_KEY = "dialog_params";
    private static final String FRAG_TAG_KEY = "FRAG_TAG";

    /**
     * Keyed by permission string and holding every request from the latest checkPermissions call.
     * It is saved with the instance state. deniedRequests is not saved and is cleared by
     * checkPermissions.
     */
    private HashMap<String, PermissionRequest> pendingRequests = new HashMap<>();
    private HashMap<String, PermissionRequest> deniedRequests = new HashMap<>();

    private boolean shouldCheckPermissions = true;
    /**
     * True from the system request until a matching result arrives.
     */
    private boolean waitingForResult = false;

    /**
     Save the activity state before the standard Android activity saveInstanceState is executed.
     This method will set the shouldCheckPermissions status depending on the configuration change
     state and the status of any pending permission requests.
     The pending permission requests are also saved at this stage.
     */
    private void saveState(Bundle state) {
        // After a configuration change there is no new check, because the pending requests come
        // back from the bundle. Leaving while the system dialog is up also blocks a check, so
        // returning does not start a second request. In every other case the next resume asks for
        // a check.
        boolean changingConfiguration = isChangingConfigurations();
        if (waitingForResult && !changingConfiguration) {
            // We've been interrupted and shouldn't display a request when we resume after the
            // system permission popup
            shouldCheckPermissions = false;
        }
        else {
            shouldCheckPermissions = !changingConfiguration;
        }
        state.putBoolean(SHOULD_CHECK_PERMISSIONS_KEY, shouldCheckPermissions);
        state.putSerializable(DIALOG_PARAMS_KEY, pendingRequests);
    }

    /**
     Restore the permission check status and the pending permission requests at a point in time
     when the standard activity variables have been restored.
     */
    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            // A missing key reads as false.
            shouldCheckPermissions = savedState.getBoolean(SHOULD_CHECK_PERMISSIONS_KEY);
            pendingRequests =
                    (HashMap<String, PermissionRequest>) savedState.getSerializable(DIALOG_PARAMS_KEY);
        }
    }

    /**
     Show the dialog for the denied permission requests unless it is already shown.
     */
    private void showDeniedDialog() {
        FragmentManager manager = getFragmentManager();
        PermissionDeniedDialogFragment dialog =
                (PermissionDeniedDialogFragment) manager.findFragmentByTag(FRAG_TAG_KEY);
        // Only one dialog at a time. A retained dialog found under the tag suppresses a new one,
        // for example after rotation.
        if (dialog == null && deniedRequests.size() > 0) {
            // The dialog gets a snapshot list of the denied requests.
            PermissionDeniedDialogFragment.newInstance(new ArrayList<>(deniedRequests.values()))
                    .show(manager,
                          FRAG_TAG_KEY);
        }
    }

    /**
     Return the permission request state when all permissions have been checked.
     @param results Map of the checked permission requests keyed by their permission string
     */
    protected abstract void onPermissionsComplete(HashMap<String, PermissionRequest> results);

    public static class PermissionRequest implements Parcelable {
        private final String permission;
        private final boolean required;
        private final int descriptionResId;
        private final boolean showRationale;

        /**
         * Set only by the activity, either when the permission is already held or from the system
         * result.
         */
        private boolean granted = false;

        /**
         * Field order must match writeToParcel: permission, required, showRationale,
         * descriptionResId, granted.
         */
        protected PermissionRequest(Parcel in) {
            permission = in.readString();
            required = in.readByte() != 0;
            showRationale = in.readByte() != 0;
            descriptionResId = in.readInt();
            granted = in.readByte() != 0;
        }

        /**
         Constructor using default string resources
         @param permission        The Manifest class permission string
         @param required          Is the permission required?
         @param requestRationale  If true, the permission is requested from the system when it
         is not already granted
         */
        public PermissionRequest(String permission, boolean required, boolean requestRationale) {
            this.permission = permission;
            this.required = required;
            this.showRationale = requestRationale;
            // The default description text depends on whether the permission is required.
            this.descriptionResId = this.required ? com.lorrevel.androidstudiocommon.AppResources.StringResources.permission_description_required :
                                    com.lorrevel.androidstudiocommon.AppResources.StringResources.permission_description_optional;
        }

        public PermissionRequest(String permission, boolean required, boolean requestRationale,
                int descriptionResId) {
            this.permission = permission;
            this.required = required;
            this.showRationale = requestRationale;
            this.descriptionResId = descriptionResId;
        }

        public boolean isGranted() {
            return granted;
        }

        public boolean isRequired() {
            return required;
        }

        public int getDescriptionResId() {
            return descriptionResId;
        }

        public String getPermission() {
            return permission;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(permission);
            dest.writeByte((byte) (required ? 1 : 0));
            dest.writeByte((byte) (showRationale ? 1 : 0));
            dest.writeInt(descriptionResId);
            dest.writeByte((byte) (granted ? 1 : 0));
        }

        public static final Creator<PermissionRequest> CREATOR = new Creator<PermissionRequest>() {
            @Override
            public PermissionRequest createFromParcel(Parcel in) {
                return new PermissionRequest(in);
            }

            @Override
            public PermissionRequest[] newArray(int size) {
                return new PermissionRequest[size];
            }
        };
    }

    /**
     Automatically checks for the permission and requests it on behalf of the inheriting class
     if it is not already enabled.
     @param requestedPermissions Vararg of permission requests to investigate/request
     */
    public void checkPermissions(PermissionRequest... requestedPermissions) {
        // Replaced on every call. A later request with the same permission string overwrites an
        // earlier one.
        pendingRequests.clear();
        deniedRequests.clear();
        ArrayList<String> requestList = new ArrayList<>();
        for (PermissionRequest permReq : requestedPermissions) {
            pendingRequests.put(permReq.permission, permReq);
            // Held permissions are marked granted. Requestable ones go to the system. Required
            // ones that may not be requested count as denied. Optional ones that may not be
            // requested stay pending with granted false.
            if (isPermissionGranted(permReq.permission)) {
                // Mark as granted
                permReq.granted = true;
            }
            else if (permReq.showRationale) {
                requestList.add(permReq.permission);
            }
            else if (permReq.isRequired()) {
                deniedRequests.put(permReq.permission, permReq);
            }
        }
        // A system request takes priority, then the denied dialog. Otherwise results are reported
        // at once, so an empty call reports an empty map.
        if (requestList.size() > 0) {
            waitingForResult = true;
            android.support.v4.app.ActivityCompat.requestPermissions(PermissionRequestActivity.this,
                                                 requestList.toArray(new String[requestList.size()]),
                                                 PERMISSION_REQUEST_CODE);
        }
        else if (deniedRequests.size() > 0) {
            showDeniedDialog();
        }
        else {
            onPermissionsComplete(pendingRequests);
        }
    }

    /**
     Callback from PermissionDeniedDialogFragment that processing to deal with denied permission
     requests has finished.
     @param processedRequests The final state of processed requests
     */
    @Override
    public void onRequestsProcessed(ArrayList<PermissionRequest> processedRequests) {
        // Any required request in the dialog's processed list ends the activity. Optional denials
        // alone still complete normally.
        boolean requiredDenied = false;
        for (PermissionRequest request : processedRequests) {
            if (request.isRequired()) {
                requiredDenied = true;
                break;
            }
        }
        if (requiredDenied) {
            // Dismiss the retained dialog before finishing
            Fragment fragment = getFragmentManager().findFragmentByTag(FRAG_TAG_KEY);
            if (fragment != null) {
                ((PermissionDeniedDialogFragment) fragment).dismiss();
            }
            // Closes this activity together with the activities below it in the task that share
            // its affinity.
            PermissionRequestActivity.this.finishAffinity();
        }
        else {
            onPermissionsComplete(pendingRequests);
        }
    }

    /**
     Callback for the classes inheriting from PermissionRequestActivity that indicates
     the result of the onResume permission check on the activity.
     The status is false when the activity is returning from the permission system request
     or has gone through a configuration change.
     @param isChecking Is the activity presently checking for permissions
     */
    protected abstract void onPermissionsChecked(boolean isChecking);

    /**
     Quick check to see if a permission is enabled.
     @param permission The permission to check
     @return Boolean true if enabled, false otherwise
     */
    public boolean isPermissionGranted(String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(
                PermissionRequestActivity.this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, so the view hooks see every layout this activity inflates.
        ViewInterceptorFactory.install(this);
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // A result whose arrays differ in length is ignored and leaves waitingForResult set.
        if (grantResults.length == permissions.length) {
            waitingForResult = false;
            shouldCheckPermissions = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Every returned permission must be a key in pendingRequests. That means the
                    // result must belong to the latest checkPermissions call, restored by
                    // restoreState after recreation.
                    pendingRequests.get(permissions[i]).granted = true;
                }
                else {
                    PermissionRequest request = pendingRequests.get(permissions[i]);
                    deniedRequests.put(request.permission, request);
                }
            }
            if (deniedRequests.size() > 0) {
                PermissionRequestActivity.this.showDeniedDialog();
            }
            else {
                onPermissionsComplete(pendingRequests);
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Final, so subclasses always receive the flag on every resume.
        onPermissionsChecked(shouldCheckPermissions);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the superclass, adding its keys to the same bundle.
        saveState(outState);
    }
}
