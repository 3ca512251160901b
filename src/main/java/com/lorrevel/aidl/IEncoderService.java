/*
 * Binder interface through which a client registers or unregisters an IEncoderServiceCallback.
 * Stub.onTransact maps code 1 to registerCallback and code 2 to unregisterCallback. Each reads a
 * strong binder from the parcel, turns it into a callback with
 * IEncoderServiceCallback.Stub.asInterface and writes an empty no-exception reply. The descriptor
 * query code answers with the interface name, and any other code goes to Binder.
 */
package com.lorrevel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEncoderService extends IInterface {
    void registerCallback(IEncoderServiceCallback callback);

    void unregisterCallback(IEncoderServiceCallback callback);

    public static abstract class Stub extends Binder implements IEncoderService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // The caller's interface token must match this descriptor, or the parcel is
                    // rejected before any argument is read.
                    data.enforceInterface("com.lorrevel.encoderservice.IEncoderService");
                    // asInterface returns null for a null binder, so registerCallback can receive
                    // null.
                    registerCallback(IEncoderServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.lorrevel.encoderservice.IEncoderService");
                    unregisterCallback(IEncoderServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString("com.lorrevel.encoderservice.IEncoderService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, "com.lorrevel.encoderservice.IEncoderService");
        }
    }
}
