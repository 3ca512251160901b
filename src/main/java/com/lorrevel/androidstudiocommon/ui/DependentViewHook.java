package com.lorrevel.androidstudiocommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.lorrevel.androidstudiocommon.AppResources;

import java.lang.ref.WeakReference;

import lombok.NonNull;

/* By default a DependentViewHook reacts to layout changes of the inflated
   view itself.
   
   If "hook_dependency" names an id, it reacts to layout changes of the
   nearest ancestor with that id (the anchor) instead.

   If "hook_executeonce" is set, the layout listener is removed after the
   first change.
*/
public abstract class DependentViewHook<HLP extends DependentViewHook.WeakViewRefs>
                implements ViewInterceptorFactory.ViewInterceptor {
	/**
	 * Value of dependencyId when hook_dependency is not set; the inflated view itself is then
	 * observed.
	 */
	protected static final int UNSET_ID = -20;

	/**
	 * Weak references, so listeners registered on views do not keep the held view or the anchor
	 * alive.
	 */
	public static abstract class WeakViewRefs {
		private final WeakReference<View> viewRef;
		private WeakReference<View> anchorRef;
		
		public WeakViewRefs(View view) {
			this.viewRef = new WeakReference<View>(view);
			this.anchorRef = new WeakReference<View>(view);  // view is the default anchor
		}

		public void setAnchor(View anchor) {
			this.anchorRef = new WeakReference<View>(anchor);
		}
	}
	
	private static final String TAG = DependentViewHook.class.getSimpleName();
	
	/**
	 * Listens for layout changes, and also for the first attach, which delivers the current bounds
	 * once.
	 */
	protected static abstract class LayoutChangeListener
	        implements View.OnLayoutChangeListener, View.OnAttachStateChangeListener {
		private final boolean executeOnce;
		private final WeakViewRefs holder;
		
		public LayoutChangeListener(DependentViewHook dep, WeakViewRefs holder) {
			this.executeOnce = dep.executeOnce;
			this.holder = holder;
		}
		
		@Override
		public final void onLayoutChange(View observed, int left, int top,
								   int right, int bottom, int oldLeft,
								   int oldTop, int oldRight, int oldBottom) {
			// Only a real change of bounds counts. For example, bounds 0,0,100,50 laid out again
			// unchanged do nothing; a change to 0,0,120,50 passes width 120 and height 50.
			if ((right != oldRight || bottom != oldBottom ||
					top != oldTop || left != oldLeft)) {
				// The size passed on is the observed view's size, while the view passed is the
				// held view.
				final View view = holder.viewRef.get();
				if (view != null) {
					onSizeChanged(view, right - left, bottom - top);
				}
				// The listener is removed only after a real change, so executeOnce fires once per
				// actual change.
				if (executeOnce) {
					observed.removeOnLayoutChangeListener(this);
				}
			}    	
		}
		
		/** Called with the held view and the observed view's new size whenever its bounds change. */
		protected abstract void onSizeChanged(View view, int width, int height);

		@Override public final void onViewDetachedFromWindow(View v) {}
		@Override
		public final void onViewAttachedToWindow(View v) {
			// Removed first, so the initial bounds are delivered only once.
			v.removeOnAttachStateChangeListener(this);

			final View anchor = holder.anchorRef.get();
			if (anchor != null) {
				// The old bounds are passed as zero, so any anchor with non-zero bounds counts as
				// changed; an anchor at 0,0,0,0 gives no call.
				onLayoutChange(anchor, anchor.getLeft(), anchor.getTop(),
						       anchor.getRight(), anchor.getBottom(),
						       0, 0, 0, 0);
			}
		}
	}

	private boolean executeOnce = false;
	private int dependencyId;

	/**
	 * Walks the view hierarchy UP until we find the given id, or the parent is 
	 * not a view.
	 * @param view The root view to start search from.
	 * @return Found ancestor by the given id. null if we didn't find anything.
	 */
	protected View findAncestorById(@NonNull View view, int id) {
		// The search starts at the view itself, so the view matches if it carries the id.
		if (view.getId() != id) {
			final ViewParent viewParent = view.getParent();
			if (viewParent instanceof View) {	
				return findAncestorById((View) viewParent, id);
			}
			else {
				return null;
			}
		} 
		else {
			return view;
		}
	}

	protected abstract HLP createHolder(View inflaterView);
	protected abstract LayoutChangeListener createListener(HLP holder);

	@Override
	public void onInflated(View inflaterView, View inflatedView) {
		final HLP holder = createHolder(inflaterView);
		
		// executeOnce and dependencyId hold whatever the last matches call read.
		if (dependencyId == UNSET_ID) {
			final LayoutChangeListener listener = createListener(holder);
			inflaterView.addOnLayoutChangeListener(listener);				
			inflaterView.addOnAttachStateChangeListener(listener);
		} else {	    			
			// Keeps the id read at inflation for the attach callback that runs later.
			final int dependentId = dependencyId;
			final boolean dependentOnce = executeOnce;
			inflaterView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override public void onViewDetachedFromWindow(View v) {}

				@Override
				public void onViewAttachedToWindow(View v) {
					// The ancestor is searched once, at the first attach. If no ancestor has the
					// id, no layout listener is registered.
					inflaterView.removeOnAttachStateChangeListener(this);
					
	    			final View anchor = findAncestorById(inflaterView, dependentId);
	    			if (anchor != null) {
	    				holder.setAnchor(anchor);
	    				final boolean currentOnce = executeOnce;
	    				executeOnce = dependentOnce;
	    				final LayoutChangeListener listener = createListener(holder);
	    				executeOnce = currentOnce;
	    				anchor.addOnLayoutChangeListener(listener);
	    				inflaterView.addOnAttachStateChangeListener(listener);
	    				// Deliver the initial layout of the anchor right away.
	    				listener.onViewAttachedToWindow(v);
	    			}
				}
			});
		}
	}

	@Override
	public boolean matches(View inflaterView, String fullQualifiedName, Context context,
			AttributeSet attrs) {
	    TypedArray a = context.obtainStyledAttributes(attrs, 
	    		AppResources.AttrIndices.HelperViewHook);
	    // Stored in fields shared by all later inflations; a view without hook_executeonce gets
	    // false.
	    executeOnce = a.getBoolean(
	    		AppResources.AttrIndices.HelperViewHook_hook_executeonce,
	    		false);
	    dependencyId = a.getResourceId(
	    		AppResources.AttrIndices.HelperViewHook_hook_dependency,
	    		UNSET_ID); /* Invalid id */
	    a.recycle();

	    // Always false; the attribute values are stored either way.
	    return false;
	}
}
