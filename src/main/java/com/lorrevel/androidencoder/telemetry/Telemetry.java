package com.lorrevel.androidencoder.telemetry;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.configuration.common.events.EventConfig;
import com.lorrevel.configuration.common.events.EventsConfig;
import com.lorrevel.configuration.common.events.LEDConfig;
import com.redcare.viewcamera.R;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton. It is created when the class is initialised, and the private constructor
 * keeps it the only instance.
 * <p>
 * Shows the device's events (connection, streaming, recording, archive, battery, power, panic) as
 * the events configuration says: per event an LED colour and state, a sound and a vibration, each
 * optionally repeated. The LED and the sound go out through a status-bar notification, the
 * vibration through the vibrator. The boolean the report methods take tells whether the event
 * was of local origin (true) or asked for by the server (false); an event only shows when its
 * configuration enables that origin.
 */
public class Telemetry {

  /**
   * Id of the notification that carries the LED and the event sound.
   */
  public static final int NOTIFICATION_ID = 86773455;

  private static final Telemetry instance = new Telemetry();

  /**
   * Event groups keyed by group name (EventGroup constant names), as the configuration gives them.
   */
  private Map<String, EventsConfig> eventsProfiles = new HashMap<>();

  /**
   * The LED each group asked for with its last event.
   */
  private final Map<EventsConfig.EventGroup, LEDConfig> leds = new EnumMap<>(EventsConfig.EventGroup.class);

  /**
   * The repeating sound or vibration of each group, ended by the group's next event.
   */
  private final Map<EventsConfig.EventGroup, Runnable> repeats = new EnumMap<>(EventsConfig.EventGroup.class);

  private Handler handler = null;

  private boolean muted = false;

  private Telemetry() {

  }

  public static Telemetry getInstance() {
    // Every caller gets the same instance, with no lazy creation or locking needed.
    return instance;
  }

  public void reportConnecting(boolean local) {
    raise(EventsConfig.EventName.CONNECTING, local);
  }

  public void reportConnected(boolean local) {
    raise(EventsConfig.EventName.CONNECTED, local);
  }

  public void reportDisconnected(boolean local) {
    raise(EventsConfig.EventName.DISCONNECTED, local);
  }

  public void reportStreamOpened(boolean local) {
    raise(EventsConfig.EventName.STREAMING, local);
  }

  public void reportStreamClosed(boolean local) {
    raise(EventsConfig.EventName.NOT_STREAMING, local);
  }

  public void reportDiskAlmostFull(boolean local) {
    raise(EventsConfig.EventName.ARCHIVE_ALMOST_FULL, local);
  }

  public void reportDiskFull(boolean local) {
    raise(EventsConfig.EventName.ARCHIVE_FULL, local);
  }

  public void reportDiskOk(boolean local) {
    raise(EventsConfig.EventName.ARCHIVE_OK, local);
  }

  public void reportBatteryLow(boolean local) {
    raise(EventsConfig.EventName.BATTERY_LOW, local);
  }

  public void reportBatteryOk(boolean local) {
    raise(EventsConfig.EventName.BATTERY_NOT_LOW, local);
  }

  /**
   * An encoder that is not started has no server link.
   */
  public void reportEncoderState(boolean local, boolean started) {
    if (!started) {
      raise(EventsConfig.EventName.DISCONNECTED, local);
    }
  }

  public void onRecordingStarted(boolean local) {
    raise(EventsConfig.EventName.RECORDING, local);
  }

  public void onRecordingStopped(boolean local) {
    raise(EventsConfig.EventName.NOT_RECORDING, local);
  }

  public void onSilentModeEnabled() {
    setMuted(true);
  }

  public void onSilentModeDisabled() {
    setMuted(false);
  }

  public void setStreaming(boolean streaming) {
    raise(streaming ? EventsConfig.EventName.STREAMING : EventsConfig.EventName.NOT_STREAMING, true);
  }

  public void setRecording(boolean recording) {
    raise(recording ? EventsConfig.EventName.RECORDING : EventsConfig.EventName.NOT_RECORDING, true);
  }

  public void setAudioEnabled(boolean audioEnabled) {
  }

  public void setConnected(boolean connected) {
    raise(connected ? EventsConfig.EventName.CONNECTED : EventsConfig.EventName.DISCONNECTED, true);
  }

  public void setCharging(boolean charging) {
  }

  public void setLowBattery(boolean lowBattery) {
    raise(lowBattery ? EventsConfig.EventName.BATTERY_LOW : EventsConfig.EventName.BATTERY_NOT_LOW, true);
  }

  public void setPaused(boolean paused) {
  }

  /**
   * Silent mode: no sounds while muted; LEDs and vibrations go on.
   */
  public synchronized void setMuted(boolean muted) {
    this.muted = muted;
  }

  public void setLocationEnabled(boolean locationEnabled) {
  }

  public void setTorchOn(boolean torchOn) {
  }

  public void setInForeground(boolean inForeground) {
  }

  /**
   * Called once at application start: the device is on.
   */
  public void start() {
    raise(EventsConfig.EventName.DEVICE_ON, true);
  }

  /**
   * Takes a new events configuration; what the old one showed is cleared.
   */
  public synchronized void applyEventConfig(Map<String, EventsConfig> eventsProfiles) {
    clear();
    this.eventsProfiles = (eventsProfiles != null) ? eventsProfiles : new HashMap<String, EventsConfig>();
  }

