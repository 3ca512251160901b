package com.lorrevel.androidencoder.service;

import com.lorrevel.androidencoder.control.EncoderStatusListener;
import com.lorrevel.androidstudiocommon.camera.CaptureCallback;

/**
 * <p>
 * Composite of the encoder status and capture callback interfaces.
 */
public interface EncoderCallbacks extends EncoderStatusListener, CaptureCallback
{
}
