/*
 * Binder callback carrying one encoded frame: the byte array, offset, length, width, height,
 * format and a key-frame flag. On the caller's side, Proxy writes the interface token and these
 * arguments in a fixed order and sends them as transaction 1 with no reply parcel. On the
 * receiving side, Stub.onTransact checks the token, reads the values back in the same order and
 * calls onDataEncoded. asInterface gives the local object when the binder lives in this process,
 * and otherwise wraps the binder in a Proxy. The write order in Proxy and the read order in
 * onTransact must change together, or every field after the change is misread.
 */
package com.lorrevel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEncoderServiceCallback extends IInterface {
    void onDataEncoded(byte[] data, int offset, int length, int width, int height, int format, boolean keyFrame) throws RemoteException;

    public static abstract class Stub extends Binder implements IEncoderServiceCallback {

        private static class Proxy implements IEncoderServiceCallback {
            /**
             * Remote binder that every call goes to; asBinder returns it, so the proxy stands for
             * the remote object.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onDataEncoded(byte[] data, int offset, int length, int width, int height, int format, boolean keyFrame) throws RemoteException {
                // The parcel comes from Android's pool and is recycled in the finally block, even
                // when transact throws.
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.lorrevel.encoderservice.IEncoderServiceCallback");
                    // The whole array is sent; offset and length travel as separate ints and are
                    // not applied here.
                    parcel.writeByteArray(data);
                    parcel.writeInt(offset);
                    parcel.writeInt(length);
                    parcel.writeInt(width);
                    parcel.writeInt(height);
                    parcel.writeInt(format);
                    // Sent as 1 or 0; the receiving side treats any nonzero int as true.
                    parcel.writeInt(keyFrame ? 1 : 0);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so with a null reply parcel the call returns
                    // without waiting for the receiver to run onDataEncoded.
                    this.remote.transact(1, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.lorrevel.encoderservice.IEncoderServiceCallback");
                    // Reads must follow Proxy's write order exactly: array, offset, length, width,
                    // height, format, then the flag.
                    byte[] frameData = data.createByteArray();
                    int offset = data.readInt();
                    int length = data.readInt();
                    int width = data.readInt();
                    int height = data.readInt();
                    int format = data.readInt();
                    onDataEncoded(frameData, offset, length, width, height, format, data.readInt() != 0);
                    // Writes no reply, which matches the one-way call from Proxy.
                    return true;
                case 1598968902:
                    reply.writeString("com.lorrevel.encoderservice.IEncoderServiceCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public Stub() {
            attachInterface(this, "com.lorrevel.encoderservice.IEncoderServiceCallback");
        }

        public static IEncoderServiceCallback asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.lorrevel.encoderservice.IEncoderServiceCallback");
            // The instanceof test also fails on null, so both a remote binder and a local object
            // of another type get wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof IEncoderServiceCallback)) {
                return new Proxy(binder);
            }
            return (IEncoderServiceCallback) localInterface;
        }
    }
}
