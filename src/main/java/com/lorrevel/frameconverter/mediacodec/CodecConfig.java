/*
 * Holds an immutable width and height for the H.264 codecs, built through CodecConfigBuilder;
 * equality and hashing both use the two values.
 */
package com.lorrevel.frameconverter.mediacodec;

public class CodecConfig {
    private int width;
    private int height;

    private CodecConfig(CodecConfigBuilder builder) {
        // A builder value of zero selects the default 1280x720. Any other value, negative
        // included, is kept as given.
        this.width = builder.width == 0 ? 1280 : builder.width;
        this.height = builder.height == 0 ? 720 : builder.height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CodecConfig) {
            CodecConfig otherConfig = (CodecConfig) obj;
            return width == otherConfig.width && height == otherConfig.getHeight();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For 1280x720 this gives 31*1280 + 720 = 40400. Configs that are equal always hash alike,
        // because both methods use only width and height.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        String sizeString = "\nSIZE: " + width + "x" + height;
        return "\n************ H264 CONFIGURATION ************" + sizeString + "\n*********************************************";
    }

    public static class CodecConfigBuilder {
        private int width;
        private int height;

        public CodecConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public CodecConfig build() {
            return new CodecConfig(this);
        }

        public CodecConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }
    }
}
