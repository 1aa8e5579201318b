/*
 * Deletes the Realm files of the trace database "up-trace.db" in the app's files directory, at
 * most three times as counted in UpTraceCache across launches. The public deleteRealm only
 * schedules the work; ten seconds later, on an RxJava io thread, it raises the counter and calls
 * the package-level deleteRealm, which removes the files directly.
 */
package com.galdarix.uhome.uplus.uptrace.util;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class RealmDB {
    static String TAG = "RealmDB";
    static String KEY_DEL_TIMES = "KEY_DEL_TIMES";
    private static int MAX_DEL_COUNT = 3;

    static public void deleteRealm(Context context) {
        if (null == context) return;
        UpTraceCache cache = new UpTraceCache(context);
        int delTimes = cache.getInt(KEY_DEL_TIMES);
        // A stored count of 0, 1 or 2 lets a deletion run; from 3 on the call returns at once.
        if (delTimes >= MAX_DEL_COUNT) return;//3次后， 关闭删除realm文件操作
        // timer emits a single value after the delay, so onNext runs once; errors inside it are
        // caught and logged there, which leaves onError empty.
        Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        try {
                            // The counter goes up before deleting, so an attempt that throws still
                            // uses up one of the three.
                            cache.putInt(KEY_DEL_TIMES, delTimes + 1);
                            File inConfigFile = new File(context.getFilesDir(), "up-trace.db");//文件默认的目录
                            File realmDirectory = inConfigFile.getParentFile();//上一层目录
                            String realmFileName = inConfigFile.getName(); //文件名称
                            deleteRealm(inConfigFile.getAbsolutePath(), realmDirectory, realmFileName);//直接操作文件

                        } catch (Exception e) {
                            RealmDBDeleteLogHook.error(TAG, "delete error" + e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }


                });
    }

    /**
     * Removes the files inside the ".management" folder, one level deep only, so a non-empty
     * subfolder keeps the folder from being deleted; then the folder, the database file and its
     * ".note" file, logging each failure. Returns whether the main file was deleted, and true when
     * it did not exist.
     */
    static boolean deleteRealm(String realmPath, File realmDirectory, String realmFileName) {
        File realmFolder = new File(realmDirectory, realmFileName + ".management");
        File realmFile = new File(realmPath);
        File realmNoteFile = new File(realmPath + ".note");
        boolean realmDeleted = true;
        File[] realmFolderFiles = realmFolder.listFiles();
        if (realmFolderFiles != null) {
            for (File realmFolderFile : realmFolderFiles) {
                if (!realmFolderFile.delete()) {
                    RealmDBLogHook.warn(TAG, "Realm temporary file cannot be deleted: " + realmFolderFile.getAbsolutePath());
                }
            }
        }
        if (realmFolder.exists() && !realmFolder.delete()) {
            RealmDBLogHook.warn(TAG, "Realm temporary folder cannot be deleted: " + realmFolder.getAbsolutePath());
        }
        if (realmFile.exists()) {
            realmDeleted = realmFile.delete();
            if (!realmDeleted) {
                RealmDBLogHook.warn(TAG, "Realm file cannot be deleted: " + realmFile.getAbsolutePath());
            }
        }
        if (realmNoteFile.exists() && !realmNoteFile.delete()) {
            RealmDBLogHook.warn(TAG, ".note file at %s cannot be deleted: " + realmNoteFile.getAbsolutePath());
        }
        return realmDeleted;
    }
}
