/*
 * Gives the aspect ratio choices fixed integers for the native side, numbered 0 to 2 in
 * declaration order, with swigToEnum mapping an integer back to its constant.
 */
package com.lorrevel.edgevisencodersdk;

public final class AspectRatio {
  public final static AspectRatio Aspect_Ratio_Unknown = new AspectRatio("Aspect_Ratio_Unknown");
  public final static AspectRatio Aspect_Ratio_4by3 = new AspectRatio("Aspect_Ratio_4by3");
  public final static AspectRatio Aspect_Ratio_16by9 = new AspectRatio("Aspect_Ratio_16by9");
  
  public final int swigValue() {
    return swigValue;
  }
  
  public String toString() {
    return swigName;
  }
  
  /**
   * The fast path uses the value as an index when that slot holds the same value; otherwise a
   * linear scan runs, and an unknown value such as -1 or 3 throws IllegalArgumentException.
   */
  public static AspectRatio swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + AspectRatio.class + " with value " + swigValue);
  }
  
  private AspectRatio(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }
  
  private AspectRatio(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }
  
  /**
   * Copies another constant's value, making an alias, and numbers the next constant after it.
   */
  private AspectRatio(String swigName, AspectRatio swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }
  
  private final int swigValue;
  private final String swigName;
  private static AspectRatio[] swigValues = { Aspect_Ratio_Unknown, Aspect_Ratio_4by3, Aspect_Ratio_16by9 };
  private static int swigNext = 0;
}
