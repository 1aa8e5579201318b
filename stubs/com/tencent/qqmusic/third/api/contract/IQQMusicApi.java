// Stand-in for the QQ Music third-party API (com.tencent.qqmusic.third.api.contract, not served): the
// AIDL interface of QQ Music's API service, bound by the caller.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicApi extends IInterface {

    Bundle execute(String action, Bundle params) throws RemoteException;

    void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApi {

        /** The service's binder as the API (the service runs in this process here). */
        public static IQQMusicApi asInterface(IBinder binder) {
            // A binder from another process gives null here, unlike AIDL's generated asInterface,
            // which wraps it in a proxy.
            return binder instanceof IQQMusicApi ? (IQQMusicApi) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
