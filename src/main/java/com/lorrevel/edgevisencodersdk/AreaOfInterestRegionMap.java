/*
 * Exposes a native sequence of short values. The constructors create an owned native container,
 * either empty or with a capacity, and every method forwards to EdgeVisEncoderSDKJNI with the
 * stored pointer. Elements are appended with push_back and read or replaced by index through
 * get_impl and set_impl.
 */
package com.lorrevel.edgevisencodersdk;

public class AreaOfInterestRegionMap {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected AreaOfInterestRegionMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns 0 for a null map, which AreaOfInterestInfo.setRegionMap passes on as the pointer.
   */
  protected static long getCPtr(AreaOfInterestRegionMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_AreaOfInterestRegionMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public AreaOfInterestRegionMap() {
    this(EdgeVisEncoderSDKJNI.new_AreaOfInterestRegionMap__SWIG_0(), true);
  }
  
  public AreaOfInterestRegionMap(long capacity) {
    this(EdgeVisEncoderSDKJNI.new_AreaOfInterestRegionMap__SWIG_1(capacity), true);
  }
  
  public long capacity() {
    return EdgeVisEncoderSDKJNI.AreaOfInterestRegionMap_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    EdgeVisEncoderSDKJNI.AreaOfInterestRegionMap_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return EdgeVisEncoderSDKJNI.AreaOfInterestRegionMap_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    EdgeVisEncoderSDKJNI.AreaOfInterestRegionMap_clear(swigCPtr, this);
  }
  
  public void push_back(short x) {
    EdgeVisEncoderSDKJNI.AreaOfInterestRegionMap_push_back(swigCPtr, this, x);
  }
  
  /**
   * No bounds check is done here; the index goes straight to the native call, and it is an int
   * while size_impl returns a long.
   */
  public short get_impl(int i) {
    return EdgeVisEncoderSDKJNI.AreaOfInterestRegionMap_get_impl(swigCPtr, this, i);
  }
  
  public void set_impl(int i, short val) {
    EdgeVisEncoderSDKJNI.AreaOfInterestRegionMap_set_impl(swigCPtr, this, i, val);
  }
  
  public long size_impl() {
    return EdgeVisEncoderSDKJNI.AreaOfInterestRegionMap_size_impl(swigCPtr, this);
  }
  
}
