/*
 * Presents a native wide string list as a java.util List by backing AbstractList's get, set and
 * size with JNI calls on the stored pointer, so iteration and the other inherited List methods
 * read the native data. Separate methods clear, append to and reserve native storage directly; add
 * and remove are not overridden, so the AbstractList versions throw UnsupportedOperationException.
 */
package com.lorrevel.edgevisencodersdk;

import java.util.AbstractList;

public class WStringList extends AbstractList<String> {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  public WStringList() {
    this(EdgeVisEncoderSDKJNI.new_WStringList__SWIG_0(), true);
  }
  
  public WStringList(long entryPtr) {
    this(EdgeVisEncoderSDKJNI.new_WStringList__SWIG_1(entryPtr), true);
  }

  protected WStringList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(WStringList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return EdgeVisEncoderSDKJNI.WStringList_capacity(swigCPtr, this);
  }

  public void clear() {
    EdgeVisEncoderSDKJNI.WStringList_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_WStringList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public String get(int index) {
    return get_impl(index);
  }

  public String get_impl(int index) {
    return EdgeVisEncoderSDKJNI.WStringList_get_impl(swigCPtr, this, index);
  }

  public boolean isEmpty() {
    return EdgeVisEncoderSDKJNI.WStringList_isEmpty(swigCPtr, this);
  }

  public void push_back(String value) {
    EdgeVisEncoderSDKJNI.WStringList_push_back(swigCPtr, this, value);
  }

  public void reserve(long n) {
    EdgeVisEncoderSDKJNI.WStringList_reserve(swigCPtr, this, n);
  }

  public String set(int index, String value) {
    // The old value is read before it is overwritten so the method can return it, as List.set
    // requires.
    String immediateValue = get_impl(index);
    set_impl(index,value);
    return immediateValue;
  }

  public void set_impl(int index, String value) {
    EdgeVisEncoderSDKJNI.WStringList_set_impl(swigCPtr, this, index, value);
  }

  public int size() {
    // The native size is a long, and the cast truncates any size above Integer.MAX_VALUE.
    return (int)size_impl();
  }

  public long size_impl() {
    return EdgeVisEncoderSDKJNI.WStringList_size_impl(swigCPtr, this);
  }

}
