/*
 * Java view of a native list of 64-bit values, reached only through EdgeVisEncoderSDKJNI calls
 * keyed by the handle. Both public constructors own the list they allocate, so delete or finalize
 * frees it. size_impl, get_impl, set_impl and push_back give element access, while capacity and
 * reserve manage storage. Indices are int even though sizes come back as long.
 */
package com.lorrevel.edgevisencodersdk;

public class LongLongList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected LongLongList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LongLongList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_LongLongList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LongLongList(long initialCapacity) {
    // initialCapacity is handed to the native constructor, and the result is owned by this
    // wrapper.
    this(EdgeVisEncoderSDKJNI.new_LongLongList__SWIG_1(initialCapacity), true);
  }

  /**
   * Passes n straight to native code; the size is not changed on the Java side.
   */
  public void reserve(long n) {
    EdgeVisEncoderSDKJNI.LongLongList_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return EdgeVisEncoderSDKJNI.LongLongList_isEmpty(swigCPtr, this);
  }

  public void clear() {
    EdgeVisEncoderSDKJNI.LongLongList_clear(swigCPtr, this);
  }

  public LongLongList() {
    this(EdgeVisEncoderSDKJNI.new_LongLongList__SWIG_0(), true);
  }

  public long capacity() {
    return EdgeVisEncoderSDKJNI.LongLongList_capacity(swigCPtr, this);
  }

  public long size_impl() {
    return EdgeVisEncoderSDKJNI.LongLongList_size_impl(swigCPtr, this);
  }

  public long get_impl(int i) {
    // No index check is made here; i goes directly to the native call.
    return EdgeVisEncoderSDKJNI.LongLongList_get_impl(swigCPtr, this, i);
  }

  public void set_impl(int i, long x) {
    EdgeVisEncoderSDKJNI.LongLongList_set_impl(swigCPtr, this, i, x);
  }

  public void push_back(long x) {
    // Appends through the native list; the Java object keeps no copy.
    EdgeVisEncoderSDKJNI.LongLongList_push_back(swigCPtr, this, x);
  }

}
