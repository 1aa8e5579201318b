/*
 * Produces a client identifier for the device and keeps it in memory, in a file under the app's
 * files directory and, when permitted, in a file on external storage. On first request it looks
 * for an ID saved earlier, checking several places in a fixed order, and generates a new
 * random-based ID only when none is found or the found one is rejected. Below Android M a separate
 * legacy path reads and writes the system settings table instead. The chosen ID is upper-cased,
 * cached in a static field for later calls and persisted at most once per process.
 */
package com.zalteno.library.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalteno.library.common.logger.uSDKLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * uAnalytics Android设备Utils
 */
public class AndroidDeviceUtil {
    /**
     * Holds the upper-cased ID after the first successful lookup; once it is set, getClientId
     * returns it without touching storage.
     */
    private static String             cachedClientId  ;
    private static SecureRandom       random          = new SecureRandom() ;
    /**
     * Flips to true on the first persist attempt, so storage writes happen at most once per
     * process even when several threads miss the cache together.
     */
    private static AtomicBoolean      persistGuard    = new AtomicBoolean(false);

    public static String getClientId(Context context) {
        if ( context == null ){
            throw new IllegalArgumentException("context should not be null");
        }

        // 优先获取
        if (!TextUtils.isEmpty(cachedClientId)) {
            uSDKLogger.debug("get client id from RAM");
            return cachedClientId ;
        }

        String clientId = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            clientId = resolveLegacyClientId(context);
        } else {
            clientId = resolveClientId(context) ;
        }

