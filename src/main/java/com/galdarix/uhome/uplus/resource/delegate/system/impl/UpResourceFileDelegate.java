/*
 * Implements file operations over java.io paths: existence checks, recursive delete, listing,
 * rename, stream and file copies, zip extraction, hashing, folder size and copying a preset folder
 * tree. Blank path arguments are rejected first, and most methods then answer false, null or -1
 * rather than throwing. The stream-based methods share one private copy loop and the bufferSize
 * field. Each file write first creates the target's parent folders through createParent.
 * copyDirectory walks the preset tree breadth-first on the calling thread, hands each file to
 * copyFile on the scheduler's daemon scheduler, and blocks until every started copy has reported
 * back.
 */
package com.galdarix.uhome.uplus.resource.delegate.system.impl;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceScheduler;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpResourceFileDelegate implements FileDelegate {

    /**
     * Used when the constructor or setBufferSize receives zero or a negative size.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
    /**
     * Folders with these names, and any entry whose name contains appComRes, are left out of
     * getFileSizeBytes together with everything beneath them.
     */
    private static final String DIR_VIDEO = "video";
    private static final String DIR_ROUTES = "routes";
    private static final String DIR_OTHER = "other";

    /**
     * Size of the byte arrays allocated by each copy, unzip and hash loop; it is always positive
     * after setBufferSize.
     */
    private int bufferSize;

    /**
     * Lookup table for byte2HexStr: a nibble value 0 to 15 indexes its lowercase hex digit.
     */
    private static final String HEX_CHARACTER_STRING = "0123456789abcdef";

    public UpResourceFileDelegate() {
        this(DEFAULT_BUFFER_SIZE);
    }

    public UpResourceFileDelegate(int bufferSize) {
        setBufferSize(bufferSize);
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        // Example: setBufferSize(0) or setBufferSize(-5) stores 8192, while setBufferSize(4096)
        // stores 4096.
        this.bufferSize = (bufferSize <= 0 ? DEFAULT_BUFFER_SIZE : bufferSize);
    }

    // 是否存在
    @Override
    public boolean exists(String path) {
        return UpResourceHelper.isNotBlank(path) && new File(path).exists();
    }
    // 创建文件夹
    @Override
    public boolean mkdirs(String path) {
        return UpResourceHelper.isNotBlank(path) && new File(path).mkdirs();
    }

    @Override
    public boolean delete(String path) {
        // Blank paths answer false without touching the disk; otherwise the recursive overload
        // decides.
        return UpResourceHelper.isNotBlank(path) && delete(new File(path));
    }

    /**
     * Deletes depth-first: every child of a directory is removed before the directory itself,
     * because File.delete fails on a non-empty directory. The first child that cannot be removed
     * makes the whole call return false, leaving that child, its unvisited siblings and the parent
     * in place.
     */
    private boolean delete(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read; then only the directory's
            // own delete is attempted.
            if (files != null && files.length > 0) {
                for (File subFile : files) {
                    if (!delete(subFile)) {
                        return false;
                    }
                }
            }
        }
        UpResourceLog.logger().info("{} has been deleted.", file.getAbsolutePath());
        return file.delete();
    }

    @Override
    public boolean isFile(String path) {
        return UpResourceHelper.isNotBlank(path) && new File(path).isFile();
    }

    @Override
    public boolean isDirectory(String path) {
        return UpResourceHelper.isNotBlank(path) && new File(path).isDirectory();
    }

    @Override
    public String getParentPath(String path) {
        // For a single-segment path such as "a.txt", File.getParent returns null, so null here
        // does not always mean a blank argument.
        return UpResourceHelper.isNotBlank(path) ? new File(path).getParent() : null;
    }

    @Override
    public String getFilename(String path) {
        return UpResourceHelper.isNotBlank(path) ? new File(path).getName() : null;
    }

    @Override
    public String[] listSubNames(String path) {
        if (UpResourceHelper.isBlank(path)) {
            return null;
        }

        File target = new File(path);
        if (target.exists()) {
            // File.list returns null when the path is a plain file or cannot be read, so callers
            // must handle null even for existing paths.
            return target.list();
        }

        return null;
    }

    @Override
    public String[] listSubPaths(String path) {
        if (UpResourceHelper.isBlank(path)) {
            return null;
        }

        File down = new File(path);
        if (down.exists()) {
            // A null from listFiles, for example when the path is a plain file, falls through to
            // the null return.
            File[] subFiles = down.listFiles();
            if (subFiles != null) {
                int size = subFiles.length;
                String[] results = new String[size];
                for (int i = 0; i < size; ++i) {
                    // Unlike listSubNames, these are absolute paths, so the results can be passed
                    // straight to the other methods.
                    results[i] = subFiles[i].getAbsolutePath();
                }
                return results;
            }
        }


        return null;
    }

    @Override
    public boolean rename(String path, String newPath) {
        // File.renameTo reports failure as false, not as an exception, and its behavior across
        // file systems is platform dependent.
        return UpResourceHelper.isNotBlank(path) && UpResourceHelper.isNotBlank(newPath)
                && new File(path).renameTo(new File(newPath));
    }

    @Override
    public long writeTo(InputStream source, String target) throws IOException {
        // Returns the number of bytes written, or -1 for a null source, a blank target or a parent
        // folder that cannot be created.
        if (source == null || UpResourceHelper.isBlank(target)) {
            UpResourceLog.logger().warn("ERROR Arguments, please check the source={} and target={}",
                    source, target);
            return -1;
        }

        if (createParent(target)) {
            OutputStream stream = new FileOutputStream(target);
            // Once the output is open, this method owns both streams and closes the caller's
            // source as well, whether copying succeeds or throws.
            try {
                return copy(source, stream);
            } finally {
                UpResourceHelper.closeQuietly(source);
                UpResourceHelper.closeQuietly(stream);
            }
        }

        UpResourceLog.logger().warn("Cannot write to File='{}', cause make parent folder failed.",
                target);
        return -1;
    }

    @Override
    public long copy(String source, String target) throws IOException {
        // Copies between two file-system paths and returns the byte count, or -1 on bad arguments;
        // an unreadable source raises FileNotFoundException from FileInputStream.
        if (UpResourceHelper.isBlank(source) || UpResourceHelper.isBlank(target)) {
            UpResourceLog.logger().warn("ERROR Arguments, please check the source={} and target={}",
                    source, target);
            return -1;
        }
        if (createParent(target)) {
            InputStream in = new FileInputStream(source);
            OutputStream stream = new FileOutputStream(target);
            try {
                return copy(in, stream);
            } finally {
                UpResourceHelper.closeQuietly(in);
                UpResourceHelper.closeQuietly(stream);
            }
        }
        UpResourceLog.logger().warn("Cannot write to File='{}', cause make parent folder failed.", target);
        return -1;
    }

    /**
     * Shared loop: it reads up to bufferSize bytes at a time and writes exactly the n bytes read.
     * With the default 8192 buffer, a 20000-byte input makes writes of 8192, 8192 and 3616 bytes
     * and returns 20000. Neither stream is closed here; callers close them.
     */
    private long copy(InputStream in, OutputStream out) throws IOException {
        int n;
        byte[] buffer = new byte[bufferSize];
        long filesize = 0;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            filesize += n;
        }

        out.flush();
        return filesize;
    }

    @Override
    public boolean unzip(String source, String target) {
        // Extracts each entry of the zip at source under the target folder, returning true only
        // when all entries were read without an IOException.
        if (UpResourceHelper.isBlank(source) || UpResourceHelper.isBlank(target)) {
            UpResourceLog.logger().warn("ERROR Arguments, please check the source={} and target={}",
                    source, target);
            return false;
        }

        ZipInputStream zipStream = null;
        OutputStream unpack = null;

        try {
            int nLen;
            byte[] buffer = new byte[bufferSize];
            zipStream = new ZipInputStream(
                    new BufferedInputStream(new FileInputStream(source)));

            ZipEntry zipEntry;
            while ((zipEntry = zipStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                // Entries whose name contains "../" are skipped, so no file is written for them.
                if (entryName.contains("../")) {
                    continue;
                }
                // Entry names keep their inner folders: entry "img/a.png" under target "/data/res"
                // becomes "/data/res/img/a.png".
                String path = target + File.separator + entryName;
                File targetFile = new File(path);
                if (zipEntry.isDirectory()) {
                    createFolder(targetFile);
                } else if (this.createParent(targetFile)) {
                    unpack = new BufferedOutputStream(new FileOutputStream(path), bufferSize);
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so this loop copies exactly one entry.
                    while ((nLen = zipStream.read(buffer)) != -1) {
                        unpack.write(buffer, 0, nLen);
                    }
                    unpack.flush();
                    UpResourceHelper.closeQuietly(unpack);
                }
                // Clearing the reference keeps the finally block from closing an already closed
                // stream; if an exception interrupts a write, the still-open stream is closed
                // there instead.
                unpack = null;
                UpResourceLog.logger().info("unzip: {} -> {}", zipEntry, path);
            }
            return true;
        } catch (FileNotFoundException e) {
            // Any read or write failure ends extraction; entries already written stay on disk and
            // the method returns false.
            UpResourceLog.error(e);
        } catch (IOException e) {
            UpResourceLog.error(e);
        } finally {
            UpResourceHelper.closeQuietly(zipStream);
            UpResourceHelper.closeQuietly(unpack);
        }
        return false;
    }

    @Override
    public String writeAndCalcHash(InputStream source, String target, String algorithm)
            throws NoSuchAlgorithmException, IOException {
        // Writes the stream to target and digests the same bytes in one pass, so the hash matches
        // the file content without reading it back. It returns lowercase hex, or null for bad
        // arguments or a parent folder that cannot be created.
        if ((source == null) || UpResourceHelper.isBlank(target)) {
            UpResourceLog.logger().warn("ERROR Arguments, please check the source={} and target={}",
                    source, target);
            return null;
        }

        if (createParent(target)) {
            // getInstance runs before the output file is opened, so an unknown algorithm throws
            // NoSuchAlgorithmException without creating or truncating target.
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            OutputStream stream = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[bufferSize];
                int len;
                while ((len = source.read(buffer)) != -1) {
                    messageDigest.update(buffer, 0, len);
                    stream.write(buffer, 0, len);
                }

                stream.flush();
                // Example: an MD5 digest is 16 bytes and yields 32 hex characters; SHA-1 gives 20
                // bytes and 40 characters.
                return bytes2HexStr(messageDigest.digest());

            } finally {
                // As in writeTo, the caller's source is closed here once writing has begun.
                UpResourceHelper.closeQuietly(source);
                UpResourceHelper.closeQuietly(stream);
            }
        }
        UpResourceLog.logger().warn("Cannot write to File='{}', cause make parent folder failed.",
                target);
        return null;
    }

    @Override
    public boolean copyDirectory(PresetFileLoader fileLoader, String sourceFolder,
                                 String targetFolder, UpResourceScheduler scheduler) {
        // down and to are parallel queues: the n-th folder polled from down is always copied into
        // the n-th folder polled from to, so both must be offered together.
        Queue<String> down = new LinkedList<>();
        Queue<String> to = new LinkedList<>();
        down.offer(sourceFolder);
        to.offer(targetFolder);
        // Each started file copy puts exactly one string here, on success or failure, and the
        // final loop counts these off against resultCount.
        BlockingQueue<String> queueResults = new LinkedBlockingQueue<>();
        // Shared with the async error callbacks; once any copy fails, no further folders or files
        // are scheduled.
        AtomicBoolean copyResult = new AtomicBoolean(true);
        AtomicInteger resultCount = new AtomicInteger();
        while (!down.isEmpty() && copyResult.get()) {
            String downFolder = down.poll();
            String toFolder = to.poll();
            String[] names = fileLoader.getFileSubNames(downFolder);
            for (String name : names) {
                if (!copyResult.get()) {
                    UpResourceLog.logger().error("copyDirectory {} fail break!", sourceFolder);
                    break;
                }
                String folderName = downFolder + File.separator + name;
                String targetName = toFolder + File.separator + name;
                if (isFile(fileLoader, folderName)) {
                    // The copy is counted before subscribing, so the wait loop also covers copies
                    // that finish at once.
                    resultCount.incrementAndGet();
                    // subscribe returns immediately; the copy runs on the scheduler's daemon
                    // thread and its callbacks record the outcome.
                    asyncCopyFile(fileLoader, folderName, targetName, scheduler).subscribe(
                            new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    UpResourceLog.logger().info("copyDirectory file result={}", s);
                                    queueResults.add(s);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    UpResourceLog.logger().error(
                                            "copyDirectory file fail throwable path=" + throwable.getMessage());
                                    queueResults.add(throwable.getMessage());
                                    copyResult.set(false);
                                }
                            });
                } else {
                    // Subfolders are created at the target and queued for a later round, which
                    // makes the walk breadth-first.
                    mkdirs(targetName);
                    down.offer(folderName);
                    to.offer(targetName);
                }
            }
        }
        // Blocks the caller until every scheduled copy has reported, so the returned flag reflects
        // all of them. An interrupt while waiting still counts one result as consumed.
        while (resultCount.get() > 0) {
            try {
                queueResults.take();
            } catch (InterruptedException interruptedException) {
                UpResourceLog.logger().error("copyDirectory file {} is error={}", sourceFolder, interruptedException.getMessage());
            }
            resultCount.decrementAndGet();
        }
        // True only if no copy reported an error.
        return copyResult.get();
    }

    /**
     * Cold Observable: nothing is copied until it is subscribed, and then copyFile runs on
     * scheduler.daemon(). Success emits the source path; failure sends a Throwable whose message
     * is that path.
     */
    private Observable<String> asyncCopyFile(final PresetFileLoader fileLoader, final String folderName, final String targetName, final UpResourceScheduler scheduler) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                if (copyFile(fileLoader, folderName, targetName)) {
                    emitter.onNext(folderName);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable(folderName));
                }
            }
        }).subscribeOn(scheduler.daemon());

    }

    /**
     * Any path for which the loader lists null or no sub names is treated as a file to copy.
     */
    private boolean isFile(PresetFileLoader fileLoader, String foldName) {
        String[] names = fileLoader.getFileSubNames(foldName);
        return names == null || names.length == 0;
    }

    @Override
    public boolean copyFile(PresetFileLoader fileLoader, String folderName, String targetName) {
        // Copies one loader-provided resource to a file path and returns true only after the full
        // content is written and flushed. Any exception, including a failure to open the source,
        // is logged and becomes false. The result of createParent is not checked, so a missing
        // parent shows up as that exception.
        UpResourceLog.logger().info("copyFile sourcePath={}, targetPath={}", folderName, targetName);
        createParent(targetName);
        boolean hasDone = false;
        BufferedInputStream buffReader = null;
        BufferedOutputStream osw = null;
        try {
            buffReader = new BufferedInputStream(fileLoader.openFileWithPath(folderName));
            osw = new BufferedOutputStream(new FileOutputStream(targetName));
            int n;
            byte[] buffer = new byte[bufferSize];
            while ((n = buffReader.read(buffer)) != -1) {
                osw.write(buffer, 0, n);
            }
            osw.flush();
            hasDone = true;
        } catch (Exception e) {
            UpResourceLog.logger().error("copyFile stream error=", e);
        } finally {
            // The output is closed before the input, and both closes run even when the copy failed
            // part way.
            UpResourceHelper.closeQuietly(osw);
            UpResourceHelper.closeQuietly(buffReader);
        }
        return hasDone;
    }

    @Override
    public String writeAndCalcMD5(InputStream source, String target) throws IOException {
        try {
            // Delegates to writeAndCalcHash with MD5 and turns the unknown-algorithm exception
            // into a logged null.
            return writeAndCalcHash(source, target, "MD5");
        } catch (NoSuchAlgorithmException e) {
            UpResourceLog.logger().warn("No MD5 algorithm, are you kidding me? It's impossible.");
            return null;
        }
    }

    @Override
    public String writeAndCalcSHA1(InputStream source, String target) throws IOException {
        try {
            return writeAndCalcHash(source, target, "SHA-1");
        } catch (NoSuchAlgorithmException e) {
            UpResourceLog.logger().warn("No SHA-1 algorithm, are you kidding me? It's impossible.");
            return null;
        }
    }

    @Override
    public String calcHash(String file, String algorithm) throws NoSuchAlgorithmException, IOException {
        // Returns the lowercase hex digest of the file, or null for a blank path or algorithm.
        if (UpResourceHelper.isBlank(file) || UpResourceHelper.isBlank(algorithm)) {
            UpResourceLog.logger().warn("ERROR Arguments, please check the path={} and algorithm={}",
                    file, algorithm);
            return null;
        }

        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream();
            // The whole file is buffered in memory before hashing, so memory use grows with file
            // size.
            copy(in, out);
            // The algorithm is resolved only after reading, so an unknown name still reads the
            // whole file before throwing.
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(out.toByteArray());
            return bytes2HexStr(messageDigest.digest());
        } finally {
            UpResourceHelper.closeQuietly(in);
            UpResourceHelper.closeQuietly(out);
        }
    }

    @Override
    public String calcMD5(String file) throws IOException {
        try {
            // MD5 and SHA-1 are required algorithms on the Java platform, so this catch branch and
            // the matching ones in the other wrappers are not expected to run.
            return calcHash(file, "MD5");
        } catch (NoSuchAlgorithmException e) {
            UpResourceLog.logger().warn("No MD5 algorithm, are you kidding me? It's impossible.");
            return null;
        }
    }

    @Override
    public String calcSHA1(String file) throws IOException {
        try {
            return calcHash(file, "SHA-1");
        } catch (NoSuchAlgorithmException e) {
            UpResourceLog.logger().warn("No SHA-1 algorithm, are you kidding me? It's impossible.");
            return null;
        }
    }

    /**
     * Sums File.length of the entries below path, breadth-first, skipping the excluded names. The
     * path itself is not counted, and a missing path or a plain file yields 0 because there is
     * nothing to list.
     */
    @Override
    public long getFileSizeBytes(String path) {
        AtomicLong atomicLong = new AtomicLong(0);
        if (UpResourceHelper.isBlank(path)) {
            return atomicLong.get();
        }
        File down = new File(path);
        if (down.exists()) {
            LinkedList<File> queue = new LinkedList<>();
            File[] files = down.listFiles();
            computeSubFiles(atomicLong, queue, files);
            // Each dequeued folder's children are processed in turn; computeSubFiles appends any
            // subfolders, so the loop ends once no unvisited folder remains.
            while (!queue.isEmpty()) {
                computeSubFiles(atomicLong, queue, queue.removeFirst().listFiles());
            }
        }
        return atomicLong.get();
    }

    /**
     * Adds each accepted entry's length to the running total and queues accepted directories for
     * later listing. An entry named video, routes or other, or containing appComRes, adds nothing
     * and its subtree is never visited. Directories also contribute their own File.length, whose
     * value for a directory is platform dependent.
     */
    private void computeSubFiles(AtomicLong atomicLong, LinkedList<File> queue, File[] files) {
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                String name = file.getName();
                if (name != null && !DIR_VIDEO.equals(name) && !DIR_ROUTES.equals(name) && !DIR_OTHER.equals(name) && !name.contains("appComRes")) {
                    atomicLong.addAndGet(file.length());
                    if (file.isDirectory()) {
                        queue.add(file);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the parent folder already exists or was just created.
     */
    private boolean createParent(String target) {
        return this.createParent(new File(target));
    }

    private boolean createParent(File target) {
        // getParentFile is null for a path with no parent segment, which createFolder reports as
        // false.
        return this.createFolder(target.getParentFile());
    }

    private boolean createFolder(File target) {
        if (target == null) {
            return false;
        }
        // An existing plain file at this path falls through to mkdirs, which then returns false.
        if (target.exists() && target.isDirectory()) {
            return true;
        }
        boolean createSucc = target.mkdirs();
        UpResourceLog.logger().info("create folder: path='{}', flag={}", target.getAbsolutePath(), createSucc);
        return createSucc;
    }

    /**
     * Appends two hex digits per byte, high nibble first, so the output is always twice as long as
     * the array.
     */
    private String bytes2HexStr(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte byte0 : bytes) {
            stringBuilder.append(byte2HexStr(byte0));
        }
        return stringBuilder.toString();
    }

    private String byte2HexStr(byte b) {
        // Example: b = (byte) 0xA7 is -89 as an int. -89 & 0xF0 is 0xA0, and shifting right by 4
        // gives 10, so 'a'; -89 & 0x0F is 7, so '7', giving "a7". Masking first keeps the sign
        // extension of negative bytes out of the index.
        char object1 = HEX_CHARACTER_STRING.charAt((b & 0xF0) >> 4);
        char object2 = HEX_CHARACTER_STRING.charAt(b & 0X0F);
        String str1 = Character.toString(object1);
        String str2 = Character.toString(object2);
        return str1 + str2;
    }

}
