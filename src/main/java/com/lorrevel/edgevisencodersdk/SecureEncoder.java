/*
 * Wraps a native secure encoder object and passes encryption and accepted server key settings to
 * it through static JNI calls, each given the raw pointer and this object. It keeps its own
 * pointer next to the base pointer held by Encoder, so delete frees the derived native object
 * first and then lets Encoder clear its handle.
 */
package com.lorrevel.edgevisencodersdk;

public class SecureEncoder extends Encoder {
  private long swigCPtr;

  protected SecureEncoder(long cPtr, boolean cMemoryOwn) {
    // The upcast turns the pointer into the base form Encoder stores, while the unconverted
    // pointer is kept here for the derived calls.
    super(EdgeVisEncoderSDKJNI.SecureEncoder_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(SecureEncoder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }


  public SecureEncoder(SecureEncoder other) {
    this(EdgeVisEncoderSDKJNI.new_SecureEncoder__SWIG_1(SecureEncoder.getCPtr(other), other), true);
  }

  public SecureEncoder(String filePath) {
    this(EdgeVisEncoderSDKJNI.new_SecureEncoder__SWIG_0(filePath), true);
  }

  public boolean GetEncryptionEnabled() {
    return EdgeVisEncoderSDKJNI.SecureEncoder_GetEncryptionEnabled(swigCPtr, this);
  }

  public void SetAcceptedServerKey(String serverName, String publicKey) {
    EdgeVisEncoderSDKJNI.SecureEncoder_SetAcceptedServerKey(swigCPtr, this, serverName, publicKey);
  }

  public void SetEncryptionEnabled(boolean encryptionEnabled) {
    EdgeVisEncoderSDKJNI.SecureEncoder_SetEncryptionEnabled(swigCPtr, this, encryptionEnabled);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native free, so a second delete does not free the object
        // twice.
        swigCMemOwn = false;
        EdgeVisEncoderSDKJNI.delete_SecureEncoder(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  protected void finalize() {
    delete();
  }

}
