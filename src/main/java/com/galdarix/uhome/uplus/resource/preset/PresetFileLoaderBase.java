/*
 * Reads a preset resource description from a stream as JSON and turns each entry of its "infoList"
 * array into a string map holding nine named fields. The public stream method gathers the text and
 * passes it to the private string overload, which does the parsing. Either method returns null
 * when nothing usable comes out, while an array with no usable entries yields an empty list.
 */
package com.galdarix.uhome.uplus.resource.preset;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PresetFileLoaderBase implements PresetFileLoader {

    public PresetFileLoaderBase() {
    }

    /**
     * Joins the stream's lines with no separator and decodes them with the platform default
     * charset. Joining this way keeps JSON valid, because line breaks only ever sit between
     * tokens. Blank content, or any exception while reading or parsing, gives null.
     */
    public List<Map<String, String>> parsePresetInfo(InputStream is) {
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(is);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = bufferedReader.readLine();
            while (line != null) {
                sb.append(line);
                line = bufferedReader.readLine();
            }
            String jsonString = sb.toString();
            if (UpResourceHelper.isNotBlank(jsonString)) {
                return parsePresetInfo(jsonString);
            }
        } catch (Exception e) {
            UpResourceLog.logger().warn("Read presetResInfoList file failed.");
        } finally {
            // Closing the readers also closes the caller's stream, so the stream must not be
            // reused after this call.
            UpResourceHelper.closeQuietly(bufferedReader);
            UpResourceHelper.closeQuietly(inputStreamReader);
        }
        return null;
    }

    /**
     * The five required fields use getString, so an entry missing any of them is logged and
     * skipped while the other entries are kept. The four flags use optString and become "" when
     * absent. A file without an "infoList" array yields null.
     */
    private List<Map<String, String>> parsePresetInfo(String jsonString) {
        // An "infoList" whose entries are all skipped, or which is empty, comes back as this empty
        // list rather than null.
        List<Map<String, String>> list = new ArrayList<>(0);
        try {
            JSONArray infoList = new JSONObject(jsonString).getJSONArray("infoList");
            for (int index = 0; index < infoList.length(); index++) {
                try {
                    // getJSONObject throws for an entry that is not an object, so that entry is
                    // skipped in the same way as one missing a required field.
                    JSONObject jsonObject = infoList.getJSONObject(index);
                    Map<String, String> item = new HashMap<>(9);
                    item.put("resName", jsonObject.getString("resName"));
                    item.put("resType", jsonObject.getString("resType"));
                    item.put("version", jsonObject.getString("version"));
                    item.put("filename", jsonObject.getString("filename"));
                    item.put("hashMD5", jsonObject.getString("hashMD5"));
                    item.put("hideStatusBar", jsonObject.optString("hideStatusBar"));
                    item.put("loadByAppLaunch", jsonObject.optString("loadByAppLaunch"));
                    item.put("initByAppLaunch", jsonObject.optString("initByAppLaunch"));
                    item.put("blockingMode", jsonObject.optString("blockingMode"));
                    list.add(item);
                } catch (JSONException e) {
                    UpResourceLog.logger().warn("Skip presetResInfoList entry {}. message:{}", index, e.getMessage());
                }
            }
            UpResourceLog.logger().info("parsePresetInfo have {} items", list.size());
            return list;
        } catch (JSONException e) {
            UpResourceLog.logger().warn("Parse presetResInfoList.json failed. message:{}", e.getMessage(), e);
        }
        return null;
    }
}
