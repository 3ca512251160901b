/*
 * Wraps a native record of video profile fields (format, frame width, frame height and frame
 * step), each read or written through its own JNI getter and setter on the stored pointer. The
 * public constructor allocates a new native record and owns it; delete frees it once and zeroes
 * the handle, and finalize calls delete as a fallback.
 */
package com.lorrevel.edgevisencodersdk;

public class VideoProfileInfo {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public VideoProfileInfo() {
    this(EdgeVisEncoderSDKJNI.new_VideoProfileInfo(), true);
  }

  protected VideoProfileInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VideoProfileInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * It is synchronized so that an explicit delete and the finalizer cannot both pass the nonzero
   * check.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_VideoProfileInfo(swigCPtr);
      }
      // The handle is zeroed even when it is not owned, so calls after delete pass 0 to native
      // code.
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public int getFormat() {
    return EdgeVisEncoderSDKJNI.VideoProfileInfo_format_get(swigCPtr, this);
  }

  public int getFrameHeight() {
    return EdgeVisEncoderSDKJNI.VideoProfileInfo_frameHeight_get(swigCPtr, this);
  }

  public int getFrameStep() {
    return EdgeVisEncoderSDKJNI.VideoProfileInfo_frameStep_get(swigCPtr, this);
  }

  public int getFrameWidth() {
    return EdgeVisEncoderSDKJNI.VideoProfileInfo_frameWidth_get(swigCPtr, this);
  }

  public void setFormat(int value) {
    EdgeVisEncoderSDKJNI.VideoProfileInfo_format_set(swigCPtr, this, value);
  }

  public void setFrameHeight(int value) {
    EdgeVisEncoderSDKJNI.VideoProfileInfo_frameHeight_set(swigCPtr, this, value);
  }

  public void setFrameStep(int value) {
    EdgeVisEncoderSDKJNI.VideoProfileInfo_frameStep_set(swigCPtr, this, value);
  }

  public void setFrameWidth(int value) {
    EdgeVisEncoderSDKJNI.VideoProfileInfo_frameWidth_set(swigCPtr, this, value);
  }

}
