/*
 * Base for image frames. It stores data, size, format, stride, timestamp, key-frame flag and
 * rotation as the constructor receives them and returns them through getters. Only rotation is
 * protected, so subclasses can change it.
 */
package com.lorrevel.androidstudiocommon.frame;

public abstract class RawFrame {

  /**
   * Format codes passed to the constructor. Subclasses fix their own, and nothing checks that a
   * given format is one of these.
   */
  public static final int FORMAT_UNKNOWN = -1;
  public static final int FORMAT_NV21 = 17;
  public static final int FORMAT_YV12 = 0x32315659;
  public static final int FORMAT_YUV_420_888 = 35;
  public static final int FORMAT_ENCODED = 30;
  public static final int FORMAT_YUV420_SEMI_PLANAR = 21;

  private byte[] data;
  private int width;
  private int height;
  private int format;
  private int stride;
  private long timestamp;
  private boolean keyFrame;
  protected short rotation;

  public RawFrame(byte[] data, int width, int height, int format, int stride, long timestamp, boolean keyFrame, short rotation) {
    this.data = data;
    this.width = width;
    this.height = height;
    this.format = format;
    this.stride = stride;
    this.timestamp = timestamp;
    this.keyFrame = keyFrame;
    this.rotation = rotation;
  }

  public byte[] getData() {
    return data;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Returns the frame width, the same as getWidth; the stride is not used.
   */
  public int getPlaneWidth() {
    return width;
  }

  /**
   * The frame format, one of the FORMAT_ constants.
   */
  public int getFormat() {
    return format;
  }

  /**
   * Horizontal stride.
   */
  public int getStride() {
    return stride;
  }

  public boolean isKeyFrame() {
    return keyFrame;
  }

  public short getRotation() {
    return rotation;
  }

  /**
   * The frame timestamp.
   */
  public long getTimestamp() {
    return timestamp;
  }

}
