package com.lorrevel.edgevisencodersdk;

/*!
        \brief This class represents an EdgeVis Encoder SDK encoder profile.

*/
public class EncoderProfile {
  /**
   * Native profile address. It is 0 after delete().
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected EncoderProfile(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EncoderProfile obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and ownership is cleared first, so finalize() after an explicit delete() never
   * frees twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_EncoderProfile(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EncoderProfile(EncoderProfile other) {
    // The copy is a new native profile owned by this wrapper. other is passed so it stays
    // reachable during the call.
    this(EdgeVisEncoderSDKJNI.new_EncoderProfile(getCPtr(other), other), true);
  }

    /*!
        \brief Get the name of the encode profile

        returns The name of the encode profile.
    */
  public String ProfileName() {
    return EdgeVisEncoderSDKJNI.EncoderProfile_ProfileName(swigCPtr, this);
  }

    /*!
        \brief Get the audio information for the encode profile

        returns The audio information for the encode profile.
    */
  public AudioProfileInfo GetAudioInfo() {
    // Each call returns a wrapper the caller owns and must delete() or leave to finalization.
    return new AudioProfileInfo(EdgeVisEncoderSDKJNI.EncoderProfile_GetAudioInfo(swigCPtr, this), true);
  }

    /*!
        \brief Get the bandwidth information for the encode profile

        returns The bandwidth information for the encode profile.
    */
  public BandwidthProfileInfo GetBandwidthInfo() {
    return new BandwidthProfileInfo(EdgeVisEncoderSDKJNI.EncoderProfile_GetBandwidthInfo(swigCPtr, this), true);
  }

    /*!
        \brief Get the video information for the encode profile

        returns The video information for the encode profile.
    */
  public VideoProfileInfo GetVideoInfo() {
    return new VideoProfileInfo(EdgeVisEncoderSDKJNI.EncoderProfile_GetVideoInfo(swigCPtr, this), true);
  }

    /*!
        \brief Set the audio information for the encode profile

        \param[in] audioProfileInfo The audio information for the encode profile.

        returns true if success.
    */
  public boolean SetAudioInfo(AudioProfileInfo audioProfileInfo) {
    // A null argument is sent to the native side as address 0.
    return EdgeVisEncoderSDKJNI.EncoderProfile_SetAudioInfo(swigCPtr, this, AudioProfileInfo.getCPtr(audioProfileInfo), audioProfileInfo);
  }

    /*!
        \brief Set the bandwidth information for the encode profile

        \param[in] bandwidthProfileInfo The bandwidth information for the encode profile.

        returns true if success.
    */
  public boolean SetBandwidthInfo(BandwidthProfileInfo bandwidthProfileInfo) {
    return EdgeVisEncoderSDKJNI.EncoderProfile_SetBandwidthInfo(swigCPtr, this, BandwidthProfileInfo.getCPtr(bandwidthProfileInfo), bandwidthProfileInfo);
  }

    /*!
        \brief Set the video information for the encode profile

        \param[in] videoProfileInfo The video information for the encode profile.

        returns true if success.
    */
  public boolean SetVideoInfo(VideoProfileInfo videoProfileInfo) {
    return EdgeVisEncoderSDKJNI.EncoderProfile_SetVideoInfo(swigCPtr, this, VideoProfileInfo.getCPtr(videoProfileInfo), videoProfileInfo);
  }

}
