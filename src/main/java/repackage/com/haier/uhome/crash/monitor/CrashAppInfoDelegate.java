/*
 * Defines a cross-process interface through which one side asks another for app and user details,
 * such as ids, channel, key, region, flavors and area, plus two flags. Stub is the receiving end:
 * a Binder whose onTransact maps each transaction number to one getter and writes the result into
 * the reply parcel. Proxy is the calling end: each getter writes the interface token, sends its
 * fixed number through mRemote, then reads the exception marker and the value. asInterface chooses
 * between the two, so a caller in the same process calls the implementation directly. Both ends
 * must agree on the descriptor string, the numbers and the order of writes and reads.
 */
package repackage.com.haier.uhome.crash.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a Proxy call can cross a process boundary; a local
 * Stub implementation is called directly and only throws what it throws itself.
 */
public interface CrashAppInfoDelegate extends IInterface {

    String getClientId() throws RemoteException;

    String getUserId() throws RemoteException;

    String getAppChannel() throws RemoteException;

    String getAppId() throws RemoteException;

    String getAppKey() throws RemoteException;

    String getLogRegion() throws RemoteException;

    String getProductFlavors() throws RemoteException;

    String getUserAreaCode() throws RemoteException;

    String getUserArea() throws RemoteException;

    String getUpmAppID() throws RemoteException;

    /**
     * Booleans travel as ints: the Stub writes 1 for true and 0 for false, and the Proxy reads any
     * nonzero int as true.
     */
    boolean isGrayMode() throws RemoteException;

    boolean isPrivacyAgree() throws RemoteException;

    /**
     * Implementations extend this class and supply the twelve getters; onTransact turns incoming
     * transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements CrashAppInfoDelegate {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface on its own
            // binder find it, which is what lets asInterface skip the Proxy for callers in the
            // same process.
            attachInterface(this, "com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
        }

        /**
         * Returns null for a null binder and the object itself when the binder belongs to this
         * process and implements this interface. Otherwise it builds a new Proxy on every call, so
         * two calls with the same remote binder give two distinct Proxy objects that share only
         * the binder.
         */
        public static CrashAppInfoDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface in = binder.queryLocalInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
            if (in != null && in instanceof CrashAppInfoDelegate) {
                return (CrashAppInfoDelegate) in;
            }
            // Reached when queryLocalInterface finds nothing, which is the case for a binder owned
            // by another process.
            return new Proxy(binder);
        }

        /**
         * Returns the static Proxy.sDefaultImpl that every Proxy method checks when transact
         * returns false; it stays null until something assigns it.
         */
        public static CrashAppInfoDelegate getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder, so passing asBinder() into a parcel hands out this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case number must stay equal to the code used by the matching Proxy getter. For
            // example, getAppKey is 5 on both sides. Renumbering one side would make a proxy call
            // return a different getter's value with no error.
            switch (code) {
                // Answers the framework's descriptor query by writing the descriptor, with no
                // interface token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    return true;
                }
                case 1: {
                    // Rejects a parcel whose leading token does not match the descriptor by
                    // throwing SecurityException before the getter runs; every numbered case
                    // repeats this check.
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String _result = this.getClientId();
                    // The no-exception marker must come before the value, since the Proxy calls
                    // readException before readString; the value may be null, and writeString
                    // carries null through.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String _result = this.getUserId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String _result = this.getAppChannel();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String _result = this.getAppId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String _result = this.getAppKey();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String _result = this.getLogRegion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String _result = this.getProductFlavors();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String _result = this.getUserAreaCode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String _result = this.getUserArea();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    String _result = this.getUpmAppID();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _result = this.isGrayMode();
                    reply.writeNoException();
                    // Writes 1 or 0; Proxy.isGrayMode turns it back into a boolean with a nonzero
                    // test.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _result = this.isPrivacyAgree();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Codes outside 1 to 12 and the descriptor query go to Binder.onTransact, which
                // serves framework codes and returns false for codes it does not know.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Calling end for a binder that lives in another process. It keeps no state besides
         * mRemote, and each call blocks until the remote side replies, since transact is called
         * with flags 0.
         */
        public static class Proxy implements CrashAppInfoDelegate {
            /**
             * Static and public, so one value is shared by all Proxy instances. When it is set, it
             * answers any call whose transact returns false, in place of reading the reply.
             */
            public static CrashAppInfoDelegate sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder it wraps, not itself, so passing a Proxy into another
                // parcel forwards the original remote object.
                return mRemote;
            }

            @Override
            public String getClientId() throws RemoteException {
                // Both parcels come from a shared pool and go back to it in the finally block on
                // every path, including the fallback return and thrown exceptions. Neither may be
                // used after recycle.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    // The token must be written first because the Stub's enforceInterface reads it
                    // before anything else.
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _status = mRemote.transact(1, data, reply, 0);
                    // Taken only when transact returns false and a default is set. The call is
                    // repeated on that object and the reply parcel is left unread.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getClientId();
                    }
                    // Rethrows an exception that the Stub side wrote into the reply, so a failure
                    // recorded there surfaces in the caller. When none was written, the next read
                    // yields the string.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // _result is assigned only after readException returns, so an exception from the
                // remote side leaves this line unreached.
                return _result;
            }

            @Override
            public String getUserId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _status = mRemote.transact(2, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUserId();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getAppChannel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _status = mRemote.transact(3, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAppChannel();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getAppId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _status = mRemote.transact(4, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAppId();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getAppKey() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    // Each getter sends its own constant number with an empty payload apart from
                    // the token. The request layout is identical for all twelve, so only the
                    // number selects the getter.
                    boolean _status = mRemote.transact(5, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAppKey();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getLogRegion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _status = mRemote.transact(6, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLogRegion();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getProductFlavors() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _status = mRemote.transact(7, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getProductFlavors();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getUserAreaCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _status = mRemote.transact(8, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUserAreaCode();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getUserArea() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _status = mRemote.transact(9, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUserArea();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getUpmAppID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _status = mRemote.transact(10, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUpmAppID();
                    }
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isGrayMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    // Same round trip as the string getters; only the reply's value type differs.
                    boolean _status = mRemote.transact(11, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isGrayMode();
                    }
                    reply.readException();
                    // Any nonzero int counts as true, for example 1 gives true and 0 gives false;
                    // the Stub writes only those two values.
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPrivacyAgree() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.delegate.CrashAppInfoDelegate");
                    boolean _status = mRemote.transact(12, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isPrivacyAgree();
                    }
                    reply.readException();
                    // Reads the int written by the Stub's case 12 after its no-exception marker.
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }
}
