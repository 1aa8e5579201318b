/*
 * Defines a Binder remote interface with one call, basicTypes, and the two sides that carry it
 * between processes. Stub is the receiving side: asInterface hands back the local object when
 * caller and service share a process, and otherwise wraps the binder in a Proxy. Proxy packs the
 * six arguments into a Parcel in a fixed order and sends them synchronously. Stub.onTransact
 * checks the interface token, reads the arguments back in that same order and calls basicTypes on
 * the implementation.
 */
package com.galdarix.uhome.uplus.downloader.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpDownloaderInterface extends IInterface {
    void basicTypes(int _int, long _long, boolean _boolean, float _float, double _double, String _String) throws RemoteException;

    public static abstract class Stub extends Binder implements IUpDownloaderInterface {

        /**
         * The first user transaction code; Proxy and onTransact must use the same code for the
         * call to be routed.
         */
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Both sides write and check this token, so it must match exactly across processes.
         */
        private static final String DESCRIPTOR = "com.galdarix.uhome.uplus.downloader.service.IUpDownloaderInterface";

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it when
            // the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local object is returned directly with no parceling, and
         * anything else gets a new Proxy.
         */
        public static IUpDownloaderInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IUpDownloaderInterface))) {
                return ((IUpDownloaderInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_basicTypes: {
                    // Throws a SecurityException if the caller's token is not this descriptor,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The reads must follow Proxy's write order exactly (int, long, int for the
                    // boolean, float, double, string), or the values come out shifted.
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // The boolean travels as an int; any nonzero value reads as true, e.g. 1 gives
                    // true and 0 gives false.
                    _arg2 = (0 != data.readInt());
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    String _arg5;
                    _arg5 = data.readString();
                    this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // Tells Proxy's readException that the call finished without error.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder()
            {
            return this;
        }

        private static class Proxy implements IUpDownloaderInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
                    {
                return DESCRIPTOR;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException
                            {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(((aBoolean) ? (1) : (0)));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags 0 makes this a blocking two-way call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
