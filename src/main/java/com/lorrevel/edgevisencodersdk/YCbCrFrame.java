/*
 * Wraps a native frame built from a byte buffer, a width, a height and an input byte, and reads
 * those values back through JNI accessors on the stored pointer. Frames made with the public
 * constructor own their native memory, which delete releases once before it zeroes the handle.
 */
package com.lorrevel.edgevisencodersdk;

public class YCbCrFrame {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected YCbCrFrame(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public YCbCrFrame(byte[] data, short width, short height, byte input) {
    this(EdgeVisEncoderSDKJNI.new_YCbCrFrame(data, width, height, input), true);
  }

  protected static long getCPtr(YCbCrFrame obj) {
    // Null maps to a 0 handle for native calls.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public byte[] GetData() {
    return EdgeVisEncoderSDKJNI.YCbCrFrame_GetData(swigCPtr, this);
  }

  public short GetHeight() {
    return EdgeVisEncoderSDKJNI.YCbCrFrame_GetHeight(swigCPtr, this);
  }

  public byte GetInput() {
    return EdgeVisEncoderSDKJNI.YCbCrFrame_GetInput(swigCPtr, this);
  }

  public short GetWidth() {
    return EdgeVisEncoderSDKJNI.YCbCrFrame_GetWidth(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_YCbCrFrame(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
