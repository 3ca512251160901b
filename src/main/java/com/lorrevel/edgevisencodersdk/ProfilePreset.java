/*
 * Type-safe enum of encoder profile presets, with integers assigned in declaration order.
 * swigValue gives the integer for native calls, and swigToEnum maps an integer back or throws.
 */
package com.lorrevel.edgevisencodersdk;

public final class ProfilePreset {

  /**
   * Numbered by the counter: LOW 0, NORMAL_1 1, NORMAL_2 2, HIGH 3, CUSTOM_PROFILE 4.
   */
  public final static ProfilePreset LOW = new ProfilePreset("LOW");
  public final static ProfilePreset NORMAL_1 = new ProfilePreset("NORMAL_1");
  public final static ProfilePreset NORMAL_2 = new ProfilePreset("NORMAL_2");
  public final static ProfilePreset HIGH = new ProfilePreset("HIGH");
  public final static ProfilePreset CUSTOM_PROFILE = new ProfilePreset("CUSTOM_PROFILE");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static ProfilePreset swigToEnum(int swigValue) {
    // For 3, the array slot at index 3 is HIGH with value 3, so it returns at once. A value of -1
    // fails the bounds test, finds nothing in the scan, and throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ProfilePreset.class + " with value " + swigValue);
  }

  private ProfilePreset(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private ProfilePreset(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ProfilePreset(String swigName, ProfilePreset swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * The array order matches the integer values, which is what lets the fast path index directly.
   */
  private static ProfilePreset[] swigValues = { LOW, NORMAL_1, NORMAL_2, HIGH, CUSTOM_PROFILE };
  /**
   * Initialized after the constants, so resetting it to 0 leaves their values intact.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
