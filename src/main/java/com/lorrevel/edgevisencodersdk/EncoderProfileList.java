/*
 * Java handle over a native list of encoder profiles, driven through EdgeVisEncoderSDKJNI with the
 * address held in swigCPtr. The public constructors create and own the list, the long one passing
 * n to the native side. Encoder.GetProfiles also returns an owning instance. Elements are read
 * with get_impl, written with set_impl and counted with size_impl.
 */
package com.lorrevel.edgevisencodersdk;

/**
 * @brief This class represents a list of EdgeVis Encoder SDK encoder profiles.
 *
 *
 */
public class EncoderProfileList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected EncoderProfileList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EncoderProfileList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The synchronized check of swigCPtr and the early reset of swigCMemOwn keep
    // delete_EncoderProfileList from running twice for one address.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_EncoderProfileList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EncoderProfileList() {
    this(EdgeVisEncoderSDKJNI.new_EncoderProfileList__SWIG_0(), true);
  }

  public long capacity() {
    return EdgeVisEncoderSDKJNI.EncoderProfileList_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    EdgeVisEncoderSDKJNI.EncoderProfileList_reserve(swigCPtr, this, n);
  }

  public EncoderProfileList(long n) {
    this(EdgeVisEncoderSDKJNI.new_EncoderProfileList__SWIG_1(n), true);
  }

  public boolean isEmpty() {
    return EdgeVisEncoderSDKJNI.EncoderProfileList_isEmpty(swigCPtr, this);
  }

  public void clear() {
    EdgeVisEncoderSDKJNI.EncoderProfileList_clear(swigCPtr, this);
  }

  public void push_back(EncoderProfile x) {
    // Passes the profile's native address and the profile object; a null profile is sent as
    // address 0.
    EdgeVisEncoderSDKJNI.EncoderProfileList_push_back(swigCPtr, this, EncoderProfile.getCPtr(x), x);
  }

  public EncoderProfile get_impl(int i) {
    // Element wrappers are non-owning: deleting one frees nothing, and the list keeps
    // responsibility for the memory.
    return new EncoderProfile(EdgeVisEncoderSDKJNI.EncoderProfileList_get_impl(swigCPtr, this, i), false);
  }

  public void set_impl(int i, EncoderProfile val) {
    EdgeVisEncoderSDKJNI.EncoderProfileList_set_impl(swigCPtr, this, i, EncoderProfile.getCPtr(val), val);
  }

  public long size_impl() {
    return EdgeVisEncoderSDKJNI.EncoderProfileList_size_impl(swigCPtr, this);
  }

}
