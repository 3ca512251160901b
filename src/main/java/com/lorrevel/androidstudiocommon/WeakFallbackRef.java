package com.lorrevel.androidstudiocommon;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.NonNull;

/**
 * Class which acts as a smart wrapper around a referent object. The wrapper stores a weak
 * reference to the referent and a stub object, which is returned in the event that the
 * referent has been garbage collected.
 *
 */
@SuppressWarnings("unused")
public final class WeakFallbackRef<T> {

	/** Storage for the referent */
	private volatile WeakReference<T> referent;

	/** Object to be returned if the actual referent has been GC'ed */
	private final T stub;

	/**
	 * Both arguments are checked explicitly as well as annotated, so a null is rejected at
	 * construction.
	 */
	public WeakFallbackRef(@NonNull final T referent, @NonNull final T stub) {

		if (referent == null) {
			throw new NullPointerException("referent");
		}
		if (stub == null) {
			throw new NullPointerException("stub");
		}

		this.referent = new WeakReference<>(referent);
		this.stub = stub;
	}

	/**
	 * Returns the referent. It may return the stub in cases where the object
	 * has been determined to have been GC'ed.
	 *
	 * @return A reference to the referent. May return the stub, if the object has
	 * been GC'ed.
	 */
	@NonNull
	public T get() {

		// The referent is read once into a local, so a collection between the null check and the
		// return cannot yield null.
		T actualReferent = referent.get();
		if (actualReferent == null) {
			actualReferent = stub;
		}
		return actualReferent;
	}

	/**
	 * Returns the referent. It may return the stub in cases where the object
	 * has been determined to have been GC'ed.
	 *
	 * @param usedStub Set to true if the stub is returned, false otherwise.
	 * @return A reference to the referent or the stub.
	 */
	@NonNull
	public T getOrStub(final AtomicBoolean usedStub) {

		T actualReferent = referent.get();
		if (actualReferent == null) {
			actualReferent = stub;
			// usedStub must be non-null. It is set on both paths, so one flag can be reused across
			// calls.
			usedStub.set(true);
		} else {
			usedStub.set(false);
		}
		return actualReferent;
	}

	/**
	 * Accepts a new referent for this object
	 *
	 * @param newReferent New referent
	 */
	public void setReferent(T newReferent) {

		// The field is volatile, so other threads see the new wrapper. A null referent makes get()
		// return the stub.
		this.referent = new WeakReference<>(newReferent);
	}

	/**
	 * Returns the referent. Returns null if the object has
	 * been determined to have been GC'ed.
	 *
	 * @return A reference to the referent. May return null, if the object has
	 * been GC'ed.
	 */
	public T getReferentOrNull() {

		return referent.get();
	}
}
