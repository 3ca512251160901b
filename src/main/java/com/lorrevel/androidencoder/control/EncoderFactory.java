package com.lorrevel.androidencoder.control;

import com.lorrevel.androidstudiocommon.ContextProvider;
import com.lorrevel.edgevisencodersdk.SecureEncoder;

public final class EncoderFactory {

    /**
     * Creates an instance of the encoder, using the app's files directory.
     * @return a new encoder
     */
    public static SecureEncoder createSecureEncoder() {
        // Each call builds a new encoder rooted in the app's private files directory; nothing is
        // cached or shared.
        SecureEncoder encoder = new SecureEncoder(ContextProvider.getAppContext().getFilesDir().getAbsolutePath());
        return encoder;
    }

}
