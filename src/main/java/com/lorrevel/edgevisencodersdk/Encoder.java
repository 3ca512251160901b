/*
 * Java handle over a native encoder. Every method forwards to an EdgeVisEncoderSDKJNI call with
 * the native address in swigCPtr plus this wrapper, so no setting, listener or statistic is stored
 * in Java. Enum values cross the boundary as ints through swigToEnum and swigValue, and object
 * arguments cross as their getCPtr addresses. Object getters return owning wrappers that the
 * caller releases with delete or leaves to finalize. Once delete runs, later calls pass address 0.
 */
package com.lorrevel.edgevisencodersdk;

/**
 * @brief Main encoder class used to connect to the EdgeVis server
 *
 *
 */
public class Encoder {
  /**
   * Native address of the encoder; it is 0 after delete.
   */
  private long swigCPtr;
  /**
   * True when this wrapper must free the native encoder in delete.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing native address. If two wrappers over one address both pass true, each would
   * call delete_Encoder on it.
   */
  protected Encoder(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so callers can hand a null argument straight to a JNI call.
   */
  protected static long getCPtr(Encoder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets the garbage collector free an owned native encoder that was never deleted; after an
   * explicit delete the zeroed pointer makes this a no-op.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that concurrent delete and finalize calls cannot both see a non-zero pointer
   * and free it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_Encoder(swigCPtr);
      }
      // Zeroed even when not owned, so this wrapper stops referring to the native object.
      swigCPtr = 0;
    }
  }

  /**
   * Builds a new native encoder from other's native object and owns it; a null other is passed on
   * as address 0.
   */
  public Encoder(Encoder other) {
    this(EdgeVisEncoderSDKJNI.new_Encoder__SWIG_1(getCPtr(other), other), true);
  }

  /**
   * Creates a native encoder for serverUrl that this wrapper owns and frees in delete.
   */
  public Encoder(String serverUrl) {
    this(EdgeVisEncoderSDKJNI.new_Encoder__SWIG_0(serverUrl), true);
  }

  public String ClientVersion() {
    // Passing this beside swigCPtr keeps the wrapper reachable for the whole native call, so its
    // finalizer cannot free the native encoder partway through.
    return EdgeVisEncoderSDKJNI.Encoder_ClientVersion(swigCPtr, this);
  }

  public void EncodePCMAudio(PCMAudio pcmAudio) {
    // The audio argument goes over as its native address plus the object itself; a null pcmAudio
    // becomes address 0.
    EdgeVisEncoderSDKJNI.Encoder_EncodePCMAudio(swigCPtr, this, PCMAudio.getCPtr(pcmAudio), pcmAudio);
  }

  public void EncodeYCbCrFrame(YCbCrFrame frame) {
    EdgeVisEncoderSDKJNI.Encoder_EncodeYCbCrFrame(swigCPtr, this, YCbCrFrame.getCPtr(frame), frame);
  }

  public String GetAddress() {
    return EdgeVisEncoderSDKJNI.Encoder_GetAddress(swigCPtr, this);
  }

  public int GetArchiveDiskFullAlarmThreshold() {
    return EdgeVisEncoderSDKJNI.Encoder_GetArchiveDiskFullAlarmThreshold(swigCPtr, this);
  }

  public int GetArchiveDiskQuota() {
    return EdgeVisEncoderSDKJNI.Encoder_GetArchiveDiskQuota(swigCPtr, this);
  }

  public byte GetArchiveDiskUsage() {
    // Java byte is signed, so a native value above 127 reads as negative here; mask it with & 0xFF
    // to get 0..255.
    return EdgeVisEncoderSDKJNI.Encoder_GetArchiveDiskUsage(swigCPtr, this);
  }

  public ArchiveRecordMode GetArchiveRecordMode() {
    // The native int is mapped back to an ArchiveRecordMode constant through swigToEnum.
    return ArchiveRecordMode.swigToEnum(EdgeVisEncoderSDKJNI.Encoder_GetArchiveRecordMode(swigCPtr, this));
  }

  public boolean GetArchiveRecordingEnabled() {
    return EdgeVisEncoderSDKJNI.Encoder_GetArchiveRecordingEnabled(swigCPtr, this);
  }

  public String GetArchiveRecordingPath() {
    return EdgeVisEncoderSDKJNI.Encoder_GetArchiveRecordingPath(swigCPtr, this);
  }

  public AreaOfInterestInfo GetAreaOfInterestInfo() {
    // The true flag gives the caller ownership of the returned native object, which is freed by
    // its own delete or finalize, separately from this encoder.
    return new AreaOfInterestInfo(EdgeVisEncoderSDKJNI.Encoder_GetAreaOfInterestInfo(swigCPtr, this), true);
  }

  public boolean GetAudioEnabled() {
    return EdgeVisEncoderSDKJNI.Encoder_GetAudioEnabled(swigCPtr, this);
  }

  public boolean GetAudioOnlyEnabled() {
    return EdgeVisEncoderSDKJNI.Encoder_GetAudioOnlyEnabled(swigCPtr, this);
  }

  public CameraProfileList GetCameraProfiles() {
    // Returns an owning list wrapper that is released separately from the encoder;
    // SetCameraProfiles is the call that hands a list back to the encoder.
    return new CameraProfileList(EdgeVisEncoderSDKJNI.Encoder_GetCameraProfiles(swigCPtr, this), true);
  }

  public int GetCurrentBandwidth() {
    return EdgeVisEncoderSDKJNI.Encoder_GetCurrentBandwidth(swigCPtr, this);
  }

  public String GetCurrentProfile() {
    return EdgeVisEncoderSDKJNI.Encoder_GetCurrentProfile(swigCPtr, this);
  }

  public AspectRatio GetEncodeAspectRatio() {
    return AspectRatio.swigToEnum(EdgeVisEncoderSDKJNI.Encoder_GetEncodeAspectRatio(swigCPtr, this));
  }

  public String GetEncoderName() {
    return EdgeVisEncoderSDKJNI.Encoder_GetEncoderName(swigCPtr, this);
  }

  public boolean GetGPSEnabled() {
    return EdgeVisEncoderSDKJNI.Encoder_GetGPSEnabled(swigCPtr, this);
  }

  public double GetPacketLossPercentage() {
    return EdgeVisEncoderSDKJNI.Encoder_GetPacketLossPercentage(swigCPtr, this);
  }

  public double GetPacketsSentPerSecond() {
    return EdgeVisEncoderSDKJNI.Encoder_GetPacketsSentPerSecond(swigCPtr, this);
  }

  public String GetPassword() {
    return EdgeVisEncoderSDKJNI.Encoder_GetPassword(swigCPtr, this);
  }

  public int GetPreRecordBufferDuration() {
    return EdgeVisEncoderSDKJNI.Encoder_GetPreRecordBufferDuration(swigCPtr, this);
  }

  public EncoderProfileList GetProfiles() {
    // Same ownership as GetCameraProfiles: the caller owns the list wrapper and its native memory.
    return new EncoderProfileList(EdgeVisEncoderSDKJNI.Encoder_GetProfiles(swigCPtr, this), true);
  }

  public int GetRoundTripTime() {
    return EdgeVisEncoderSDKJNI.Encoder_GetRoundTripTime(swigCPtr, this);
  }

  public SecureConnectEndpointInfoList GetSecureConnectEndpoints() {
    // The returned endpoint list is owned by the caller and can be passed to
    // SetSecureConnectEndpoints.
    return new SecureConnectEndpointInfoList(EdgeVisEncoderSDKJNI.Encoder_GetSecureConnectEndpoints(swigCPtr, this), true);
  }

  public ServerLinkError GetServerError() {
    return ServerLinkError.swigToEnum(EdgeVisEncoderSDKJNI.Encoder_GetServerError(swigCPtr, this));
  }

  public String GetServerName() {
    return EdgeVisEncoderSDKJNI.Encoder_GetServerName(swigCPtr, this);
  }

  public ServerLinkState GetServerState() {
    // Like the other enum getters, the native int is converted with swigToEnum.
    return ServerLinkState.swigToEnum(EdgeVisEncoderSDKJNI.Encoder_GetServerState(swigCPtr, this));
  }

  public String GetServerVersion() {
    return EdgeVisEncoderSDKJNI.Encoder_GetServerVersion(swigCPtr, this);
  }

  public MediaStreamState GetStreamState() {
    return MediaStreamState.swigToEnum(EdgeVisEncoderSDKJNI.Encoder_GetStreamState(swigCPtr, this));
  }

  public String GetTimezone() {
    return EdgeVisEncoderSDKJNI.Encoder_GetTimezone(swigCPtr, this);
  }

  public long GetTotalBytesReceived() {
    // Returned as a signed 64-bit Java long.
    return EdgeVisEncoderSDKJNI.Encoder_GetTotalBytesReceived(swigCPtr, this);
  }

  public long GetTotalBytesSent() {
    return EdgeVisEncoderSDKJNI.Encoder_GetTotalBytesSent(swigCPtr, this);
  }

  public byte GetVideoInput() {
    // Signed byte, as with GetArchiveDiskUsage.
    return EdgeVisEncoderSDKJNI.Encoder_GetVideoInput(swigCPtr, this);
  }

  public boolean IsArchiveRecordingLicenced() {
    return EdgeVisEncoderSDKJNI.Encoder_IsArchiveRecordingLicenced(swigCPtr, this);
  }

  public boolean IsExternalCameraLicenced() {
    return EdgeVisEncoderSDKJNI.Encoder_IsExternalCameraLicenced(swigCPtr, this);
  }

  public boolean IsStarted() {
    return EdgeVisEncoderSDKJNI.Encoder_IsStarted(swigCPtr, this);
  }

  public void RecordArchiveAudio(ArchiveAudio archiveAudio) {
    EdgeVisEncoderSDKJNI.Encoder_RecordArchiveAudio(swigCPtr, this, ArchiveAudio.getCPtr(archiveAudio), archiveAudio);
  }

  public void RecordArchiveFrame(ArchiveFrame frame) {
    EdgeVisEncoderSDKJNI.Encoder_RecordArchiveFrame(swigCPtr, this, ArchiveFrame.getCPtr(frame), frame);
  }

  public void RegisterArchivePlaybackListener(IArchivePlaybackListener listener) {
    // Registration passes both the listener's native address and the listener object; a null
    // listener becomes address 0.
    EdgeVisEncoderSDKJNI.Encoder_RegisterArchivePlaybackListener(swigCPtr, this, IArchivePlaybackListener.getCPtr(listener), listener);
  }

  public void RegisterListener(IEncoderListener listener) {
    // Pairs with UnregisterListener, which passes the listener in the same address-plus-object
    // form.
    EdgeVisEncoderSDKJNI.Encoder_RegisterListener(swigCPtr, this, IEncoderListener.getCPtr(listener), listener);
  }

  public void RegisterRemoteConfigListener(IRemoteConfigListener listener) {
    EdgeVisEncoderSDKJNI.Encoder_RegisterRemoteConfigListener(swigCPtr, this, IRemoteConfigListener.getCPtr(listener), listener);
  }

  public void ResetDataUsageStats() {
    EdgeVisEncoderSDKJNI.Encoder_ResetDataUsageStats(swigCPtr, this);
  }

  public void SendAlertEndEvent() {
    EdgeVisEncoderSDKJNI.Encoder_SendAlertEndEvent(swigCPtr, this);
  }

  public void SendAlertStartEvent() {
    EdgeVisEncoderSDKJNI.Encoder_SendAlertStartEvent(swigCPtr, this);
  }

  public void SendBatteryEvent(byte level) {
    // level is a signed Java byte, so values from 128 to 255 must be passed in their
    // two's-complement form; for example 200 is passed as (byte) 200, which is -56.
    EdgeVisEncoderSDKJNI.Encoder_SendBatteryEvent(swigCPtr, this, level);
  }

  public void SendCameraConnectedEvent(int cameraId) {
    // This overload takes a camera id; it and the String overload reach two different native entry
    // points.
    EdgeVisEncoderSDKJNI.Encoder_SendCameraConnectedEvent__SWIG_0(swigCPtr, this, cameraId);
  }

  public void SendCameraConnectedEvent(String name) {
    EdgeVisEncoderSDKJNI.Encoder_SendCameraConnectedEvent__SWIG_1(swigCPtr, this, name);
  }

  public void SendCameraDisconnectedEvent(int cameraId) {
    EdgeVisEncoderSDKJNI.Encoder_SendCameraDisconnectedEvent__SWIG_0(swigCPtr, this, cameraId);
  }

  public void SendCameraDisconnectedEvent(String name) {
    EdgeVisEncoderSDKJNI.Encoder_SendCameraDisconnectedEvent__SWIG_1(swigCPtr, this, name);
  }

  public void SendExternalTriggerEvent(int triggerIndex) {
    EdgeVisEncoderSDKJNI.Encoder_SendExternalTriggerEvent(swigCPtr, this, triggerIndex);
  }

  public void SendHighTemperatureEvent(double temperature) {
    // temperature is forwarded as a double with no range check in Java.
    EdgeVisEncoderSDKJNI.Encoder_SendHighTemperatureEvent(swigCPtr, this, temperature);
  }

  public void SendHighVoltageEvent(double voltage) {
    EdgeVisEncoderSDKJNI.Encoder_SendHighVoltageEvent(swigCPtr, this, voltage);
  }

  public void SendLowTemperatureEvent(double temperature) {
    EdgeVisEncoderSDKJNI.Encoder_SendLowTemperatureEvent(swigCPtr, this, temperature);
  }

  public void SendLowVoltageEvent(double voltage) {
    EdgeVisEncoderSDKJNI.Encoder_SendLowVoltageEvent(swigCPtr, this, voltage);
  }

  public void SetAddress(String value) {
    EdgeVisEncoderSDKJNI.Encoder_SetAddress(swigCPtr, this, value);
  }

  public void SetArchiveDiskFullAlarmThreshold(int megaBytes) {
    // Java does no validation here; a negative megaBytes reaches the native call unchanged.
    EdgeVisEncoderSDKJNI.Encoder_SetArchiveDiskFullAlarmThreshold(swigCPtr, this, megaBytes);
  }

  public void SetArchiveDiskQuota(int megaBytes) {
    EdgeVisEncoderSDKJNI.Encoder_SetArchiveDiskQuota(swigCPtr, this, megaBytes);
  }

  public void SetArchiveRecordMode(ArchiveRecordMode value) {
    // Calling swigValue() on a null value throws NullPointerException before any native call is
    // made.
    EdgeVisEncoderSDKJNI.Encoder_SetArchiveRecordMode(swigCPtr, this, value.swigValue());
  }

  public void SetArchiveRecordingEnabled(boolean value) {
    EdgeVisEncoderSDKJNI.Encoder_SetArchiveRecordingEnabled(swigCPtr, this, value);
  }

  public void SetArchiveRecordingPath(String value) {
    EdgeVisEncoderSDKJNI.Encoder_SetArchiveRecordingPath(swigCPtr, this, value);
  }

  public void SetAreaOfInterestInfo(AreaOfInterestInfo info) {
    EdgeVisEncoderSDKJNI.Encoder_SetAreaOfInterestInfo(swigCPtr, this, AreaOfInterestInfo.getCPtr(info), info);
  }

  public void SetAudioEnabled(boolean value) {
    EdgeVisEncoderSDKJNI.Encoder_SetAudioEnabled(swigCPtr, this, value);
  }

  public void SetAudioOnlyEnabled(boolean value) {
    EdgeVisEncoderSDKJNI.Encoder_SetAudioOnlyEnabled(swigCPtr, this, value);
  }

  public void SetCameraProfiles(CameraProfileList camera_profiles) {
    // Passes the list's native address plus the list object, so the list stays reachable during
    // the call; a null list is sent as 0.
    EdgeVisEncoderSDKJNI.Encoder_SetCameraProfiles(swigCPtr, this, CameraProfileList.getCPtr(camera_profiles), camera_profiles);
  }

  public void SetCredentials(String username, String password) {
    EdgeVisEncoderSDKJNI.Encoder_SetCredentials(swigCPtr, this, username, password);
  }

  public void SetCurrentProfile(String name) {
    EdgeVisEncoderSDKJNI.Encoder_SetCurrentProfile(swigCPtr, this, name);
  }

  public void SetEncodeAspectRatio(AspectRatio value) {
    EdgeVisEncoderSDKJNI.Encoder_SetEncodeAspectRatio(swigCPtr, this, value.swigValue());
  }

  public void SetGPSEnabled(boolean value) {
    EdgeVisEncoderSDKJNI.Encoder_SetGPSEnabled(swigCPtr, this, value);
  }

  public void SetLocation(double latitude, double longitude, double altitude, double speed) {
    // All four values are doubles and go over in the order latitude, longitude, altitude, speed,
    // so arguments passed in the wrong order are not caught at compile time.
    EdgeVisEncoderSDKJNI.Encoder_SetLocation(swigCPtr, this, latitude, longitude, altitude, speed);
  }

  public void SetPreRecordBufferDuration(int seconds) {
    EdgeVisEncoderSDKJNI.Encoder_SetPreRecordBufferDuration(swigCPtr, this, seconds);
  }

  public void SetProfile(EncoderProfile profile) {
    EdgeVisEncoderSDKJNI.Encoder_SetProfile(swigCPtr, this, EncoderProfile.getCPtr(profile), profile);
  }

  public boolean SetSecureConnectEndpoints(SecureConnectEndpointInfoList list) {
    // Unlike most setters, this one returns the native call's boolean result.
    return EdgeVisEncoderSDKJNI.Encoder_SetSecureConnectEndpoints(swigCPtr, this, SecureConnectEndpointInfoList.getCPtr(list), list);
  }

  public void SetTimezone(String timezone) {
    EdgeVisEncoderSDKJNI.Encoder_SetTimezone(swigCPtr, this, timezone);
  }

  public void SetVideoInput(byte value) {
    EdgeVisEncoderSDKJNI.Encoder_SetVideoInput(swigCPtr, this, value);
  }

  public void Start() {
    // Start and Stop only forward to the native side; no Java field records whether the encoder is
    // running, and IsStarted queries the native side.
    EdgeVisEncoderSDKJNI.Encoder_Start(swigCPtr, this);
  }

  public void Stop() {
    EdgeVisEncoderSDKJNI.Encoder_Stop(swigCPtr, this);
  }

  public void UnregisterArchivePlaybackListener(IArchivePlaybackListener listener) {
    EdgeVisEncoderSDKJNI.Encoder_UnregisterArchivePlaybackListener(swigCPtr, this, IArchivePlaybackListener.getCPtr(listener), listener);
  }

  public void UnregisterListener(IEncoderListener listener) {
    EdgeVisEncoderSDKJNI.Encoder_UnregisterListener(swigCPtr, this, IEncoderListener.getCPtr(listener), listener);
  }

  public void UnregisterRemoteConfigListener(IRemoteConfigListener listener) {
    // Takes the same pair of native address and object as RegisterRemoteConfigListener.
    EdgeVisEncoderSDKJNI.Encoder_UnregisterRemoteConfigListener(swigCPtr, this, IRemoteConfigListener.getCPtr(listener), listener);
  }

}
