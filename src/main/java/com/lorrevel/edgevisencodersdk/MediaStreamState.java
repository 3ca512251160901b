/*
 * Type-safe enum for media stream state. Each constant carries a name and an integer that is sent
 * to native calls through swigValue and mapped back by swigToEnum.
 */
package com.lorrevel.edgevisencodersdk;

public final class MediaStreamState {

  /**
   * Built with the one-argument constructor, so MS_Closed gets 0 and MS_Streaming gets 1 from the
   * swigNext counter.
   */
  public final static MediaStreamState MS_Closed = new MediaStreamState("MS_Closed");
  public final static MediaStreamState MS_Streaming = new MediaStreamState("MS_Streaming");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static MediaStreamState swigToEnum(int swigValue) {
    // Fast path: for 1, index 1 holds a constant whose value is 1, so MS_Streaming is returned. If
    // that fails, a linear scan runs, and a value like 5 ends in the exception.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MediaStreamState.class + " with value " + swigValue);
  }

  private MediaStreamState(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * The explicit-value and alias constructors reset swigNext so that later constants continue
   * counting from the given value.
   */
  private MediaStreamState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private MediaStreamState(String swigName, MediaStreamState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static MediaStreamState[] swigValues = { MS_Closed, MS_Streaming };
  /**
   * Static initializers run in text order, so this reset to 0 happens after both constants are
   * numbered and does not change their values.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
