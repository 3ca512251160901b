/*
 * Declares the raw JNI entry points for a native encoder SDK, plus the static callbacks that
 * native code uses to reach Java listeners. Calls into native code identify each native object by
 * a long address. Instance operations also pass the Java wrapper that holds that address, and
 * constructors return the address of the object they create. Traffic the other way goes through
 * the static SwigDirector_ methods: native code calls them with raw ints and addresses, and they
 * turn those into Java enums and non-owning wrappers before calling the listener. The static
 * initializer runs swig_module_init once when the class loads, before any of these paths is used.
 */
package com.lorrevel.edgevisencodersdk;

/**
 * Holds only static members: native declarations plus director trampolines, with no instance
 * state, so all state lives in the native objects named by the long arguments. Each native name
 * follows Type_member, or new_Type and delete_Type, and must match the symbol exported by the
 * native library exactly. Renaming a method or changing a parameter type breaks the JNI link and
 * makes the first call throw UnsatisfiedLinkError.
 */
public class EdgeVisEncoderSDKJNI {
  /**
   * Creates an empty native wide-string list and returns its address, which the WStringList
   * wrapper keeps and later passes back as jarg1. The __SWIG_0 and __SWIG_1 suffixes tell apart
   * overloads of one native constructor; the second overload takes a single long.
   */
  public final static native long new_WStringList__SWIG_0();
  public final static native long new_WStringList__SWIG_1(long jarg1);
  /**
   * Each list accessor takes the native address and also the wrapper object that holds it. Passing
   * the wrapper keeps it strongly reachable for the whole native call, so a finalizer or cleaner
   * cannot free the native list while the call is still using the address. The size comes back as
   * a long, not an int.
   */
  public final static native long WStringList_size_impl(long jarg1, WStringList jarg1_);
  public final static native long WStringList_capacity(long jarg1, WStringList jarg1_);
  public final static native void WStringList_reserve(long jarg1, WStringList jarg1_, long jarg2);
  public final static native boolean WStringList_isEmpty(long jarg1, WStringList jarg1_);
  public final static native void WStringList_clear(long jarg1, WStringList jarg1_);
  /**
   * Passes a Java String across JNI, so the native side must convert it into its own wide-string
   * form before it appends the element.
   */
  public final static native void WStringList_push_back(long jarg1, WStringList jarg1_, String jarg2);
  /**
   * Reads one element by int index. The index is checked, if at all, on the native side, because
   * nothing here compares it with size_impl.
   */
  public final static native String WStringList_get_impl(long jarg1, WStringList jarg1_, int jarg2);
  public final static native void WStringList_set_impl(long jarg1, WStringList jarg1_, int jarg2, String jarg3);
  /**
   * Frees the native list at this address. After this call the address is dangling, so a wrapper
   * that called it must not pass that address to any other native method.
   */
  public final static native void delete_WStringList(long jarg1);
  /**
   * Same set of list operations as WStringList, but for the narrow string list. The overload pair,
   * size, capacity, reserve, clear, push_back, get_impl, set_impl and delete all follow the same
   * pointer-plus-wrapper pattern.
   */
  public final static native long new_StringList__SWIG_0();
  public final static native long new_StringList__SWIG_1(long jarg1);
  public final static native long StringList_size_impl(long jarg1, StringList jarg1_);
  public final static native long StringList_capacity(long jarg1, StringList jarg1_);
  public final static native void StringList_reserve(long jarg1, StringList jarg1_, long jarg2);
  public final static native boolean StringList_isEmpty(long jarg1, StringList jarg1_);
  public final static native void StringList_clear(long jarg1, StringList jarg1_);
  public final static native void StringList_push_back(long jarg1, StringList jarg1_, String jarg2);
  public final static native String StringList_get_impl(long jarg1, StringList jarg1_, int jarg2);
  public final static native void StringList_set_impl(long jarg1, StringList jarg1_, int jarg2, String jarg3);
  public final static native void delete_StringList(long jarg1);
  /**
   * List of 64-bit values. Elements cross JNI as Java long, and get_impl and set_impl take an int
   * index like the other lists.
   */
  public final static native long new_LongLongList__SWIG_0();
  public final static native long new_LongLongList__SWIG_1(long jarg1);
  public final static native long LongLongList_size_impl(long jarg1, LongLongList jarg1_);
  public final static native long LongLongList_capacity(long jarg1, LongLongList jarg1_);
  public final static native void LongLongList_reserve(long jarg1, LongLongList jarg1_, long jarg2);
  public final static native boolean LongLongList_isEmpty(long jarg1, LongLongList jarg1_);
  public final static native void LongLongList_clear(long jarg1, LongLongList jarg1_);
  public final static native void LongLongList_push_back(long jarg1, LongLongList jarg1_, long jarg2);
  public final static native long LongLongList_get_impl(long jarg1, LongLongList jarg1_, int jarg2);
  public final static native void LongLongList_set_impl(long jarg1, LongLongList jarg1_, int jarg2, long jarg3);
  public final static native void delete_LongLongList(long jarg1);
  /**
   * Native list that AreaOfInterestInfo_regionMap_set and regionMap_get use for the region map.
   * Its elements cross JNI as Java short.
   */
  public final static native long new_AreaOfInterestRegionMap__SWIG_0();
  public final static native long new_AreaOfInterestRegionMap__SWIG_1(long jarg1);
  public final static native long AreaOfInterestRegionMap_size_impl(long jarg1, AreaOfInterestRegionMap jarg1_);
  public final static native long AreaOfInterestRegionMap_capacity(long jarg1, AreaOfInterestRegionMap jarg1_);
  public final static native void AreaOfInterestRegionMap_reserve(long jarg1, AreaOfInterestRegionMap jarg1_, long jarg2);
  public final static native boolean AreaOfInterestRegionMap_isEmpty(long jarg1, AreaOfInterestRegionMap jarg1_);
  public final static native void AreaOfInterestRegionMap_clear(long jarg1, AreaOfInterestRegionMap jarg1_);
  /**
   * Appends one short element. Callers build a region map with push_back or set_impl before
   * handing it to AreaOfInterestInfo_regionMap_set.
   */
  public final static native void AreaOfInterestRegionMap_push_back(long jarg1, AreaOfInterestRegionMap jarg1_, short jarg2);
  public final static native short AreaOfInterestRegionMap_get_impl(long jarg1, AreaOfInterestRegionMap jarg1_, int jarg2);
  public final static native void AreaOfInterestRegionMap_set_impl(long jarg1, AreaOfInterestRegionMap jarg1_, int jarg2, short jarg3);
  public final static native void delete_AreaOfInterestRegionMap(long jarg1);
  /**
   * Returns the frame bytes as a Java byte array built by the native side. Whether it is a copy of
   * the native buffer is decided in native code.
   */
  public final static native byte[] YCbCrFrame_GetData(long jarg1, YCbCrFrame jarg1_);
  public final static native short YCbCrFrame_GetHeight(long jarg1, YCbCrFrame jarg1_);
  public final static native short YCbCrFrame_GetWidth(long jarg1, YCbCrFrame jarg1_);
  public final static native byte YCbCrFrame_GetInput(long jarg1, YCbCrFrame jarg1_);
  /**
   * Builds a native frame from a Java byte array, two shorts and a byte, and returns its address.
   * The array is passed by value to JNI, so the native code must copy or pin it while it runs.
   */
  public final static native long new_YCbCrFrame(byte[] jarg1, short jarg2, short jarg3, byte jarg4);
  public final static native void delete_YCbCrFrame(long jarg1);
  /**
   * PCMAudio accessors mirror YCbCrFrame ones: data as byte[], plus a long timestamp, a byte
   * input, an int sample rate and a byte channel count.
   */
  public final static native byte[] PCMAudio_GetData(long jarg1, PCMAudio jarg1_);
  public final static native long PCMAudio_GetTimestamp(long jarg1, PCMAudio jarg1_);
  public final static native byte PCMAudio_GetInput(long jarg1, PCMAudio jarg1_);
  public final static native int PCMAudio_GetSampleRate(long jarg1, PCMAudio jarg1_);
  public final static native byte PCMAudio_GetChannels(long jarg1, PCMAudio jarg1_);
  /**
   * Parameter order is data, sample rate (int), timestamp (long), input (byte), channels (byte).
   * It matches the getter types above, so swapping the two byte arguments still compiles but
   * passes wrong values.
   */
  public final static native long new_PCMAudio(byte[] jarg1, int jarg2, long jarg3, byte jarg4, byte jarg5);
  public final static native void delete_PCMAudio(long jarg1);
  /**
   * Archive frame accessors: format is a short, SDP is a String, timestamp and duration are longs,
   * and IsKeyFrame reports the key-frame flag given at construction.
   */
  public final static native short ArchiveFrame_GetFormat(long jarg1, ArchiveFrame jarg1_);
  public final static native byte[] ArchiveFrame_GetData(long jarg1, ArchiveFrame jarg1_);
  public final static native String ArchiveFrame_GetSDP(long jarg1, ArchiveFrame jarg1_);
  public final static native byte ArchiveFrame_GetInput(long jarg1, ArchiveFrame jarg1_);
  public final static native long ArchiveFrame_GetTimestamp(long jarg1, ArchiveFrame jarg1_);
  public final static native long ArchiveFrame_GetDuration(long jarg1, ArchiveFrame jarg1_);
  public final static native boolean ArchiveFrame_IsKeyFrame(long jarg1, ArchiveFrame jarg1_);
  /**
   * Two constructors that differ only in the fourth parameter: this one takes a byte input, and
   * __SWIG_1 takes a long in that position. Java picks between them by the static type of the
   * fourth argument, so passing a byte literal selects this overload.
   */
  public final static native long new_ArchiveFrame__SWIG_0(short jarg1, byte[] jarg2, String jarg3, byte jarg4, long jarg5, boolean jarg6);
  public final static native long new_ArchiveFrame__SWIG_1(short jarg1, byte[] jarg2, String jarg3, long jarg4, long jarg5, boolean jarg6);
  public final static native void delete_ArchiveFrame(long jarg1);
  /**
   * ArchiveAudio adds sample rate, channels and bits per sample to the archive frame fields, and
   * has no key-frame flag.
   */
  public final static native short ArchiveAudio_GetFormat(long jarg1, ArchiveAudio jarg1_);
  public final static native byte[] ArchiveAudio_GetData(long jarg1, ArchiveAudio jarg1_);
  public final static native String ArchiveAudio_GetSDP(long jarg1, ArchiveAudio jarg1_);
  public final static native byte ArchiveAudio_GetInput(long jarg1, ArchiveAudio jarg1_);
  public final static native long ArchiveAudio_GetTimestamp(long jarg1, ArchiveAudio jarg1_);
  public final static native long ArchiveAudio_GetDuration(long jarg1, ArchiveAudio jarg1_);
  public final static native int ArchiveAudio_GetSampleRate(long jarg1, ArchiveAudio jarg1_);
  public final static native byte ArchiveAudio_GetChannels(long jarg1, ArchiveAudio jarg1_);
  public final static native byte ArchiveAudio_GetBitsPerSample(long jarg1, ArchiveAudio jarg1_);
  /**
   * Two ArchiveAudio overloads with different shapes. This one takes format, data, a byte, an int,
   * a long and two bytes. __SWIG_1 takes format, data, an SDP-style String, and two longs.
   */
  public final static native long new_ArchiveAudio__SWIG_0(short jarg1, byte[] jarg2, byte jarg3, int jarg4, long jarg5, byte jarg6, byte jarg7);
  public final static native long new_ArchiveAudio__SWIG_1(short jarg1, byte[] jarg2, String jarg3, long jarg4, long jarg5);
  public final static native void delete_ArchiveAudio(long jarg1);
  /**
   * Creates the native director object for a Java IEncoderListener and returns its address. The
   * Java listener is later linked to it through director_connect.
   */
  public final static native long new_IEncoderListener();
  public final static native void delete_IEncoderListener(long jarg1);
  /**
   * Changes which side owns the native listener object. The long is the native address and the
   * boolean selects the ownership mode, so a wrong flag can lead to the object being freed twice
   * or never freed.
   */
  public final static native void IEncoderListener_change_ownership(IEncoderListener jarg1, long jarg2, boolean jarg3);
  /**
   * Links the Java listener instance to its native director, so that native virtual calls reach
   * the static SwigDirector_ methods below with this instance as obj. Without this call, events
   * raised by native code do not reach the Java overrides.
   */
  public final static native void IEncoderListener_director_connect(IEncoderListener jarg1, long jarg2, boolean jarg3, boolean jarg4);
  /**
   * These listener natives run in the Java-to-native direction: they invoke the native
   * implementation of each event method on the object at jarg1, with enum values passed as raw
   * ints. The SwigDirector_ methods at the end handle the opposite direction.
   */
  public final static native void IEncoderListener_MediaStreamStateChanged(long jarg1, IEncoderListener jarg1_, int jarg2);
  public final static native void IEncoderListener_ServerStateChanged(long jarg1, IEncoderListener jarg1_, int jarg2, int jarg3);
  public final static native void IEncoderListener_ArchiveDiskSpaceAlert(long jarg1, IEncoderListener jarg1_, byte jarg2);
  /**
   * Six shorts, in the order they are named in the matching SwigDirector_ method: Flags, HPanLeft,
   * HPanRight, VTiltUp, VTiltDown, ZoomLevel.
   */
  public final static native void IEncoderListener_VPTZUpdated(long jarg1, IEncoderListener jarg1_, short jarg2, short jarg3, short jarg4, short jarg5, short jarg6, short jarg7);
  /**
   * Same director pattern as IEncoderListener (create, delete, change_ownership,
   * director_connect), here for remote configuration events.
   */
  public final static native long new_IRemoteConfigListener();
  public final static native void delete_IRemoteConfigListener(long jarg1);
  public final static native void IRemoteConfigListener_change_ownership(IRemoteConfigListener jarg1, long jarg2, boolean jarg3);
  public final static native void IRemoteConfigListener_director_connect(IRemoteConfigListener jarg1, long jarg2, boolean jarg3, boolean jarg4);
  public final static native void IRemoteConfigListener_ArchiveRecordingEnableChanged(long jarg1, IRemoteConfigListener jarg1_, boolean jarg2);
  public final static native void IRemoteConfigListener_AudioEnableChanged(long jarg1, IRemoteConfigListener jarg1_, boolean jarg2);
  public final static native void IRemoteConfigListener_AudioOnlyEnableChanged(long jarg1, IRemoteConfigListener jarg1_, boolean jarg2);
  public final static native void IRemoteConfigListener_GPSEnableChanged(long jarg1, IRemoteConfigListener jarg1_, boolean jarg2);
  /**
   * Object arguments cross as a native address plus the wrapper that holds it. The wrapper keeps
   * the list alive during the call, and the address is what native code reads.
   */
  public final static native void IRemoteConfigListener_ProfilesChanged(long jarg1, IRemoteConfigListener jarg1_, long jarg2, EncoderProfileList jarg2_);
  public final static native void IRemoteConfigListener_VideoInputChanged(long jarg1, IRemoteConfigListener jarg1_, byte jarg2);
  public final static native void IRemoteConfigListener_AreaOfInterestInfoChanged(long jarg1, IRemoteConfigListener jarg1_, long jarg2, AreaOfInterestInfo jarg2_);
  /**
   * Director pattern for archive playback listeners, which receive frames, audio, state changes
   * and positions.
   */
  public final static native long new_IArchivePlaybackListener();
  public final static native void delete_IArchivePlaybackListener(long jarg1);
  public final static native void IArchivePlaybackListener_change_ownership(IArchivePlaybackListener jarg1, long jarg2, boolean jarg3);
  public final static native void IArchivePlaybackListener_director_connect(IArchivePlaybackListener jarg1, long jarg2, boolean jarg3, boolean jarg4);
  public final static native void IArchivePlaybackListener_ArchivePlaybackFrameAvailable(long jarg1, IArchivePlaybackListener jarg1_, long jarg2, ArchiveFrame jarg2_);
  public final static native void IArchivePlaybackListener_ArchivePlaybackAudioAvailable(long jarg1, IArchivePlaybackListener jarg1_, long jarg2, ArchiveAudio jarg2_);
  public final static native void IArchivePlaybackListener_ArchivePlaybackStateChanged(long jarg1, IArchivePlaybackListener jarg1_, int jarg2);
  /**
   * The position crosses as a long and is delivered without conversion.
   */
  public final static native void IArchivePlaybackListener_ArchivePlaybackPosition(long jarg1, IArchivePlaybackListener jarg1_, long jarg2);
  /**
   * List whose elements are native SecureConnectEndpointInfo objects rather than primitives, so
   * push_back and set_impl take an element address plus its wrapper.
   */
  public final static native long new_SecureConnectEndpointInfoList__SWIG_0();
  public final static native long new_SecureConnectEndpointInfoList__SWIG_1(long jarg1);
  public final static native long SecureConnectEndpointInfoList_size_impl(long jarg1, SecureConnectEndpointInfoList jarg1_);
  public final static native long SecureConnectEndpointInfoList_capacity(long jarg1, SecureConnectEndpointInfoList jarg1_);
  public final static native void SecureConnectEndpointInfoList_reserve(long jarg1, SecureConnectEndpointInfoList jarg1_, long jarg2);
  public final static native boolean SecureConnectEndpointInfoList_isEmpty(long jarg1, SecureConnectEndpointInfoList jarg1_);
  public final static native void SecureConnectEndpointInfoList_clear(long jarg1, SecureConnectEndpointInfoList jarg1_);
  public final static native void SecureConnectEndpointInfoList_push_back(long jarg1, SecureConnectEndpointInfoList jarg1_, long jarg2, SecureConnectEndpointInfo jarg2_);
  /**
   * Returns the address of an element held inside the list, not a new object. A Java wrapper built
   * on it is only valid while the list and that element still exist.
   */
  public final static native long SecureConnectEndpointInfoList_get_impl(long jarg1, SecureConnectEndpointInfoList jarg1_, int jarg2);
  public final static native void SecureConnectEndpointInfoList_set_impl(long jarg1, SecureConnectEndpointInfoList jarg1_, int jarg2, long jarg3, SecureConnectEndpointInfo jarg3_);
  public final static native void delete_SecureConnectEndpointInfoList(long jarg1);
  /**
   * Creates an endpoint record with a field-style interface. Each field has a _set and _get
   * native: remote_ip and description are Strings, remote_port is an int, and is_listener is a
   * boolean.
   */
  public final static native long new_SecureConnectEndpointInfo();
  public final static native void SecureConnectEndpointInfo_remote_ip_set(long jarg1, SecureConnectEndpointInfo jarg1_, String jarg2);
  public final static native String SecureConnectEndpointInfo_remote_ip_get(long jarg1, SecureConnectEndpointInfo jarg1_);
  /**
   * The port crosses as a Java int. Any narrowing to a native port type happens on the native
   * side, so values outside that type's range are not rejected here.
   */
  public final static native void SecureConnectEndpointInfo_remote_port_set(long jarg1, SecureConnectEndpointInfo jarg1_, int jarg2);
  public final static native int SecureConnectEndpointInfo_remote_port_get(long jarg1, SecureConnectEndpointInfo jarg1_);
  public final static native void SecureConnectEndpointInfo_is_listener_set(long jarg1, SecureConnectEndpointInfo jarg1_, boolean jarg2);
  public final static native boolean SecureConnectEndpointInfo_is_listener_get(long jarg1, SecureConnectEndpointInfo jarg1_);
  public final static native void SecureConnectEndpointInfo_description_set(long jarg1, SecureConnectEndpointInfo jarg1_, String jarg2);
  public final static native String SecureConnectEndpointInfo_description_get(long jarg1, SecureConnectEndpointInfo jarg1_);
  public final static native void delete_SecureConnectEndpointInfo(long jarg1);
  /**
   * List of CameraProfile objects with the same pointer-plus-wrapper element handling as the
   * endpoint list. Encoder_SetCameraProfiles and Encoder_GetCameraProfiles use it.
   */
  public final static native long new_CameraProfileList__SWIG_0();
  public final static native long new_CameraProfileList__SWIG_1(long jarg1);
  public final static native long CameraProfileList_size_impl(long jarg1, CameraProfileList jarg1_);
  public final static native long CameraProfileList_capacity(long jarg1, CameraProfileList jarg1_);
  public final static native void CameraProfileList_reserve(long jarg1, CameraProfileList jarg1_, long jarg2);
  public final static native boolean CameraProfileList_isEmpty(long jarg1, CameraProfileList jarg1_);
  public final static native void CameraProfileList_clear(long jarg1, CameraProfileList jarg1_);
  public final static native void CameraProfileList_push_back(long jarg1, CameraProfileList jarg1_, long jarg2, CameraProfile jarg2_);
  public final static native long CameraProfileList_get_impl(long jarg1, CameraProfileList jarg1_, int jarg2);
  public final static native void CameraProfileList_set_impl(long jarg1, CameraProfileList jarg1_, int jarg2, long jarg3, CameraProfile jarg3_);
  public final static native void delete_CameraProfileList(long jarg1);
  /**
   * Director pattern for the secure encoder listener. Its director callbacks below include the
   * four IEncoderListener events plus two key-verification events.
   */
  public final static native long new_ISecureEncoderListener();
  public final static native void delete_ISecureEncoderListener(long jarg1);
  public final static native void ISecureEncoderListener_change_ownership(ISecureEncoderListener jarg1, long jarg2, boolean jarg3);
  public final static native void ISecureEncoderListener_director_connect(ISecureEncoderListener jarg1, long jarg2, boolean jarg3, boolean jarg4);
  /**
   * Converts an ISecureEncoderListener address into the address of its base-class part. That
   * address is what natives declared for the base type expect, so it can differ from the address
   * they were given.
   */
  public final static native long ISecureEncoderListener_SWIGUpcast(long jarg1);
  /**
   * Java-to-native call for a new-server-key event. The four Strings are, in order, method name,
   * method version, hostname and key, as the matching SwigDirector_ method names them.
   */
  public final static native void ISecureEncoderListener_VerifyNewServerKey(long jarg1, ISecureEncoderListener jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native void ISecureEncoderListener_VerifyServerKeyChange(long jarg1, ISecureEncoderListener jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  /**
   * Creates a native SecureEncoder from a String and returns its address. __SWIG_1 instead takes
   * the address of an existing SecureEncoder together with its wrapper.
   */
  public final static native long new_SecureEncoder__SWIG_0(String jarg1);
  public final static native long new_SecureEncoder__SWIG_1(long jarg1, SecureEncoder jarg1_);
  /**
   * Records a server key as accepted. It takes two Strings and is the counterpart to the
   * VerifyNewServerKey and VerifyServerKeyChange callbacks.
   */
  public final static native void SecureEncoder_SetAcceptedServerKey(long jarg1, SecureEncoder jarg1_, String jarg2, String jarg3);
  public final static native void SecureEncoder_SetEncryptionEnabled(long jarg1, SecureEncoder jarg1_, boolean jarg2);
  public final static native boolean SecureEncoder_GetEncryptionEnabled(long jarg1, SecureEncoder jarg1_);
  /**
   * Returns the base-class address of a SecureEncoder. Using it lets Encoder_* natives operate on
   * a SecureEncoder through the Encoder interface.
   */
  public final static native long SecureEncoder_SWIGUpcast(long jarg1);
  public final static native void delete_SecureEncoder(long jarg1);
  /**
   * VideoProfileInfo exposes four int fields (format, frameHeight, frameWidth, frameStep), each
   * through a _set and _get pair on the native struct.
   */
  public final static native void VideoProfileInfo_format_set(long jarg1, VideoProfileInfo jarg1_, int jarg2);
  public final static native int VideoProfileInfo_format_get(long jarg1, VideoProfileInfo jarg1_);
  public final static native void VideoProfileInfo_frameHeight_set(long jarg1, VideoProfileInfo jarg1_, int jarg2);
  public final static native int VideoProfileInfo_frameHeight_get(long jarg1, VideoProfileInfo jarg1_);
  public final static native void VideoProfileInfo_frameWidth_set(long jarg1, VideoProfileInfo jarg1_, int jarg2);
  public final static native int VideoProfileInfo_frameWidth_get(long jarg1, VideoProfileInfo jarg1_);
  public final static native void VideoProfileInfo_frameStep_set(long jarg1, VideoProfileInfo jarg1_, int jarg2);
  public final static native int VideoProfileInfo_frameStep_get(long jarg1, VideoProfileInfo jarg1_);
  public final static native long new_VideoProfileInfo();
  public final static native void delete_VideoProfileInfo(long jarg1);
  /**
   * BandwidthProfileInfo fields: channelBandwidth, minBandwidth and maxBandwidth, all ints.
   * Nothing here enforces min <= max, which is left to native code.
   */
  public final static native void BandwidthProfileInfo_channelBandwidth_set(long jarg1, BandwidthProfileInfo jarg1_, int jarg2);
  public final static native int BandwidthProfileInfo_channelBandwidth_get(long jarg1, BandwidthProfileInfo jarg1_);
  public final static native void BandwidthProfileInfo_minBandwidth_set(long jarg1, BandwidthProfileInfo jarg1_, int jarg2);
  public final static native int BandwidthProfileInfo_minBandwidth_get(long jarg1, BandwidthProfileInfo jarg1_);
  public final static native void BandwidthProfileInfo_maxBandwidth_set(long jarg1, BandwidthProfileInfo jarg1_, int jarg2);
  public final static native int BandwidthProfileInfo_maxBandwidth_get(long jarg1, BandwidthProfileInfo jarg1_);
  public final static native long new_BandwidthProfileInfo();
  public final static native void delete_BandwidthProfileInfo(long jarg1);
  /**
   * AudioProfileInfo fields: enableAudio as a boolean, and audioMode and audioQuality as ints,
   * which likely carry enum values as raw numbers.
   */
  public final static native void AudioProfileInfo_enableAudio_set(long jarg1, AudioProfileInfo jarg1_, boolean jarg2);
  public final static native boolean AudioProfileInfo_enableAudio_get(long jarg1, AudioProfileInfo jarg1_);
  public final static native void AudioProfileInfo_audioMode_set(long jarg1, AudioProfileInfo jarg1_, int jarg2);
  public final static native int AudioProfileInfo_audioMode_get(long jarg1, AudioProfileInfo jarg1_);
  public final static native void AudioProfileInfo_audioQuality_set(long jarg1, AudioProfileInfo jarg1_, int jarg2);
  public final static native int AudioProfileInfo_audioQuality_get(long jarg1, AudioProfileInfo jarg1_);
  public final static native long new_AudioProfileInfo();
  public final static native void delete_AudioProfileInfo(long jarg1);
  /**
   * AreaOfInterestInfo fields: an enabled flag, rows, columns, a bandwidthBias int, and a
   * regionMap held as an AreaOfInterestRegionMap.
   */
  public final static native void AreaOfInterestInfo_enabled_set(long jarg1, AreaOfInterestInfo jarg1_, boolean jarg2);
  public final static native boolean AreaOfInterestInfo_enabled_get(long jarg1, AreaOfInterestInfo jarg1_);
  public final static native void AreaOfInterestInfo_rows_set(long jarg1, AreaOfInterestInfo jarg1_, int jarg2);
  public final static native int AreaOfInterestInfo_rows_get(long jarg1, AreaOfInterestInfo jarg1_);
  public final static native void AreaOfInterestInfo_columns_set(long jarg1, AreaOfInterestInfo jarg1_, int jarg2);
  public final static native int AreaOfInterestInfo_columns_get(long jarg1, AreaOfInterestInfo jarg1_);
  public final static native void AreaOfInterestInfo_bandwidthBias_set(long jarg1, AreaOfInterestInfo jarg1_, int jarg2);
  public final static native int AreaOfInterestInfo_bandwidthBias_get(long jarg1, AreaOfInterestInfo jarg1_);
  /**
   * Stores a region map into the info struct, passing the map's address and its wrapper. Whether
   * the struct copies the map or refers to it is decided in native code.
   */
  public final static native void AreaOfInterestInfo_regionMap_set(long jarg1, AreaOfInterestInfo jarg1_, long jarg2, AreaOfInterestRegionMap jarg2_);
  /**
   * Returns the address of the struct's region map field. A wrapper built on it depends on the
   * owning AreaOfInterestInfo staying alive.
   */
  public final static native long AreaOfInterestInfo_regionMap_get(long jarg1, AreaOfInterestInfo jarg1_);
  public final static native long new_AreaOfInterestInfo();
  public final static native void delete_AreaOfInterestInfo(long jarg1);
  /**
   * CameraProfile is read-only from Java: it has only getters, and values are fixed by the
   * six-argument constructor in new_CameraProfile__SWIG_0.
   */
  public final static native String CameraProfile_InputName(long jarg1, CameraProfile jarg1_);
  public final static native byte CameraProfile_InputID(long jarg1, CameraProfile jarg1_);
  public final static native boolean CameraProfile_Enabled(long jarg1, CameraProfile jarg1_);
  public final static native boolean CameraProfile_PTZEnabled(long jarg1, CameraProfile jarg1_);
  public final static native String CameraProfile_PTZProtocol(long jarg1, CameraProfile jarg1_);
  public final static native byte CameraProfile_PTZAddress(long jarg1, CameraProfile jarg1_);
  /**
   * Argument order matches the getters: input name, input ID, enabled, PTZ enabled, PTZ protocol,
   * PTZ address. __SWIG_1 takes an existing profile's address and wrapper instead.
   */
  public final static native long new_CameraProfile__SWIG_0(String jarg1, byte jarg2, boolean jarg3, boolean jarg4, String jarg5, byte jarg6);
  public final static native long new_CameraProfile__SWIG_1(long jarg1, CameraProfile jarg1_);
  public final static native void delete_CameraProfile(long jarg1);
  /**
   * List of EncoderProfile objects. ProfilesChanged callbacks and Encoder_GetProfiles exchange it
   * by address.
   */
  public final static native long new_EncoderProfileList__SWIG_0();
  public final static native long new_EncoderProfileList__SWIG_1(long jarg1);
  public final static native long EncoderProfileList_size_impl(long jarg1, EncoderProfileList jarg1_);
  public final static native long EncoderProfileList_capacity(long jarg1, EncoderProfileList jarg1_);
  public final static native void EncoderProfileList_reserve(long jarg1, EncoderProfileList jarg1_, long jarg2);
  public final static native boolean EncoderProfileList_isEmpty(long jarg1, EncoderProfileList jarg1_);
  public final static native void EncoderProfileList_clear(long jarg1, EncoderProfileList jarg1_);
  public final static native void EncoderProfileList_push_back(long jarg1, EncoderProfileList jarg1_, long jarg2, EncoderProfile jarg2_);
  public final static native long EncoderProfileList_get_impl(long jarg1, EncoderProfileList jarg1_, int jarg2);
  public final static native void EncoderProfileList_set_impl(long jarg1, EncoderProfileList jarg1_, int jarg2, long jarg3, EncoderProfile jarg3_);
  public final static native void delete_EncoderProfileList(long jarg1);
  /**
   * The only EncoderProfile constructor exposed here takes another EncoderProfile's address and
   * wrapper, so a new profile starts from an existing one.
   */
  public final static native long new_EncoderProfile(long jarg1, EncoderProfile jarg1_);
  public final static native void delete_EncoderProfile(long jarg1);
  /**
   * The Set*Info natives return a boolean, letting the native side accept or reject the given
   * info. Callers should check it instead of assuming the profile changed.
   */
  public final static native boolean EncoderProfile_SetVideoInfo(long jarg1, EncoderProfile jarg1_, long jarg2, VideoProfileInfo jarg2_);
  /**
   * The Get*Info natives return the address of a native info struct, for wrapping in
   * VideoProfileInfo, BandwidthProfileInfo or AudioProfileInfo.
   */
  public final static native long EncoderProfile_GetVideoInfo(long jarg1, EncoderProfile jarg1_);
  public final static native boolean EncoderProfile_SetBandwidthInfo(long jarg1, EncoderProfile jarg1_, long jarg2, BandwidthProfileInfo jarg2_);
  public final static native long EncoderProfile_GetBandwidthInfo(long jarg1, EncoderProfile jarg1_);
  public final static native boolean EncoderProfile_SetAudioInfo(long jarg1, EncoderProfile jarg1_, long jarg2, AudioProfileInfo jarg2_);
  public final static native long EncoderProfile_GetAudioInfo(long jarg1, EncoderProfile jarg1_);
  public final static native String EncoderProfile_ProfileName(long jarg1, EncoderProfile jarg1_);
  /**
   * Creates the main native encoder from a String and returns its address. Every Encoder_* native
   * below takes that address plus the Encoder wrapper as its first two arguments.
   */
  public final static native long new_Encoder__SWIG_0(String jarg1);
  public final static native long new_Encoder__SWIG_1(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SetAddress(long jarg1, Encoder jarg1_, String jarg2);
  public final static native String Encoder_GetAddress(long jarg1, Encoder jarg1_);
  /**
   * Credentials go in as two Strings together, while only the password has a getter here.
   */
  public final static native void Encoder_SetCredentials(long jarg1, Encoder jarg1_, String jarg2, String jarg3);
  public final static native String Encoder_GetPassword(long jarg1, Encoder jarg1_);
  public final static native String Encoder_GetServerName(long jarg1, Encoder jarg1_);
  public final static native String Encoder_GetServerVersion(long jarg1, Encoder jarg1_);
  public final static native String Encoder_ClientVersion(long jarg1, Encoder jarg1_);
  public final static native String Encoder_GetEncoderName(long jarg1, Encoder jarg1_);
  public final static native boolean Encoder_IsStarted(long jarg1, Encoder jarg1_);
  public final static native boolean Encoder_GetAudioEnabled(long jarg1, Encoder jarg1_);
  public final static native boolean Encoder_GetAudioOnlyEnabled(long jarg1, Encoder jarg1_);
  public final static native boolean Encoder_GetGPSEnabled(long jarg1, Encoder jarg1_);
  /**
   * Passes four doubles to the native encoder in a fixed positional order. Nothing here names or
   * checks them, so swapping two arguments compiles and is not detected.
   */
  public final static native void Encoder_SetLocation(long jarg1, Encoder jarg1_, double jarg2, double jarg3, double jarg4, double jarg5);
  public final static native byte Encoder_GetVideoInput(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SetAudioEnabled(long jarg1, Encoder jarg1_, boolean jarg2);
  public final static native void Encoder_SetAudioOnlyEnabled(long jarg1, Encoder jarg1_, boolean jarg2);
  public final static native void Encoder_SetGPSEnabled(long jarg1, Encoder jarg1_, boolean jarg2);
  public final static native void Encoder_SetVideoInput(long jarg1, Encoder jarg1_, byte jarg2);
  /**
   * Aspect ratio and the state and error getters below cross as raw ints. Unlike the director
   * callbacks, these natives do no enum conversion.
   */
  public final static native void Encoder_SetEncodeAspectRatio(long jarg1, Encoder jarg1_, int jarg2);
  public final static native int Encoder_GetEncodeAspectRatio(long jarg1, Encoder jarg1_);
  /**
   * Sets one profile from an EncoderProfile address. Selection by name goes through
   * SetCurrentProfile and GetCurrentProfile, which use Strings.
   */
  public final static native void Encoder_SetProfile(long jarg1, Encoder jarg1_, long jarg2, EncoderProfile jarg2_);
  /**
   * Returns the address of a native EncoderProfileList. Reading it goes through the
   * EncoderProfileList size_impl and get_impl natives.
   */
  public final static native long Encoder_GetProfiles(long jarg1, Encoder jarg1_);
  public final static native String Encoder_GetCurrentProfile(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SetCurrentProfile(long jarg1, Encoder jarg1_, String jarg2);
  public final static native void Encoder_SetAreaOfInterestInfo(long jarg1, Encoder jarg1_, long jarg2, AreaOfInterestInfo jarg2_);
  public final static native long Encoder_GetAreaOfInterestInfo(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SetCameraProfiles(long jarg1, Encoder jarg1_, long jarg2, CameraProfileList jarg2_);
  public final static native long Encoder_GetCameraProfiles(long jarg1, Encoder jarg1_);
  public final static native boolean Encoder_IsExternalCameraLicenced(long jarg1, Encoder jarg1_);
  public final static native boolean Encoder_IsArchiveRecordingLicenced(long jarg1, Encoder jarg1_);
  /**
   * Returns a boolean, so setting endpoints can be refused by the native side. Callers should
   * check it before relying on GetSecureConnectEndpoints.
   */
  public final static native boolean Encoder_SetSecureConnectEndpoints(long jarg1, Encoder jarg1_, long jarg2, SecureConnectEndpointInfoList jarg2_);
  public final static native long Encoder_GetSecureConnectEndpoints(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SetTimezone(long jarg1, Encoder jarg1_, String jarg2);
  public final static native String Encoder_GetTimezone(long jarg1, Encoder jarg1_);
  /**
   * Start and Stop take no arguments beyond the encoder, so configuration set earlier, such as
   * address, credentials and profiles, is what the native encoder works with. IsStarted reports
   * the current state.
   */
  public final static native void Encoder_Start(long jarg1, Encoder jarg1_);
  public final static native void Encoder_Stop(long jarg1, Encoder jarg1_);
  /**
   * Byte totals are longs and accumulate until ResetDataUsageStats is called. Bandwidth and
   * round-trip time are ints, and packet rate and loss percentage are doubles.
   */
  public final static native long Encoder_GetTotalBytesSent(long jarg1, Encoder jarg1_);
  public final static native long Encoder_GetTotalBytesReceived(long jarg1, Encoder jarg1_);
  public final static native void Encoder_ResetDataUsageStats(long jarg1, Encoder jarg1_);
  public final static native int Encoder_GetCurrentBandwidth(long jarg1, Encoder jarg1_);
  public final static native int Encoder_GetRoundTripTime(long jarg1, Encoder jarg1_);
  public final static native double Encoder_GetPacketsSentPerSecond(long jarg1, Encoder jarg1_);
  public final static native double Encoder_GetPacketLossPercentage(long jarg1, Encoder jarg1_);
  /**
   * Raw int states and error codes of the same kind the director callbacks convert with
   * MediaStreamState.swigToEnum, ServerLinkState.swigToEnum and ServerLinkError.swigToEnum.
   */
  public final static native int Encoder_GetStreamState(long jarg1, Encoder jarg1_);
  public final static native int Encoder_GetServerState(long jarg1, Encoder jarg1_);
  public final static native int Encoder_GetServerError(long jarg1, Encoder jarg1_);
  /**
   * Archive settings: quota, alarm threshold, record mode and pre-record duration are ints, usage
   * is a byte, and the recording path is a String. Each setter has a matching getter except usage,
   * which is read-only.
   */
  public final static native int Encoder_GetArchiveDiskQuota(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SetArchiveDiskQuota(long jarg1, Encoder jarg1_, int jarg2);
  public final static native int Encoder_GetArchiveDiskFullAlarmThreshold(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SetArchiveDiskFullAlarmThreshold(long jarg1, Encoder jarg1_, int jarg2);
  public final static native byte Encoder_GetArchiveDiskUsage(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SetArchiveRecordingEnabled(long jarg1, Encoder jarg1_, boolean jarg2);
  public final static native boolean Encoder_GetArchiveRecordingEnabled(long jarg1, Encoder jarg1_);
  public final static native String Encoder_GetArchiveRecordingPath(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SetArchiveRecordingPath(long jarg1, Encoder jarg1_, String jarg2);
  public final static native int Encoder_GetArchiveRecordMode(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SetArchiveRecordMode(long jarg1, Encoder jarg1_, int jarg2);
  public final static native void Encoder_SetPreRecordBufferDuration(long jarg1, Encoder jarg1_, int jarg2);
  public final static native int Encoder_GetPreRecordBufferDuration(long jarg1, Encoder jarg1_);
  /**
   * Event senders take one value each (a byte for battery, doubles for temperature and voltage, an
   * int for external trigger), or none for alert start and end.
   */
  public final static native void Encoder_SendBatteryEvent(long jarg1, Encoder jarg1_, byte jarg2);
  public final static native void Encoder_SendHighTemperatureEvent(long jarg1, Encoder jarg1_, double jarg2);
  public final static native void Encoder_SendHighVoltageEvent(long jarg1, Encoder jarg1_, double jarg2);
  public final static native void Encoder_SendLowTemperatureEvent(long jarg1, Encoder jarg1_, double jarg2);
  public final static native void Encoder_SendLowVoltageEvent(long jarg1, Encoder jarg1_, double jarg2);
  /**
   * Camera connected and disconnected events each have an int overload (__SWIG_0) and a String
   * overload (__SWIG_1). Java picks one by the argument's static type.
   */
  public final static native void Encoder_SendCameraConnectedEvent__SWIG_0(long jarg1, Encoder jarg1_, int jarg2);
  public final static native void Encoder_SendCameraConnectedEvent__SWIG_1(long jarg1, Encoder jarg1_, String jarg2);
  public final static native void Encoder_SendCameraDisconnectedEvent__SWIG_0(long jarg1, Encoder jarg1_, int jarg2);
  public final static native void Encoder_SendCameraDisconnectedEvent__SWIG_1(long jarg1, Encoder jarg1_, String jarg2);
  public final static native void Encoder_SendExternalTriggerEvent(long jarg1, Encoder jarg1_, int jarg2);
  public final static native void Encoder_SendAlertStartEvent(long jarg1, Encoder jarg1_);
  public final static native void Encoder_SendAlertEndEvent(long jarg1, Encoder jarg1_);
  /**
   * Hands one frame or audio buffer to the encoder by address plus wrapper. The wrapper argument
   * keeps the frame alive while the native call runs.
   */
  public final static native void Encoder_EncodeYCbCrFrame(long jarg1, Encoder jarg1_, long jarg2, YCbCrFrame jarg2_);
  public final static native void Encoder_EncodePCMAudio(long jarg1, Encoder jarg1_, long jarg2, PCMAudio jarg2_);
  public final static native void Encoder_RecordArchiveFrame(long jarg1, Encoder jarg1_, long jarg2, ArchiveFrame jarg2_);
  public final static native void Encoder_RecordArchiveAudio(long jarg1, Encoder jarg1_, long jarg2, ArchiveAudio jarg2_);
  /**
   * Register and Unregister calls come in pairs for each listener kind. A listener's native
   * director must stay alive while it is registered, or native code would call back through a
   * freed address.
   */
  public final static native void Encoder_RegisterListener(long jarg1, Encoder jarg1_, long jarg2, IEncoderListener jarg2_);
  public final static native void Encoder_UnregisterListener(long jarg1, Encoder jarg1_, long jarg2, IEncoderListener jarg2_);
  public final static native void Encoder_RegisterRemoteConfigListener(long jarg1, Encoder jarg1_, long jarg2, IRemoteConfigListener jarg2_);
  public final static native void Encoder_UnregisterRemoteConfigListener(long jarg1, Encoder jarg1_, long jarg2, IRemoteConfigListener jarg2_);
  public final static native void Encoder_RegisterArchivePlaybackListener(long jarg1, Encoder jarg1_, long jarg2, IArchivePlaybackListener jarg2_);
  public final static native void Encoder_UnregisterArchivePlaybackListener(long jarg1, Encoder jarg1_, long jarg2, IArchivePlaybackListener jarg2_);
  /**
   * Frees the native encoder. Any listener addresses or returned object addresses tied to it
   * should be considered invalid afterwards.
   */
  public final static native void delete_Encoder(long jarg1);
  /**
   * Called from native code, not Java. It wraps the native audio address in an ArchiveAudio with
   * the ownership flag false, so the wrapper never frees it, and passes it to the Java listener.
   */
  public static void SwigDirector_IArchivePlaybackListener_ArchivePlaybackAudioAvailable(IArchivePlaybackListener obj, long audio) {
    obj.ArchivePlaybackAudioAvailable(new ArchiveAudio(audio, false));
  }
  /**
   * Same as the audio case: the frame wrapper does not own the native frame. A listener that keeps
   * it past the callback relies on the native side not having freed it.
   */
  public static void SwigDirector_IArchivePlaybackListener_ArchivePlaybackFrameAvailable(IArchivePlaybackListener obj, long frame) {
    obj.ArchivePlaybackFrameAvailable(new ArchiveFrame(frame, false));
  }
  /**
   * Converts the raw int state into ArchivePlaybackState through swigToEnum before calling the
   * listener. For example, state 0 becomes whichever constant swigToEnum maps to 0.
   */
  public static void SwigDirector_IArchivePlaybackListener_ArchivePlaybackStateChanged(IArchivePlaybackListener obj, int state) {
    obj.ArchivePlaybackStateChanged(ArchivePlaybackState.swigToEnum(state));
  }
  /**
   * The position needs no conversion and is passed through unchanged as a long.
   */
  public static void SwigDirector_IArchivePlaybackListener_ArchivePlaybackPosition(IArchivePlaybackListener obj, long position) {
    obj.ArchivePlaybackPosition(position);
  }
  /**
   * Native code reports stream state as an int, and MediaStreamState.swigToEnum turns it into the
   * enum the listener method expects.
   */
  public static void SwigDirector_IEncoderListener_MediaStreamStateChanged(IEncoderListener obj, int state) {
    obj.MediaStreamStateChanged(MediaStreamState.swigToEnum(state));
  }
  /**
   * Two ints arrive, named child1 and child2. The first becomes a ServerLinkState and the second a
   * ServerLinkError, so the argument order must stay as it is.
   */
  public static void SwigDirector_IEncoderListener_ServerStateChanged(IEncoderListener obj, int child1, int child2) {
    obj.ServerStateChanged(ServerLinkState.swigToEnum(child1), ServerLinkError.swigToEnum(child2));
  }
  /**
   * The disk space value arrives as a byte and is passed through without conversion.
   */
  public static void SwigDirector_IEncoderListener_ArchiveDiskSpaceAlert(IEncoderListener obj, byte state) {
    obj.ArchiveDiskSpaceAlert(state);
  }
  /**
   * Forwards all six shorts in the same order they arrive. Reordering parameters here would
   * silently mix up Flags, pan, tilt and zoom values.
   */
  public static void SwigDirector_IEncoderListener_VPTZUpdated(IEncoderListener obj, short Flags, short HPanLeft, short HPanRight, short VTiltUp, short VTiltDown, short ZoomLevel) {
    obj.VPTZUpdated(Flags, HPanLeft, HPanRight, VTiltUp, VTiltDown, ZoomLevel);
  }
  /**
   * Each remote config boolean callback forwards its flag unchanged to the listener method of the
   * same name.
   */
  public static void SwigDirector_IRemoteConfigListener_ArchiveRecordingEnableChanged(IRemoteConfigListener obj, boolean state) {
    obj.ArchiveRecordingEnableChanged(state);
  }
  public static void SwigDirector_IRemoteConfigListener_AudioEnableChanged(IRemoteConfigListener obj, boolean state) {
    obj.AudioEnableChanged(state);
  }
  public static void SwigDirector_IRemoteConfigListener_AudioOnlyEnableChanged(IRemoteConfigListener obj, boolean state) {
    obj.AudioOnlyEnableChanged(state);
  }
  public static void SwigDirector_IRemoteConfigListener_GPSEnableChanged(IRemoteConfigListener obj, boolean state) {
    obj.GPSEnableChanged(state);
  }
  /**
   * The video input index arrives as a byte and is forwarded unchanged, matching the byte used by
   * Encoder_SetVideoInput and Encoder_GetVideoInput.
   */
  public static void SwigDirector_IRemoteConfigListener_VideoInputChanged(IRemoteConfigListener obj, byte input) {
    obj.VideoInputChanged(input);
  }
  /**
   * Wraps the native profile list without ownership, so reading it with size and get calls inside
   * the callback is the expected use.
   */
  public static void SwigDirector_IRemoteConfigListener_ProfilesChanged(IRemoteConfigListener obj, long profiles) {
    obj.ProfilesChanged(new EncoderProfileList(profiles, false));
  }
  /**
   * Wraps the native area-of-interest info without ownership. Its region map is reached through
   * AreaOfInterestInfo_regionMap_get on the same address.
   */
  public static void SwigDirector_IRemoteConfigListener_AreaOfInterestInfoChanged(IRemoteConfigListener obj, long info) {
    obj.AreaOfInterestInfoChanged(new AreaOfInterestInfo(info, false));
  }
  /**
   * The secure listener's first four callbacks convert arguments exactly like their
   * IEncoderListener counterparts, so both listener kinds receive the same enum values for the
   * same native ints.
   */
  public static void SwigDirector_ISecureEncoderListener_MediaStreamStateChanged(ISecureEncoderListener obj, int state) {
    obj.MediaStreamStateChanged(MediaStreamState.swigToEnum(state));
  }
  public static void SwigDirector_ISecureEncoderListener_ServerStateChanged(ISecureEncoderListener obj, int child1, int child2) {
    obj.ServerStateChanged(ServerLinkState.swigToEnum(child1), ServerLinkError.swigToEnum(child2));
  }
  public static void SwigDirector_ISecureEncoderListener_ArchiveDiskSpaceAlert(ISecureEncoderListener obj, byte state) {
    obj.ArchiveDiskSpaceAlert(state);
  }
  public static void SwigDirector_ISecureEncoderListener_VPTZUpdated(ISecureEncoderListener obj, short Flags, short HPanLeft, short HPanRight, short VTiltUp, short VTiltDown, short ZoomLevel) {
    obj.VPTZUpdated(Flags, HPanLeft, HPanRight, VTiltUp, VTiltDown, ZoomLevel);
  }
  /**
   * Forwards the four key-verification Strings unchanged. The listener can then answer through
   * SecureEncoder_SetAcceptedServerKey, which takes two Strings.
   */
  public static void SwigDirector_ISecureEncoderListener_VerifyNewServerKey(ISecureEncoderListener obj, String psz_method_name, String psz_method_version, String hostname, String key) {
    obj.VerifyNewServerKey(psz_method_name, psz_method_version, hostname, key);
  }
  /**
   * Same arguments as VerifyNewServerKey, but raised when native code reports a changed key for a
   * host.
   */
  public static void SwigDirector_ISecureEncoderListener_VerifyServerKeyChange(ISecureEncoderListener obj, String psz_method_name, String psz_method_version, String hostname, String key) {
    obj.VerifyServerKeyChange(psz_method_name, psz_method_version, hostname, key);
  }

  static {
    // Runs once, when the class is first initialized. It lets the native side bind to this class's
    // static SwigDirector_ methods before any callback can happen. The library providing these
    // natives must already be loaded by then, or this call throws UnsatisfiedLinkError and the
    // class fails to initialize.
    swig_module_init();
  }
  /**
   * Private, because only the static initializer above should call it.
   */
  private final static native void swig_module_init();
}
