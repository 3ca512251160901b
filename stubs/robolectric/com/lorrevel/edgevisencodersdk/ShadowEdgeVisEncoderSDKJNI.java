/*
 * Stand-in for the encoder SDK's native library (libedgevisencodersdk) and the video server
 * behind it: a Robolectric shadow of EdgeVisEncoderSDKJNI's natives.
 */
package com.lorrevel.edgevisencodersdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps every native object on a handle table (the handle is the "address" the SWIG wrappers
 * hold) and plays the video server plainly: Start connects (Connecting, then Connected when an
 * address and an encoder name are set, a link error otherwise), Stop disconnects. Callbacks reach
 * the app through the SwigDirector_ up-calls on the SDK's own thread, a looper whose delays run on
 * Robolectric's clock, as the app's own timers do. The SDK grants no licence. The server reports
 * version {@link #SERVER_VERSION} while connected, unless a run gives it another (below).
 * <p>
 * A run can make the server refuse the encoder the ways a real one does, with system properties
 * read as the encoder connects: "server.address" (the only address it is reached at: any other is
 * unreachable), "server.accounts" (name:password,... the only encoders it knows: an unknown name
 * or a wrong password fails the login), "server.connected" (names of encoders already connected:
 * the name is in use), "server.version" (the version it reports; one older than the SDK supports,
 * e.g. 5.0.0, is incompatible) and "server.licences" (encoder licences it holds, taken by the
 * connected encoders first: 0 leaves the encoder unlicensed).
 * <p>
 * What the server would start by itself happens when a run asks for it through the static API
 * below: a viewer opening or closing the stream, remote configuration changes, archive
 * playback, a new server key to verify, VPTZ. Frames, audio and events handed in are counted
 * and kept for inspection.
 */
@Implements(className = "com.lorrevel.edgevisencodersdk.EdgeVisEncoderSDKJNI", isInAndroidSdk = false)
public class ShadowEdgeVisEncoderSDKJNI {

  public static final String SERVER_VERSION = "7.4.0";
  /** The oldest server major version the SDK talks to. */
  static final int OLDEST_SERVER_MAJOR = 6;

  /** Archive entries kept in memory for playback; the byte count behind the usage goes on. */
  private static final int ARCHIVE_KEPT = 100;

  private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
  private static final AtomicLong nextHandle = new AtomicLong(1);
  /** The most recently created encoder: the one the static API acts on. */
  private static volatile Server current;

  // ---- state held behind the handles ----

  public static final class Bandwidth { int min, max, channel; }
  public static final class Video { int width, height, step, format; }
  public static final class Audio { boolean enabled; int mode, quality; }

  public static final class Profile {
    String name;
    Bandwidth bandwidth = new Bandwidth();
    Video video = new Video();
    Audio audio = new Audio();
  }

  public static final class Aoi { boolean enabled; int rows, columns, bias; }

  public static final class Camera {
    String name;
    byte id;
    boolean enabled;
  }

  /** A frame or audio block: YCbCr frames, PCM audio, archive frames and archive audio. */
  public static final class Media {
    public short format;
    public byte[] data;
    public String sdp;
    public byte input;
    public long timestamp;
    public boolean keyFrame;
    public int width, height, sampleRate;
    public byte channels, bitsPerSample;
  }

  /** A director listener: the Java object native code calls back. */
  static final class Listener { Object target; }

  /** One encoder and the server it talks to. */
  public static final class Server {
    final HandlerThread sdkThread = new HandlerThread("edgevis_sdk");
    final Handler handler;
    final List<Object> statusListeners = new CopyOnWriteArrayList<>();
    final List<IRemoteConfigListener> remoteConfigListeners = new CopyOnWriteArrayList<>();
    final List<IArchivePlaybackListener> playbackListeners = new CopyOnWriteArrayList<>();

    String address = "", encoderName = "", password = "", timezone = "", archivePath = "";
    boolean encryption;
    final Map<String, String> acceptedKeys = new ConcurrentHashMap<>();
    volatile boolean started;
    volatile ServerLinkState link = ServerLinkState.SL_Disconnected;
    volatile ServerLinkError error = ServerLinkError.SE_None;
    volatile MediaStreamState stream = MediaStreamState.MS_Closed;
    static final long LINK_DELAY_MILLIS = 100;
    /** Link attempts left waiting for the app's listener. */
    int listenerWaits = 20;

    boolean audioEnabled = true, audioOnly, gps;
    byte videoInput;
    AspectRatio aspect = AspectRatio.Aspect_Ratio_16by9;
    final Aoi aoi = new Aoi();
    final List<Profile> profiles = defaultProfiles();
    String currentProfile = "LAN";
    final List<Camera> cameras = new ArrayList<>();

    boolean archiveEnabled;
    ArchiveRecordMode recordMode = ArchiveRecordMode.RM_OverwriteOldest;
    int preRecordSeconds, quotaMegaBytes = 1024, alarmThreshold = 95;
    long archiveBytes;
    int lastAlert = -1;
    final ArrayDeque<Media> archive = new ArrayDeque<>();
    final ArrayDeque<Media> preRecord = new ArrayDeque<>();

    volatile int framesEncoded, audioEncoded, archiveFrames, archiveAudio;
    volatile Media lastFrame, lastAudio;
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    Server() {
      sdkThread.setDaemon(true);
      sdkThread.start();
      handler = new Handler(sdkThread.getLooper());
    }

    static List<String> list(String property) {
      String value = System.getProperty(property, "").trim();
      return value.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    /** A link attempt: Connecting, then the server's answer. */
    final Runnable attempt = () -> {
      if (statusListeners.isEmpty() && listenerWaits-- > 0) {
        connect();
        return;
      }
      setLink(ServerLinkState.SL_Connecting, ServerLinkError.SE_None);
      ServerLinkError refusal = refusal();
      setLink(refusal == ServerLinkError.SE_None ? ServerLinkState.SL_Connected : ServerLinkState.SL_Disconnected, refusal);
    };

    /**
     * The link comes up a moment after Start, as over a network: later than the app takes to
     * register its listener after Start, so listeners registered right after Start hear it. A
     * setting changed meanwhile restarts the attempt under way.
     */
    void connect() {
      handler.removeCallbacks(attempt);
      handler.postDelayed(attempt, LINK_DELAY_MILLIS);
    }

    /** The server's answer to the encoder, in the order of a real link: SE_None lets it in. */
    ServerLinkError refusal() {
      List<String> accounts = list("server.accounts");
      List<String> connected = list("server.connected");
      if (address.isEmpty() || !address.equals(System.getProperty("server.address", address))) {
        return ServerLinkError.SE_ConnectionFail;
      } else if (Integer.parseInt(version().split("\\.")[0]) < OLDEST_SERVER_MAJOR) {
        return ServerLinkError.SE_IncompatibleVersion;
      } else if (encoderName.isEmpty() || (!accounts.isEmpty() && !accounts.contains(encoderName + ":" + password))) {
        return ServerLinkError.SE_AuthenticationFail;
      } else if (connected.contains(encoderName)) {
        return ServerLinkError.SE_NameInUse;
      } else if (Integer.getInteger("server.licences", Integer.MAX_VALUE) <= connected.size()) {
        return ServerLinkError.SE_Unlicensed;
      }
      return ServerLinkError.SE_None;
    }

    static String version() {
      return System.getProperty("server.version", SERVER_VERSION);
    }

    /** Reconnects with the new settings when a connection setting changes while started. */
    void reconnect() {
      if (started) {
        post(() -> {
          setStream(MediaStreamState.MS_Closed);
          connect();
        });
      }
    }

    void setLink(ServerLinkState state, ServerLinkError err) {
      link = state;
      error = err;
      for (Object l : statusListeners) {
        if (l instanceof ISecureEncoderListener) {
          EdgeVisEncoderSDKJNI.SwigDirector_ISecureEncoderListener_ServerStateChanged((ISecureEncoderListener) l, state.swigValue(), err.swigValue());
        } else {
          EdgeVisEncoderSDKJNI.SwigDirector_IEncoderListener_ServerStateChanged((IEncoderListener) l, state.swigValue(), err.swigValue());
        }
      }
    }

    void setStream(MediaStreamState state) {
      if (stream == state) {
        return;
      }
      stream = state;
      for (Object l : statusListeners) {
        if (l instanceof ISecureEncoderListener) {
          EdgeVisEncoderSDKJNI.SwigDirector_ISecureEncoderListener_MediaStreamStateChanged((ISecureEncoderListener) l, state.swigValue());
        } else {
          EdgeVisEncoderSDKJNI.SwigDirector_IEncoderListener_MediaStreamStateChanged((IEncoderListener) l, state.swigValue());
        }
      }
    }

    void post(Runnable r) {
      handler.post(r);
    }

    Profile profile(String name) {
      for (Profile p : profiles) {
        if (p.name.equals(name)) {
          return p;
        }
      }
      return null;
    }

    /** Archive recording: while enabled into the archive, else into the pre-recording ring. */
    synchronized void record(Media m) {
      if (!archiveEnabled) {
        if (preRecordSeconds > 0) {
          preRecord.addLast(m);
          while (preRecord.peekFirst().timestamp < m.timestamp - preRecordSeconds * 1000L) {
            preRecord.removeFirst();
          }
        }
        return;
      }
      long quota = quotaMegaBytes * 1048576L;
      if (recordMode == ArchiveRecordMode.RM_StopOnFull && archiveBytes + m.data.length > quota) {
        return;
      }
      archiveBytes = Math.min(quota, archiveBytes + m.data.length);
      archive.addLast(m);
      if (archive.size() > ARCHIVE_KEPT) {
        archive.removeFirst();
      }
      final int usage = usage();
      if (usage >= alarmThreshold && usage != lastAlert) {
        lastAlert = usage;
        post(() -> {
          for (Object l : statusListeners) {
            if (l instanceof ISecureEncoderListener) {
              EdgeVisEncoderSDKJNI.SwigDirector_ISecureEncoderListener_ArchiveDiskSpaceAlert((ISecureEncoderListener) l, (byte) usage);
            } else {
              EdgeVisEncoderSDKJNI.SwigDirector_IEncoderListener_ArchiveDiskSpaceAlert((IEncoderListener) l, (byte) usage);
            }
          }
        });
      }
    }

    synchronized int usage() {
      return quotaMegaBytes <= 0 ? 100 : (int) (archiveBytes * 100 / (quotaMegaBytes * 1048576L));
    }

    synchronized void setArchiveEnabled(boolean enabled) {
      archiveEnabled = enabled;
      if (enabled) {
        // the pre-recorded seconds lead into the recording
        List<Media> buffered = new ArrayList<>(preRecord);
        preRecord.clear();
        for (Media m : buffered) {
          record(m);
        }
      }
    }
  }

  /**
   * Server-side profiles, one per network type: bandwidth min/max/channel (bit/s), frame width,
   * height, frame step, audio on, audio mode and quality.
   */
  private static final Object[][] PROFILES = {
      {"LAN", 40000, 128000, 2000000, 352, 288, 3, true, 1, 4},
      {"WLAN", 40000, 128000, 512000, 352, 288, 3, true, 1, 4},
      {"GPRS", 10000, 15000, 20000, 160, 120, 10, true, 0, 1},
      {"EDGE", 15000, 35000, 35000, 160, 120, 5, true, 0, 1},
      {"3G/UMTS", 20000, 55000, 55000, 352, 288, 5, true, 1, 4},
      {"HSPA", 30000, 96000, 128000, 352, 288, 5, true, 1, 4},
      {"HSDPA", 30000, 96000, 128000, 352, 288, 5, true, 1, 4},
      {"HSUPA", 30000, 96000, 128000, 352, 288, 5, true, 1, 4},
      {"1XRTT", 10000, 30000, 30000, 160, 120, 10, true, 0, 1},
      {"EVDOREV0", 20000, 55000, 55000, 352, 288, 5, true, 1, 4},
      {"EVDOREVA", 20000, 55000, 55000, 352, 288, 5, true, 1, 4},
      {"WIMAX", 40000, 128000, 512000, 352, 288, 3, true, 1, 4},
      {"LTE", 40000, 256000, 1000000, 640, 480, 3, true, 1, 6},
  };

  static List<Profile> defaultProfiles() {
    List<Profile> list = new ArrayList<>();
    for (Object[] row : PROFILES) {
      Profile p = new Profile();
      p.name = (String) row[0];
      p.bandwidth.min = (Integer) row[1];
      p.bandwidth.max = (Integer) row[2];
      p.bandwidth.channel = (Integer) row[3];
      p.video.width = (Integer) row[4];
      p.video.height = (Integer) row[5];
      p.video.step = (Integer) row[6];
      p.audio.enabled = (Boolean) row[7];
      p.audio.mode = (Integer) row[8];
      p.audio.quality = (Integer) row[9];
      list.add(p);
    }
    return list;
  }

  // ---- handle table ----

  static long put(Object o) {
    long h = nextHandle.getAndIncrement();
    handles.put(h, o);
    return h;
  }

  @SuppressWarnings("unchecked")
  static <T> T get(long h) {
    return (T) handles.get(h);
  }

  static void free(long h) {
    handles.remove(h);
  }

  /** Native code copies the bytes it is handed. */
  static byte[] bytes(byte[] data) {
    return data == null ? null : data.clone();
  }

  static Server server(long h) {
    return get(h);
  }

  static Profile copy(Profile p) {
    Profile c = new Profile();
    c.name = p.name;
    copy(p.bandwidth, c.bandwidth);
    copy(p.video, c.video);
    copy(p.audio, c.audio);
    return c;
  }

  static void copy(Bandwidth from, Bandwidth to) {
    to.min = from.min;
    to.max = from.max;
    to.channel = from.channel;
  }

  static void copy(Video from, Video to) {
    to.width = from.width;
    to.height = from.height;
    to.step = from.step;
    to.format = from.format;
  }

  static void copy(Audio from, Audio to) {
    to.enabled = from.enabled;
    to.mode = from.mode;
    to.quality = from.quality;
  }

  static Object target(long h, Object wrapper) {
    Listener l = get(h);
    return (l != null && l.target != null) ? l.target : wrapper;
  }

  // ---- static API for runs and tests ----

  /** The encoder the API acts on: the one created last. */
  public static Server current() {
    return current;
  }

  /**
   * Waits until the SDK thread has delivered everything posted so far, letting Robolectric's
   * clock pass over what it has scheduled (the link's delay). An earlier test's encoder, whose
   * thread has ended, has nothing left to deliver.
   */
  public static void idle() {
    if (!current.sdkThread.isAlive()) {
      return;
    }
    ShadowLooper sdk = shadowOf(current.sdkThread.getLooper());
    sdk.idle();
    for (Duration next; (next = sdk.getNextScheduledTaskTime()).toMillis() != 0; sdk.idle()) {
      ShadowSystemClock.advanceBy(next.minusMillis(SystemClock.uptimeMillis()));
    }
  }

  /** A viewer opens the live stream; only a connected encoder can be viewed. */
  public static void openStream() {
    final Server s = current;
    s.post(() -> {
      if (s.link == ServerLinkState.SL_Connected) {
        s.setStream(MediaStreamState.MS_Streaming);
      }
    });
  }

  /** The viewer closes the live stream. */
  public static void closeStream() {
    final Server s = current;
    s.post(() -> s.setStream(MediaStreamState.MS_Closed));
  }

  public static void remoteAudioEnabled(final boolean enabled) {
    final Server s = current;
    s.post(() -> {
      s.audioEnabled = enabled;
      for (IRemoteConfigListener l : s.remoteConfigListeners) {
        EdgeVisEncoderSDKJNI.SwigDirector_IRemoteConfigListener_AudioEnableChanged(l, enabled);
      }
    });
  }

  public static void remoteAreaOfInterest(final boolean enabled, final int bias) {
    final Server s = current;
    s.post(() -> {
      s.aoi.enabled = enabled;
      s.aoi.bias = bias;
      Aoi copy = new Aoi();
      copy.enabled = enabled;
      copy.bias = bias;
      long h = put(copy);
      for (IRemoteConfigListener l : s.remoteConfigListeners) {
        EdgeVisEncoderSDKJNI.SwigDirector_IRemoteConfigListener_AreaOfInterestInfoChanged(l, h);
      }
      free(h);
    });
  }

  /** The server edits a profile's bandwidth and sends the new profile list. */
  public static void remoteProfileBandwidth(final String name, final int min, final int max) {
    final Server s = current;
    s.post(() -> {
      synchronized (s.profiles) {
        Profile p = s.profile(name);
        if (p == null) {
          return;
        }
        p.bandwidth.min = min;
        p.bandwidth.max = max;
      }
      long h = profileList(s);
      for (IRemoteConfigListener l : s.remoteConfigListeners) {
        EdgeVisEncoderSDKJNI.SwigDirector_IRemoteConfigListener_ProfilesChanged(l, h);
      }
      freeList(h);
    });
  }

  /** The server asks for the encoder's archive: plays what is recorded, then stops. */
  public static void playArchive() {
    final Server s = current;
    s.post(() -> {
      List<Media> footage;
      synchronized (s) {
        footage = new ArrayList<>(s.archive);
      }
      if (footage.isEmpty()) {
        playbackState(s, ArchivePlaybackState.AP_NoFootage);
        return;
      }
      playbackState(s, ArchivePlaybackState.AP_Playing);
      for (Media m : footage) {
        long h = put(m);
        for (IArchivePlaybackListener l : s.playbackListeners) {
          EdgeVisEncoderSDKJNI.SwigDirector_IArchivePlaybackListener_ArchivePlaybackPosition(l, m.timestamp);
          if (m.sdp == null) {
            EdgeVisEncoderSDKJNI.SwigDirector_IArchivePlaybackListener_ArchivePlaybackAudioAvailable(l, h);
          } else {
            EdgeVisEncoderSDKJNI.SwigDirector_IArchivePlaybackListener_ArchivePlaybackFrameAvailable(l, h);
          }
        }
        free(h);
      }
      playbackState(s, ArchivePlaybackState.AP_Stopped);
    });
  }

  static void playbackState(Server s, ArchivePlaybackState state) {
    for (IArchivePlaybackListener l : s.playbackListeners) {
      EdgeVisEncoderSDKJNI.SwigDirector_IArchivePlaybackListener_ArchivePlaybackStateChanged(l, state.swigValue());
    }
  }

  /** The server presents a key the encoder has not accepted yet. */
  public static void verifyNewServerKey(final String serverId, final String serverKey, final String fingerprint) {
    final Server s = current;
    s.post(() -> {
      for (Object l : s.statusListeners) {
        if (l instanceof ISecureEncoderListener) {
          EdgeVisEncoderSDKJNI.SwigDirector_ISecureEncoderListener_VerifyNewServerKey((ISecureEncoderListener) l, s.address, serverId, serverKey, fingerprint);
        }
      }
    });
  }

  /**
   * The viewer moves the virtual pan/tilt/zoom crop (pixels of a frame of the given size). The
   * native side sends frame height and frame width first, then the crop's left, top, width and
   * height.
   */
  public static void vptz(final int left, final int top, final int width, final int height, final int frameWidth, final int frameHeight) {
    final Server s = current;
    final short[] v = {(short) frameHeight, (short) frameWidth, (short) left, (short) top, (short) width, (short) height};
    s.post(() -> {
      for (Object l : s.statusListeners) {
        if (l instanceof ISecureEncoderListener) {
          EdgeVisEncoderSDKJNI.SwigDirector_ISecureEncoderListener_VPTZUpdated((ISecureEncoderListener) l, v[0], v[1], v[2], v[3], v[4], v[5]);
        } else {
          EdgeVisEncoderSDKJNI.SwigDirector_IEncoderListener_VPTZUpdated((IEncoderListener) l, v[0], v[1], v[2], v[3], v[4], v[5]);
        }
      }
    });
  }

  public static int framesEncoded() {
    return current.framesEncoded;
  }

  public static int audioEncoded() {
    return current.audioEncoded;
  }

  public static int archiveFramesRecorded() {
    return current.archiveFrames;
  }

  public static Media lastFrame() {
    return current.lastFrame;
  }

  public static Media lastAudio() {
    return current.lastAudio;
  }

  /** Events sent to the server, as "Name" or "Name value", in order. */
  public static List<String> events() {
    return new ArrayList<>(current.events);
  }

  public static ServerLinkState linkState() {
    return current.link;
  }

  // ---- natives ----

  @Implementation
  protected static void swig_module_init() {
  }

  @Implementation
  protected static long new_SecureEncoder__SWIG_0(String filesDir) {
    Server s = new Server();
    current = s;
    return put(s);
  }

  @Implementation
  protected static long SecureEncoder_SWIGUpcast(long h) {
    return h;
  }

  @Implementation
  protected static void delete_SecureEncoder(long h) {
    Server s = server(h);
    if (s != null) {
      s.sdkThread.quitSafely();
    }
    free(h);
  }

  @Implementation
  protected static void SecureEncoder_SetEncryptionEnabled(long h, SecureEncoder e, boolean enabled) {
    Server s = server(h);
    if (s.encryption != enabled) {
      s.encryption = enabled;
      s.reconnect();
    }
  }

  @Implementation
  protected static boolean SecureEncoder_GetEncryptionEnabled(long h, SecureEncoder e) {
    return server(h).encryption;
  }

  @Implementation
  protected static void SecureEncoder_SetAcceptedServerKey(long h, SecureEncoder e, String serverId, String key) {
    server(h).acceptedKeys.put(serverId, key);
  }

  @Implementation
  protected static long new_ISecureEncoderListener() {
    return put(new Listener());
  }

  @Implementation
  protected static long ISecureEncoderListener_SWIGUpcast(long h) {
    return h;
  }

  /**
   * The own and weak flags are ignored in this stub: the Listener keeps an ordinary strong Java
   * reference to obj. SWIG's generated director_connect instead holds the Java object through a
   * JNI global reference, and that reference is weak when weak is true.
   */
  @Implementation
  protected static void ISecureEncoderListener_director_connect(ISecureEncoderListener obj, long h, boolean own, boolean weak) {
    ((Listener) get(h)).target = obj;
  }

  @Implementation
  protected static void delete_ISecureEncoderListener(long h) {
    free(h);
  }

  @Implementation
  protected static long new_IRemoteConfigListener() {
    return put(new Listener());
  }

  /**
   * As with the secure listener above, own and weak are ignored here, and the target stays
   * strongly referenced until the handle is freed.
   */
  @Implementation
  protected static void IRemoteConfigListener_director_connect(IRemoteConfigListener obj, long h, boolean own, boolean weak) {
    ((Listener) get(h)).target = obj;
  }

  @Implementation
  protected static void delete_IRemoteConfigListener(long h) {
    free(h);
  }

  @Implementation
  protected static long new_IArchivePlaybackListener() {
    return put(new Listener());
  }

  /**
   * As with the other directors, own and weak are ignored here, and the target stays strongly
   * referenced until the handle is freed.
   */
  @Implementation
  protected static void IArchivePlaybackListener_director_connect(IArchivePlaybackListener obj, long h, boolean own, boolean weak) {
    ((Listener) get(h)).target = obj;
  }

  @Implementation
  protected static void delete_IArchivePlaybackListener(long h) {
    free(h);
  }

  // Encoder: connection

  @Implementation
  protected static void Encoder_Start(long h, Encoder e) {
    final Server s = server(h);
    if (!s.started) {
      s.started = true;
      s.post(s::connect);
    }
  }

  @Implementation
  protected static void Encoder_Stop(long h, Encoder e) {
    final Server s = server(h);
    if (s.started) {
      s.started = false;
      s.post(() -> {
        s.setStream(MediaStreamState.MS_Closed);
        s.setLink(ServerLinkState.SL_Disconnected, ServerLinkError.SE_None);
      });
    }
  }

  @Implementation
  protected static void Encoder_SetAddress(long h, Encoder e, String address) {
    Server s = server(h);
    String value = address == null ? "" : address;
    if (!value.equals(s.address)) {
      s.address = value;
      s.reconnect();
    }
  }

  @Implementation
  protected static String Encoder_GetAddress(long h, Encoder e) {
    return server(h).address;
  }

  @Implementation
  protected static void Encoder_SetCredentials(long h, Encoder e, String name, String password) {
    Server s = server(h);
    String n = name == null ? "" : name;
    String p = password == null ? "" : password;
    if (!n.equals(s.encoderName) || !p.equals(s.password)) {
      s.encoderName = n;
      s.password = p;
      s.reconnect();
    }
  }

  @Implementation
  protected static String Encoder_GetEncoderName(long h, Encoder e) {
    return server(h).encoderName;
  }

  @Implementation
  protected static String Encoder_GetPassword(long h, Encoder e) {
    return server(h).password;
  }

  @Implementation
  protected static String Encoder_GetServerVersion(long h, Encoder e) {
    return server(h).link == ServerLinkState.SL_Connected ? Server.version() : "";
  }

  @Implementation
  protected static int Encoder_GetServerState(long h, Encoder e) {
    return server(h).link.swigValue();
  }

  /** No licence is ever granted. */
  @Implementation
  protected static boolean Encoder_IsArchiveRecordingLicenced(long h, Encoder e) {
    return false;
  }

  /** No licence is ever granted. */
  @Implementation
  protected static boolean Encoder_IsExternalCameraLicenced(long h, Encoder e) {
    return false;
  }

  @Implementation
  protected static void Encoder_RegisterListener(long h, Encoder e, long l, IEncoderListener obj) {
    Server s = server(h);
    Object target = target(l, obj);
    if (!s.statusListeners.contains(target)) {
      s.statusListeners.add(target);
    }
  }

  @Implementation
  protected static void Encoder_UnregisterListener(long h, Encoder e, long l, IEncoderListener obj) {
    server(h).statusListeners.remove(target(l, obj));
  }

  @Implementation
  protected static void Encoder_RegisterRemoteConfigListener(long h, Encoder e, long l, IRemoteConfigListener obj) {
    Server s = server(h);
    IRemoteConfigListener target = (IRemoteConfigListener) target(l, obj);
    if (!s.remoteConfigListeners.contains(target)) {
      s.remoteConfigListeners.add(target);
    }
  }

  @Implementation
  protected static void Encoder_UnregisterRemoteConfigListener(long h, Encoder e, long l, IRemoteConfigListener obj) {
    server(h).remoteConfigListeners.remove(target(l, obj));
  }

  @Implementation
  protected static void Encoder_RegisterArchivePlaybackListener(long h, Encoder e, long l, IArchivePlaybackListener obj) {
    Server s = server(h);
    IArchivePlaybackListener target = (IArchivePlaybackListener) target(l, obj);
    if (!s.playbackListeners.contains(target)) {
      s.playbackListeners.add(target);
    }
  }

  @Implementation
  protected static void Encoder_UnregisterArchivePlaybackListener(long h, Encoder e, long l, IArchivePlaybackListener obj) {
    server(h).playbackListeners.remove(target(l, obj));
  }

  // Encoder: settings

  @Implementation
  protected static boolean Encoder_GetAudioEnabled(long h, Encoder e) {
    return server(h).audioEnabled;
  }

  @Implementation
  protected static void Encoder_SetAudioEnabled(long h, Encoder e, boolean enabled) {
    server(h).audioEnabled = enabled;
  }

  @Implementation
  protected static boolean Encoder_GetAudioOnlyEnabled(long h, Encoder e) {
    return server(h).audioOnly;
  }

  @Implementation
  protected static void Encoder_SetAudioOnlyEnabled(long h, Encoder e, boolean enabled) {
    server(h).audioOnly = enabled;
  }

  @Implementation
  protected static boolean Encoder_GetGPSEnabled(long h, Encoder e) {
    return server(h).gps;
  }

  @Implementation
  protected static void Encoder_SetGPSEnabled(long h, Encoder e, boolean enabled) {
    server(h).gps = enabled;
  }

  @Implementation
  protected static void Encoder_SetLocation(long h, Encoder e, double latitude, double longitude, double altitude, double speed) {
    server(h).events.add("SetLocation " + latitude + "," + longitude + "," + altitude + "," + speed);
  }

  @Implementation
  protected static byte Encoder_GetVideoInput(long h, Encoder e) {
    return server(h).videoInput;
  }

  @Implementation
  protected static void Encoder_SetVideoInput(long h, Encoder e, byte input) {
    server(h).videoInput = input;
  }

  @Implementation
  protected static int Encoder_GetEncodeAspectRatio(long h, Encoder e) {
    return server(h).aspect.swigValue();
  }

  @Implementation
  protected static void Encoder_SetEncodeAspectRatio(long h, Encoder e, int ratio) {
    server(h).aspect = AspectRatio.swigToEnum(ratio);
  }

  @Implementation
  protected static long Encoder_GetProfiles(long h, Encoder e) {
    return profileList(server(h));
  }

  /** A new list of copies, as the native getter returns; each element has its own handle. */
  static long profileList(Server s) {
    List<Long> list = new ArrayList<>();
    synchronized (s.profiles) {
      for (Profile p : s.profiles) {
        list.add(put(copy(p)));
      }
    }
    return put(list);
  }

  @Implementation
  protected static void Encoder_SetProfile(long h, Encoder e, long p, EncoderProfile profile) {
    Server s = server(h);
    Profile edited = get(p);
    synchronized (s.profiles) {
      Profile held = s.profile(edited.name);
      if (held != null) {
        s.profiles.set(s.profiles.indexOf(held), copy(edited));
      }
    }
  }

  @Implementation
  protected static String Encoder_GetCurrentProfile(long h, Encoder e) {
    return server(h).currentProfile;
  }

  @Implementation
  protected static void Encoder_SetCurrentProfile(long h, Encoder e, String name) {
    server(h).currentProfile = name;
  }

  @Implementation
  protected static long Encoder_GetAreaOfInterestInfo(long h, Encoder e) {
    Aoi held = server(h).aoi;
    Aoi copy = new Aoi();
    copy.enabled = held.enabled;
    copy.rows = held.rows;
    copy.columns = held.columns;
    copy.bias = held.bias;
    return put(copy);
  }

  @Implementation
  protected static void Encoder_SetAreaOfInterestInfo(long h, Encoder e, long a, AreaOfInterestInfo info) {
    Aoi held = server(h).aoi;
    Aoi from = get(a);
    held.enabled = from.enabled;
    held.rows = from.rows;
    held.columns = from.columns;
    held.bias = from.bias;
  }

  @Implementation
  protected static void Encoder_SetCameraProfiles(long h, Encoder e, long l, CameraProfileList list) {
    Server s = server(h);
    List<Long> items = get(l);
    synchronized (s.cameras) {
      s.cameras.clear();
      for (long c : items) {
        s.cameras.add((Camera) get(c));
      }
    }
  }

  @Implementation
  protected static void Encoder_SetTimezone(long h, Encoder e, String timezone) {
    server(h).timezone = timezone;
  }

  // Encoder: archive

  @Implementation
  protected static int Encoder_GetArchiveDiskQuota(long h, Encoder e) {
    return server(h).quotaMegaBytes;
  }

  @Implementation
  protected static void Encoder_SetArchiveDiskQuota(long h, Encoder e, int megaBytes) {
    server(h).quotaMegaBytes = megaBytes;
  }

  @Implementation
  protected static int Encoder_GetArchiveDiskFullAlarmThreshold(long h, Encoder e) {
    return server(h).alarmThreshold;
  }

  @Implementation
  protected static void Encoder_SetArchiveDiskFullAlarmThreshold(long h, Encoder e, int percent) {
    server(h).alarmThreshold = percent;
  }

  @Implementation
  protected static byte Encoder_GetArchiveDiskUsage(long h, Encoder e) {
    return (byte) server(h).usage();
  }

  @Implementation
  protected static boolean Encoder_GetArchiveRecordingEnabled(long h, Encoder e) {
    return server(h).archiveEnabled;
  }

  @Implementation
  protected static void Encoder_SetArchiveRecordingEnabled(long h, Encoder e, boolean enabled) {
    server(h).setArchiveEnabled(enabled);
  }

  @Implementation
  protected static void Encoder_SetArchiveRecordingPath(long h, Encoder e, String path) {
    server(h).archivePath = path;
  }

  @Implementation
  protected static int Encoder_GetArchiveRecordMode(long h, Encoder e) {
    return server(h).recordMode.swigValue();
  }

  @Implementation
  protected static void Encoder_SetArchiveRecordMode(long h, Encoder e, int mode) {
    server(h).recordMode = ArchiveRecordMode.swigToEnum(mode);
  }

  @Implementation
  protected static int Encoder_GetPreRecordBufferDuration(long h, Encoder e) {
    return server(h).preRecordSeconds;
  }

  @Implementation
  protected static void Encoder_SetPreRecordBufferDuration(long h, Encoder e, int seconds) {
    server(h).preRecordSeconds = seconds;
  }

  // Encoder: events

  @Implementation
  protected static void Encoder_SendBatteryEvent(long h, Encoder e, byte level) {
    server(h).events.add("SendBatteryEvent " + level);
  }

  @Implementation
  protected static void Encoder_SendCameraConnectedEvent__SWIG_1(long h, Encoder e, String name) {
    server(h).events.add("SendCameraConnectedEvent " + name);
  }

  @Implementation
  protected static void Encoder_SendCameraDisconnectedEvent__SWIG_1(long h, Encoder e, String name) {
    server(h).events.add("SendCameraDisconnectedEvent " + name);
  }

  @Implementation
  protected static void Encoder_SendExternalTriggerEvent(long h, Encoder e, int trigger) {
    server(h).events.add("SendExternalTriggerEvent " + trigger);
  }

  @Implementation
  protected static void Encoder_SendAlertStartEvent(long h, Encoder e) {
    server(h).events.add("SendAlertStartEvent");
  }

  @Implementation
  protected static void Encoder_SendAlertEndEvent(long h, Encoder e) {
    server(h).events.add("SendAlertEndEvent");
  }

  // Encoder: media

  @Implementation
  protected static void Encoder_EncodeYCbCrFrame(long h, Encoder e, long f, YCbCrFrame frame) {
    Server s = server(h);
    s.lastFrame = get(f);
    s.framesEncoded++;
  }

  @Implementation
  protected static void Encoder_EncodePCMAudio(long h, Encoder e, long a, PCMAudio audio) {
    Server s = server(h);
    s.lastAudio = get(a);
    s.audioEncoded++;
  }

  @Implementation
  protected static void Encoder_RecordArchiveFrame(long h, Encoder e, long f, ArchiveFrame frame) {
    Server s = server(h);
    s.record((Media) get(f));
    s.archiveFrames++;
  }

  @Implementation
  protected static void Encoder_RecordArchiveAudio(long h, Encoder e, long a, ArchiveAudio audio) {
    Server s = server(h);
    s.record((Media) get(a));
    s.archiveAudio++;
  }

  // profiles

  @Implementation
  protected static long EncoderProfileList_size_impl(long h, EncoderProfileList list) {
    return ((List<?>) get(h)).size();
  }

  @Implementation
  protected static long EncoderProfileList_get_impl(long h, EncoderProfileList list, int i) {
    return ShadowEdgeVisEncoderSDKJNI.<List<Long>>get(h).get(i);
  }

  @Implementation
  protected static void delete_EncoderProfileList(long h) {
    freeList(h);
  }

  /** Frees a list and the elements it owns. */
  static void freeList(long h) {
    List<Long> list = get(h);
    for (long p : list) {
      free(p);
    }
    free(h);
  }

  @Implementation
  protected static void delete_EncoderProfile(long h) {
    free(h);
  }

  @Implementation
  protected static String EncoderProfile_ProfileName(long h, EncoderProfile p) {
    return ((Profile) get(h)).name;
  }

  @Implementation
  protected static long EncoderProfile_GetBandwidthInfo(long h, EncoderProfile p) {
    Bandwidth b = new Bandwidth();
    copy(((Profile) get(h)).bandwidth, b);
    return put(b);
  }

  @Implementation
  protected static boolean EncoderProfile_SetBandwidthInfo(long h, EncoderProfile p, long b, BandwidthProfileInfo info) {
    copy((Bandwidth) get(b), ((Profile) get(h)).bandwidth);
    return true;
  }

  @Implementation
  protected static long EncoderProfile_GetVideoInfo(long h, EncoderProfile p) {
    Video v = new Video();
    copy(((Profile) get(h)).video, v);
    return put(v);
  }

  @Implementation
  protected static boolean EncoderProfile_SetVideoInfo(long h, EncoderProfile p, long v, VideoProfileInfo info) {
    copy((Video) get(v), ((Profile) get(h)).video);
    return true;
  }

  @Implementation
  protected static long EncoderProfile_GetAudioInfo(long h, EncoderProfile p) {
    Audio a = new Audio();
    copy(((Profile) get(h)).audio, a);
    return put(a);
  }

  @Implementation
  protected static boolean EncoderProfile_SetAudioInfo(long h, EncoderProfile p, long a, AudioProfileInfo info) {
    copy((Audio) get(a), ((Profile) get(h)).audio);
    return true;
  }

  @Implementation
  protected static int BandwidthProfileInfo_minBandwidth_get(long h, BandwidthProfileInfo b) {
    return ((Bandwidth) get(h)).min;
  }

  @Implementation
  protected static void BandwidthProfileInfo_minBandwidth_set(long h, BandwidthProfileInfo b, int value) {
    ((Bandwidth) get(h)).min = value;
  }

  @Implementation
  protected static int BandwidthProfileInfo_maxBandwidth_get(long h, BandwidthProfileInfo b) {
    return ((Bandwidth) get(h)).max;
  }

  @Implementation
  protected static void BandwidthProfileInfo_maxBandwidth_set(long h, BandwidthProfileInfo b, int value) {
    ((Bandwidth) get(h)).max = value;
  }

  @Implementation
  protected static int BandwidthProfileInfo_channelBandwidth_get(long h, BandwidthProfileInfo b) {
    return ((Bandwidth) get(h)).channel;
  }

  @Implementation
  protected static void delete_BandwidthProfileInfo(long h) {
    free(h);
  }

  @Implementation
  protected static int VideoProfileInfo_frameWidth_get(long h, VideoProfileInfo v) {
    return ((Video) get(h)).width;
  }

  @Implementation
  protected static void VideoProfileInfo_frameWidth_set(long h, VideoProfileInfo v, int value) {
    ((Video) get(h)).width = value;
  }

  @Implementation
  protected static int VideoProfileInfo_frameHeight_get(long h, VideoProfileInfo v) {
    return ((Video) get(h)).height;
  }

  @Implementation
  protected static void VideoProfileInfo_frameHeight_set(long h, VideoProfileInfo v, int value) {
    ((Video) get(h)).height = value;
  }

  @Implementation
  protected static int VideoProfileInfo_frameStep_get(long h, VideoProfileInfo v) {
    return ((Video) get(h)).step;
  }

  @Implementation
  protected static void VideoProfileInfo_frameStep_set(long h, VideoProfileInfo v, int value) {
    ((Video) get(h)).step = value;
  }

  @Implementation
  protected static void delete_VideoProfileInfo(long h) {
    free(h);
  }

  @Implementation
  protected static boolean AudioProfileInfo_enableAudio_get(long h, AudioProfileInfo a) {
    return ((Audio) get(h)).enabled;
  }

  @Implementation
  protected static void AudioProfileInfo_enableAudio_set(long h, AudioProfileInfo a, boolean value) {
    ((Audio) get(h)).enabled = value;
  }

  @Implementation
  protected static int AudioProfileInfo_audioMode_get(long h, AudioProfileInfo a) {
    return ((Audio) get(h)).mode;
  }

  @Implementation
  protected static void AudioProfileInfo_audioMode_set(long h, AudioProfileInfo a, int value) {
    ((Audio) get(h)).mode = value;
  }

  @Implementation
  protected static int AudioProfileInfo_audioQuality_get(long h, AudioProfileInfo a) {
    return ((Audio) get(h)).quality;
  }

  @Implementation
  protected static void AudioProfileInfo_audioQuality_set(long h, AudioProfileInfo a, int value) {
    ((Audio) get(h)).quality = value;
  }

  @Implementation
  protected static void delete_AudioProfileInfo(long h) {
    free(h);
  }

  // area of interest

  @Implementation
  protected static boolean AreaOfInterestInfo_enabled_get(long h, AreaOfInterestInfo a) {
    return ((Aoi) get(h)).enabled;
  }

  @Implementation
  protected static void AreaOfInterestInfo_enabled_set(long h, AreaOfInterestInfo a, boolean value) {
    ((Aoi) get(h)).enabled = value;
  }

  @Implementation
  protected static int AreaOfInterestInfo_bandwidthBias_get(long h, AreaOfInterestInfo a) {
    return ((Aoi) get(h)).bias;
  }

  @Implementation
  protected static void AreaOfInterestInfo_bandwidthBias_set(long h, AreaOfInterestInfo a, int value) {
    ((Aoi) get(h)).bias = value;
  }

  @Implementation
  protected static void delete_AreaOfInterestInfo(long h) {
    free(h);
  }

  // cameras

  @Implementation
  protected static long new_CameraProfile__SWIG_0(String name, byte id, boolean enabled, boolean ptzEnabled, String protocol, byte ptzAddress) {
    Camera c = new Camera();
    c.name = name;
    c.id = id;
    c.enabled = enabled;
    return put(c);
  }

  @Implementation
  protected static void delete_CameraProfile(long h) {
    free(h);
  }

  @Implementation
  protected static long new_CameraProfileList__SWIG_0() {
    return put(new ArrayList<Long>());
  }

  /** Copies the element in, as a vector's push_back does. */
  @Implementation
  protected static void CameraProfileList_push_back(long h, CameraProfileList list, long c, CameraProfile camera) {
    Camera from = get(c);
    Camera copy = new Camera();
    copy.name = from.name;
    copy.id = from.id;
    copy.enabled = from.enabled;
    ShadowEdgeVisEncoderSDKJNI.<List<Long>>get(h).add(put(copy));
  }

  @Implementation
  protected static void delete_CameraProfileList(long h) {
    freeList(h);
  }

  // frames and audio

  /** Width before height, as YCbCrFrame's constructor passes them. */
  @Implementation
  protected static long new_YCbCrFrame(byte[] data, short width, short height, byte input) {
    Media m = new Media();
    m.data = bytes(data);
    m.width = width;
    m.height = height;
    m.input = input;
    return put(m);
  }

  @Implementation
  protected static void delete_YCbCrFrame(long h) {
    free(h);
  }

  /** Channels before input, as PCMAudio's constructor passes them. */
  @Implementation
  protected static long new_PCMAudio(byte[] data, int sampleRate, long timestamp, byte channels, byte input) {
    Media m = new Media();
    m.data = bytes(data);
    m.sampleRate = sampleRate;
    m.timestamp = timestamp;
    m.channels = channels;
    m.input = input;
    return put(m);
  }

  @Implementation
  protected static void delete_PCMAudio(long h) {
    free(h);
  }

  @Implementation
  protected static long new_ArchiveFrame__SWIG_0(short format, byte[] data, String sdp, byte input, long timestamp, boolean keyFrame) {
    Media m = new Media();
    m.format = format;
    m.data = bytes(data);
    m.sdp = sdp;
    m.input = input;
    m.timestamp = timestamp;
    m.keyFrame = keyFrame;
    return put(m);
  }

  @Implementation
  protected static void delete_ArchiveFrame(long h) {
    free(h);
  }

  @Implementation
  protected static byte[] ArchiveFrame_GetData(long h, ArchiveFrame f) {
    return ((Media) get(h)).data;
  }

  @Implementation
  protected static short ArchiveFrame_GetFormat(long h, ArchiveFrame f) {
    return ((Media) get(h)).format;
  }

  @Implementation
  protected static String ArchiveFrame_GetSDP(long h, ArchiveFrame f) {
    return ((Media) get(h)).sdp;
  }

  @Implementation
  protected static long ArchiveFrame_GetTimestamp(long h, ArchiveFrame f) {
    return ((Media) get(h)).timestamp;
  }

  @Implementation
  protected static boolean ArchiveFrame_IsKeyFrame(long h, ArchiveFrame f) {
    return ((Media) get(h)).keyFrame;
  }

  @Implementation
  protected static long new_ArchiveAudio__SWIG_0(short format, byte[] data, byte channels, int sampleRate, long timestamp, byte bitsPerSample, byte input) {
    Media m = new Media();
    m.format = format;
    m.data = bytes(data);
    m.channels = channels;
    m.sampleRate = sampleRate;
    m.timestamp = timestamp;
    m.bitsPerSample = bitsPerSample;
    m.input = input;
    return put(m);
  }

  @Implementation
  protected static void delete_ArchiveAudio(long h) {
    free(h);
  }

  @Implementation
  protected static byte[] ArchiveAudio_GetData(long h, ArchiveAudio a) {
    return ((Media) get(h)).data;
  }

  @Implementation
  protected static short ArchiveAudio_GetFormat(long h, ArchiveAudio a) {
    return ((Media) get(h)).format;
  }

  @Implementation
  protected static byte ArchiveAudio_GetBitsPerSample(long h, ArchiveAudio a) {
    return ((Media) get(h)).bitsPerSample;
  }

  @Implementation
  protected static int ArchiveAudio_GetSampleRate(long h, ArchiveAudio a) {
    return ((Media) get(h)).sampleRate;
  }

  @Implementation
  protected static long ArchiveAudio_GetTimestamp(long h, ArchiveAudio a) {
    return ((Media) get(h)).timestamp;
  }

  @Implementation
  protected static byte ArchiveAudio_GetChannels(long h, ArchiveAudio a) {
    return ((Media) get(h)).channels;
  }
}
