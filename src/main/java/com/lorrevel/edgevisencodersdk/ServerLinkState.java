/*
 * Models the server link state as three fixed instances, each holding a name and an integer code
 * taken in declaration order from a shared counter, so SL_Disconnected is 0, SL_Connected 1 and
 * SL_Connecting 2; swigToEnum maps native codes back to these instances.
 */
package com.lorrevel.edgevisencodersdk;

public final class ServerLinkState {

  /**
   * The encoder is not currently connected.
   */
  public final static ServerLinkState SL_Disconnected = new ServerLinkState("SL_Disconnected");

  /**
   * The encoder is currently connected to the server.
   */
  public final static ServerLinkState SL_Connected = new ServerLinkState("SL_Connected");

  /**
   * The encoder is currently attempting to connect to the server.
   */
  public final static ServerLinkState SL_Connecting = new ServerLinkState("SL_Connecting");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static ServerLinkState swigToEnum(int swigValue) {
    // This is the fast path for codes that equal their array position: 1 returns SL_Connected
    // without a scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // The linear scan covers codes that differ from their position.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // A code such as 3 or -1 matches no instance and throws.
    throw new IllegalArgumentException("No enum " + ServerLinkState.class + " with value " + swigValue);
  }

  private ServerLinkState(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private ServerLinkState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ServerLinkState(String swigName, ServerLinkState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static ServerLinkState[] swigValues = { SL_Disconnected, SL_Connected, SL_Connecting };
  /**
   * This runs after the constants are built and resets the counter to 0, so the instances already
   * took 0, 1 and 2 from its default value.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
