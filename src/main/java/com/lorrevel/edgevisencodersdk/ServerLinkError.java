package com.lorrevel.edgevisencodersdk;

/**
 * Errors that may occur linking to the server.
 */
public final class ServerLinkError {

  /**
   * No error.
   */
  public final static ServerLinkError SE_None = new ServerLinkError("SE_None");

  /**
   * The encoder is unlicensed.
   */
  public final static ServerLinkError SE_Unlicensed = new ServerLinkError("SE_Unlicensed");

  /**
   * Failure to use the encryption.
   */
  public final static ServerLinkError SE_EncryptionFail = new ServerLinkError("SE_EncryptionFail");

  /**
   * Failure to resolve the DNS entry.
   */
  public final static ServerLinkError SE_DNSFail = new ServerLinkError("SE_DNSFail");

  /**
   * Failure to create a connection to the server.
   */
  public final static ServerLinkError SE_ConnectionFail = new ServerLinkError("SE_ConnectionFail");

  /**
   * Failure to authenticate with the server.
   */
  public final static ServerLinkError SE_AuthenticationFail = new ServerLinkError("SE_AuthenticationFail");

  /**
   * The encoder name is in use.
   */
  public final static ServerLinkError SE_NameInUse = new ServerLinkError("SE_NameInUse");

  /**
   * The encoder and server are using incompatible versions.
   */
  public final static ServerLinkError SE_IncompatibleVersion = new ServerLinkError("SE_IncompatibleVersion");

  /**
   * The licence request call failed.
   */
  public final static ServerLinkError SE_LicenceRequestFailed = new ServerLinkError("SE_LicenceRequestFailed");

  /**
   * The encoder is currently requesting licences.
   */
  public final static ServerLinkError SE_RequestingLicence = new ServerLinkError("SE_RequestingLicence");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static ServerLinkError swigToEnum(int swigValue) {
    // Fast path for when a value equals its array index, as 0 to 9 do here. The scan covers
    // explicitly numbered values. Anything unmatched, such as -1 or 10, throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ServerLinkError.class + " with value " + swigValue);
  }

  /**
   * Numbers follow declaration order, so reordering or inserting constants shifts the values
   * exchanged with native code.
   */
  private ServerLinkError(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private ServerLinkError(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ServerLinkError(String swigName, ServerLinkError swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * This must stay after the constants so the array holds built instances. Moved above them, it
   * would hold nulls.
   */
  private static ServerLinkError[] swigValues = { SE_None, SE_Unlicensed, SE_EncryptionFail, SE_DNSFail, SE_ConnectionFail, SE_AuthenticationFail, SE_NameInUse, SE_IncompatibleVersion, SE_LicenceRequestFailed, SE_RequestingLicence };
  /**
   * Static fields initialise in textual order. The constants run first, each taking swigNext++
   * from its default 0, so SE_None is 0 and SE_RequestingLicence is 9. This line then resets the
   * counter to 0.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
