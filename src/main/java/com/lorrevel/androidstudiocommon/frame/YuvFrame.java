package com.lorrevel.androidstudiocommon.frame;

import java.util.Arrays;

/**
 * Raw YUV frame whose format is set by the caller. Unlike the other frames, its rotation can be
 * changed after construction.
 */
public class YuvFrame extends RawFrame {

  public YuvFrame(byte[] data, int width, int height, int format, int stride, long timestamp, boolean keyFrame, short rotation) {
     super(data, width, height, format, stride, timestamp, keyFrame, rotation);
  }

  /**
   * Whether the image is mirrored (a front camera's frame). Raw YUV frames have no key frames, so
   * their producers pass this flag in the constructor's keyFrame slot.
   */
  public boolean isMirrored() {
      return isKeyFrame();
  }

  public void setRotation(short rotation) {
      this.rotation = rotation;
  }

  /**
   * Splits the data into planes. The Y plane takes the first width * height bytes;
   * the two chroma planes, a quarter of that size each, follow it.
   * <p>
   * For {@link #FORMAT_YV12} the V plane comes before the U plane, for
   * {@link #FORMAT_YUV_420_888} the U plane comes first. For any other format
   * only the Y plane is filled.
   *
   * @return the plane buffers: Y at index 0, U at index 1 and V at index 2
   */
  public byte[][] splitPlanes() {
      byte[][] planes = new byte[3][];
      byte[] y, v, u;
      // Sizes use width, not stride, so rows must be packed. Example: 640x480 gives Y 307200 bytes
      // and each chroma plane 76800. copyOfRange zero-pads short data, but a start index past the
      // end throws.
      int ySize = getWidth() * getHeight();
      int ouvSize = getWidth() * getHeight() / 4;
      y = Arrays.copyOfRange(getData(), 0, ySize);
      // Formats not listed here leave planes[1] and planes[2] null.
      switch (getFormat()) {
          case FORMAT_YV12:
              v = Arrays.copyOfRange(getData(), ySize, ySize + ouvSize);
              u = Arrays.copyOfRange(getData(), ySize + ouvSize, ySize + ouvSize + ouvSize);
              planes[2] = v;
              planes[1] = u;
              break;
          case FORMAT_YUV_420_888:
              u = Arrays.copyOfRange(getData(), ySize, ySize + ouvSize);
              v = Arrays.copyOfRange(getData(), ySize + ouvSize, ySize + ouvSize + ouvSize);
              planes[1] = u;
              planes[2] = v;
              break;
      }
      planes[0] = y;
      return planes;
  }

}
