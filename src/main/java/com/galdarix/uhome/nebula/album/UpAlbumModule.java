/*
 * Handles album and camera calls from H5 pages in the Nebula container. onPrepare subscribes to
 * six action names and creates one UpAlbumPlugin. handleEvent routes each event to a method that
 * lazily builds the matching Nebula adapter, sets the plugin as its delegate, installs a callback
 * that converts the result to fastjson and sends it over the bridge, then runs the adapter.
 * Adapters and the plugin are fields, so every later event this module instance receives shares
 * them. Outside one fixed package, openCamera instead opens a Flutter page and reshapes the Bundle
 * it returns.
 */
package com.galdarix.uhome.nebula.album;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.album.impl.NebulaFileToBase64;
import com.galdarix.uhome.nebula.album.impl.NebulaGetLastScreenshot;
import com.galdarix.uhome.nebula.album.impl.NebulaImagePicker;
import com.galdarix.uhome.nebula.album.impl.NebulaImageSelector;
import com.galdarix.uhome.nebula.album.impl.NebulaOpenCamera;
import com.galdarix.uhome.nebula.album.impl.NebulaSaveImages;
import com.galdarix.uhome.nebula.album.impl.NebulaShowPickerView;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.album.UpAlbumPlugin;
import com.galdarix.uhome.uplus.plugins.album.util.UpAlbumHelper;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.HashMap;

public class UpAlbumModule extends H5SimplePlugin {
    /**
     * These action names must match both those passed to MPNebula.registerH5Plugin in
     * NebulaAlbumManager and those added in onPrepare; a name missing from either is never
     * delivered here.
     */
    public final static String SAVE_IMAGE = "saveImages";

    public final static String SHOW_PICKER_VIEW = "showPickerView";

    public final static String IMAGE_PICKER = "imagePicker";

    public final static String OPEN_CAMERA = "openCamera";

    public final static String FILE_TO_BASE64 = "fileToBase64";

    public final static String GET_LAST_SCREENSHOT = "getLastScreenshot";


    /**
     * Each adapter below is created on first use and then kept, holding the Activity of the event
     * that created it.
     */
    private NebulaSaveImages saveImages;

    private NebulaShowPickerView showPicView;

    private NebulaImagePicker nebulaImagePicker;

    private NebulaImageSelector nebulaImageSelector;

    private NebulaOpenCamera nebulaOpenCamera;

    private NebulaFileToBase64 fileToBase64;

    private NebulaGetLastScreenshot getLastScreenshot;

