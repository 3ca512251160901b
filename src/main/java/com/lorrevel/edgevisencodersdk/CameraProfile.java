/*
 * Wraps a native camera input description. One constructor builds it from name, id, enabled flags,
 * PTZ protocol and address, the other copies an existing profile, and both keep an owned pointer.
 * The read-only accessors each fetch one value through EdgeVisEncoderSDKJNI.
 */
package com.lorrevel.edgevisencodersdk;

public class CameraProfile {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected CameraProfile(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(CameraProfile obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native object only when it is owned, and zeroes the pointer either way.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_CameraProfile(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public CameraProfile(String name, byte id, boolean enabled, boolean ptzEnabled, String protocol, byte ptzAddress) {
    this(EdgeVisEncoderSDKJNI.new_CameraProfile__SWIG_0(name, id, enabled, ptzEnabled, protocol, ptzAddress), true);
  }
  
  /**
   * Passes rhs's pointer (0 when rhs is null) and rhs itself to the native copy constructor; the
   * new wrapper owns the returned pointer.
   */
  public CameraProfile(CameraProfile rhs) {
    this(EdgeVisEncoderSDKJNI.new_CameraProfile__SWIG_1(CameraProfile.getCPtr(rhs), rhs), true);
  }
  
  public String InputName() {
    return EdgeVisEncoderSDKJNI.CameraProfile_InputName(swigCPtr, this);
  }
  
  public byte InputID() {
    return EdgeVisEncoderSDKJNI.CameraProfile_InputID(swigCPtr, this);
  }
  
  public boolean Enabled() {
    return EdgeVisEncoderSDKJNI.CameraProfile_Enabled(swigCPtr, this);
  }
  
  public boolean PTZEnabled() {
    return EdgeVisEncoderSDKJNI.CameraProfile_PTZEnabled(swigCPtr, this);
  }
  
  public String PTZProtocol() {
    return EdgeVisEncoderSDKJNI.CameraProfile_PTZProtocol(swigCPtr, this);
  }
  
  public byte PTZAddress() {
    return EdgeVisEncoderSDKJNI.CameraProfile_PTZAddress(swigCPtr, this);
  }
  
}
