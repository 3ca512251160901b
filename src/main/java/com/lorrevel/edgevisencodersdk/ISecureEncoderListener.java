/*
 * Extends the encoder listener with server-key verification callbacks. The subclass keeps its own
 * handle, while the parent constructor receives a pointer converted by
 * ISecureEncoderListener_SWIGUpcast, so each level holds a pointer of its own type. delete frees
 * through the subclass pointer and then calls super.delete; by then swigCMemOwn is false, so the
 * parent only zeroes its handle and nothing is freed twice.
 */
package com.lorrevel.edgevisencodersdk;

public class ISecureEncoderListener extends IEncoderListener {
  /**
   * This field hides the parent's private handle; getCPtr in this class returns the subclass
   * pointer.
   */
  private long swigCPtr;

  protected ISecureEncoderListener(long cPtr, boolean cMemoryOwn) {
    // The parent stores the upcast pointer together with the same ownership flag.
    super(EdgeVisEncoderSDKJNI.ISecureEncoderListener_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ISecureEncoderListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_ISecureEncoderListener(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after the flag was cleared above, so the parent call only resets its own handle.
    super.delete();
  }

  public ISecureEncoderListener() {
    this(EdgeVisEncoderSDKJNI.new_ISecureEncoderListener(), true);
    // Connects using the subclass handle, not the upcast one held by the parent.
    EdgeVisEncoderSDKJNI.ISecureEncoderListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void VerifyServerKeyChange(String serverName, String serverAddress, String oldKey, String newKey) {
    // The four strings are forwarded in order, along with this object.
    EdgeVisEncoderSDKJNI.ISecureEncoderListener_VerifyServerKeyChange(swigCPtr, this, serverName, serverAddress, oldKey, newKey);
  }

  public void VerifyNewServerKey(String serverName, String serverAddress, String oldKey, String newKey) {
    EdgeVisEncoderSDKJNI.ISecureEncoderListener_VerifyNewServerKey(swigCPtr, this, serverName, serverAddress, oldKey, newKey);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    EdgeVisEncoderSDKJNI.ISecureEncoderListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    EdgeVisEncoderSDKJNI.ISecureEncoderListener_change_ownership(this, swigCPtr, true);
  }

}