        if (!TextUtils.isEmpty(clientId)) {
            // Upper-casing happens before caching and persisting, so the stored copy matches what
            // callers receive.
            clientId = clientId.toUpperCase();
            // 保存到全局
            cachedClientId = clientId;
            // 持久化
            persistClientId(context, cachedClientId);
        }else{
            uSDKLogger.error("get client id fail!!!");
            // Also covers a null result, for example from the settings table, so callers get ""
            // rather than null.
            clientId = "";
        }
        return clientId;
    }

    /**
     * Rejects empty IDs outright; a non-empty ID is rejected only when the serial is not usable
     * and the ID equals the hash built from the serial and build fields, in which case the search
     * moves on to the next source.
     */
    private static boolean isValidClientId(Context context, String clientId){
        if( TextUtils.isEmpty(clientId) ){
            return false ;
        }

        boolean niceSerialId = isSerialUsable(context);
        if( !niceSerialId ){
            // serialId不可用，
            String badClientId = getSerialClientId() ;
            uSDKLogger.debug("bad dcid show:"+badClientId);
            if( clientId.equals(badClientId) ){
                uSDKLogger.debug(" dcid<%s> equal to serial way, so is bad dcid",clientId);
                return false ;
            }
        }

        return true ;
    }

    private static void persistClientId(Context context, String clientId){
        if (!persistGuard.compareAndSet(false, true)) {
            return;
        }
        // The internal copy is written on each persist; the external copy is retried in later
        // processes until one write succeeds, which is tracked by a boolean in SharedStore.
        saveClientIdToInternalStorage(context, clientId);
        // 保存到外部存储空间
        if( !SharedStore.getInstance(context).getBoolean("isPersistClient2ExternalSuccess", false) ){
            boolean success = saveClientIdToExternalStorage(context, clientId) ;
            // Stores false on failure as well, which keeps the retry condition above true.
            SharedStore.getInstance(context).putBoolean("isPersistClient2ExternalSuccess", success);
        }
    }


    /**
     * Sources are tried in order: internal file, settings table, external file, then a fresh ID.
     * The first one that passes isValidClientId wins, and getClientId then writes it to internal
     * storage so that step 1 finds it next time.
     */
    private static String resolveClientId(Context context){
        String clientId = "" ;

        // 1. 从内部存储共享区域 获取
        clientId = readCachedClientId(context);
        if( isValidClientId(context,clientId) ){
            uSDKLogger.debug("found cached clientId；%s", clientId);
            return clientId ;
        }

        // 2. 从老版本存储地址 获取
        clientId = readSettingsClientId(context);
        if( isValidClientId(context,clientId) ){
            uSDKLogger.debug("found old clientId in settings；%s", clientId);
            return clientId ;
        }

        // 3. 从老版外部存储地址 获取
        clientId = readSdcardClientId(context);
        if( isValidClientId(context,clientId) ){
            uSDKLogger.debug("found old clientId in sdcard；%s", clientId);
            return clientId ;
        }

        // 4. 生成一个新的dcid
        clientId = generateClientIdByUuid(context);
        uSDKLogger.debug("generate new clientId；%s", clientId);
        return clientId ;
    }

    private static String readCachedClientId(Context context){
        // Must resolve to the same path that saveClientIdToInternalStorage writes:
        // .dciduPlus/.dcidConfig under the files directory.
        File            storeFile       = new File(context.getFilesDir(), "/" + ".dciduPlus" + "/" + ".dcidConfig");
        String          clientId        = "" ;

        if (storeFile.exists()) {
            clientId = readOneLineFromFile(storeFile);
        }

        return clientId ;
    }

    /**
     * Returns false for a null file, for a parent directory that is missing and cannot be created,
     * or when an exception is thrown.
     */
    private static boolean saveClientIdToFile(File storeFile, String deviceId) {
        try {
            if (storeFile == null) {
                uSDKLogger.error("saveDeviceId with null file!!");
                return false;
            } else {
                File dir = storeFile.getParentFile();
                // mkdirs runs only when the directory is missing, so an existing directory passes
                // without a call.
                if ((dir == null) || ((!dir.exists()) && (!dir.mkdirs()))) {
                    uSDKLogger.error("getDCID Error,saveDeviceId mkdir error");
                    return false;
                } else {
                    if (storeFile.exists() || storeFile.createNewFile()) {
                        writeOneLineToFile(storeFile, deviceId);
                    }
                    uSDKLogger.debug("write dcid to %s success", storeFile.getAbsolutePath());
                    return true;
                }
            }
        } catch (Exception e) {
            uSDKLogger.warn("saveDeviceId get Excp %s", e);
            return false;
        }
    }

    private static boolean saveClientIdToInternalStorage(Context context, String clientId){
        File storeFile = new File(context.getFilesDir(), "/.dciduPlus/.dcidConfig");
        return saveClientIdToFile(storeFile, clientId);
    }

    private static boolean saveClientIdToExternalStorage(Context context, String clientId){
        // From Android M onward the write permission is granted at runtime, so it is checked here;
        // below M it is granted at install time and the write is simply attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false ;
            }
        }

        try {
            File storeFile = new File(Environment.getExternalStorageDirectory(), "/.dciduPlus/.dcidConfig");
            return saveClientIdToFile(storeFile,clientId) ;
        } catch (Exception e) {
            uSDKLogger.warn("saveDeviceId get Excp %s", e);
            return false ;
        }
    }

    /**
     * Joins the serial with seven build fields, upper-cases the result and hashes it;
     * isValidClientId compares found IDs against this value.
     */
    private static String getSerialClientId(){
        return  Encrypt.md5((Build.SERIAL
                + Build.BOARD
                + Build.BRAND
                + Build.DEVICE
                + Build.HARDWARE
                + Build.MANUFACTURER
                + Build.PRODUCT
                + Build.MODEL)
                .toUpperCase());
    }

    private static String generateUuidClientId(){
        String strUUID = UUID.randomUUID().toString();
        // The current time is appended to the random UUID before hashing, and the upper-casing
        // applies to that input, not to the hash.
        return Encrypt.md5((strUUID + System.currentTimeMillis()).toUpperCase());
    }

    private static String generateClientIdByUuid(Context context){
        uSDKLogger.debug("make clientId with uuid way");

        return  generateUuidClientId() ;
    }

    /**
     * The serial counts as usable only when the OS is at most Android P (API 28) and the app
     * targets API 27 or lower; a null context or null application info also gives false.
     */
    private static boolean isSerialUsable(Context context){
        if( context == null ){
            return false ;
        }
        // sdk > 28时, serial is unknown
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ){
            uSDKLogger.debug("version SDK_INT is %d so unusable serial", Build.VERSION.SDK_INT );
            return false ;
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        if( appInfo == null ){
            return false ;
        }
        // targetSdkVersion > 27 时, serial is unknown
        if( appInfo.targetSdkVersion > 27 ){
            uSDKLogger.debug("targetSdkVersion is %d so unusable serial", appInfo.targetSdkVersion);
            return false;
        }

        return true ;
    }

    /**
     * 从老版本存储地址 获取
     */
    private static String readSettingsClientId(Context context){
        return Settings.System.getString(context.getContentResolver(), "dcid.uplus.com");
    }

    /**
     * 从老版外部存储地址 获取
     */
    private static String readSdcardClientId(Context context){
        // On Android M and later, a missing read permission returns "" without touching the file.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            if( !hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ) {
                uSDKLogger.debug("found old clientId in sdcard fail permission forbid");
                return "" ;
            }
        }

        try {
            File sdcardStoreFile = new File(Environment.getExternalStorageDirectory(), "/.dciduPlus/.dcidConfig");
            if( !sdcardStoreFile.exists() ){
                return "" ;
            }

            // Any exception gives "", so resolveClientId falls through to generating a new ID.
            return readOneLineFromFile(sdcardStoreFile);
        } catch (Exception e) {
            e.printStackTrace();
            return "" ;
        }
    }

    /**
     * Used below Android M. The order is settings table, then external file, then a new ID; an ID
     * found on external storage is copied into the settings table, and a new ID is written to both
     * places.
     */
    private static String resolveLegacyClientId(Context context) {
        String clientId = readSettingsClientId(context);
        if (!TextUtils.isEmpty(clientId)) {
            uSDKLogger.debug("setting file dcid is " + clientId);
            return clientId;
        }
        clientId = readSdcardClientId(context) ;
        if (!TextUtils.isEmpty(clientId)) {
            uSDKLogger.debug("local file dcid is " + clientId);

            saveClientIdToSettings(context, clientId);
            return clientId;
        }
        clientId = generateNewClientId(context);
        saveClientIdToExternalStorage(context, clientId);
        saveClientIdToSettings(context, clientId);
        return clientId;
    }

    private static void saveClientIdToSettings(Context context, String clientId) {
        Settings.System.putString(context.getContentResolver(), "dcid.uplus.com",clientId);
    }

    /**
     * Hashes the IMEI (or a build fingerprint when there is none), the Android ID, a random UUID
     * and a time-derived number; StringBuilder appends a null Android ID as the text "null".
     */
    private static String generateNewClientId(Context context) {
        StringBuilder sBuilder = new StringBuilder();

        String imei = getImei( context ) ;
        if( TextUtils.isEmpty(imei) ){
            imei = buildDeviceFingerprint();
        }
        sBuilder.append(imei); //IMEI
        sBuilder.append(getAndroidId( context )); //AndroidId
        sBuilder.append(UUID.randomUUID().toString()); //UUID
        // randomDigits(4) has no zero digits, so the divisor lies between 1111 and 9999 and is
        // never zero; with divisor 5000 and a time ending in 12345, the appended value is 2345.
        sBuilder.append( (int)(System.currentTimeMillis()%Integer.parseInt(randomDigits(4))) ); //对随机4位数取余
        return Encrypt.md5(sBuilder.toString());
    }

    /**
     * 取Build_XXX长度的最后一位，再加3位随机数
     */
    private static String buildDeviceFingerprint(){
        // Twelve single digits taken from build field lengths, followed by three random non-zero
        // digits, make fifteen characters; lengths of 12 and 7 contribute "2" and "7".
        return  "" + lastDigit( Build.BOARD.length())
                +lastDigit( Build.BOOTLOADER.length() )
                +lastDigit( Build.BRAND.length() )
                +lastDigit( Build.CPU_ABI.length() )
                +lastDigit( Build.DEVICE.length() )
                +lastDigit( Build.DISPLAY.length() )
                +lastDigit( Build.HARDWARE.length() )
                +lastDigit( Build.MANUFACTURER.length() )
                +lastDigit( Build.MODEL.length() )
                +lastDigit( Build.PRODUCT.length() )
                +lastDigit( Build.CPU_ABI2.length() )
                +lastDigit( Build.ID.length() )
                +randomDigits(3);
    }

    private static int lastDigit( int source ){
        // Lengths of 10 or more keep only their ones digit, so 23 becomes 3; shorter lengths are
        // returned as they are, so the result is always 0 to 9.
        return ( source>=10 && source!=0 )?(source%10):source ;
    }

    /**
     * 产生指定位数的随机数，每一位都不会为0
     */
    private static String randomDigits( int digits ){
        StringBuilder numberPool = new StringBuilder();
        for( int count = 0 ; count < digits ; ++count ){
            // nextInt(9) gives 0 to 8, so each appended digit is 1 to 9.
            numberPool.append( random.nextInt(9)+1 );
        }

        return  numberPool.toString();
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tele = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
            if ( tele == null ) {
                return null;
            }
            // Android O and later reads slot 0 through getImei, while earlier versions use
            // getDeviceId; a SecurityException thrown when the phone-state permission is missing
            // lands in the catch, and null is returned.
            imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tele.getImei(0) : tele.getDeviceId() ;
        } catch (Exception e) {
            uSDKLogger.debug("Read IMEI failed: %s", e);
        }
        return imei;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id") ;
    }

    /**
     * Returns only the first line; a missing line, an empty file or a read error all give "",
     * never null.
     */
    private static String readOneLineFromFile(File file) {
        String one = null;
        try (FileInputStream fis = new FileInputStream(file);
             BufferedReader br = new BufferedReader(new InputStreamReader(fis));) {
            one = br.readLine();
        } catch (Exception e) {
            uSDKLogger.warn("readFileOneLine getExcp %s", e);
        }
        if (one == null) {
            one = "";
        }
        return one;
    }

    private static void writeOneLineToFile(File file, String value) {
        // FileOutputStream without append truncates the file, and no line terminator is written,
        // so readOneLineFromFile gets the whole value back.
        try (FileOutputStream fos = new FileOutputStream(file);
             BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));) {
            bw.write(value);
            bw.flush();
        } catch (Exception e) {
            uSDKLogger.warn("writeOneLineToFile getExcp %s", e);
        }
    }

    /**
     * Checks the permission against this app's own package name through PackageManager.
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
