/*
 * Gets the device advertising ID by binding to the Google Play services advertising-ID service and
 * speaking its Binder protocol by hand. getAdId caches the answer. fetchAdInfo runs queryAdInfo on
 * an AsyncTask and waits up to five seconds. queryAdInfo binds, blocks until the binder arrives,
 * reads the ID and limit flag through AdIdServiceProxy, then unbinds.
 */
package com.galdarix.uhome.analytics.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

import com.zalteno.library.common.logger.uSDKLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import lombok.SneakyThrows;

public class AdvertisingIdHelper {
    /**
     * Null means no lookup has been made yet; once set, even to empty, it is returned with no
     * further lookup.
     */
    private static String adId;

    public static String getAdId(Context context) {
        if (adId != null){
            return adId;
        }
        // Set to empty before the lookup, so a failure, a null result or limited ad tracking each
        // leave an empty value that later calls return without retrying.
        adId = "";
        try {
            AdInfo info = fetchAdInfo(context);
            if (info != null && !info.isLimitAdTrackingEnabled()) {
                adId = info.getAdvertisingId();
            }
        } catch (Exception e) {
            uSDKLogger.info("get adid fail");
        }
        return adId;
    }



    public static AdInfo fetchAdInfo(final Context context) {
        // Service connection callbacks arrive on the main thread, so waiting here would hold back
        // the binder until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        final AtomicReference<AdInfo> reference = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);

        // The latch is counted down in finally, so the waiting thread wakes on both success and
        // failure; a failure leaves the reference null.
        AsyncTask.execute(() -> {
            try {
                AdInfo info = queryAdInfo(context);
                reference.set(info);
            } catch (Exception e) {
                uSDKLogger.logException("Get advertisingID error", e);
            } finally {
                latch.countDown();
            }
        });

        try {
            // On timeout or interrupt, the query may still be running and the reference still
            // null, so null is returned.
            boolean await = latch.await(5, TimeUnit.SECONDS);
            uSDKLogger.debug("Get advertisingID await reached = %s, result = %s", await, reference.get());
        } catch (InterruptedException e) {
            uSDKLogger.logException("Get advertisingID error", e);
        }

        return reference.get();
    }

    /**
     * SneakyThrows lets checked exceptions escape unchecked to fetchAdInfo's catch, such as
     * NameNotFoundException from the package check or RemoteException from a transaction.
     */
    @SneakyThrows
    private static AdInfo queryAdInfo(Context context) {
        // Throws when the Play Store package is missing, which ends the query before any bind; the
        // returned info is not used.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        AdServiceConnection adServiceConnection = new AdServiceConnection();

        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // When bindService returns false, nothing is bound and null is returned.
        if (context.bindService(intent, adServiceConnection,
                Context.BIND_AUTO_CREATE)) {
            try {
                // takeBinder blocks until onServiceConnected supplies the binder; the ID is read
                // before the limit flag.
                AdIdServiceProxy adIdServiceProxy = new AdIdServiceProxy(adServiceConnection.takeBinder());
                return new AdInfo(adIdServiceProxy.getAdvertisingId(), adIdServiceProxy.isLimitAdTrackingEnabled(true));
            } finally {
                context.unbindService(adServiceConnection);
            }
        }
        return null;
    }

    /**
     * Passes the binder from the callback thread to the querying thread through a one-slot queue;
     * each instance serves a single take.
     */
    private static final class AdServiceConnection implements ServiceConnection {
        boolean taken = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
                uSDKLogger.warn("AdvertisingConnection interrupt");
                Thread.currentThread().interrupt();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @SneakyThrows
        public IBinder takeBinder() {
            // A second take throws instead of blocking forever on the emptied queue.
            if (this.taken) {
                throw new IllegalStateException();
            } else {
                this.taken = true;
                return this.binderQueue.take();
            }
        }
    }

    /**
     * Each call writes the interface token, transacts synchronously, rethrows any remote exception
     * through readException and then reads its result; both parcels are recycled in finally.
     */
    private static final class AdIdServiceProxy implements IInterface {
        private IBinder binder;

        public AdIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        @SneakyThrows
        public String getAdvertisingId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String advertisingId;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                advertisingId = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return advertisingId;
        }

        @SneakyThrows
        public boolean isLimitAdTrackingEnabled(boolean paramBoolean) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean limited;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean is sent as int 1 or 0; queryAdInfo passes true.
                data.writeInt(paramBoolean ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero reply means limited, so 1 gives true and 0 gives false.
                limited = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return limited;
        }
    }

    public static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdInfo(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return this.limitAdTracking;
        }

        @Override
        public String toString() {
            return "AdInfo{" +
                    "advertisingId='" + advertisingId + '\'' +
                    ", limitAdTrackingEnabled=" + limitAdTracking +
                    '}';
        }
    }

}
