/*
 * Wraps a native audio sample record behind a pointer. Each public constructor passes its
 * arguments to EdgeVisEncoderSDKJNI and keeps the returned pointer with ownership set. Each getter
 * passes that pointer and this object back across JNI to read one property. delete, called
 * directly or from finalize, frees the native object at most once.
 */
package com.lorrevel.edgevisencodersdk;

public class ArchiveAudio {
  private long swigCPtr;
  /**
   * Cleared before the native delete call, so a repeated delete never frees the same object twice.
   */
  protected boolean swigCMemOwn;
  
  protected ArchiveAudio(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ArchiveAudio obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized so a direct call and the finalizer cannot both see a nonzero owned pointer; the
   * pointer is zeroed even when it is not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_ArchiveAudio(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public ArchiveAudio(short format, byte[] data, byte numChannels, int sampleRate, long timestamp, byte bitsPerSample, byte input) {
    this(EdgeVisEncoderSDKJNI.new_ArchiveAudio__SWIG_0(format, data, numChannels, sampleRate, timestamp, bitsPerSample, input), true);
  }
  
  public byte[] GetData() {
    return EdgeVisEncoderSDKJNI.ArchiveAudio_GetData(swigCPtr, this);
  }
  
  public long GetTimestamp() {
    return EdgeVisEncoderSDKJNI.ArchiveAudio_GetTimestamp(swigCPtr, this);
  }
  
  public short GetFormat() {
    return EdgeVisEncoderSDKJNI.ArchiveAudio_GetFormat(swigCPtr, this);
  }
  
  public byte GetInput() {
    return EdgeVisEncoderSDKJNI.ArchiveAudio_GetInput(swigCPtr, this);
  }
  
  public byte GetBitsPerSample() {
    return EdgeVisEncoderSDKJNI.ArchiveAudio_GetBitsPerSample(swigCPtr, this);
  }
  
  public byte GetChannels() {
    return EdgeVisEncoderSDKJNI.ArchiveAudio_GetChannels(swigCPtr, this);
  }
  
  public int GetSampleRate() {
    return EdgeVisEncoderSDKJNI.ArchiveAudio_GetSampleRate(swigCPtr, this);
  }
  
  public long GetDuration() {
    return EdgeVisEncoderSDKJNI.ArchiveAudio_GetDuration(swigCPtr, this);
  }
  
  public String GetSDP() {
    return EdgeVisEncoderSDKJNI.ArchiveAudio_GetSDP(swigCPtr, this);
  }

  public ArchiveAudio(short format, byte[] data, String SDPInfo, long timestamp, long duration) {
    this(EdgeVisEncoderSDKJNI.new_ArchiveAudio__SWIG_1(format, data, SDPInfo, timestamp, duration), true);
  }

}
