/*
 * Holds a frame of encoded bytes together with a Base64 text copy and flags for config data and
 * end of stream. decodeFrame turns the text into a new frame's bytes.
 */
package com.lorrevel.androidstudiocommon.frame;

import android.text.TextUtils;
import android.util.Base64;

public class EncodedFrame extends RawFrame {

  private boolean configFrame;
  private String encodedData;
  private boolean endOfStream;

  public EncodedFrame(byte[] data, int width, int height, int stride, long timestamp, boolean keyFrame, short rotation, boolean configFrame, String encodedData, boolean endOfStream) {
    super(data, width, height, FORMAT_ENCODED, stride, timestamp, keyFrame, rotation);
    this.configFrame = configFrame;
    // Null text is stored as an empty string, so getEncodedData never returns null.
    this.encodedData = encodedData == null ? "" : encodedData;
    this.endOfStream = endOfStream;
  }

  public boolean isConfigFrame() {
    return configFrame;
  }

  public String getEncodedData() {
    return encodedData;
  }

  public boolean isEndOfStream() {
    return endOfStream;
  }

  public EncodedFrame decodeFrame() {
    EncodedFrame result = null;
    // Empty text gives null. Otherwise the decoded bytes form a frame with zero size and
    // timestamp, marked end of stream.
    if (!TextUtils.isEmpty(encodedData)) {
      byte[] data = Base64.decode(encodedData, Base64.DEFAULT);
      result = new EncodedFrame(data, 0, 0, 0, 0l, false, (short) 0, false, encodedData, true);
    }
    return result;
  }

}