  /**
   * EncoderManager calls this with true when recording stops while pre-recording goes on.
   */
  public void setEnabled(boolean enabled) {
    if (enabled) {
      raise(EventsConfig.EventName.PRE_RECORDING, true);
    }
  }

  public void setEnabledWithFlag(boolean enabled, boolean flag) {
  }

  public void reset() {
    clear();
  }

  public void setDevMode(boolean devMode) {
  }

  /**
   * Ends every repeat and turns the LED off.
   */
  public synchronized void clear() {
    for (EventsConfig.EventGroup group : EventsConfig.EventGroup.values()) {
      stopRepeat(group);
    }
    leds.clear();
    show(false);
  }

  /**
   * Shows one event in every group whose configuration names it, for the given origin.
   */
  private synchronized void raise(EventsConfig.EventName name, boolean local) {
    boolean shown = false;
    boolean sound = false;
    for (EventsConfig.EventGroup group : EventsConfig.EventGroup.values()) {
      EventsConfig profile = eventsProfiles.get(group.name());
      EventConfig event = ((profile == null) || (profile.events == null)) ? null : profile.events.get(name.name());
      if ((event == null) || (local ? !event.enableIfLocal : !event.enableIfRemote)) {
        continue;
      }
      shown = true;
      stopRepeat(group);
      if (event.ledConfig != null) {
        // The group's colour and priority rank its LED against the other groups' LEDs
        event.ledConfig.group = group;
        event.ledConfig.priority = (profile.priority != null) ? profile.priority : 0;
        event.ledConfig.color = profile.ledColor;
        leds.put(group, event.ledConfig);
      }
      sound |= (event.soundConfig != null) && !muted;
      if (event.vibrationConfig != null) {
        vibrate(event.vibrationConfig.duration);
      }
      startRepeat(group, event);
    }
    if (shown) {
      show(sound);
    }
  }

  /**
   * Repeats the event's sound and vibration at their intervals until the group's next event.
   */
  private void startRepeat(final EventsConfig.EventGroup group, final EventConfig event) {
    final boolean repeatSound = (event.soundConfig != null) && event.soundConfig.repeat && (event.soundConfig.repeatIntervalMilliseconds > 0);
    final boolean repeatVibration = (event.vibrationConfig != null) && event.vibrationConfig.repeat && (event.vibrationConfig.repeatIntervalMilliseconds > 0);
    if (repeatSound || repeatVibration) {
      final long interval = repeatSound ? event.soundConfig.repeatIntervalMilliseconds : event.vibrationConfig.repeatIntervalMilliseconds;
      final Runnable repeat = new Runnable() {
        @Override
        public void run() {
          synchronized (Telemetry.this) {
            if (repeats.get(group) == this) {
              if (repeatVibration && !repeatSound) {
                vibrate(event.vibrationConfig.duration);
              }
              show(repeatSound && !muted);
              getHandler().postDelayed(this, interval);
            }
          }
        }
      };
      repeats.put(group, repeat);
      getHandler().postDelayed(repeat, interval);
      if (repeatSound && repeatVibration) {
        getHandler().postDelayed(new Runnable() {
          @Override
          public void run() {
            synchronized (Telemetry.this) {
              if (repeats.get(group) == repeat) {
                vibrate(event.vibrationConfig.duration);
                getHandler().postDelayed(this, event.vibrationConfig.repeatIntervalMilliseconds);
              }
            }
          }
        }, event.vibrationConfig.repeatIntervalMilliseconds);
      }
    }
  }

  private void stopRepeat(EventsConfig.EventGroup group) {
    Runnable repeat = repeats.remove(group);
    if (repeat != null) {
      getHandler().removeCallbacks(repeat);
    }
  }

  private Handler getHandler() {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    return handler;
  }

  private void vibrate(int duration) {
    Vibrator vibrator = (Vibrator) DbApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    if ((vibrator != null) && (duration > 0)) {
      vibrator.vibrate(duration);
    }
  }

  /**
   * Posts the notification with the LED of the highest-ranking group that has its LED on (the
   * lowest priority number wins; within a priority, the group declared first), and the sound if
   * asked. With neither, the notification goes.
   */
  private void show(boolean sound) {
    LEDConfig top = null;
    for (LEDConfig led : leds.values()) {
      if ((led.state != null) && (led.state != LEDConfig.LEDState.OFF) && (led.color != null)
          && ((top == null) || (led.compareTo(top) < 0))) {
        top = led;
      }
    }
    Context context = DbApplication.getAppContext();
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if ((top == null) && !sound) {
      manager.cancel(NOTIFICATION_ID);
      return;
    }
    Notification.Builder builder = new Notification.Builder(context)
        .setSmallIcon(R.drawable.notification)
        .setContentTitle(context.getString(R.string.app_name));
    if (top != null) {
      builder.setContentText(top.group.name());
      int color = (top.color == LEDConfig.LEDColor.RED) ? 0xFFFF0000
          : (top.color == LEDConfig.LEDColor.GREEN) ? 0xFF00FF00 : 0xFFFFFFFF;
      int blink = (top.state == LEDConfig.LEDState.BLINKING_FAST) ? 250
          : (top.state == LEDConfig.LEDState.BLINKING_SLOW) ? 1000 : 0;
      builder.setLights(color, (blink == 0) ? 1000 : blink, blink);
    }
    if (sound) {
      builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }
    manager.notify(NOTIFICATION_ID, builder.build());
  }
}
