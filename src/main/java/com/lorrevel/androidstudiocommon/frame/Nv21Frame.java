/*
 * Raw frame whose format is always FORMAT_NV21; every other field passes straight to RawFrame.
 */
package com.lorrevel.androidstudiocommon.frame;

public class Nv21Frame extends RawFrame {

  public Nv21Frame(byte[] data, int width, int height, int stride, long timestamp, boolean keyFrame, short rotation) {
    super(data, width, height, FORMAT_NV21, stride, timestamp, keyFrame, rotation);
  }

}
