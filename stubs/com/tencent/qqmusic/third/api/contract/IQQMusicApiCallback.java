// Stand-in for the QQ Music third-party API (com.tencent.qqmusic.third.api.contract, not served): the
// AIDL callback of IQQMusicApi.executeAsync.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicApiCallback extends IInterface {

    void onReturn(Bundle result) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, no onTransact here dispatches remote calls to onReturn.
     */
    abstract class Stub extends Binder implements IQQMusicApiCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
