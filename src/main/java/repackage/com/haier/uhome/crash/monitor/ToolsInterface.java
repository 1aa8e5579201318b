/*
 * Defines a cross-process control interface. execute sends a category number and a text and
 * returns an int, configure sends fourteen settings, and setAppInfoDelegate hands over a
 * CrashAppInfoDelegate so the receiving side can query app details back. release, refresh and
 * reset take no arguments. Stub receives transactions and dispatches them by number to the
 * abstract methods; Proxy packs arguments into a Parcel, sends them through mRemote and unpacks
 * the reply. Argument order in each Proxy method must mirror the reads in the matching Stub case.
 */
package repackage.com.haier.uhome.crash.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ToolsInterface extends IInterface {

    int execute(int category, String extraInfo) throws RemoteException;

    void release() throws RemoteException;

    void refresh() throws RemoteException;

    void configure(boolean enable, boolean debug, String filePrefix, String baseFolderName, String subFolderName, String subFolderAppVersion, String logFileSuffix, String extendFileSuffix, String slaName, String slaLicence, String slaContent, String slaSignature, boolean failOnInvalidSla, boolean manageAndroidR) throws RemoteException;

    void setAppInfoDelegate(CrashAppInfoDelegate delegate) throws RemoteException;

    void reset() throws RemoteException;

    abstract class Stub extends Binder implements ToolsInterface {
        public Stub() {
            // Registers this object under the descriptor so asInterface on its own binder returns
            // it directly instead of a Proxy.
            this.attachInterface(this, "com.galdarix.uhome.crash.tools.ToolsInterface");
        }

        /**
         * Gives null for a null binder and the local object for a binder in this process. For any
         * other binder it gives a fresh Proxy.
         */
        public static ToolsInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface in = binder.queryLocalInterface("com.galdarix.uhome.crash.tools.ToolsInterface");
            if (in != null && in instanceof ToolsInterface) {
                return (ToolsInterface) in;
            }
            return new Proxy(binder);
        }

        /**
         * Returns the shared Proxy.sDefaultImpl consulted when transact returns false; null unless
         * something assigns it.
         */
        public static ToolsInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatch depends on the case numbers, not on their order in this switch. execute is
            // 1, configure 2, setAppInfoDelegate 3, release 4, refresh 5 and reset 6, and each
            // must equal the number its Proxy method sends.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.galdarix.uhome.crash.tools.ToolsInterface");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.ToolsInterface");
                    // Reads follow the order Proxy.execute writes, an int then a string; swapping
                    // them would misparse the parcel.
                    int category = data.readInt();
                    String extraInfo = data.readString();
                    int result = this.execute(category, extraInfo);
                    reply.writeNoException();
                    // The int result follows the no-exception marker, matching Proxy.execute,
                    // which calls readException before readInt.
                    reply.writeInt(result);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.ToolsInterface");
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.ToolsInterface");
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.ToolsInterface");
                    final boolean _arg0;
                    // The fourteen values arrive by position only: two booleans as ints, ten
                    // strings, then two more booleans. Whatever the Proxy calls its parameters,
                    // the first int written becomes enable here, the second debug, the third
                    // string baseFolderName, and so on.
                    _arg0 = (0 != data.readInt());
                    final boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final String _arg5;
                    _arg5 = data.readString();
                    final String _arg6;
                    _arg6 = data.readString();
                    final String _arg7;
                    _arg7 = data.readString();
                    final String _arg8;
                    _arg8 = data.readString();
                    final String _arg9;
                    _arg9 = data.readString();
                    final String _arg10;
                    _arg10 = data.readString();
                    final String _arg11;
                    _arg11 = data.readString();
                    final boolean _arg12;
                    _arg12 = (0 != data.readInt());
                    final boolean _arg13;
                    _arg13 = (0 != data.readInt());
                    // Runs only after all fourteen reads succeed, so a short or reordered parcel
                    // is misread before configure is ever called.
                    this.configure(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10, _arg11, _arg12, _arg13);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.ToolsInterface");
                    // Rebuilds a CrashAppInfoDelegate from the received binder. A null binder
                    // gives null and a binder from another process gives a
                    // CrashAppInfoDelegate.Stub.Proxy, so later getter calls on it cross back over
                    // the binder.
                    this.setAppInfoDelegate(CrashAppInfoDelegate.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.galdarix.uhome.crash.tools.ToolsInterface");
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which handles framework codes and
                    // returns false otherwise.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Calling side for a remote ToolsInterface. Each method is a blocking two-way call, and
         * both parcels are recycled in finally on every path.
         */
        public static class Proxy implements ToolsInterface {
            public static ToolsInterface sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int execute(int category, String extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.ToolsInterface");
                    data.writeInt(category);
                    data.writeString(extraInfo);
                    // On success the reply holds the exception marker followed by the int result.
                    boolean _status = mRemote.transact(1, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().execute(category, extraInfo);
                    }
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.ToolsInterface");
                    // release, refresh and reset send only the token. Their reply holds just the
                    // exception marker, which readException checks.
                    boolean _status = mRemote.transact(4, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().release();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.ToolsInterface");
                    boolean _status = mRemote.transact(5, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().refresh();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void configure(boolean tombstone, boolean anr, String duraCrashPreUrl, String duraCrashTestUrl, String duraCrashProdUrl, String rdaCrashPreUrl, String rdaCrashTestUrl, String rdaCrashProdUrl, String rdaAnrPreUrl, String rdaAnrTestUrl, String rdaAnrProdUrl, String rdaDeviceKey, boolean rdaTest, boolean smpApk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.ToolsInterface");
                    // Booleans are written as 1 or 0; the Stub turns any nonzero int back into
                    // true.
                    data.writeInt(tombstone ? 1 : 0);
                    data.writeInt(anr ? 1 : 0);
                    data.writeString(duraCrashPreUrl);
                    data.writeString(duraCrashTestUrl);
                    data.writeString(duraCrashProdUrl);
                    data.writeString(rdaCrashPreUrl);
                    data.writeString(rdaCrashTestUrl);
                    data.writeString(rdaCrashProdUrl);
                    data.writeString(rdaAnrPreUrl);
                    data.writeString(rdaAnrTestUrl);
                    data.writeString(rdaAnrProdUrl);
                    data.writeString(rdaDeviceKey);
                    data.writeInt(rdaTest ? 1 : 0);
                    data.writeInt(smpApk ? 1 : 0);
                    // Write order here must stay in step with the fourteen reads in the Stub's
                    // case 2; inserting or moving a value shifts every later one.
                    boolean _status = mRemote.transact(2, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().configure(tombstone, anr, duraCrashPreUrl, duraCrashTestUrl, duraCrashProdUrl, rdaCrashPreUrl, rdaCrashTestUrl, rdaCrashProdUrl, rdaAnrPreUrl, rdaAnrTestUrl, rdaAnrProdUrl, rdaDeviceKey, rdaTest, smpApk);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppInfoDelegate(CrashAppInfoDelegate delegate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.ToolsInterface");
                    // Sends the delegate's binder, or null when no delegate is given. The receiver
                    // rebuilds an interface from it with CrashAppInfoDelegate.Stub.asInterface.
                    data.writeStrongBinder((((delegate != null)) ? (delegate.asBinder()) : (null)));
                    boolean _status = mRemote.transact(3, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        // The fallback gets the original delegate object rather than its binder,
                        // since nothing is marshalled on this path.
                        Stub.getDefaultImpl().setAppInfoDelegate(delegate);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galdarix.uhome.crash.tools.ToolsInterface");
                    // reset uses code 6, the highest number in use; a new method needs an unused
                    // number on both sides.
                    boolean _status = mRemote.transact(6, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().reset();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
