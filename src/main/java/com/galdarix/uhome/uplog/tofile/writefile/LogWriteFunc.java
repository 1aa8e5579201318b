/*
 * Process-wide facade over a single LogWriteThread: every setter, enqueue and getZipFiles call
 * forwards to that thread. The nested holder class creates the instance, and so starts the thread,
 * on the first getInstance call. JVM class initialization makes that creation happen once.
 */
package com.galdarix.uhome.uplog.tofile.writefile;

import java.io.File;

public class LogWriteFunc {
    private LogWriteThread writeThread;

    private  static  class Singleton{
        private static final LogWriteFunc INSTANCE = new LogWriteFunc();
    }

    private  LogWriteFunc(){
        writeThread = new LogWriteThread();
        // The thread runs before any setter is called, so path, size and suffix settings reach a
        // writer that is already running.
        writeThread.start();
    }

    public  static  LogWriteFunc getInstance(){
        return Singleton.INSTANCE;
    }

    public void setSavePath(String path){
        writeThread.setLogPath(path);
    }
    public void  setIsSaveToFile(boolean isSaveToFile){
        writeThread.setIsSaveToFile(isSaveToFile);
    }
    public void  setMaxFileSize(long maxFileSize){
        writeThread.setMaxLogFileSize(maxFileSize);
    }
    public void setTotalLogSize(long totalSize){
        writeThread.setTotalLogSize(totalSize);
    }
    public void  setLogSuffix(String suffix){
        writeThread.setLogSuffix(suffix);
    }
    public void  setVersionName(String versionName){
        writeThread.setFirstLevelFolder(versionName);
    }
    public void  setPackageName(String packageName){
        writeThread.setPackageName(packageName);
    }
    public void enqueue(WriteFileModel model){
        writeThread.enqueue(model);
    }
    public File getZipFiles(String folder,String password,String dirName){
        return  writeThread.getZipFiles(folder,password,dirName);
    }
}
