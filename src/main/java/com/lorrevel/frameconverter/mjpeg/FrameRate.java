/*
 * Holds one frame-rate integer built through Builder. A negative value, which is the builder's
 * default because it has no setter, becomes 60. Equality compares only that integer.
 */
package com.lorrevel.frameconverter.mjpeg;

public class FrameRate {

    private int frameRate;

    private FrameRate(Builder builder) {
        frameRate = builder.frameRate < 0 ? 60 : builder.frameRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof FrameRate) {
            FrameRate srcConfig = (FrameRate) obj;
            equals = frameRate == srcConfig.getFrameRate();
        }

        return equals;
    }

    public static class Builder {
        private int frameRate = -1;

        public FrameRate build() {
            return new FrameRate(this);
        }
    }
}
