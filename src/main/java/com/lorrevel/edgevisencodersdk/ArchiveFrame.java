/*
 * Wraps a native video frame record. Constructors hand their arguments to EdgeVisEncoderSDKJNI and
 * keep the owned pointer that comes back, getters read single properties through JNI, and delete
 * frees the native object once.
 */
package com.lorrevel.edgevisencodersdk;

public class ArchiveFrame {
  /**
   * Native object address; it is 0 after delete, and getters called after that still pass 0 to the
   * native side.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected ArchiveFrame(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ArchiveFrame obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_ArchiveFrame(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public ArchiveFrame(short format, byte[] data, String SDPInfo, byte input, long timestamp, boolean isKeyFrame) {
    this(EdgeVisEncoderSDKJNI.new_ArchiveFrame__SWIG_0(format, data, SDPInfo, input, timestamp, isKeyFrame), true);
  }
  
  public byte[] GetData() {
    return EdgeVisEncoderSDKJNI.ArchiveFrame_GetData(swigCPtr, this);
  }
  
  public long GetTimestamp() {
    return EdgeVisEncoderSDKJNI.ArchiveFrame_GetTimestamp(swigCPtr, this);
  }
  
  public short GetFormat() {
    return EdgeVisEncoderSDKJNI.ArchiveFrame_GetFormat(swigCPtr, this);
  }
  
  public byte GetInput() {
    return EdgeVisEncoderSDKJNI.ArchiveFrame_GetInput(swigCPtr, this);
  }
  
  public long GetDuration() {
    return EdgeVisEncoderSDKJNI.ArchiveFrame_GetDuration(swigCPtr, this);
  }
  
  public String GetSDP() {
    return EdgeVisEncoderSDKJNI.ArchiveFrame_GetSDP(swigCPtr, this);
  }
  
  public boolean IsKeyFrame() {
    return EdgeVisEncoderSDKJNI.ArchiveFrame_IsKeyFrame(swigCPtr, this);
  }

  /**
   * This form takes a duration instead of an input byte, while the first form takes input and no
   * duration.
   */
  public ArchiveFrame(short format, byte[] data, String SDPInfo, long timestamp, long duration, boolean isKeyFrame) {
    this(EdgeVisEncoderSDKJNI.new_ArchiveFrame__SWIG_1(format, data, SDPInfo, timestamp, duration, isKeyFrame), true);
  }


}