    /**
     * Single delegate handed to every adapter; it is assigned in onPrepare, which must run before
     * handleEvent.
     */
    private UpAlbumPlugin upAlbumPlugin;



    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        h5EventFilter.addAction(SAVE_IMAGE);
        h5EventFilter.addAction(SHOW_PICKER_VIEW);
        h5EventFilter.addAction(IMAGE_PICKER);
        h5EventFilter.addAction(OPEN_CAMERA);
        h5EventFilter.addAction(FILE_TO_BASE64);
        h5EventFilter.addAction(GET_LAST_SCREENSHOT);
        upAlbumPlugin = new UpAlbumPlugin();
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext h5BridgeContext) {
        // Logs every incoming event with its full parameters before routing.
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(), event.getParam());

        // Unknown actions return false so they count as not handled; the six known actions return
        // true after dispatch, and their results reach the page later through the bridge callback.
        switch (event.getAction()) {
            case SAVE_IMAGE:
                saveImages(event, h5BridgeContext);
                break;
            case SHOW_PICKER_VIEW:
                showPickerView(h5BridgeContext);
                break;
            case IMAGE_PICKER:
                // The imagePicker action is served by NebulaImageSelector, which fills defaults
                // for many options, not just max.
                imageSelector(event, h5BridgeContext);
                break;
            case OPEN_CAMERA:
                // Only the app whose package matches UpAlumHelper's constant uses the native
                // camera adapter; every other app opens the Flutter camera page.
                if(UpAlumHelper.isSeasiaApp(event.getActivity())){
                    openCamera(event, h5BridgeContext);
                }else{
                    gotoFlutterCamera(event, h5BridgeContext);
                }
                break;
            case FILE_TO_BASE64:
                fileToBase64(event, h5BridgeContext);
                break;
            case GET_LAST_SCREENSHOT:
                getLastScreenshot(event, h5BridgeContext);
                break;
            default:
                return false;
        }
        return true;
    }

    private void imagePicker(H5Event event, H5BridgeContext h5BridgeContext) {
        if (nebulaImagePicker == null) {
            nebulaImagePicker = new NebulaImagePicker(event.getActivity());
            nebulaImagePicker.setDelegate(upAlbumPlugin);
        }
        nebulaImagePicker.setCallback((action, result, context) -> {
            com.alibaba.fastjson.JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            h5BridgeContext.sendBridgeResult(resultJson);
        });
        nebulaImagePicker.execute(event, h5BridgeContext);
    }

    private void imageSelector(H5Event event, H5BridgeContext h5BridgeContext) {
        // Built once, so later events reuse the Activity captured here.
        if (nebulaImageSelector == null) {
            nebulaImageSelector = new NebulaImageSelector(event.getActivity());
            nebulaImageSelector.setDelegate(upAlbumPlugin);
        }
        // The callback is replaced on every call so the result goes to this event's bridge
        // context, even though the adapter object is reused.
        nebulaImageSelector.setCallback((action, result, context) -> {
            com.alibaba.fastjson.JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            h5BridgeContext.sendBridgeResult(resultJson);
        });
        nebulaImageSelector.execute(event, h5BridgeContext);
    }

    private void openCamera(H5Event event, H5BridgeContext h5BridgeContext) {
        if (nebulaOpenCamera == null) {
            nebulaOpenCamera = new NebulaOpenCamera(event.getActivity());
            nebulaOpenCamera.setDelegate(upAlbumPlugin);
        }
        nebulaOpenCamera.setCallback((action, result, context) -> {
            com.alibaba.fastjson.JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            h5BridgeContext.sendBridgeResult(resultJson);
        });
        nebulaOpenCamera.execute(event, h5BridgeContext);
    }

    private void saveImages(H5Event event, H5BridgeContext h5BridgeContext) {
        if (saveImages == null) {
            saveImages = new NebulaSaveImages(event.getActivity());
            saveImages.setDelegate(upAlbumPlugin);
        }
        saveImages.setCallback((action, result, context) -> {
            com.alibaba.fastjson.JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            h5BridgeContext.sendBridgeResult(resultJson);
        });
        saveImages.execute(event, h5BridgeContext);
    }

    private void showPickerView(H5BridgeContext h5BridgeContext) {
        if (showPicView == null) {
            showPicView = new NebulaShowPickerView();
            showPicView.setDelegate(upAlbumPlugin);
        }
        showPicView.setCallback((action, result, context) -> {
            com.alibaba.fastjson.JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            // The constant is logged because this method does not receive the event.
            NebulaLog.logger().info("H5 {},out:{}", SHOW_PICKER_VIEW, resultJson);
            h5BridgeContext.sendBridgeResult(resultJson);
        });
        // The bridge context is passed as both request and response, matching
        // NebulaShowPickerView's type arguments.
        showPicView.execute(h5BridgeContext, h5BridgeContext);
    }

    private void fileToBase64(H5Event event, H5BridgeContext h5BridgeContext) {
        if (fileToBase64 == null) {
            fileToBase64 = new NebulaFileToBase64(event.getActivity());
            fileToBase64.setDelegate(upAlbumPlugin);
        }
        fileToBase64.setCallback((action, result, context) -> {
            com.alibaba.fastjson.JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            h5BridgeContext.sendBridgeResult(resultJson);
        });
        fileToBase64.execute(event, h5BridgeContext);
    }

    private void getLastScreenshot(H5Event event, H5BridgeContext h5BridgeContext) {
        if (getLastScreenshot == null) {
            getLastScreenshot = new NebulaGetLastScreenshot(event.getActivity());
            getLastScreenshot.setDelegate(upAlbumPlugin);
        }
        getLastScreenshot.setCallback((action, result, context) -> {
            com.alibaba.fastjson.JSONObject resultJson = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
            h5BridgeContext.sendBridgeResult(resultJson);
        });
        getLastScreenshot.execute(event, h5BridgeContext);
    }

    private void gotoFlutterCamera(H5Event event, H5BridgeContext h5BridgeContext) {
        boolean saveToPhotoAlbum = NebulaHelper.optBoolean(event.getParam(), "saveToPhotoAlbum", false);
        int destinationType = NebulaHelper.optInteger(event.getParam(), "destinationType", 1);
        int quality = NebulaHelper.optInteger(event.getParam(), "quality", 50);
        String clipPicParam = NebulaHelper.optString(event.getParam(), "clipPicParam","");
        String paramRaw = String.format("flutter://cameraentry?saveToPhotoAlbum=%s&destinationType=%s&quality=%s&clipPicParam=%s",saveToPhotoAlbum,destinationType,quality,clipPicParam);
        // The listener runs when the Flutter page returns its Bundle; destinationType is captured
        // from the request to decide how the data is reshaped.
        VirtualDomain.getInstance().goToPageForResult(paramRaw, new PageResultListener() {
            @Override
            public void onPageResult(Bundle bundle) {
                NebulaLog.logger().info("goToPageForResult bundle {}",bundle.toString());
                try {
                    String retCode = (String) bundle.get("retCode");
                    String retInfo = (String) bundle.get("retInfo");
                    // A missing retData makes the get on the next line throw, as does any wrong
                    // cast; both land in the catch, which sends a generic failed result instead.
                    HashMap<String,Object> retDataRaw = (HashMap<String,Object>) bundle.get("retData");
                    String data = (String) retDataRaw.get("data");
                    // An empty data string skips reshaping, as does any destinationType other than
                    // 1 or 2, so base64Data is then not added.
                    if(!TextUtils.isEmpty(data)){
                        // 2: file path returned, convert to base64; 1: data kept as is
                        if(destinationType == 2){
                            // The path in data becomes base64Data through
                            // UpAlbumHelper.encodeBase64File and data is cleared, so only one of
                            // the two fields carries content.
                            retDataRaw.put("base64Data",UpAlbumHelper.encodeBase64File(data));
                            retDataRaw.put("data","");
                        }else if(destinationType == 1){
                            retDataRaw.put("base64Data","");
                        }
                    }
                    // The possibly changed map is nested under retData beside the untouched
                    // retCode and retInfo.
                    com.alibaba.fastjson.JSONObject retData = new com.alibaba.fastjson.JSONObject(retDataRaw);
                    com.alibaba.fastjson.JSONObject resultJson = new com.alibaba.fastjson.JSONObject();
                    resultJson.put("retCode",retCode);
                    resultJson.put("retInfo",retInfo);
                    resultJson.put("retData",retData);
                    NebulaLog.logger().info("H5 {},out:{}", event.getAction(), resultJson);
                    h5BridgeContext.sendBridgeResult(resultJson);
                }catch (Exception e){
                    NebulaLog.logger().error("cast to JsonObject exception",e);
                    h5BridgeContext.sendBridgeResult(CommonResultHelper.obtainFailedResult(null));
                }

            }
        });
    }
}
