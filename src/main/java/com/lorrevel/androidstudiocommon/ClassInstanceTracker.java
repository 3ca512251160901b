package com.lorrevel.androidstudiocommon;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * For tracking instances of classes that need to be cleaned explicitly.
 *
 */
@SuppressWarnings("unused")
public final class ClassInstanceTracker {
	
	/**
	 * The single instance is created eagerly when the class loads.
	 */
	private static ClassInstanceTracker INSTANCE = new ClassInstanceTracker();
	
	private static final String TAG = ClassInstanceTracker.class.getSimpleName() + "_";

	/**
	 * A plain HashMap that is not safe on its own; access it only while holding this instance's
	 * lock.
	 */
	private HashMap<Class, AtomicInteger> counters = new HashMap<>();
	
	private ClassInstanceTracker() {
		// hide default constructor
	}
	
	public static ClassInstanceTracker getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Logs the count under a per-class tag. A count of zero also logs completion.
	 */
	private void logCount(Class class_, int count) {
		String tag = TAG + class_.getSimpleName();
		Logger.debug(tag, count);
		if (count == 0) {
			Logger.debug(tag, "CLEANUP COMPLETE");
		}
	}
	
	private AtomicInteger getCounter(Class class_) {
		AtomicInteger counter = counters.get(class_);
		if (counter == null) {
			counter = new AtomicInteger(0);
			counters.put(class_, counter);
		}
		return counter;
	}
	
	
	/**
	 * Called by an object when it has been allocated. Currently does nothing.
	 */
	public synchronized void onAllocated(Class class_) {
	}
	
	/**
	 * Called by an object when it has been cleaned. Currently does nothing.
	 */
	public synchronized void onReleased(Class class_) {
	}
}
