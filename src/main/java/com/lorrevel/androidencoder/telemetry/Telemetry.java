package com.lorrevel.androidencoder.telemetry;

import com.lorrevel.configuration.common.events.EventsConfig;

import java.util.Map;

/**
 * Process-wide singleton. It is created when the class is initialised, and the private constructor
 * keeps it the only instance.
 */
public class Telemetry {

  private static final Telemetry instance = new Telemetry();

  private Telemetry() {

  }

  public static Telemetry getInstance() {
    // Every caller gets the same instance, with no lazy creation or locking needed.
    return instance;
  }

  public void setStreaming(boolean streaming) {
  }

  public void setRecording(boolean recording) {
  }

  public void setAudioEnabled(boolean audioEnabled) {
  }

  public void setConnected(boolean connected) {
  }

  public void setCharging(boolean charging) {
  }

  public void setLowBattery(boolean lowBattery) {
  }

  public void setPaused(boolean paused) {
  }

  public void setMuted(boolean muted) {
  }

  public void setLocationEnabled(boolean locationEnabled) {
  }

  public void setTorchOn(boolean torchOn) {
  }

  public void setInForeground(boolean inForeground) {
  }

  public void start() {
  }

  public void setEventsConfig(Map<String, EventsConfig> eventsProfiles) {
  }

  public void setEnabled(boolean enabled) {
  }

  public void setEnabledWithFlag(boolean enabled, boolean flag) {
  }

  public void reset() {
  }

  public void setDevMode(boolean devMode) {
  }

  public void clear() {

  }
}
