/*
 * Java view of a native list of endpoint records. Lists made by either public constructor are
 * owned and freed by delete. Elements are read through get_impl as non-owning wrappers, and
 * set_impl and push_back pass each record as both its native pointer and its Java object.
 * size_impl and capacity return long, while indices are int.
 */
package com.lorrevel.edgevisencodersdk;

public class SecureConnectEndpointInfoList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected SecureConnectEndpointInfoList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SecureConnectEndpointInfoList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_SecureConnectEndpointInfoList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SecureConnectEndpointInfoList(long initialCapacity) {
    // initialCapacity goes to the native constructor; the list is owned by this wrapper.
    this(EdgeVisEncoderSDKJNI.new_SecureConnectEndpointInfoList__SWIG_1(initialCapacity), true);
  }

  public void reserve(long n) {
    // Forwards n to native code; only storage is affected, not the element count reported by
    // size_impl.
    EdgeVisEncoderSDKJNI.SecureConnectEndpointInfoList_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return EdgeVisEncoderSDKJNI.SecureConnectEndpointInfoList_isEmpty(swigCPtr, this);
  }

  public void clear() {
    EdgeVisEncoderSDKJNI.SecureConnectEndpointInfoList_clear(swigCPtr, this);
  }

  public SecureConnectEndpointInfoList() {
    this(EdgeVisEncoderSDKJNI.new_SecureConnectEndpointInfoList__SWIG_0(), true);
  }

  public long capacity() {
    return EdgeVisEncoderSDKJNI.SecureConnectEndpointInfoList_capacity(swigCPtr, this);
  }

  public long size_impl() {
    return EdgeVisEncoderSDKJNI.SecureConnectEndpointInfoList_size_impl(swigCPtr, this);
  }

  public SecureConnectEndpointInfo get_impl(int i) {
    // The returned wrapper is built with ownership false, so deleting it never frees memory that
    // belongs to the list; it reads and writes through the pointer the native call returned.
    return new SecureConnectEndpointInfo(EdgeVisEncoderSDKJNI.SecureConnectEndpointInfoList_get_impl(swigCPtr, this, i), false);
  }

  public void set_impl(int i, SecureConnectEndpointInfo x) {
    // x is passed as its pointer (zero if null) plus the object, so it stays referenced during the
    // call.
    EdgeVisEncoderSDKJNI.SecureConnectEndpointInfoList_set_impl(swigCPtr, this, i, SecureConnectEndpointInfo.getCPtr(x), x);
  }

  public void push_back(SecureConnectEndpointInfo x) {
    // Appends using x's native pointer; x's own ownership flag is left unchanged by this call.
    EdgeVisEncoderSDKJNI.SecureConnectEndpointInfoList_push_back(swigCPtr, this, SecureConnectEndpointInfo.getCPtr(x), x);
  }

}
