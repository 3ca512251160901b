package com.lorrevel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEncoderServiceCallback extends IInterface {
    /**
     * Delivered one-way: the caller does not wait for the handler and gets no exception from it.
     */
    void onDataEncoded(byte[] data, int offset, int length, int width, int height, int format, boolean keyFrame) throws RemoteException;

    public static abstract class Stub extends Binder implements IEncoderServiceCallback {

        private static class Proxy implements IEncoderServiceCallback {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onDataEncoded(byte[] data, int offset, int length, int width, int height, int format, boolean keyFrame) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    // The write order must match the read order in onTransact: token, array, five
                    // ints, then the boolean as an int.
                    obtain.writeInterfaceToken("com.lorrevel.encoderservice.IEncoderServiceCallback");
                    obtain.writeByteArray(data);
                    obtain.writeInt(offset);
                    obtain.writeInt(length);
                    obtain.writeInt(width);
                    obtain.writeInt(height);
                    obtain.writeInt(format);
                    obtain.writeInt(keyFrame ? 1 : 0);
                    // Flag 1 is FLAG_ONEWAY, so there is no reply parcel and transact returns
                    // before the handler runs.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    obtain.recycle();
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.lorrevel.encoderservice.IEncoderServiceCallback");
                    byte[] createByteArray = parcel.createByteArray();
                    int readInt = parcel.readInt();
                    int readInt2 = parcel.readInt();
                    int readInt3 = parcel.readInt();
                    int readInt4 = parcel.readInt();
                    int readInt5 = parcel.readInt();
                    // Any nonzero int reads as true.
                    onDataEncoded(createByteArray, readInt, readInt2, readInt3, readInt4, readInt5, parcel.readInt() != 0);
                    // No reply is written because callers send this code one-way.
                    return true;
                case 1598968902:
                    parcel2.writeString("com.lorrevel.encoderservice.IEncoderServiceCallback");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public Stub() {
            attachInterface(this, "com.lorrevel.encoderservice.IEncoderServiceCallback");
        }

        /**
         * Null in, null out. A binder in this process yields the local object, so calls skip
         * parceling. Any other binder is wrapped in a Proxy.
         */
        public static IEncoderServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.lorrevel.encoderservice.IEncoderServiceCallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IEncoderServiceCallback)) {
                return new Proxy(iBinder);
            }
            return (IEncoderServiceCallback) queryLocalInterface;
        }
    }
}
