package com.lorrevel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEncoderService extends IInterface {
    void registerCallback(IEncoderServiceCallback iEncoderServiceCallback);

    void unregisterCallback(IEncoderServiceCallback iEncoderServiceCallback);

    public static abstract class Stub extends Binder implements IEncoderService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 and 2 must match the codes callers use for registerCallback and
            // unregisterCallback.
            switch (i) {
                case 1:
                    // enforceInterface rejects a parcel whose token differs, so proxy and stub
                    // must use this exact descriptor.
                    parcel.enforceInterface("com.lorrevel.encoderservice.IEncoderService");
                    // asInterface turns a null binder into null, so registerCallback can receive
                    // null.
                    registerCallback(IEncoderServiceCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.lorrevel.encoderservice.IEncoderService");
                    unregisterCallback(IEncoderServiceCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION: the reply is the descriptor.
                case 1598968902:
                    parcel2.writeString("com.lorrevel.encoderservice.IEncoderService");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public Stub() {
            attachInterface(this, "com.lorrevel.encoderservice.IEncoderService");
        }
    }
}
