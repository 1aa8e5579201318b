/*
 * Lets a cursor carry an IBinder. The constructor wraps the binder in the nested Parcelable and
 * stores it in a Bundle that getExtras returns, so a receiver can read the binder from the extras
 * alongside whatever rows are added to the MatrixCursor.
 */
package com.galdarix.uhome.crash.monitor.ipc;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderCursor extends MatrixCursor {

    /**
     * Built once per cursor and returned as is by getExtras, so callers see the same Bundle.
     */
    public final Bundle extras = new Bundle();

    public BinderCursor(String[] columnNames, IBinder binder) {
        super(columnNames);
        // Receivers read the binder back under the key "binder".
        extras.putParcelable("binder", new BinderParcelable(binder));
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static class BinderParcelable implements Parcelable{
       public IBinder binder;

       public BinderParcelable(IBinder binder) {
           this.binder = binder;
       }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the binder is parcelled; the constructor that takes a Parcel reads it back in
            // the same order.
            dest.writeStrongBinder(binder);
        }

        public BinderParcelable(Parcel in) {
            this.binder = in.readStrongBinder();
        }

        /**
         * Lets Android rebuild the wrapper from a Parcel through the Parcel constructor.
         */
        public static final Parcelable.Creator<BinderParcelable> CREATOR
                = new Parcelable.Creator<BinderParcelable>() {

            @Override
            public BinderParcelable createFromParcel(Parcel in) {
                return new BinderParcelable(in);
            }

            @Override
            public BinderParcelable[] newArray(int size) {
                return new BinderParcelable[size];
            }
        };
    }

}
