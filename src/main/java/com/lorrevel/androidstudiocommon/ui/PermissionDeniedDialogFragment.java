/*
 * Shows denied permission requests one at a time in a dialog that cannot be cancelled, and reports
 * back to the hosting activity once the user has stepped through all of them. Each press of the
 * button moves the head of requests into processedRequests and shows the next one. When none
 * remain, the host's onRequestsProcessed receives the processed list. Both lists are kept in the
 * arguments or the saved state so progress survives recreation, and the instance is retained
 * across configuration changes. The host must implement OnRequestsProcessedListener or attaching
 * fails.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class PermissionDeniedDialogFragment extends DialogFragment
{
    private final static String PERMISSION_REQUESTS_ARG = "ARG_PERMISSION_REQUESTS";
    private final static String PROCESSED_REQUESTS_ARG = "ARG_PROCESSED_REQUESTS";

    /**
     * Requests not yet stepped past; the head is the one on screen.
     */
    private ArrayList<PermissionRequestActivity.PermissionRequest> requests = new ArrayList<>();
    private ArrayList<PermissionRequestActivity.PermissionRequest> processedRequests = new ArrayList<>();
    /**
     * Computed in onViewCreated from the remaining requests and used only to pick the button
     * label.
     */
    private boolean hasRequiredRequest = false;

    /**
     Callback implemented by the activity hosting the fragment
     @param processedRequests ArrayList of processed PermissionRequests
     */
    public interface OnRequestsProcessedListener {
        void onRequestsProcessed(ArrayList<PermissionRequestActivity.PermissionRequest> processedRequests);
    }

    private OnRequestsProcessedListener listener;

    private TextView titleView;
    private TextView descriptionView;
    private Button acceptButton;

    /**
     Factory method to encapsulate fragment creation
     @param permissionRequests The Parcelable PermissionRequest list of the current program state
     @return PermissionDeniedDialogFragment The fragment allowing the user to decide on the state of
     the required permission features
     */
    public static PermissionDeniedDialogFragment newInstance(
            ArrayList<PermissionRequestActivity.PermissionRequest> permissionRequests) {
        PermissionDeniedDialogFragment fragment = new PermissionDeniedDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PERMISSION_REQUESTS_ARG, permissionRequests);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called after each removal, so requests.size() already counts the request being shown.
     */
    private void showRequest(PermissionRequestActivity.PermissionRequest request) {
        if (request.isRequired()) {
            titleView.setText(
                    com.lorrevel.androidstudiocommon.AppResources.StringResources.permission_title_required);
        }
        else {
            titleView.setText(com.lorrevel.androidstudiocommon.AppResources.StringResources.permission_title_optional);
        }
        // With one request left, the button reads quit if any remaining request was required,
        // otherwise accept; with more left it reads next. For example, with required A and
        // optional B, A shows next and then B shows quit.
        acceptButton.setText(requests.size() == 1 ? hasRequiredRequest ?
                                                    com.lorrevel.androidstudiocommon.AppResources.StringResources.quit:
                                                    com.lorrevel.androidstudiocommon.AppResources.StringResources.accept :
                             com.lorrevel.androidstudiocommon.AppResources.StringResources.next);
        // The body text is the request's description, the raw permission string and a shared
        // footer, separated by blank lines.
        String message =
                getResources().getString(request.getDescriptionResId()) + "\n\n" + request.getPermission() + "\n\n" +
                getString(
                        com.lorrevel.androidstudiocommon.AppResources.StringResources.permission_description_footer);
        descriptionView.setText(message);
    }

    // Store the listener (activity) that will have events fired once the fragment is attached
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callback fails here with a ClassCastException.
            listener = (OnRequestsProcessedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                                                 + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the lists and their progress stay in this instance across configuration
        // changes.
        setRetainInstance(true);
        // Saved state wins over the factory arguments so already processed requests are not shown
        // again; a missing key leaves the empty default list.
        Bundle args = (savedInstanceState != null) ? savedInstanceState : getArguments();
        if (args != null) {
            ArrayList<PermissionRequestActivity.PermissionRequest> permReqs =
                    args.getParcelableArrayList(PERMISSION_REQUESTS_ARG);
            ArrayList<PermissionRequestActivity.PermissionRequest> procReqs =
                    args.getParcelableArrayList(PROCESSED_REQUESTS_ARG);
            if (permReqs != null) {
                this.requests = permReqs;
            }
            if (procReqs != null) {
                this.processedRequests = procReqs;
            }
        }
        // Back presses and outside touches cannot close the dialog, so only the button ends it.
        setCancelable(false);
    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog window's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(com.lorrevel.androidstudiocommon.AppResources.LayoutResources.fragment_permission_denied_fragment,
                                     container,
                                     true);
        return view;
    }

    /**
     The dismiss message of a retained dialog is cleared here so that it is not sent when
     the view is destroyed
     */
    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    // Release the listener
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Stored under the same keys onCreate reads, so a recreated fragment resumes where the
        // user left off.
        state.putParcelableArrayList(PERMISSION_REQUESTS_ARG, requests);
        state.putParcelableArrayList(PROCESSED_REQUESTS_ARG, processedRequests);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(com.lorrevel.androidstudiocommon.AppResources.IdResources.tv_title);
        descriptionView = (TextView) view.findViewById(com.lorrevel.androidstudiocommon.AppResources.IdResources.tv_description);
        acceptButton = (Button) view.findViewById(com.lorrevel.androidstudiocommon.AppResources.IdResources.btn_ok);

        // Check whether any of the requests is required
        for (PermissionRequestActivity.PermissionRequest request : requests) {
            if (request.isRequired()) {
                hasRequiredRequest = true;
                break;
            }
        }
        // With no requests, the views keep their layout text until the button is pressed.
        if (requests.size() > 0) {
            showRequest(requests.get(0));
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard stops a press with an empty list from failing; that press then goes
                // straight to the callback.
                if (requests.size() > 0) {
                    PermissionRequestActivity.PermissionRequest request = requests.remove(0);
                    processedRequests.add(request);
                }
                if (requests.size() > 0) {
                    showRequest(requests.get(0));
                }
                else {
                    // All the requests have been processed
                    if ((listener != null)) {
                        // Skipped while detached, since onDetach clears the listener.
                        listener.onRequestsProcessed(processedRequests);
                    }
                }
            }
        });
    }
}
