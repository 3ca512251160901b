/*
 * Adapts the native SecureEncoder from the encoder SDK to the app's EncoderController interface.
 * Most methods convert app settings, frames and audio into SDK types and pass them straight to the
 * encoder, and read values back the same way. Three inner forwarders receive the encoder's
 * callbacks and turn them into calls on the app's status, settings and playback listeners. Each
 * forwarder must be attached through its matching set method before any event reaches the app, and
 * shutdown, release and releaseArchive detach them again. Stream, link, error and playback states
 * are cached in fields written by those callbacks and by stop(), so their getters return the last
 * reported state rather than querying the encoder.
 */
package com.lorrevel.androidencoder.control;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.NativeLibraries;
import com.lorrevel.androidstudiocommon.audio.AudioFrame;
import com.lorrevel.androidstudiocommon.frame.EncodedFrame;
import com.lorrevel.androidstudiocommon.frame.Nv21Frame;
import com.lorrevel.androidstudiocommon.frame.RawFrame;
import com.lorrevel.androidstudiocommon.frame.YuvFrame;
import com.lorrevel.androidstudiocommon.settings.CameraSource;
import com.lorrevel.androidstudiocommon.settings.CaptureSize;
import com.lorrevel.androidstudiocommon.settings.CropInfo;
import com.lorrevel.androidstudiocommon.settings.EncoderConfig;
import com.lorrevel.androidstudiocommon.settings.EncoderProfileInfo;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;
import com.lorrevel.edgevisencodersdk.ArchiveAudio;
import com.lorrevel.edgevisencodersdk.ArchiveFrame;
import com.lorrevel.edgevisencodersdk.ArchivePlaybackState;
import com.lorrevel.edgevisencodersdk.ArchiveRecordMode;
import com.lorrevel.edgevisencodersdk.AreaOfInterestInfo;
import com.lorrevel.edgevisencodersdk.AspectRatio;
import com.lorrevel.edgevisencodersdk.AudioProfileInfo;
import com.lorrevel.edgevisencodersdk.BandwidthProfileInfo;
import com.lorrevel.edgevisencodersdk.CameraProfile;
import com.lorrevel.edgevisencodersdk.CameraProfileList;
import com.lorrevel.edgevisencodersdk.EncoderProfile;
import com.lorrevel.edgevisencodersdk.EncoderProfileList;
import com.lorrevel.edgevisencodersdk.IArchivePlaybackListener;
import com.lorrevel.edgevisencodersdk.IRemoteConfigListener;
import com.lorrevel.edgevisencodersdk.ISecureEncoderListener;
import com.lorrevel.edgevisencodersdk.MediaStreamState;
import com.lorrevel.edgevisencodersdk.PCMAudio;
import com.lorrevel.edgevisencodersdk.SecureEncoder;
import com.lorrevel.edgevisencodersdk.ServerLinkError;
import com.lorrevel.edgevisencodersdk.ServerLinkState;
import com.lorrevel.edgevisencodersdk.VideoProfileInfo;
import com.lorrevel.edgevisencodersdk.YCbCrFrame;
import com.lorrevel.frameconverter.mjpeg.JpegSizes;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class EncoderSdkWrapper implements EncoderController {

    private static final String TAG = EncoderSdkWrapper.class.getSimpleName();
    private SecureEncoder encoder;
    /**
     * Cached copies of the last stream, link, error and playback states. The SDK callbacks in the
     * inner forwarders write them, stop() resets the first three, and the getters read them
     * instead of asking the encoder. The initial values describe an idle, disconnected encoder
     * with no error.
     */
    private MediaStreamState mediaStreamState = MediaStreamState.MS_Closed;
    private ServerLinkState serverLinkState = ServerLinkState.SL_Disconnected;
    private ServerLinkError serverLinkError = ServerLinkError.SE_None;
    private ArchivePlaybackState archivePlaybackState = ArchivePlaybackState.AP_Stopped;
    private RemoteConfigForwarder remoteConfigForwarder;
    /**
     * Set by start() and cleared by stop(); isStarted() reports this flag, not any state held by
     * the encoder itself.
     */
    private boolean running = false;
    private EncoderEventForwarder encoderEventForwarder;
    private ArchivePlaybackForwarder archivePlaybackForwarder;

    private AtomicInteger frameCounter = new AtomicInteger(1);
    private AtomicInteger sampleCounter = new AtomicInteger(1);

    /**
     * Loads the encoder SDK native library before creating the SecureEncoder, then builds the
     * three callback forwarders. The forwarders are not registered with the encoder here; that
     * happens in setStatusListener, setSettingsListener and setEncoderCallback.
     */
    public EncoderSdkWrapper() {
        NativeLibraries.load(NativeLibraries.SdkLibrary.ENCODER_SDK);
        encoder = EncoderFactory.createSecureEncoder();
        this.encoderEventForwarder = new EncoderEventForwarder();
        this.archivePlaybackForwarder = new ArchivePlaybackForwarder();
        this.remoteConfigForwarder = new RemoteConfigForwarder();

        // encryption is switched off for the viProDevice build only
        if ("standardDevice".equals("viProDevice")) {
            encoder.SetEncryptionEnabled(false);
        }
    }

    /**
     * Takes the text before the first dot of the server version as the major number, e.g. "7.2.1"
     * gives 7. If that part does not parse as an integer, the exception is swallowed and 0 is
     * returned, which the licence checks treat as older than 7.
     */
    private int getServerMajorVersion() {
        int major = 0;
        String encoderVersion = encoder.GetServerVersion();
        String[] ver = encoderVersion.split("\\.");
        try {
            major = Integer.valueOf(ver[0]);
        } catch (Exception e) {
        }
        return major;
    }

    /**
     * Copies one SDK profile into the app's profile type. setProfile performs the reverse mapping,
     * so both must agree on the packed resolution and the audio settings text.
     */
    private EncoderProfileInfo toProfileInfo(EncoderProfile profile) {
        EncoderProfileInfo profileInfo = EncoderProfileInfo.create();

        BandwidthProfileInfo bpi = profile.GetBandwidthInfo();
        VideoProfileInfo vpi = profile.GetVideoInfo();
        AudioProfileInfo api = profile.GetAudioInfo();
        // width in the upper 16 bits, height in the lower 16 bits
        int resolution = vpi.getFrameWidth() << 16 | vpi.getFrameHeight();

        profileInfo.setName(profile.ProfileName());
        profileInfo.setMaxBandwidth(bpi.getMaxBandwidth());
        profileInfo.setMinBandwidth(bpi.getMinBandwidth());
        profileInfo.setChannelBandwidth(bpi.getChannelBandwidth());
        profileInfo.setFrameStep(vpi.getFrameStep());
        profileInfo.setResolution(resolution);
        profileInfo.setAudioEnabled(api.getEnableAudio());
        // Stored as "mode-quality", e.g. mode 2 and quality 3 give "2-3", which setProfile splits
        // back on the dash.
        profileInfo.setAudioSettings(api.getAudioMode() + "-" + api.getAudioQuality());

        return profileInfo;
    }


    @Override
    public StreamingState getStreamingState() {
        // A null cached state counts as not streaming.
        if (mediaStreamState == null) {
            return StreamingState.STATE_NOT_STREAMING;
        }
        // States are compared by their toString text. Any state other than MS_Streaming, including
        // ones not named here, yields STATE_NOT_STREAMING.
        StreamingState state = StreamingState.STATE_NOT_STREAMING;
        if (mediaStreamState.toString().equals(MediaStreamState.MS_Streaming.toString())) {
            state = StreamingState.STATE_STREAMING;
        } else if (mediaStreamState.toString().equals(MediaStreamState.MS_Closed.toString())) {
            state = StreamingState.STATE_NOT_STREAMING;
        }
        return state;
    }

    @Override
    public PlaybackState2 getArchivePlaybackState() {
        // Maps the cached playback state, which ArchivePlaybackStateChanged last wrote; a value
        // matching none of the branches stays STATE_STOPPED. The same mapping is repeated in that
        // callback, so both places must change together.
        PlaybackState2 state = PlaybackState2.STATE_STOPPED;
        if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_Paused.toString())) {
            state = PlaybackState2.STATE_PAUSED;
        } else if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_Stopped.toString())) {
            state = PlaybackState2.STATE_STOPPED;
        } else if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_FastForward.toString())) {
            state = PlaybackState2.STATE_FAST_FORWARD;
        } else if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_NoFootage.toString())) {
            state = PlaybackState2.STATE_NO_FOOTAGE;
        } else if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_Playing.toString())) {
            state = PlaybackState2.STATE_PLAYING;
        } else if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_Rewind.toString())) {
            state = PlaybackState2.STATE_REWIND;
        }
        return state;
    }

    @Override
    public boolean isArchiveRecordingLicenced() {
        // While connected to a server whose major version is below 7, or whose version cannot be
        // parsed and so reads as 0, the feature is reported unlicensed without asking the encoder.
        // In any other link state the encoder's own answer is returned.
        if (encoder.GetServerState() == ServerLinkState.SL_Connected && getServerMajorVersion() < 7) {
            return false;
        }
        return encoder.IsArchiveRecordingLicenced();
    }

    @Override
    public boolean isExternalCameraLicenced() {
        // Same server version gate as isArchiveRecordingLicenced.
        if (encoder.GetServerState() == ServerLinkState.SL_Connected && getServerMajorVersion() < 7) {
            return false;
        }
        boolean status = encoder.IsExternalCameraLicenced();
        return status;
    }

    @Override
    public EncoderConfig getCredentials() {
        // Reads the connection settings back from the encoder rather than from a local copy, so
        // this reflects whatever setConnectionInfo last applied. ServerStateChanged uses it to
        // decide whether a disconnect is reported.
        String addr = encoder.GetAddress();
        String name = encoder.GetEncoderName();
        String pass = encoder.GetPassword();
        boolean encryptionEnabled = encoder.GetEncryptionEnabled();
        return new EncoderConfig(addr, name, pass, encryptionEnabled);
    }

    @Override
    public void setLocation(Location location) {
        // Location reports accuracy as a float; it is widened to double for the SDK call.
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        double acc = location.getAccuracy();
        double alt = location.getAltitude();
        encoder.SetLocation(lat, lon, acc, alt);
    }

    @Override
    public void setEncoderCallback(EncoderCallback archivePlaybackListener) {
        // The app callback is stored before the forwarder is registered, so callbacks delivered
        // straight after registration already have a target. Until a callback is set, the
        // forwarder drops frames, audio and state notifications.
        archivePlaybackForwarder.setAppArchivePlaybackListener(archivePlaybackListener);
        encoder.RegisterArchivePlaybackListener(archivePlaybackForwarder);
    }

    @Override
    public void setBufferPolicy(BufferPolicy policy) {
        // Starts at RM_OverwriteOldest, so any policy without a case here falls back to
        // overwriting. A null policy throws NullPointerException from the switch.
        ArchiveRecordMode arm = ArchiveRecordMode.RM_OverwriteOldest;
        switch (policy) {
            case OVERWRITE_OLDEST:
                arm = ArchiveRecordMode.RM_OverwriteOldest;
                break;
            case STOP_ON_FULL:
                arm = ArchiveRecordMode.RM_StopOnFull;
                break;
        }
        encoder.SetArchiveRecordMode(arm);
    }

    @Override
    public void setStatusListener(EncoderStatusListener encoderListener) {
        Log.i("TEST", "setEncoderListener");
        // Same order as setEncoderCallback: attach the app listener, then register the forwarder
        // that relays server and stream events to it.
        encoderEventForwarder.setAppEncoderListener(encoderListener);
        encoder.RegisterListener(encoderEventForwarder);
    }

    @Override
    public void setSettingsListener(EncoderSettingsListener settingsListener) {
        remoteConfigForwarder.setAppRemoteConfigListener(settingsListener);
        encoder.RegisterRemoteConfigListener(remoteConfigForwarder);
    }

    @Override
    public void submitAudioFrame(AudioFrame audioFrame) {
        // The current video input, narrowed to a byte, tags each audio buffer with the camera it
        // belongs to.
        byte sourceId = (byte) getCurrentCamera();
        PCMAudio audio = new PCMAudio(audioFrame.getData(), audioFrame.getSampleRate(), audioFrame.getTimestamp(), (byte) audioFrame.getChannelMode(), sourceId);
        encoder.EncodePCMAudio(audio);
    }

    @Override
    public void setRawFrame(RawFrame rawFrame) {
        // sdp stays null for formats other than 17 and 30, so the isEmpty check below skips
        // recording such frames entirely.
        String sdp = null;
        boolean isConfig = true;

        switch (rawFrame.getFormat()) {
            // Format 17 frames get a fixed SDP text and are always recorded with isConfig true.
            case 17:
                sdp = "m=video 3000 RTP/AVP 26\na=rtpmap:26 JPEG/90000\na=mimetype: video/JPEG";
                break;
            case 30:
                // The cast requires format 30 frames to be EncodedFrame instances; anything else
                // throws ClassCastException.
                EncodedFrame frame = (EncodedFrame) rawFrame;
                sdp = frame.getEncodedData();
                // Adds the prefix only once: "abc" becomes "sprop-parameter-sets=abc", while an
                // already prefixed value is left unchanged. ArchivePlaybackFrameAvailable strips
                // the same prefix on the way back out.
                if (!sdp.startsWith("sprop-parameter-sets=")) {
                    sdp = "sprop-parameter-sets=" + sdp;
                }
                isConfig = ((EncodedFrame) rawFrame).isConfigFrame();
                break;
        }

        if (!TextUtils.isEmpty(sdp)) {
            ArchiveFrame archiveFrame = new ArchiveFrame((short) rawFrame.getFormat(), rawFrame.getData(), sdp, (byte) rawFrame.getRotation(), rawFrame.getTimestamp(), isConfig);
            encoder.RecordArchiveFrame(archiveFrame);
        }
    }

    @Override
    public void setYuvFrame(YuvFrame yuvFrame) {
        // Width and height are narrowed to short for the SDK frame, so only dimensions up to 32767
        // pass through unchanged.
        YCbCrFrame frame = new YCbCrFrame(yuvFrame.getData(), (short) yuvFrame.getWidth(), (short) yuvFrame.getHeight(), (byte) yuvFrame.getRotation());
        encoder.EncodeYCbCrFrame(frame);
    }

    @Override
    public void setCaptureSize(CaptureSize captureSize) {

    }

    @Override
    public void setConnectionInfo(EncoderConfig connectionInfo) {
        // Encryption and address are always applied. Credentials are sent only when both name and
        // password are non-empty; otherwise the encoder keeps the credentials it already had.
        String addr = connectionInfo.getServerAddress();
        boolean ec = connectionInfo.isEncryptionEnabled();
        encoder.SetEncryptionEnabled(ec);
        encoder.SetAddress(addr);

        String username = connectionInfo.getEncoderName();
        String password = connectionInfo.getEncoderPassword();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            encoder.SetCredentials(username, password);
        }
    }

    @Override
    public void setCrypto(ServerCredentials serverCredentials) {
        // A null argument, or an empty id or key, leaves the encoder's accepted server key
        // unchanged.
        if (serverCredentials != null) {
            String serverId = serverCredentials.getServerId();
            String serverKey = serverCredentials.getServerKey();
            if (!TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(serverKey)) {
                encoder.SetAcceptedServerKey(serverId, serverKey);
            }
        }
    }

    @Override
    public void setProfile(EncoderProfileInfo info) {
        // Searches the encoder's profiles by exact name and rewrites every match in place before
        // handing it back with SetProfile. If no profile has that name, nothing changes.
        EncoderProfileList profiles = encoder.GetProfiles();
        String name = info.getProfileName();
        for (int i = 0; i < profiles.size_impl(); i++) {
            EncoderProfile p = profiles.get_impl(i);
            if (p.ProfileName().equals(name)) {
                BandwidthProfileInfo bpi = p.GetBandwidthInfo();
                VideoProfileInfo vpi = p.GetVideoInfo();
                AudioProfileInfo api = p.GetAudioInfo();
                bpi.setMaxBandwidth(info.getMaxBandwidth());
                bpi.setMinBandwidth(info.getMinBandwidth());
                // Unpacks the value built in toProfileInfo: 83886800 gives width 83886800 >> 16 =
                // 1280 and height 83886800 & 0xFFFF = 720.
                int formatted = info.getResolution();
                vpi.setFrameWidth((formatted >> 16) & 0xFFFF);
                vpi.setFrameHeight(formatted & 0xFFFF);
                vpi.setFrameStep(info.getFrameStep());
                api.setEnableAudio(info.isAudioEnabled());
                String ms = info.getAudioSettings();
                // Text without a dash leaves the audio mode and quality as they were. "2-3" sets
                // mode 2 and quality 3, and non-numeric parts throw NumberFormatException.
                if (ms.contains("-")) {
                    String[] modelist = ms.split("-");
                    api.setAudioMode(Integer.valueOf(modelist[0]));
                    api.setAudioQuality(Integer.valueOf(modelist[1]));
                }
                // The edited info objects are set back on the profile before SetProfile, so the
                // call carries the new bandwidth, video and audio values.
                p.SetBandwidthInfo(bpi);
                p.SetVideoInfo(vpi);
                p.SetAudioInfo(api);
                encoder.SetProfile(p);
            }
        }
    }

    @Override
    public void addExternalCamera(String label) {
        encoder.SendCameraConnectedEvent(label);
    }

    @Override
    public void setNetwork(String name, String password) {
        // A null name leaves the encoder's current profile unchanged.
        if (name != null) {
            encoder.SetCurrentProfile(name);
        }
    }

    @Override
    public void setCameraDescriptors(ArrayList<CameraSource> cameraSources) {
        // Builds a fresh list and replaces the encoder's camera profiles in one call, narrowing
        // each source id to a byte. An empty input sends an empty list.
        CameraProfileList list = new CameraProfileList();
        for (CameraSource source : cameraSources) {
            list.push_back(new CameraProfile(source.getName(), (byte) source.getId(), true, false, "", (byte) 0));
        }
        encoder.SetCameraProfiles(list);
    }

    @Override
    public void setArchiveRecordingEnabled(boolean enabled) {
        encoder.SetArchiveRecordingEnabled(enabled);
    }

    @Override
    public boolean setEncodeAspectRatio(int ratio) {
        // 1 selects 4:3 and every other value selects 16:9. The method returns false in both
        // branches, and getEncodeAspectRatio reads the choice back.
        if (ratio == 1) {
            encoder.SetEncodeAspectRatio(AspectRatio.Aspect_Ratio_4by3);
        } else {
            encoder.SetEncodeAspectRatio(AspectRatio.Aspect_Ratio_16by9);
        }
        return false;
    }

    @Override
    public EncoderProfileInfo getCurrentProfile() {
        // Resolves the encoder's current profile name through getProfile, so an unknown name
        // yields a blank EncoderProfileInfo rather than null.
        String currentProfileName = encoder.GetCurrentProfile();
        return getProfile(currentProfileName);
    }

    @Override
    public void setExternalAudioFrame(AudioFrame audioFrame) {
        // Where submitAudioFrame sends PCM to the encoder, this records the buffer into the
        // archive. It is tagged with the current video input in the same way.
        ArchiveAudio audio = new ArchiveAudio((short) audioFrame.getChannels(), audioFrame.getData(), (byte) audioFrame.getBitsPerSample(), audioFrame.getSampleRate(), audioFrame.getTimestamp(), (byte) audioFrame.getChannelMode(), (byte) getCurrentCamera());
        encoder.RecordArchiveAudio(audio);
    }

    @Override
    public void removeExternalCamera(String streamKey) {
        encoder.SendCameraDisconnectedEvent(streamKey);
    }

    @Override
    public void setAudioEnabled(boolean muted) {
        encoder.SetAudioEnabled(muted);
    }

    @Override
    public boolean setCurrentCamera(int inputVideo) {
        // The input is narrowed to a byte, and the method returns false whatever the encoder does
        // with it.
        encoder.SetVideoInput((byte) inputVideo);
        return false;
    }

    @Override
    public void shutdown() {
        // The app listener is cleared before the forwarder is unregistered. Any server or stream
        // callback that still arrives in between updates the cached state but is not passed to the
        // app.
        this.encoderEventForwarder.setAppEncoderListener(null);
        encoder.UnregisterListener(encoderEventForwarder);
    }

    @Override
    public void setBatteryLevel(int bitrate) {
        // Narrowed to a byte, so only values from -128 to 127 pass through unchanged.
        encoder.SendBatteryEvent((byte) bitrate);
    }

    @Override
    public void setArchiveLocation(String address) {
        encoder.SetArchiveRecordingPath(address);
    }

    @Override
    public void setAudioOnlyEnabled(boolean mirrored) {
        encoder.SetAudioOnlyEnabled(mirrored);
    }

    @Override
    public void releaseArchive() {
        // Same order as shutdown: detach the app listener first, then unregister.
        this.archivePlaybackForwarder.setAppArchivePlaybackListener(null);
        encoder.UnregisterArchivePlaybackListener(archivePlaybackForwarder);
    }

    @Override
    public void setTimeZone(String deviceId) {
        encoder.SetTimezone(deviceId);
    }

    @Override
    public void setGpsEnabled(boolean flash) {
        encoder.SetGPSEnabled(flash);
    }

    @Override
    public void setArchivePreRecordingDuration(int framerate) {
        encoder.SetPreRecordBufferDuration(framerate);
    }

    public EncoderProfileInfo getProfile(String profileName) {
        // Every profile is scanned and the last one whose name matches wins. With no match, the
        // freshly created blank info is returned.
        EncoderProfileList profiles = encoder.GetProfiles();
        EncoderProfileInfo profileInfo = EncoderProfileInfo.create();
        for (int i = 0; i < profiles.size_impl(); i++) {
            EncoderProfile p = profiles.get_impl(i);
            if (p.ProfileName().equals(profileName)) {
                profileInfo = toProfileInfo(p);
            }
        }
        return profileInfo;
    }

    @Override
    public void release() {
        // Same order as shutdown: detach the app listener first, then unregister.
        this.remoteConfigForwarder.setAppRemoteConfigListener(null);
        encoder.UnregisterRemoteConfigListener(remoteConfigForwarder);
    }

    @Override
    public void setArchiveDiskQuota(int diskQuota) {
        encoder.SetArchiveDiskQuota(diskQuota);
    }

    @Override
    public void setAoiEnabled(boolean stabilized) {
        // Read-modify-write: the current area-of-interest info is fetched first, so changing the
        // enabled flag keeps the existing bandwidth bias.
        AreaOfInterestInfo info = encoder.GetAreaOfInterestInfo();
        info.setEnabled(stabilized);
        encoder.SetAreaOfInterestInfo(info);
    }

    @Override
    public void setArchiveDiskFullThreshold(int diskThreshold) {
        encoder.SetArchiveDiskFullAlarmThreshold(diskThreshold);
    }

    @Override
    public boolean isStarted() {
        return running;
    }

    @Override
    public void setAoiBias(int bitrate) {
        // Same read-modify-write as setAoiEnabled, so changing the bias keeps the enabled flag.
        AreaOfInterestInfo info = encoder.GetAreaOfInterestInfo();
        info.setBandwidthBias(bitrate);
        encoder.SetAreaOfInterestInfo(info);
    }

    @Override
    public boolean isStreaming() {
        // Reads the cached stream state. It is true once MediaStreamStateChanged reports
        // MS_Streaming, until another state replaces it, including the MS_Closed set on disconnect
        // or by stop().
        return mediaStreamState == MediaStreamState.MS_Streaming;
    }

    @Override
    public boolean start() {
        Logger.verboseWithThread(getClass().getSimpleName(), "START ENCODER!!!!");
        // Start is called only on the first start after construction or after stop(); repeated
        // calls do nothing and still return true.
        if (!running) {
            running = true;
            encoder.Start();
        }
        return running;
    }

    @Override
    public boolean stop() {
        Logger.verboseWithThread(getClass().getSimpleName(), "STOP ENCODER!!!!");
        // Stop is issued even when not running. The cached states are then reset at once, so the
        // getters report not streaming, disconnected and no error without waiting for callbacks,
        // and a later start() calls Start again.
        encoder.Stop();
        running = false;
        mediaStreamState = MediaStreamState.MS_Closed;
        serverLinkState = ServerLinkState.SL_Disconnected;
        serverLinkError = ServerLinkError.SE_None;
        return true;
    }

    @Override
    public int getEncodeAspectRatio() {
        // Reads back the ratio set in setEncodeAspectRatio: 4:3 gives 1 and anything else gives 5.
        // Example: setEncodeAspectRatio(3) followed by this call returns 5.
        boolean isLandscape = encoder.GetEncodeAspectRatio().toString().equals(AspectRatio.Aspect_Ratio_4by3.toString());
        return (isLandscape ? 1 : 5);
    }

    @Override
    public int getCurrentCamera() {
        return encoder.GetVideoInput();
    }

    @Override
    public void sendAlertStartEvent() {
        // An alert start also sends external trigger 1, while sendAlertEndEvent sends only the end
        // event.
        encoder.SendAlertStartEvent();
        encoder.SendExternalTriggerEvent(1);
    }

    @Override
    public void sendAlertEndEvent() {
        encoder.SendAlertEndEvent();
    }

    @Override
    public boolean isArchiveRecordingEnabled() {
        return encoder.GetArchiveRecordingEnabled();
    }

    @Override
    public int getArchivePreRecordingDuration() {
        return encoder.GetPreRecordBufferDuration();
    }

    @Override
    public int getArchiveDiskQuota() {
        return encoder.GetArchiveDiskQuota();
    }

    @Override
    public BufferPolicy getArchiveMode() {
        // Record modes that match neither branch fall back to OVERWRITE_OLDEST; the encoder is
        // queried once for each comparison.
        BufferPolicy alarmCallback = BufferPolicy.OVERWRITE_OLDEST;
        if (encoder.GetArchiveRecordMode().toString().equals(ArchiveRecordMode.RM_OverwriteOldest.toString())) {
            alarmCallback = BufferPolicy.OVERWRITE_OLDEST;
        } else if (encoder.GetArchiveRecordMode().toString().equals(ArchiveRecordMode.RM_StopOnFull.toString())) {
            alarmCallback = BufferPolicy.STOP_ON_FULL;
        }
        return alarmCallback;
    }

    @Override
    public int getArchiveDiskFullThreshold() {
        return encoder.GetArchiveDiskFullAlarmThreshold();
    }

    @Override
    public int getArchiveDiskUsage() {
        return encoder.GetArchiveDiskUsage();
    }

    @Override
    public boolean isAudioEnabled() {
        return encoder.GetAudioEnabled();
    }

    @Override
    public boolean isAudioOnlyEnabled() {
        return encoder.GetAudioOnlyEnabled();
    }

    @Override
    public boolean isGpsEnabled() {
        return encoder.GetGPSEnabled();
    }

    @Override
    public boolean isAoiEnabled() {
        return encoder.GetAreaOfInterestInfo().getEnabled();
    }

    @Override
    public int getAoiBias() {
        return encoder.GetAreaOfInterestInfo().getBandwidthBias();
    }

    @Override
    public ConnectionState getLinkState() {
        // A null or unmatched link state reports STATE_DISCONNECTED.
        if (serverLinkState == null) { return ConnectionState.STATE_DISCONNECTED; }
        ConnectionState state = ConnectionState.STATE_DISCONNECTED;
        if (serverLinkState.toString().equals(ServerLinkState.SL_Connecting.toString())) {
            state = ConnectionState.STATE_CONNECTING;
        } else if (serverLinkState.toString().equals(ServerLinkState.SL_Disconnected.toString())) {
            state = ConnectionState.STATE_DISCONNECTED;
        } else if (serverLinkState.toString().equals(ServerLinkState.SL_Connected.toString())) {
            state = ConnectionState.STATE_CONNECTED;
        }
        return state;
    }

    @Override
    public ServerState getErrorState() {
        if (serverLinkError == null) { return ServerState.STATE_NONE; }
        // Both SE_Unlicensed and SE_LicenceRequestFailed map to STATE_UNLICENSED, while SE_None
        // and any unmatched error give STATE_NONE. The cached error changes only in
        // ServerStateChanged and stop().
        ServerState state = ServerState.STATE_NONE;
        if (serverLinkError.toString().equals(ServerLinkError.SE_Unlicensed.toString())) {
            state = ServerState.STATE_UNLICENSED;
        } else if (serverLinkError.toString().equals(ServerLinkError.SE_ConnectionFail.toString())) {
            state = ServerState.STATE_UNREACHABLE;
        } else if (serverLinkError.toString().equals(ServerLinkError.SE_AuthenticationFail.toString())) {
            state = ServerState.STATE_LOGIN_FAILURE;
        } else if (serverLinkError.toString().equals(ServerLinkError.SE_NameInUse.toString())) {
            state = ServerState.STATE_NAME_IN_USE;
        } else if (serverLinkError.toString().equals(ServerLinkError.SE_IncompatibleVersion.toString())) {
            state = ServerState.STATE_SERVER_INCOMPATIBLE;
        } else if (serverLinkError.toString().equals(ServerLinkError.SE_LicenceRequestFailed.toString())) {
            state = ServerState.STATE_UNLICENSED;
        }
        return state;
    }

    /**
     * Relays archive playback callbacks from the encoder to the EncoderCallback set by
     * setEncoderCallback, converting SDK frames, audio and states into app types. With no callback
     * set, frames and audio are dropped, but the playback state is still cached.
     */
    private class ArchivePlaybackForwarder extends IArchivePlaybackListener {
        private EncoderCallback appArchivePlaybackListener;



        protected ArchivePlaybackForwarder() {}

        @Override
        public void ArchivePlaybackPosition(long offset) {

        }

        @Override
        public void ArchivePlaybackFrameAvailable(ArchiveFrame archiveFrame) {
            // Frames are converted only when a callback is attached, and formats other than 17 and
            // 30 are ignored.
            if (appArchivePlaybackListener != null) {
                String sdp = archiveFrame.GetSDP();
                switch (archiveFrame.GetFormat()) {
                    case 17:
                        // The JPEG dimensions are read from the frame bytes themselves. A frame
                        // with a non-positive width or height is logged and dropped; otherwise the
                        // bytes are passed unchanged into an Nv21Frame with those dimensions.
                        Size jpegSize = JpegSizes.readJpegSize(archiveFrame.GetData(), archiveFrame.GetData().length);
                        Logger.info(getClass().getSimpleName(), "ArchivePlaybackFrameAvailable: " + jpegSize.toString());
                        if (jpegSize.getWidth() > 0 && jpegSize.getHeight() > 0) {
                            Nv21Frame lossyFrame = new Nv21Frame(archiveFrame.GetData(), jpegSize.getWidth(), jpegSize.getHeight(), 0, archiveFrame.GetTimestamp(), false, (short) -1);
                            appArchivePlaybackListener.onDataAvailable(lossyFrame);
                        }
                        break;
                    case 30:
                        // Removes the prefix added in setRawFrame, so "sprop-parameter-sets=abc"
                        // reaches the app as "abc". Width and height are passed as 0, and the
                        // key-frame flag comes from the archive frame.
                        if (sdp.startsWith("sprop-parameter-sets=")) {
                            sdp = sdp.replace("sprop-parameter-sets=", "");
                        }
                        EncodedFrame frame = new EncodedFrame(archiveFrame.GetData(), 0, 0, 0, archiveFrame.GetTimestamp(), false, (short) -1, archiveFrame.IsKeyFrame(), sdp, false);
                        appArchivePlaybackListener.onDataAvailable(frame);
                        break;
                }
            }
        }
        @Override
        public void ArchivePlaybackStateChanged(ArchivePlaybackState archivePlaybackState) {
            // The cache is updated before the listener check so getArchivePlaybackState stays current
            // even with no listener attached.
            EncoderSdkWrapper.this.archivePlaybackState = archivePlaybackState;
            if (appArchivePlaybackListener != null) {
                // Same mapping as getArchivePlaybackState; keep the two in step.
                PlaybackState2 state = PlaybackState2.STATE_STOPPED;
                if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_Paused.toString())) {
                    state = PlaybackState2.STATE_PAUSED;
                } else if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_Stopped.toString())) {
                    state = PlaybackState2.STATE_STOPPED;
                } else if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_FastForward.toString())) {
                    state = PlaybackState2.STATE_FAST_FORWARD;
                } else if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_NoFootage.toString())) {
                    state = PlaybackState2.STATE_NO_FOOTAGE;
                } else if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_Playing.toString())) {
                    state = PlaybackState2.STATE_PLAYING;
                } else if (archivePlaybackState.toString().equals(ArchivePlaybackState.AP_Rewind.toString())) {
                    state = PlaybackState2.STATE_REWIND;
                }
                appArchivePlaybackListener.onPlaybackStateChanged(state);
            }
        }

        @Override
        public void ArchivePlaybackAudioAvailable(ArchiveAudio audioFrame) {
            if (appArchivePlaybackListener != null) {
                // The archive audio's format value goes into the AudioFrame along with bits per
                // sample, sample rate, timestamp and channels, and the frame is delivered through
                // onEvent.
                AudioFrame audio = new AudioFrame(audioFrame.GetData(), audioFrame.GetFormat(),
                        (short) audioFrame.GetBitsPerSample(), audioFrame.GetSampleRate(), audioFrame.GetTimestamp(), (short) audioFrame.GetChannels());
                appArchivePlaybackListener.onEvent(audio);
            }
        }

        public void setAppArchivePlaybackListener(EncoderCallback appArchivePlaybackListener) {
            this.appArchivePlaybackListener = appArchivePlaybackListener;
        }
    }

    /**
     * Relays remote configuration changes from the server to the EncoderSettingsListener set by
     * setSettingsListener. Each SDK callback maps to one fixed listener method and is dropped when
     * no listener is set.
     */
    private class RemoteConfigForwarder extends IRemoteConfigListener {
        private EncoderSettingsListener appRemoteConfigListener;
        public void setAppRemoteConfigListener(EncoderSettingsListener appRemoteConfigEvent) {
            this.appRemoteConfigListener = appRemoteConfigEvent;
        }

        protected RemoteConfigForwarder() {}

        @Override
        public void ArchiveRecordingEnableChanged(boolean enabled) {
            if (appRemoteConfigListener != null) {
                appRemoteConfigListener.onFlashToggled(enabled);
            }
        }

        @Override
        public void AudioOnlyEnableChanged(boolean audioEnabled) {
            if (appRemoteConfigListener != null) {
                appRemoteConfigListener.onLocationToggled(audioEnabled);
            }
        }

        @Override
        public void AreaOfInterestInfoChanged(AreaOfInterestInfo info) {
            if (appRemoteConfigListener != null) {
                // Both the enabled flag and the bandwidth bias are passed in a single call.
                appRemoteConfigListener.onVolumeChanged(info.getEnabled(), info.getBandwidthBias());
            }
        }

        @Override
        public void AudioEnableChanged(boolean enabled) {
            if (appRemoteConfigListener != null) {
                appRemoteConfigListener.onAudioToggled(enabled);
            }
        }

        @Override
        public void GPSEnableChanged(boolean enabled) {
            if (appRemoteConfigListener != null) {
                appRemoteConfigListener.onAoiToggled(enabled);
            }
        }

        @Override
        public void ProfilesChanged(EncoderProfileList profiles) {
            if (appRemoteConfigListener != null) {
                // Forwards only the current profile, looked up again through getCurrentProfile,
                // rather than the changed list itself.
                appRemoteConfigListener.onStreamingStatusChanged(EncoderSdkWrapper.this.getCurrentProfile());
            }
        }

        @Override
        public void VideoInputChanged(byte videoInput) {
            if (appRemoteConfigListener != null) {
                appRemoteConfigListener.onBitrateChanged(videoInput);
            }
        }
    }

    /**
     * Relays server link, media stream, server key, disk space and crop callbacks to the
     * EncoderStatusListener set by setStatusListener. It also keeps the outer class's cached link,
     * stream and error state up to date. State callbacks fire a per-state listener call every
     * time, but onConnectionChanged or onStreamingChanged only on a real transition.
     */
    private class EncoderEventForwarder extends ISecureEncoderListener {
        private EncoderStatusListener appEncoderListener;
        public EncoderEventForwarder() {}
        public void setAppEncoderListener(EncoderStatusListener appEncoderEventListener) {
            this.appEncoderListener = appEncoderEventListener;
        }

        @Override
        public void VPTZUpdated(short x, short y, short w, short h, short screenWidth, short screenHeight) {
            if (appEncoderListener != null) {
                // CropInfo takes width and screen width, then height and screen height, then x and
                // y, an order that differs from this callback's parameters.
                CropInfo info = new CropInfo(w, screenWidth, h, screenHeight, x, y);
                appEncoderListener.onError(info);
            }
        }

        /**
         * Compares states by their toString text. If either side is null, they differ unless both
         * are null: null versus SL_Connected is a change, and null versus null is not.
         */
        private boolean checkHasStateChanged(Object previousState, Object newState) {
            if (previousState == null || newState == null) {
                return previousState != newState;
            }
            return !previousState.toString().equals(newState.toString());
        }

        @Override
        public void ServerStateChanged(ServerLinkState state, ServerLinkError error) {
            Log.i("CONNECTIONTEST", "ServerStateChanged: " + state.toString() + " / ServerLinkError: " + (error == null ? "null" : error.toString()));

            // The cached state is replaced before the listener check, so getLinkState stays
            // current even with no listener attached.
            ServerLinkState previousState = serverLinkState;
            serverLinkState = state;
            if (appEncoderListener != null) {
                // Connected fires onRecordingStopped on every callback; onConnectionChanged
                // follows only when the previous state was different.
                if (state.toString().equals(ServerLinkState.SL_Connected.toString())) {
                    appEncoderListener.onRecordingStopped();
                    if (checkHasStateChanged(previousState, state)) {
                        appEncoderListener.onConnectionChanged(ConnectionState.STATE_CONNECTED, ServerState.STATE_NONE);
                    }
                } else if (state.toString().equals(ServerLinkState.SL_Connecting.toString())) {
                    appEncoderListener.onRecordingStarted();
                    if (checkHasStateChanged(previousState, state)) {
                        appEncoderListener.onConnectionChanged(ConnectionState.STATE_CONNECTING, ServerState.STATE_NONE);
                    }
                } else if (state.toString().equals(ServerLinkState.SL_Disconnected.toString())) {
                    appEncoderListener.onRecordingPaused();
                    // a disconnect also closes the media stream
                    mediaStreamState = MediaStreamState.MS_Closed;
                    // Blank or missing credentials clear the cached error and suppress
                    // onConnectionChanged, so an encoder with no server configured reports no
                    // failure.
                    EncoderConfig info = EncoderSdkWrapper.this.getCredentials();
                    if (info == null || info.isBlank()) {
                        serverLinkError = ServerLinkError.SE_None;
                    } else if (checkHasStateChanged(previousState, state)) {
                        // On a real transition the new error is cached, and a specific ServerState
                        // is reported only if the error also changed; otherwise STATE_NONE is
                        // reported. Example: going from Connecting to Disconnected with
                        // SE_AuthenticationFail after SE_None reports STATE_LOGIN_FAILURE, and the
                        // same error on the next disconnect reports STATE_NONE. A null error is
                        // cached as is, and getErrorState then gives STATE_NONE.
                        ServerState serverState = ServerState.STATE_NONE;
                        ServerLinkError previousError = serverLinkError;
                        serverLinkError = error;
                        if (error != null && checkHasStateChanged(previousError, error)) {
                            serverState = EncoderSdkWrapper.this.getErrorState();
                        }
                        appEncoderListener.onConnectionChanged(ConnectionState.STATE_DISCONNECTED, serverState);
                    }
                }
            }
        }

        @Override
        public void MediaStreamStateChanged(MediaStreamState state) {
            Log.i("CONNECTIONTEST", "MediaStreamStateChanged: " + state.toString());
            // The cached stream state is replaced before the listener check, so isStreaming and
            // getStreamingState stay current without a listener.
            MediaStreamState previousState = mediaStreamState;
            mediaStreamState = state;
            if (appEncoderListener != null) {
                // Streaming fires onLowStorage and Closed fires onOverflow on every callback;
                // other states are only cached. Example: a disconnect has already set the cache to
                // MS_Closed, so a following MS_Closed callback is not a transition and fires only
                // onOverflow.
                if (state.toString().equals(MediaStreamState.MS_Streaming.toString())) {
                    appEncoderListener.onLowStorage();
                    if (checkHasStateChanged(previousState, state)) {
                        appEncoderListener.onStreamingChanged(StreamingState.STATE_STREAMING);
                    }
                } else if (state.toString().equals(MediaStreamState.MS_Closed.toString())) {
                    appEncoderListener.onOverflow();
                    if (checkHasStateChanged(previousState, state)) {
                        appEncoderListener.onStreamingChanged(StreamingState.STATE_NOT_STREAMING);
                    }
                }
            }
        }

        @Override
        public void VerifyServerKeyChange(String oldFingerprint, String newFingerprint, String serverAddr, String encoderName) {
            if (appEncoderListener != null) {
                // Only the new fingerprint, server address and encoder name are forwarded; the old
                // fingerprint is dropped.
                appEncoderListener.onStatusRemoved(new ServerCredentials(newFingerprint, serverAddr, encoderName));
            }
        }

        @Override
        public void ArchiveDiskSpaceAlert(byte spaceRemaining) {
            if (appEncoderListener != null) {
                // The byte is signed, so values run from -128 to 127. Anything below 100, e.g. 20,
                // calls onNetworkLost, and 100 to 127 call onEncoderReset.
                if (spaceRemaining < 100) {
                    appEncoderListener.onNetworkLost();
                } else {
                    appEncoderListener.onEncoderReset();
                }
            }
        }
        
        @Override
        public void VerifyNewServerKey(String oldFingerprint, String newFingerprint, String serverAddr, String encoderName) {
            if (appEncoderListener != null) {
                // Builds the same ServerCredentials as VerifyServerKeyChange but reports them
                // through onStatusChanged.
                appEncoderListener.onStatusChanged(new ServerCredentials(newFingerprint, serverAddr, encoderName));
            }
        }
    }
}
