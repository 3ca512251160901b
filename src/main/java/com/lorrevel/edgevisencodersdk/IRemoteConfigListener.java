/*
 * Wraps a native listener for remote configuration changes: profile lists, GPS, audio-only, video
 * input, archive recording, audio enable and area-of-interest info. The no-argument constructor
 * allocates the native object and connects this instance to it. Every callback forwards its
 * arguments with the handle through EdgeVisEncoderSDKJNI. delete frees native memory only when
 * this wrapper owns it, and it zeroes the handle so repeated calls are harmless.
 */
package com.lorrevel.edgevisencodersdk;

public class IRemoteConfigListener {
  /**
   * Native handle, read by every forwarding call; zero after delete.
   */
  private long swigCPtr;
  /**
   * Decides whether delete frees the native object; flipped by the two ownership methods.
   */
  protected boolean swigCMemOwn;

  protected IRemoteConfigListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IRemoteConfigListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_IRemoteConfigListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IRemoteConfigListener() {
    this(EdgeVisEncoderSDKJNI.new_IRemoteConfigListener(), true);
    // Needs the handle from the line before, so the connect cannot move above the this(...) call.
    EdgeVisEncoderSDKJNI.IRemoteConfigListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void ProfilesChanged(EncoderProfileList profiles) {
    // Sends both the native pointer of profiles (zero if profiles is null) and the Java object
    // itself, which stays referenced for the length of the native call.
    EdgeVisEncoderSDKJNI.IRemoteConfigListener_ProfilesChanged(swigCPtr, this, EncoderProfileList.getCPtr(profiles), profiles);
  }

  public void GPSEnableChanged(boolean enabled) {
    EdgeVisEncoderSDKJNI.IRemoteConfigListener_GPSEnableChanged(swigCPtr, this, enabled);
  }

  public void AudioOnlyEnableChanged(boolean enabled) {
    EdgeVisEncoderSDKJNI.IRemoteConfigListener_AudioOnlyEnableChanged(swigCPtr, this, enabled);
  }

  public void VideoInputChanged(byte inputIndex) {
    // The byte index goes to native code as-is, with no Java-side check.
    EdgeVisEncoderSDKJNI.IRemoteConfigListener_VideoInputChanged(swigCPtr, this, inputIndex);
  }

  public void ArchiveRecordingEnableChanged(boolean recordingEnabled) {
    EdgeVisEncoderSDKJNI.IRemoteConfigListener_ArchiveRecordingEnableChanged(swigCPtr, this, recordingEnabled);
  }

  public void AudioEnableChanged(boolean enabled) {
    EdgeVisEncoderSDKJNI.IRemoteConfigListener_AudioEnableChanged(swigCPtr, this, enabled);
  }

  public void AreaOfInterestInfoChanged(AreaOfInterestInfo info) {
    // Like ProfilesChanged, info travels as both its handle and its Java reference; a null info
    // becomes handle zero.
    EdgeVisEncoderSDKJNI.IRemoteConfigListener_AreaOfInterestInfoChanged(swigCPtr, this, AreaOfInterestInfo.getCPtr(info), info);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership before delete leaves native memory untouched while still zeroing the
    // handle.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    EdgeVisEncoderSDKJNI.IRemoteConfigListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    EdgeVisEncoderSDKJNI.IRemoteConfigListener_change_ownership(this, swigCPtr, true);
  }

}
