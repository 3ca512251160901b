package com.lorrevel.frameconverter.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Puts a hardware AVC codec on the device (Robolectric's codec list and fake MediaCodec) and has
 * CodecSelector pick it, as the service does at start.
 */
public final class MediaCodecs {

    public static void add(boolean encoder, String name, ShadowMediaCodec.CodecConfig.Codec codec) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(encoder)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(1920 * 1080 * 3 / 2, 1920 * 1080 * 3 / 2, codec);
        if (encoder) {
            ShadowMediaCodec.addEncoder(name, config);
        } else {
            ShadowMediaCodec.addDecoder(name, config);
        }
        CodecSelector.getInstance().selectCodecs(true, true);
    }

    /**
     * Robolectric's fake codec with the per-buffer output format (MediaCodec.getOutputFormat(int))
     * it leaves out: the codec's current output format. Use with @Config(shadows = ...).
     */
    @Implements(MediaCodec.class)
    public static class ShadowCodec extends ShadowMediaCodec {
        @Implementation
        protected Map<String, Object> getOutputFormatNative(int index) {
            return ReflectionHelpers.getField(getOutputFormat(), "mMap");
        }
    }

    /** No codecs again. */
    public static void clear() {
        ShadowMediaCodecList.reset();
        ShadowMediaCodec.clearCodecs();
        CodecSelector.getInstance().selectCodecs(true, true);
    }
}
