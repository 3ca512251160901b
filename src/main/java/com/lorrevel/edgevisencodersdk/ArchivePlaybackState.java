/*
 * Maps the playback states to integers for the native side in a type-safe enum pattern. Each
 * constant takes the next number from swigNext in declaration order, and swigToEnum turns a native
 * integer back into its constant.
 */
package com.lorrevel.edgevisencodersdk;

public final class ArchivePlaybackState {
  public final static ArchivePlaybackState AP_Stopped = new ArchivePlaybackState("AP_Stopped");
  public final static ArchivePlaybackState AP_Paused = new ArchivePlaybackState("AP_Paused");
  public final static ArchivePlaybackState AP_Playing = new ArchivePlaybackState("AP_Playing");
  public final static ArchivePlaybackState AP_FastForward = new ArchivePlaybackState("AP_FastForward");
  public final static ArchivePlaybackState AP_Rewind = new ArchivePlaybackState("AP_Rewind");
  public final static ArchivePlaybackState AP_NoFootage = new ArchivePlaybackState("AP_NoFootage");
  
  public final int swigValue() {
    return swigValue;
  }
  
  public String toString() {
    return swigName;
  }
  
  /**
   * Tries the value as an array index first, then scans. For example, 2 finds AP_Playing directly,
   * while 6 fails the bound check, matches nothing in the scan and throws.
   */
  public static ArchivePlaybackState swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ArchivePlaybackState.class + " with value " + swigValue);
  }
  
  private ArchivePlaybackState(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }
  
  private ArchivePlaybackState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }
  
  private ArchivePlaybackState(String swigName, ArchivePlaybackState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }
  
  private final int swigValue;
  private final String swigName;
  private static ArchivePlaybackState[] swigValues = { AP_Stopped, AP_Paused, AP_Playing, AP_FastForward, AP_Rewind, AP_NoFootage };
  /**
   * This initializer runs after the constants above, which were numbered 0 to 5 starting from the
   * default 0, so it resets the counter to 0.
   */
  private static int swigNext = 0;
}
