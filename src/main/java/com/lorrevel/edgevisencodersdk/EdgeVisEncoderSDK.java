/*
 * Holds no state or behaviour; its only member is a public no-argument constructor.
 */
package com.lorrevel.edgevisencodersdk;

public class EdgeVisEncoderSDK {

  public EdgeVisEncoderSDK() {
  }

}
