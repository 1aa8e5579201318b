/*
 * TinyTaskExecutor calls doInBackground on its worker thread, then posts either onSuccess with the
 * returned value or onFail with whatever was thrown to the main thread.
 */
package com.pelvador.sale.live.widget.task;

/**
 * Work for TinyTaskExecutor: doInBackground off the main thread, then its outcome on the main thread.
 */
public abstract class AdvancedTask<T> {

    public abstract T doInBackground();

    public abstract void onSuccess(T result);

    public abstract void onFail(Throwable e);
}
