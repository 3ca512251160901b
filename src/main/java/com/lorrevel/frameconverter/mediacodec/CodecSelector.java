package com.lorrevel.frameconverter.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Size;

import com.lorrevel.androidstudiocommon.Logger;
import com.lorrevel.androidstudiocommon.frame.RawFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Codec selector
 */
public class CodecSelector {

    /**
     * Lazily created shared instance. encoder, decoder and maxSize stay null until selectCodecs()
     * runs, so the create, has and getMax methods report nothing before then.
     */
    private static CodecSelector instance;

    private SelectedCodec encoder;
    private SelectedCodec decoder;
    private Size maxSize;

    private CodecSelector() {
    }

    /**
     * Get each MediaCodecInfo capabilities
     *  - and compare them to the color formats supported by this project
     *
     * @param codecInfo     MediaCodecInfo
     * @param mimeType      Mime type
     * @return              Common color format
     */
    private int findColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        // Returns 0 when the codec lists neither YUV420 planar nor semi-planar, and selectCodec
        // rejects the codec on 0. Semi-planar is returned only when planar is absent, because
        // planar ends the scan as soon as it is seen.
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        int colorFormat = 0;
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int fmt = capabilities.colorFormats[i];

            if (isSupportedColorFormat(fmt)) {
                colorFormat = fmt;
                if (fmt == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    // YUV420Planar is preferred
                    break;
                }
            }
        }

        return colorFormat;
    }

    /**
     * Create a MediaCodec
     *
     * @param selectedCodec     SelectedCodec
     * @param config            CodecConfig
     * @param callback          MediaCodec.Callback
     * @return                  MediaCodec
     */
    private MediaCodec createCodec(SelectedCodec selectedCodec, CodecConfig config, MediaCodec.Callback callback) {
        // Null when no codec was selected or the codec could not be created by name. The codec is
        // configured but not started, and its size comes from config rather than from the selected
        // size.
        MediaCodec codec = null;

        if (selectedCodec != null) {
            try {
                codec = MediaCodec.createByCodecName(selectedCodec.info.getName());
                MediaFormat format =
                        createFormat(config.getWidth(),
                                config.getHeight(),
                                selectedCodec.colorFormat);

                // MediaCodec only accepts the async callback before configure(), so this order
                // must stay.
                if (callback != null) {
                    codec.setCallback(callback);
                }

                codec.configure(
                        format,
                        null,
                        null,
                        selectedCodec.info.isEncoder() ? MediaCodec.CONFIGURE_FLAG_ENCODE : 0
                );
            } catch (IOException ioe) {
            } catch (RuntimeException e) {
                if (codec != null) {
                    codec.release();
                }
                throw e;
            }
        }

        return codec;
    }

    /**
     * Create the media format
     *
     * @param width         Frame witdth
     * @param height        Frame height
     * @param colorFormat   Color format to use
     *
     * @return              MediaFormat
     */
    private MediaFormat createFormat(int width, int height, int colorFormat) {
        // Always AVC, whichever codec the format is used for.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // Bit rate is 3 bits per pixel per second, e.g. 1920x1080 gives 6,220,800 bps and 1280x720
        // gives 2,764,800 bps.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30); // Number of frames for 1s (== fps)
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);

        // Older releases read this key only as an integer, later ones accept a float. Both
        // branches ask for one key frame per second.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        } else {
            format.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, 1.0f);
        }
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

        return format;
    }

    /**
     * Select the first available codec
     *
     * @param isEncoder         boolean : false will search for the decoder
     * @param skipSoftwareCodec boolean : skip software codecs
     * @param sizes             List<Size> : sizes to check
     * @return                  Selected codec
     */
    private SelectedCodec selectCodec(boolean isEncoder, boolean skipSoftwareCodec, List<Size> sizes) {
        // Walks the regular codecs in list order. The first AVC codec of the requested direction
        // wins if it can be created, has a usable color format and configures at one of the sizes.
        // Only its info is kept: the probe codec is released before returning. Returns null if
        // none qualifies.
        MediaCodec codec = null;
        SelectedCodec selectedCodec = null;
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (MediaCodecInfo codecInfo : mediaCodecList.getCodecInfos()) {
            // True only when the codec's direction equals the requested one.
            boolean directionMatch = codecInfo.isEncoder() ? isEncoder: !isEncoder;
            if (directionMatch && (!skipSoftwareCodec || !isSoftwareCodec(codecInfo.getName()))) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        MediaCodec candidate = null;
                        try {
                            candidate = MediaCodec.createByCodecName(codecInfo.getName());
                        } catch (Throwable t) {
                            // Handled below like a codec that could not be created
                        }

                        if (candidate == null) {
                            Logger.warnWithThread(CodecSelector.class.getSimpleName(), "Could not create MediaCodec with CodecInfo: " +
                                    codecInfo.getName() + " / ");
                            // Moves on to the codec's next supported type, not the next codec.
                            continue;
                        }

                        int colorFormat = findColorFormat(codecInfo, MediaFormat.MIMETYPE_VIDEO_AVC);
                        if (colorFormat == 0) {
                            Logger.warnWithThread(getClass().getSimpleName(), "Codec: " + codecInfo.getName() + " cannot handle any of the recognized color formats");
                            candidate.release();
                            continue;
                        }

                        // Check sizes requested:
                        for (Size size : sizes) {
                            // Sizes are tried in list order, so the first size that passes both
                            // this check and configure() becomes the recorded size.
                            if (!supportsSize(codecInfo, size)) {
                                Logger.warnWithThread(CodecSelector.class.getSimpleName(), "Codec: " + codecInfo.getName() + " cannot handle size: " +
                                        size.toString());
                                continue;
                            }

                            MediaFormat format =
                                createFormat(
                                    size.getWidth(),
                                    size.getHeight(),
                                    colorFormat
                                );

                            try {
                                // configure() is the real test. Capability tables can accept a
                                // size the codec still rejects, and a failure here falls through
                                // to the next, smaller size.
                                candidate.configure(
                                       format,
                                       null,
                                       null,
                                       isEncoder ? MediaCodec.CONFIGURE_FLAG_ENCODE : 0);
                                codec = candidate;

                                selectedCodec = new SelectedCodec(colorFormat, codecInfo, size);
                                Logger.infoWithThread(CodecSelector.class.getSimpleName(), "Selecting codec: " + selectedCodec.toString());
                                break;
                            } catch (Exception e) {
                                Logger.warnWithThread(CodecSelector.class.getSimpleName(), "Codec: " + codecInfo.getName() + " can not be configured");
                            }
                        }

                        // Propagates the successful configure out of the type loop and then the
                        // codec loop.
                        if (codec != null) {
                            break;
                        }
                        candidate.release();
                    }
                }

                if (codec != null) {
                    break;
                }
            }
        }

        if (codec != null) {
            // The probe codec is released here. Usable codecs are created again later by
            // createCodec().
            codec.release();
        } else {
            Logger.debugWithThread(CodecSelector.class.getSimpleName(), "Failed to select a codec");
        }

        return selectedCodec;
    }

    /**
     * Get instance of CodecSelector
     * @return CodecSelector
     */
    public static CodecSelector getInstance() {
        if (instance == null) {
            instance = new CodecSelector();
        }

        return instance;
    }

    /**
     * Tell which color formats are supported by this project
     *
     * @param colorFormat   Color format
     *
     * @return              Whether the parameter passed into is a supported color format
     */
    private boolean isSupportedColorFormat(int colorFormat) {
        boolean ret = false;
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Is this codec capable of handling this size
     * @param codecInfo MediaCodecInfo
     * @param size      Size
     * @return          Supports
     */
    private boolean supportsSize(MediaCodecInfo codecInfo, Size size) {
        boolean supports = false;

        try {
            // getSupportedWidthsFor throws for a height outside the codec's range, which counts as
            // unsupported here.
            supports = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)
                    .getVideoCapabilities()
                    .getSupportedWidthsFor(size.getHeight()).contains(size.getWidth());
        } catch (Exception e) {
            // Problem checking the supported size
            // ... Assume the codec is simply not adequate
        }

        return supports;
    }

    /**
     * Helper function to skip software codecs (could vary depending on source)
     * @param name codec name
     * @return whether software codec is being used
     */
    private boolean isSoftwareCodec(String name) {
        // Name-based rule: any "OMX.google." or "c2.android." prefix or ".sw." anywhere in the name.
        return name.startsWith("OMX.google.") || name.startsWith("c2.android.") || name.contains(".sw.");
    }

    private Size getCommonSize() {
        Size commonSize;
        if (encoder != null && decoder != null) {
            // Picks the smaller area so the limit suits both codecs. E.g. encoder 1920x1080
            // (2,073,600) and decoder 1280x720 (921,600) give 1280x720. Equal areas pick the
            // decoder.
            commonSize = encoder.size.getWidth() * encoder.size.getHeight() < decoder.size.getWidth() * decoder.size.getHeight() ?
                    encoder.size : decoder.size;
        } else if (encoder != null || decoder != null) {
            commonSize = encoder != null ? encoder.size : decoder.size;
        } else {
            // No codec was selected
            commonSize = null;
        }

        return commonSize;
    }

    /**
     * Create the encoder
     *  - A MediaCodec.Callback will be registered if callback is not null
     *
     * @param config        CodecConfig
     * @param callback      MediaCodec.Callback
     *
     * @return              MediaCodec
     */
    public MediaCodec createEncoder(CodecConfig config, MediaCodec.Callback callback) {
        if (encoder == null) {
            return null;
        }

        return createCodec(encoder, config, callback);
    }

    /**
     * Select the MediaCodecs
     *  - Encoder always has to be H.264
     *
     * @param skipSoftwareEncoder Skip software encoder
     * @param skipSoftwareDecoder Skip software decoder
     */
    public void selectCodecs(boolean skipSoftwareEncoder, boolean skipSoftwareDecoder) {
        // Largest first. Order matters because selectCodec keeps the first size that configures.
        List<Size> sizes = new ArrayList<>();
        sizes.add(new Size(1920, 1080));
        sizes.add(new Size(1280, 720));
        sizes.add(new Size(720, 480));

        // Select the encoder
        encoder = selectCodec(true, skipSoftwareEncoder, sizes);

        // Select the decoder
        decoder = selectCodec(false, skipSoftwareDecoder, sizes);

        // Recomputed on every call, so a later selection can shrink or clear the limit.
        maxSize = getCommonSize();
    }

    /**
     * Is SDK able to handle this frame
     *
     * @param frame     RawFrame
     * @param isEncoder Check if it's for encoder or decoder
     *                  True will test against the encoder, False againt the decoder
     *
     * @return          Whether the SDK is able to process this frame
     */
    public boolean canHandleFrame(RawFrame frame, boolean isEncoder) {
        boolean canHandle = false;

        if ((isEncoder && encoder != null) || (!isEncoder && decoder != null)) {
            // Orientation-independent: the longer side is checked against the max width, the
            // shorter against the max height. A 720x1280 portrait frame passes a 1280x720 limit.
            int larger = frame.getWidth() > frame.getHeight() ? frame.getWidth() : frame.getHeight();
            int smaller = frame.getWidth() > frame.getHeight() ? frame.getHeight() : frame.getWidth();

            canHandle = larger <= getMaxWidth() && smaller <= getMaxHeight();
        }

        return canHandle;
    }

    /**
     * Getter for MAX_WIDTH
     * @return max width
     */
    public int getMaxWidth() {
        // -1 when neither codec was selected.
        return maxSize != null ? maxSize.getWidth() : -1;
    }

    /**
     * Getter for MAX_HEIGHT
     * @return max height
     */
    public int getMaxHeight() {
        return maxSize != null ? maxSize.getHeight() : -1;
    }

    /**
     * Has encoder been configured and initialized
     * @return has encoder
     */
    public boolean hasEncoder() {
        return encoder != null;
    }

    /**
     * Has decoder been configured and initialized
     * @return has decoder
     */
    public boolean hasDecoder() {
        return decoder != null;
    }

    /**
     * Color format of the encoder (H.264)
     * @return  Encoder color format
     */
    public int getColorFormat() {
        // Requires a selected encoder (hasEncoder() true).
        return encoder.colorFormat;
    }

    /**
     * Create a MediaCodec
     *
     * @param config        CodecConfig
     * @param callback      MediaCodec.Callback
     *
     * @return              MediaCodec
     */
    public MediaCodec createDecoder(CodecConfig config, MediaCodec.Callback callback) {
        if (decoder == null) {
            return null;
        }

        return createCodec(decoder, config, callback);
    }

    /**
     * Utility class to contain pertinent information about
     * the codec that was selected. Allows us to output this info
     * for debugging and diagnostic purposes.
     */
    private class SelectedCodec {
        /**
         * size is the first listed size this codec configured at, i.e. the largest that worked.
         */
        private MediaCodecInfo info;
        private int colorFormat;
        private Size size;

        public SelectedCodec(int colorFormat, MediaCodecInfo info, Size size) {
            this.colorFormat = colorFormat;
            this.info = info;
            this.size = size;
        }

        @Override
        public String toString() {
            return String.format("Name: %s / ColorFormat: %d / Maximum supported size: %s", info.getName(), colorFormat, size.toString());
        }
    }
}
