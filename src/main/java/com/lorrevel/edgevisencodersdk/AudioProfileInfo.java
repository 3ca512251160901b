/*
 * Holds audio profile settings in a native struct created and owned by the public constructor.
 * enableAudio, audioQuality and audioMode are each read or written through one
 * EdgeVisEncoderSDKJNI call using the stored pointer, with no checking on the Java side.
 */
package com.lorrevel.edgevisencodersdk;

public class AudioProfileInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  /**
   * Wraps an existing pointer; cMemoryOwn decides whether delete later frees it.
   */
  protected AudioProfileInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(AudioProfileInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * The pointer is zeroed on every path, so later getters pass 0 to the native side.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_AudioProfileInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setEnableAudio(boolean value) {
    EdgeVisEncoderSDKJNI.AudioProfileInfo_enableAudio_set(swigCPtr, this, value);
  }
  
  public boolean getEnableAudio() {
    return EdgeVisEncoderSDKJNI.AudioProfileInfo_enableAudio_get(swigCPtr, this);
  }
  
  public void setAudioQuality(int value) {
    EdgeVisEncoderSDKJNI.AudioProfileInfo_audioQuality_set(swigCPtr, this, value);
  }
  
  public int getAudioQuality() {
    return EdgeVisEncoderSDKJNI.AudioProfileInfo_audioQuality_get(swigCPtr, this);
  }
  
  public void setAudioMode(int value) {
    EdgeVisEncoderSDKJNI.AudioProfileInfo_audioMode_set(swigCPtr, this, value);
  }
  
  public int getAudioMode() {
    return EdgeVisEncoderSDKJNI.AudioProfileInfo_audioMode_get(swigCPtr, this);
  }
  
  public AudioProfileInfo() {
    this(EdgeVisEncoderSDKJNI.new_AudioProfileInfo(), true);
  }
  
}
