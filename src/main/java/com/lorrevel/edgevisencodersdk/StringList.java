/*
 * Holds a handle to a native string list and passes every operation to a static JNI call given the
 * raw pointer and this object. Ownership decides release: the public constructors create a native
 * list that this object owns and frees in delete, while the protected constructor can wrap a list
 * that is owned elsewhere.
 */
package com.lorrevel.edgevisencodersdk;

public class StringList {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  public StringList() {
    this(EdgeVisEncoderSDKJNI.new_StringList__SWIG_0(), true);
  }
  
  public StringList(long entryPtr) {
    this(EdgeVisEncoderSDKJNI.new_StringList__SWIG_1(entryPtr), true);
  }

  protected StringList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringList obj) {
    // Null becomes a 0 handle for the native side.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return EdgeVisEncoderSDKJNI.StringList_capacity(swigCPtr, this);
  }

  public void clear() {
    EdgeVisEncoderSDKJNI.StringList_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free, so a later delete or finalize does not free
        // the list twice.
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_StringList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public String get_impl(int index) {
    return EdgeVisEncoderSDKJNI.StringList_get_impl(swigCPtr, this, index);
  }

  public boolean isEmpty() {
    return EdgeVisEncoderSDKJNI.StringList_isEmpty(swigCPtr, this);
  }

  public void push_back(String value) {
    EdgeVisEncoderSDKJNI.StringList_push_back(swigCPtr, this, value);
  }

  public void reserve(long n) {
    EdgeVisEncoderSDKJNI.StringList_reserve(swigCPtr, this, n);
  }

  public void set_impl(int index, String value) {
    EdgeVisEncoderSDKJNI.StringList_set_impl(swigCPtr, this, index, value);
  }

  public long size_impl() {
    return EdgeVisEncoderSDKJNI.StringList_size_impl(swigCPtr, this);
  }

}
