/*
 * Wraps a native archive-playback listener behind a long handle so Java code can receive frame,
 * audio, position and state callbacks. The no-argument constructor allocates the native object and
 * then connects this Java instance to it through EdgeVisEncoderSDKJNI. Each callback method
 * forwards its arguments, plus the handle, to a matching native call. delete frees native memory
 * only while swigCMemOwn is true and then zeroes the handle, so later calls, including the one
 * from finalize, do nothing.
 */
package com.lorrevel.edgevisencodersdk;

public class IArchivePlaybackListener {
  /**
   * Native handle; it becomes zero after delete, and getCPtr also returns zero for a null wrapper.
   */
  private long swigCPtr;
  /**
   * While true, delete frees the native object; swigReleaseOwnership and swigTakeOwnership change
   * it.
   */
  protected boolean swigCMemOwn;

  protected IArchivePlaybackListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IArchivePlaybackListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and the flag and handle are cleared as it runs, so an explicit delete racing
   * finalize frees the native object at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_IArchivePlaybackListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IArchivePlaybackListener() {
    this(EdgeVisEncoderSDKJNI.new_IArchivePlaybackListener(), true);
    // Must come after this(...) because it needs the handle that was just allocated and the
    // ownership flag set to true.
    EdgeVisEncoderSDKJNI.IArchivePlaybackListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void ArchivePlaybackFrameAvailable(ArchiveFrame frame) {
    EdgeVisEncoderSDKJNI.IArchivePlaybackListener_ArchivePlaybackFrameAvailable(swigCPtr, this, ArchiveFrame.getCPtr(frame), frame);
  }

  public void ArchivePlaybackAudioAvailable(ArchiveAudio audio) {
    EdgeVisEncoderSDKJNI.IArchivePlaybackListener_ArchivePlaybackAudioAvailable(swigCPtr, this, ArchiveAudio.getCPtr(audio), audio);
  }

  public void ArchivePlaybackPosition(long position) {
    EdgeVisEncoderSDKJNI.IArchivePlaybackListener_ArchivePlaybackPosition(swigCPtr, this, position);
  }

  public void ArchivePlaybackStateChanged(ArchivePlaybackState state) {
    // The enum is sent as its integer from swigValue, so a null state throws NullPointerException
    // before any native call.
    EdgeVisEncoderSDKJNI.IArchivePlaybackListener_ArchivePlaybackStateChanged(swigCPtr, this, state.swigValue());
  }

  protected void swigDirectorDisconnect() {
    // Dropping ownership first makes delete zero the handle without freeing native memory.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    EdgeVisEncoderSDKJNI.IArchivePlaybackListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    EdgeVisEncoderSDKJNI.IArchivePlaybackListener_change_ownership(this, swigCPtr, true);
  }

}
