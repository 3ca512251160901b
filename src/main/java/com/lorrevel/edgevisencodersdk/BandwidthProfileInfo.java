/*
 * Holds minimum, maximum and channel bandwidth values in a native struct that the public
 * constructor creates and owns. Each accessor forwards one field read or write to
 * EdgeVisEncoderSDKJNI. Values pass through unchecked, so nothing here keeps min at or below max.
 */
package com.lorrevel.edgevisencodersdk;

public class BandwidthProfileInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected BandwidthProfileInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(BandwidthProfileInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized, with the ownership flag cleared first, so a direct call and finalize free the
   * native struct at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_BandwidthProfileInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setMinBandwidth(int value) {
    EdgeVisEncoderSDKJNI.BandwidthProfileInfo_minBandwidth_set(swigCPtr, this, value);
  }
  
  public int getMinBandwidth() {
    return EdgeVisEncoderSDKJNI.BandwidthProfileInfo_minBandwidth_get(swigCPtr, this);
  }
  
  public void setMaxBandwidth(int value) {
    EdgeVisEncoderSDKJNI.BandwidthProfileInfo_maxBandwidth_set(swigCPtr, this, value);
  }
  
  public int getMaxBandwidth() {
    return EdgeVisEncoderSDKJNI.BandwidthProfileInfo_maxBandwidth_get(swigCPtr, this);
  }
  
  public void setChannelBandwidth(int value) {
    EdgeVisEncoderSDKJNI.BandwidthProfileInfo_channelBandwidth_set(swigCPtr, this, value);
  }
  
  public int getChannelBandwidth() {
    return EdgeVisEncoderSDKJNI.BandwidthProfileInfo_channelBandwidth_get(swigCPtr, this);
  }
  
  public BandwidthProfileInfo() {
    this(EdgeVisEncoderSDKJNI.new_BandwidthProfileInfo(), true);
  }
  
}
