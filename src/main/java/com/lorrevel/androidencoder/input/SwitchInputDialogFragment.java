/*
 * Shows a dialog listing the camera sources the encoder service reports, and switches to the one
 * the user taps. Each onResume registers a response receiver and requests the descriptors; onPause
 * unregisters it. Every descriptors response rebuilds the adapter's list and stores the id of the
 * open source in selectedIndex, which bindHolder uses to mark that row. A tap sends
 * setCurrentCamera for the row's source and moves the highlight, with a circular reveal on
 * Lollipop and later or at once before it. It then dismisses the dialog.
 */
package com.lorrevel.androidencoder.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.androidencoder.service.EncoderResponseReceiver;
import com.lorrevel.androidencoder.service.ServiceCommandsKt;
import com.lorrevel.androidstudiocommon.ContextProvider;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.redcare.viewcamera.R;

import java.util.ArrayList;

public class SwitchInputDialogFragment extends DialogFragment {
  public static final String TAG = SwitchInputDialogFragment.class.getSimpleName();
  private InputAdapter adapter;
  private RecyclerView recyclerView;
  private InputSwitchListener switchListener;
  /**
   * Holds a camera source id, not a list position. The value -1 means the last response reported
   * no open source.
   */
  private int selectedIndex = -1;

  public static SwitchInputDialogFragment newInstance() {
    SwitchInputDialogFragment fragment = new SwitchInputDialogFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
    }
    switchListener = new InputSwitchListener(getActivity());
    adapter = new InputAdapter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    // The no-title feature must be requested before the dialog's content is set, so it comes
    // before the layout is inflated and returned.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.fragment_switch_input, container, true);
    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
    switchListener.unregister();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registering before the request means the receiver is already in place when the response
    // arrives.
    switchListener.registerLocal();
    ServiceCommandsKt.requestCameraDescriptors();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(ContextProvider.getAppContext()));
  }

  private class InputSwitchListener extends EncoderResponseReceiver {
    public InputSwitchListener(Context context) {
      super(context);
    }

    @Override
    public void onCameraDescriptorsResponse(ArrayList<CameraSource> descriptors) {
      adapter.clear();
      // Resetting means a list with no open source leaves no row marked. If several sources are
      // open, the last one in the list wins.
      selectedIndex = -1;
      for (CameraSource cameraSource : descriptors) {
        int cameraSourceId = cameraSource.getId();
        if (cameraSource.isOpen()) {
          selectedIndex = cameraSourceId;
        }
        // add notifies the adapter on every call, so a list of n sources triggers n full
        // refreshes.
        adapter.add(cameraSource);
      }
    }

    @Override
    public void onErrorMessage(String message) {
      // Any error or debug message triggers a fresh descriptors request, so the list is rebuilt
      // from the service's current state.
      ServiceCommandsKt.requestCameraDescriptors();
    }

    @Override
    public void onDebugMessage(String message) {
      ServiceCommandsKt.requestCameraDescriptors();
    }
  }


  public class InputAdapter extends RecyclerView.Adapter<InputAdapter.InputViewHolder> {

    private ArrayList<CameraSource> items;
    /**
     * The row currently showing the highlight, set by bindHolder when a row's source id equals
     * selectedIndex. Taps use it to remove the old highlight.
     */
    private InputViewHolder selectedHolder = null;

    public InputAdapter() {
      super();
      items = new ArrayList<>();
    }

    @Override
    public InputViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    public InputViewHolder createHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because the RecyclerView attaches each row itself.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_input_item, parent, false);
      final InputViewHolder holder = new InputViewHolder(v);
      holder.cardView = (CardView)v.findViewById(R.id.card_view);
      holder.selectedView = (ViewGroup)v.findViewById(R.id.selected_view);
      holder.nameView = (TextView)v.findViewById(R.id.tv_input_name);
      holder.ptzIcon = (ImageView)v.findViewById(R.id.iv_ptz);

      holder.cardView.setOnTouchListener(new View.OnTouchListener() {
        final GestureDetector gestureDetector =
          new GestureDetector(ContextProvider.getAppContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
              // holder.position is the index stored by bindHolder.
              CameraSource item = items.get(holder.position);
              if (item != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                  AnimatorSet mAnimators = new AnimatorSet();
                  ArrayList<Animator> animList = new ArrayList<>();

                  // The reveal radius is the larger side of the highlight view; for example, a 300
                  // by 120 view gives 300. Both circles are centred on the tap point.
                  int finalRadius = Math.max(holder.selectedView.getWidth(), holder.selectedView.getHeight());

                  // The old highlight shrinks only if it belongs to another row and is still
                  // attached, because a circular reveal cannot start on a detached view.
                  if (selectedHolder != null && selectedHolder != holder && selectedHolder.selectedView.isAttachedToWindow()) {
                    Animator rippleOffAnim =
                      ViewAnimationUtils.createCircularReveal(selectedHolder.selectedView,
                        (int)e.getX(), (int)e.getY(), finalRadius, 0);
                    animList.add(rippleOffAnim);
                  }

                  Animator rippleOnAnim = ViewAnimationUtils.createCircularReveal(holder.selectedView,
                    (int)e.getX(), (int)e.getY(), 0, finalRadius);
                  animList.add(rippleOnAnim);

                  // Both reveals run together for 150 ms. onAnimationStart makes the new highlight
                  // visible so its growth can be seen, and onAnimationEnd hides the old highlight
                  // and closes the dialog.
                  mAnimators.playTogether(animList);
                  mAnimators.setDuration(150);
                  mAnimators.setInterpolator(new AccelerateDecelerateInterpolator());
                  mAnimators.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                      if (selectedHolder != null && selectedHolder != holder) {
                        selectedHolder.selectedView.setVisibility(View.INVISIBLE);
                      }
                      SwitchInputDialogFragment.this.dismiss();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                      holder.selectedView.setVisibility(View.VISIBLE);
                    }
                  });
                  mAnimators.start();

                } else {
                  // Without circular reveal, the highlight swaps at once and the dialog closes
                  // straight away.
                  holder.selectedView.setVisibility(View.VISIBLE);
                  if (selectedHolder != null && selectedHolder != holder) {
                    selectedHolder.selectedView.setVisibility(View.INVISIBLE);
                  }
                  SwitchInputDialogFragment.this.dismiss();
                }

                // The camera switch is sent immediately, without waiting for the animation or the
                // dismissal.
                ServiceCommandsKt.setCurrentCamera(item);
              }
              return true;
            }
          });

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Every touch event on the card goes through the detector, but only a single tap up
          // acts.
          return gestureDetector.onTouchEvent(event);
        }
      });
      return holder;
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onBindViewHolder(InputViewHolder holder, int position) {
      bindHolder(holder, position);
    }

    public void bindHolder(InputViewHolder holder, int position) {
      // The adapter position indexes items directly, whatever the sign of the source ids.
      final CameraSource object = items.get(position);
      holder.position = position;
      if (object != null) {
        String name = object.getName();
        holder.nameView.setText(name);
        holder.ptzIcon.setVisibility(object.isOpticalZoom() ? View.VISIBLE : View.INVISIBLE);
        // Compares source ids, not positions, with selectedIndex. A matching row becomes
        // selectedHolder; every other row has its highlight hidden, since recycled holders may
        // still show an old one.
        if (object.getId() == selectedIndex) {
          selectedHolder = holder;
          holder.selectedView.setVisibility(View.VISIBLE);
        } else {
          holder.selectedView.setVisibility(View.INVISIBLE);
        }
      }
    }

    public void add(CameraSource object) {
      // Null sources are skipped, but the adapter is notified all the same.
      if (object != null) {
        items.add(object);
      }
      notifyDataSetChanged();
    }

    public void clear() {
      items.clear();
      notifyDataSetChanged();
    }

    public class InputViewHolder extends RecyclerView.ViewHolder {
      public TextView nameView;
      public CardView cardView;
      public ViewGroup selectedView;
      public ImageView ptzIcon;
      /**
       * Adapter position of the bound source, overwritten on each bind and 0 until the first.
       */
      public Integer position = 0;

      public InputViewHolder(View itemView) {
        super(itemView);
      }
    }
  }
}
