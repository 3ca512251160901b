/*
 * Wraps a native PCM audio buffer. The public constructor passes the sample bytes, sample rate,
 * timestamp, channel count and index to the native constructor and owns the result. The getters
 * read each value back through EdgeVisEncoderSDKJNI using the handle. delete frees the native
 * buffer only once, since it clears the ownership flag and handle.
 */
package com.lorrevel.edgevisencodersdk;

public class PCMAudio {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected PCMAudio(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PCMAudio obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_PCMAudio(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PCMAudio(byte[] data, int sampleRate, long timestamp, byte channels, byte index) {
    // Passing true means delete or finalize will free the native buffer this creates.
    this(EdgeVisEncoderSDKJNI.new_PCMAudio(data, sampleRate, timestamp, channels, index), true);
  }

  public int GetSampleRate() {
    return EdgeVisEncoderSDKJNI.PCMAudio_GetSampleRate(swigCPtr, this);
  }

  public byte[] GetData() {
    // The byte array comes back from the native call.
    return EdgeVisEncoderSDKJNI.PCMAudio_GetData(swigCPtr, this);
  }

  public long GetTimestamp() {
    return EdgeVisEncoderSDKJNI.PCMAudio_GetTimestamp(swigCPtr, this);
  }

  public byte GetChannels() {
    return EdgeVisEncoderSDKJNI.PCMAudio_GetChannels(swigCPtr, this);
  }

  public byte GetInput() {
    return EdgeVisEncoderSDKJNI.PCMAudio_GetInput(swigCPtr, this);
  }

}
