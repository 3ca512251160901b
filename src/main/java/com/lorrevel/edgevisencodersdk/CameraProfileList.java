/*
 * Java handle over a native list of camera profiles, reached only through EdgeVisEncoderSDKJNI
 * calls keyed by the address in swigCPtr. Wrappers built by the public constructors own their
 * native list and free it in delete, which is called directly or from finalize. get_impl hands out
 * element wrappers that do not own their memory.
 */
package com.lorrevel.edgevisencodersdk;

/**
 * @brief This class represents a list of CameraProfile objects
 *
 *
 */
public class CameraProfileList {
  private long swigCPtr;
  /**
   * True when this wrapper must free the native list; for a wrapper built with false, delete only
   * forgets the address.
   */
  protected boolean swigCMemOwn;

  protected CameraProfileList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CameraProfileList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free, so a later delete or finalize cannot free
        // the same address twice; swigCPtr is zeroed even for non-owning wrappers.
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_CameraProfileList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CameraProfileList() {
    this(EdgeVisEncoderSDKJNI.new_CameraProfileList__SWIG_0(), true);
  }

  public long capacity() {
    return EdgeVisEncoderSDKJNI.CameraProfileList_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    EdgeVisEncoderSDKJNI.CameraProfileList_reserve(swigCPtr, this, n);
  }

  public CameraProfileList(long n) {
    this(EdgeVisEncoderSDKJNI.new_CameraProfileList__SWIG_1(n), true);
  }

  public boolean isEmpty() {
    return EdgeVisEncoderSDKJNI.CameraProfileList_isEmpty(swigCPtr, this);
  }

  public void clear() {
    EdgeVisEncoderSDKJNI.CameraProfileList_clear(swigCPtr, this);
  }

  public void push_back(CameraProfile x) {
    EdgeVisEncoderSDKJNI.CameraProfileList_push_back(swigCPtr, this, CameraProfile.getCPtr(x), x);
  }

  public CameraProfile get_impl(int i) {
    // The false flag makes the element wrapper non-owning: its delete releases nothing, and the
    // list keeps responsibility for that memory.
    return new CameraProfile(EdgeVisEncoderSDKJNI.CameraProfileList_get_impl(swigCPtr, this, i), false);
  }

  public void set_impl(int i, CameraProfile val) {
    EdgeVisEncoderSDKJNI.CameraProfileList_set_impl(swigCPtr, this, i, CameraProfile.getCPtr(val), val);
  }

  public long size_impl() {
    return EdgeVisEncoderSDKJNI.CameraProfileList_size_impl(swigCPtr, this);
  }

}
