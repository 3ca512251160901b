/*
 * Gives the record modes fixed integers for the native side: RM_OverwriteOldest is 0 and
 * RM_StopOnFull is 1, assigned by swigNext in declaration order, and swigToEnum maps an integer
 * back to its constant.
 */
package com.lorrevel.edgevisencodersdk;

public final class ArchiveRecordMode {
  public final static ArchiveRecordMode RM_OverwriteOldest = new ArchiveRecordMode("RM_OverwriteOldest");
  public final static ArchiveRecordMode RM_StopOnFull = new ArchiveRecordMode("RM_StopOnFull");
  
  public final int swigValue() {
    return swigValue;
  }
  
  public String toString() {
    return swigName;
  }
  
  public static ArchiveRecordMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ArchiveRecordMode.class + " with value " + swigValue);
  }
  
  private ArchiveRecordMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }
  
  /**
   * Sets an explicit value and moves swigNext past it, so a constant declared after it would take
   * the following number.
   */
  private ArchiveRecordMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }
  
  private ArchiveRecordMode(String swigName, ArchiveRecordMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }
  
  private final int swigValue;
  private final String swigName;
  /**
   * Declared after the constants, so it holds them already built, and each constant's index
   * matches its value.
   */
  private static ArchiveRecordMode[] swigValues = { RM_OverwriteOldest, RM_StopOnFull };
  private static int swigNext = 0;
}
