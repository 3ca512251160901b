/*
 * Callbacks for encoder status: recording start, stop and pause, storage and overflow warnings,
 * network loss, reset, and connection and streaming changes. onConnectionChanged carries the same
 * enum types that EncoderController's getLinkState and getErrorState return.
 */
package com.lorrevel.androidencoder.control;

import com.lorrevel.androidstudiocommon.settings.CropInfo;
import com.lorrevel.androidstudiocommon.settings.ServerCredentials;

public interface EncoderStatusListener {

    void onRecordingStarted();

    void onRecordingStopped();

    void onRecordingPaused();

    void onLowStorage();

    void onOverflow();

    void onNetworkLost();

    void onEncoderReset();

    void onConnectionChanged(EncoderController.ConnectionState connectionState, EncoderController.ServerState ServerState);

    void onStatusChanged(ServerCredentials status);

    void onError(CropInfo info);

    void onStatusRemoved(ServerCredentials status);

    void onStreamingChanged(EncoderController.StreamingState streamingState);

}
