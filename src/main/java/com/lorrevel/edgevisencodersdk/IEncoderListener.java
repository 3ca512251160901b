/*
 * Wraps a native encoder listener that reports server link state, media stream state, virtual PTZ
 * values and archive disk-space alerts. Construction, callback forwarding and cleanup follow the
 * same handle-and-ownership scheme: allocate the native object, connect this instance to it,
 * forward each callback with the handle, and free only when owned.
 */
package com.lorrevel.edgevisencodersdk;

public class IEncoderListener {
  /**
   * Zero once deleted; the subclass ISecureEncoderListener keeps a separate handle of its own.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected IEncoderListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IEncoderListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees at most once; a second call or a finalize after an explicit delete finds a zero handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_IEncoderListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IEncoderListener() {
    this(EdgeVisEncoderSDKJNI.new_IEncoderListener(), true);
    // Runs after the native object exists, passing the handle and ownership flag that were just
    // set.
    EdgeVisEncoderSDKJNI.IEncoderListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void ServerStateChanged(ServerLinkState newState, ServerLinkError error) {
    // Both enums are converted with swigValue, so a null state or null error throws before
    // reaching native code.
    EdgeVisEncoderSDKJNI.IEncoderListener_ServerStateChanged(swigCPtr, this, newState.swigValue(), error.swigValue());
  }

  public void MediaStreamStateChanged(MediaStreamState newState) {
    EdgeVisEncoderSDKJNI.IEncoderListener_MediaStreamStateChanged(swigCPtr, this, newState.swigValue());
  }

  /**
   * All six shorts pass through unchanged, with no range checks on the Java side.
   */
  public void VPTZUpdated(short pan, short tilt, short zoom, short panSpeed, short tiltSpeed, short zoomSpeed) {
    EdgeVisEncoderSDKJNI.IEncoderListener_VPTZUpdated(swigCPtr, this, pan, tilt, zoom, panSpeed, tiltSpeed, zoomSpeed);
  }

  public void ArchiveDiskSpaceAlert(byte percentUsed) {
    EdgeVisEncoderSDKJNI.IEncoderListener_ArchiveDiskSpaceAlert(swigCPtr, this, percentUsed);
  }

  protected void swigDirectorDisconnect() {
    // Ownership is cleared first so that delete only forgets the handle.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    EdgeVisEncoderSDKJNI.IEncoderListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    EdgeVisEncoderSDKJNI.IEncoderListener_change_ownership(this, swigCPtr, true);
  }

}
