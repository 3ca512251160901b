/*
 * Wraps a native endpoint record holding a description, a listener flag, a remote IP and a remote
 * port. Each getter or setter is a single JNI call that reads or writes the native field through
 * the handle, and no Java-side copy is kept. Objects made by the no-argument constructor own their
 * native memory. Those returned by SecureConnectEndpointInfoList.get_impl are built with ownership
 * false, so their delete never frees anything.
 */
package com.lorrevel.edgevisencodersdk;

public class SecureConnectEndpointInfo {
  private long swigCPtr;
  /**
   * False for wrappers handed out by the list, so delete on them only zeroes the handle.
   */
  protected boolean swigCMemOwn;

  protected SecureConnectEndpointInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SecureConnectEndpointInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_SecureConnectEndpointInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SecureConnectEndpointInfo() {
    // Owns the new native record, which delete frees.
    this(EdgeVisEncoderSDKJNI.new_SecureConnectEndpointInfo(), true);
  }

  public void setDescription(String value) {
    // The string is handed to native code on each call; reading it back with getDescription makes
    // another native call.
    EdgeVisEncoderSDKJNI.SecureConnectEndpointInfo_description_set(swigCPtr, this, value);
  }

  public String getDescription() {
    return EdgeVisEncoderSDKJNI.SecureConnectEndpointInfo_description_get(swigCPtr, this);
  }

  public void setIs_listener(boolean value) {
    EdgeVisEncoderSDKJNI.SecureConnectEndpointInfo_is_listener_set(swigCPtr, this, value);
  }

  public boolean getIs_listener() {
    return EdgeVisEncoderSDKJNI.SecureConnectEndpointInfo_is_listener_get(swigCPtr, this);
  }

  public void setRemote_ip(String value) {
    EdgeVisEncoderSDKJNI.SecureConnectEndpointInfo_remote_ip_set(swigCPtr, this, value);
  }

  public String getRemote_ip() {
    return EdgeVisEncoderSDKJNI.SecureConnectEndpointInfo_remote_ip_get(swigCPtr, this);
  }

  public void setRemote_port(int value) {
    // The port is forwarded as an int, with no range check here.
    EdgeVisEncoderSDKJNI.SecureConnectEndpointInfo_remote_port_set(swigCPtr, this, value);
  }

  public int getRemote_port() {
    return EdgeVisEncoderSDKJNI.SecureConnectEndpointInfo_remote_port_get(swigCPtr, this);
  }

}
