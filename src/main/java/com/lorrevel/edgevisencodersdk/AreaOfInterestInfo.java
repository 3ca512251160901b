/*
 * Holds area-of-interest settings in a native struct that the public constructor creates and owns.
 * Each setter or getter reads or writes one field through EdgeVisEncoderSDKJNI using the stored
 * pointer, and the region map field travels as an AreaOfInterestRegionMap wrapper.
 */
package com.lorrevel.edgevisencodersdk;

public class AreaOfInterestInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected AreaOfInterestInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(AreaOfInterestInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Also run by finalize; the owned flag is cleared before freeing, so the native delete happens
   * at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_AreaOfInterestInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setEnabled(boolean value) {
    EdgeVisEncoderSDKJNI.AreaOfInterestInfo_enabled_set(swigCPtr, this, value);
  }
  
  public boolean getEnabled() {
    return EdgeVisEncoderSDKJNI.AreaOfInterestInfo_enabled_get(swigCPtr, this);
  }
  
  public void setRows(int value) {
    EdgeVisEncoderSDKJNI.AreaOfInterestInfo_rows_set(swigCPtr, this, value);
  }
  
  public int getRows() {
    return EdgeVisEncoderSDKJNI.AreaOfInterestInfo_rows_get(swigCPtr, this);
  }
  
  public void setColumns(int value) {
    EdgeVisEncoderSDKJNI.AreaOfInterestInfo_columns_set(swigCPtr, this, value);
  }
  
  public int getColumns() {
    return EdgeVisEncoderSDKJNI.AreaOfInterestInfo_columns_get(swigCPtr, this);
  }
  
  public void setBandwidthBias(int value) {
    EdgeVisEncoderSDKJNI.AreaOfInterestInfo_bandwidthBias_set(swigCPtr, this, value);
  }
  
  public int getBandwidthBias() {
    return EdgeVisEncoderSDKJNI.AreaOfInterestInfo_bandwidthBias_get(swigCPtr, this);
  }
  
  /**
   * Passes the map's pointer, or 0 when value is null, together with the wrapper itself.
   */
  public void setRegionMap(AreaOfInterestRegionMap value) {
    EdgeVisEncoderSDKJNI.AreaOfInterestInfo_regionMap_set(swigCPtr, this, AreaOfInterestRegionMap.getCPtr(value), value);
  }
  
  /**
   * Returns null when the native side gives 0; otherwise it returns a new wrapper with ownership
   * off, so that wrapper's delete only zeroes its own pointer and never frees the field.
   */
  public AreaOfInterestRegionMap getRegionMap() {
    long cPtr = EdgeVisEncoderSDKJNI.AreaOfInterestInfo_regionMap_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AreaOfInterestRegionMap(cPtr, false);
  }
  
  public AreaOfInterestInfo() {
    this(EdgeVisEncoderSDKJNI.new_AreaOfInterestInfo(), true);
  }
  
}
