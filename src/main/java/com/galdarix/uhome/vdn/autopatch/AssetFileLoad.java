/*
 * Reads one named file from an asset folder and parses it as a JSON object of strings.
 * parseAssetsFileToMap first lists the folder to confirm the file exists, then reads it and hands
 * the text to Gson. A missing file yields an empty map, and read or parse errors are logged rather
 * than thrown.
 */
package com.galdarix.uhome.vdn.autopatch;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetFileLoad {

    private Context context;
    private String assetsFolderName;  //指定的src文件下的assets目录的路径
    private String parseFileName; // 指定的assets目录的路径下面的文件名称

    private AssetFileLoad() {
    }

    public AssetFileLoad(Context context, String assetsFolderName, String parseFileName) {
        this.context = context;
        this.assetsFolderName = assetsFolderName;
        this.parseFileName = parseFileName;
    }

    /**
     * Lines are joined with no separator, so line breaks vanish. Any failure returns the empty
     * string, because result is only set after the whole file is read.
     */
    private String readAssetsFile() {
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String result = "";
        try {
            // Asset paths are relative to the assets root, e.g. folder "vdn" and file "links.json"
            // open "vdn/links.json".
            String fileFullName = assetsFolderName + File.separator + parseFileName;
            in = context.getAssets().open(fileFullName);
            isr = new InputStreamReader(in);
            br = new BufferedReader(isr);
            StringBuilder resultStringBuilder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                resultStringBuilder.append(line);
            }
            result = resultStringBuilder.toString();
        } catch (Throwable throwable) {
            VdnLog.logger().error("Read assets file error", throwable);
        } finally {
            UpBaseHelper.closeQuietly(in);
            UpBaseHelper.closeQuietly(br);
            UpBaseHelper.closeQuietly(isr);
        }
        return result;
    }

    /**
     * A parse exception, e.g. an object value where a string is expected, leaves the empty map.
     * Empty text makes Gson return null, so callers can receive null.
     */
    private Map<String, String> convertJsonToStringMap(String jsonString) {
        Map<String, String> objectToMap = new HashMap<>();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            objectToMap = gson.fromJson(jsonString, type);
        } catch (Exception ex) {
            VdnLog.logger().error("convertJsonToStringMap parse json error:", ex);
        }
        return objectToMap;
    }

    public Map<String, String> parseAssetsFileToMap() {
        Map<String, String> result = new HashMap<>();
        if (!existFile()) {
            return result;
        }
        String fileContent = readAssetsFile();
        result = convertJsonToStringMap(fileContent);
        VdnLog.logger().info("parseAssetsFileToMap result=" + result);
        return result;
    }

    /**
     * Only names directly inside the folder are listed, so parseFileName must be a bare file name;
     * a name with a subfolder never matches. An empty name or a listing error gives false.
     */
    private boolean existFile() {
        if (TextUtils.isEmpty(parseFileName)) {
            return false;
        }
        try {
            String[] fileList = context.getAssets().list(assetsFolderName);
            if (fileList == null) {
                return false;
            } else {
                List<String> fileSet = Arrays.asList(fileList);
                if (fileSet.contains(parseFileName)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            VdnLog.logger().error("Get assets file list failed: folder={},file={}", assetsFolderName, parseFileName);
        }
        return false;
    }


}
