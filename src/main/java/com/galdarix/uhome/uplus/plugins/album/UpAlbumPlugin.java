/*
 * Gives the host app its album features: saving images to the gallery, opening picker, camera and
 * selector screens, and turning files into Base64, each answering through an UpBaseCallback.
 * Methods that open a screen first register an ActivityResaultCallBack with CallBackManager, then
 * start ImageActivity or navigate through VirtualDomain, so the callback exists before any result
 * Bundle can arrive. A returned Bundle carries a code, info text and data under the KEY_PICTURE_*
 * keys. CODE_SUCCESS produces a success result, and any other code becomes a failure that keeps
 * that code. File work runs on the RxJava io scheduler, and callbacks run on the Android main
 * thread.
 */
package com.galdarix.uhome.uplus.plugins.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.plugins.album.bean.FileToBase64Result;
import com.galdarix.uhome.uplus.plugins.album.bean.ImagePickerResult;
import com.galdarix.uhome.uplus.plugins.album.bean.ImageSelectorRequest;
import com.galdarix.uhome.uplus.plugins.album.bean.OpenCameraResult;
import com.galdarix.uhome.uplus.plugins.album.bean.ScreenshotInfo;
import com.galdarix.uhome.uplus.plugins.album.bean.UpPickPictureResult;
import com.galdarix.uhome.uplus.plugins.album.presentation.ActivityResaultCallBack;
import com.galdarix.uhome.uplus.plugins.album.presentation.CallBackManager;
import com.galdarix.uhome.uplus.plugins.album.presentation.ImageActivity;
import com.galdarix.uhome.uplus.plugins.album.presentation.OpenCameraRequest;
import com.galdarix.uhome.uplus.plugins.album.util.UpAlbumHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

/**
 * Every method answers through result builders from UpPluginBase: createSuccessResult,
 * createFailureResult, invokeCallback, invokeIllegalArgument and throwableConsumer.
 */
public class UpAlbumPlugin extends UpPluginBase implements UpAlbumPluginDelegate {

    /**
     * Only storage read permission is requested. saveImages always asks for it, and fileToBase64
     * asks only when isRequestPermission says it is needed.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * showPickerView appends its token to this page address, the same token it uses to register
     * the callback.
     */
    private static final String URL = "https://album.example/app/UpPlugin/pickPicture.html?unid=";

    /**
     * Keys shared with the screens that return results; the callbacks below read code, info, data,
     * path and Base64 data under exactly these names.
     */
    public static final String KEY_PICTURE_CODE = "upplugins-album-code";
    public static final String KEY_PICTURE_INFO = "upplugins-album-info";
    public static final String KEY_PICTURE_DATA = "upplugins-album-picture";
    public static final String KEY_PICTURE_PATH = "upplugins-album-path";
    public static final String KEY_PICTURE_BASE64_DATA = "upplugins-album-base64-data";

    /**
     * Codes that come back in result Bundles or are set here. Only CODE_SUCCESS leads to a success
     * result; every other code is passed through as the failure code.
     */
    public static final String CODE_SUCCESS = "000000";
    public static final String CODE_CANCEL = "230003"; //用户取消
    public static final String CODE_ERROR1 = "230001"; //用户拒绝
    public static final String CODE_ERROR2 = "230002";
    public static final String CODE_ERROR3 = "230004"; //其他错误
    public static final String CODE_ERROR4 = "230005"; //文件路径为空
    public static final String CODE_ERROR5 = "230006"; //文件不存在
    public static final String CODE_ERROR6 = "230007"; //无新图片

    /**
     * Messages paired with CODE_ERROR4 to CODE_ERROR6; fileToBase64 uses the first two.
     */
    public static final String INFO_ERROR4 = "文件路径为空";
    public static final String INFO_ERROR5 = "文件不存在";
    public static final String INFO_ERROR6 = "没有新图片";

    @Override
    public void saveImages(List<String> imagesPaths, final Activity activity,
                                         final UpBaseCallback<Void> callback) {

        // A blank list is rejected before any trace or permission prompt.
        if (UpBaseHelper.isBlank(imagesPaths)) {
            invokeIllegalArgument(callback);
            return;
        }

        // The trace is sent before the permission request, so it fires even when permission is
        // then refused.
        gioTrace();

        // requestPermissions emits whether access was granted. A refusal becomes an UpException
        // with the not-permission code, and throwableConsumer reports it to the callback.
        UpPluginPermission.requestPermissions(activity, PERMISSIONS)
                .flatMap(new Function<Boolean, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(Boolean enable) throws Exception {
                        if (!enable) {
                            return Observable.error(new UpException(ERROR_CODE_NOT_PERMISSION,
                                    ERROR_INFO_NOT_PERMISSION));
                        }
                        return Observable.just(imagesPaths);
                    }
                })
                .map(new Function<List<String>, List<Uri>>() {
                    @Override
                    public List<Uri> apply(List<String> imagesPaths) throws Exception {
                        // Copying and decoding run on the io scheduler. The Uri list keeps the
                        // input order.
                        List<Uri> uriList = new ArrayList<>();
                        for (String uri: imagesPaths) {
                            // Entries beginning with "file" are copied as file URIs; anything else
                            // is decoded as Base64 image data.
                            if (uri.startsWith("file")) {
                                uriList.add(UpAlbumHelper.copyFile(activity, uri));
                            } else {
                                uriList.add(UpAlbumHelper.decoderBase64File(activity, uri));
                            }
                        }
                        return uriList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Uri>>() {
                    @Override
                    public void accept(List<Uri> uriList) throws Exception {
                        // Back on the main thread, each new Uri is synced into the gallery, then
                        // one success result with no payload is sent.
                        for (Uri uri : uriList) {
                            UpAlbumHelper.syncAlbum(activity, uri);
                        }
                        UpBaseResult result = createSuccessResult(null);
                        invokeCallback(result, callback);
                    }
                }, throwableConsumer(callback));

    }


    @Override
    public void showPickerView(final UpBaseCallback<UpPickPictureResult> callback) {

        // Each request calls initialize before getInstance, the same order imagePicker, openCamera
        // and nativeImageSelector follow.
        CallBackManager.initialize();

        // The current time in milliseconds becomes the token. It is registered with the callback
        // here and appended to the page URL below.
        long token = System.currentTimeMillis();

        CallBackManager.getInstance().addCallBackWithUnid(token, new ActivityResaultCallBack() {
            @Override
            public void onResult(Bundle resultBundle) {
                UpPickPictureResult result = new UpPickPictureResult();
                String code;
                String info;
                // A null Bundle means the screen returned nothing, and it is reported as
                // CODE_ERROR3.
                if (resultBundle != null) {
                    code = resultBundle.getString(KEY_PICTURE_CODE);
                    info = resultBundle.getString(KEY_PICTURE_INFO);
                    String data = resultBundle.getString(KEY_PICTURE_DATA);
                    String path = resultBundle.getString(KEY_PICTURE_PATH);
                    if (path != null) {
                        result.setPath("file://" + path);
                    }
                    result.setData(data);
                    UpPluginLog.logger().info("code：{},info:{},data:{}", code, info, data);
                } else {
                    code = CODE_ERROR3;
                    info = "其他错误";
                }

                // Only CODE_SUCCESS returns the picture result. Any other code, CODE_CANCEL
                // included, becomes a failure carrying the screen's code and info.
                if (CODE_SUCCESS.equals(code)) {
                    UpBaseResult baseResult = createSuccessResult(result);
                    invokeCallback(baseResult, callback);
                } else {
                    UpBaseResult baseResult = createFailureResult(code, info);
                    invokeCallback(baseResult, callback);
                }
            }
        });

        // Navigation happens only after registration, so the callback is already waiting when the
        // page reports back.
        VirtualDomain.getInstance().goToPage(URL + token);
    }

    @Override
    public void imagePicker(final int maxImages, final Activity activity,
                          final UpBaseCallback<ImagePickerResult> callback){

        CallBackManager.initialize();

        // This callback is registered without a token, unlike the one in showPickerView.
        CallBackManager.getInstance().addCallBack(new ActivityResaultCallBack() {
            @Override
            public void onResult(Bundle resultBundle) {
                // observeOn moves handleImageResult, with its thumbnail and EXIF helper calls for
                // every path, onto the io scheduler. The callback then returns on the main thread.
                Observable.just(resultBundle)
                        .observeOn(Schedulers.io())
                        .flatMap(new Function<Bundle, ObservableSource<UpBaseResult<ImagePickerResult>>>() {
                            @Override
                            public ObservableSource<UpBaseResult<ImagePickerResult>> apply(
                                    Bundle resultBundle) throws Exception {
                                return Observable.just(handleImageResult(resultBundle, activity));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UpBaseResult<ImagePickerResult>>() {
                            @Override
                            public void accept(UpBaseResult<ImagePickerResult> result) throws Exception {
                                invokeCallback(result, callback);
                            }
                        });
            }
        });

        // The mode and the selection limit travel as open_type and max_images, inside a nested
        // Bundle stored under the "bundle" extra.
        Intent intent = new Intent(activity , ImageActivity.class);
        Bundle extras = new Bundle();
        extras.putString("open_type", "imagePicker");
        extras.putInt("max_images", maxImages);
        intent.putExtra("bundle", extras);
        activity.startActivity(intent);
    }

    @Override
    public void openCamera(OpenCameraRequest request, final Activity activity,
                         final UpBaseCallback<OpenCameraResult> callback) {

        CallBackManager.initialize();
        CallBackManager.getInstance().addCallBack(new ActivityResaultCallBack() {
            @Override
            public void onResult(Bundle resultBundle) {
                OpenCameraResult result = new OpenCameraResult();
                String code;
                String info;
                if (resultBundle != null) {
                    code = resultBundle.getString(KEY_PICTURE_CODE);
                    info = resultBundle.getString(KEY_PICTURE_INFO);
                    String data = resultBundle.getString(KEY_PICTURE_DATA);
                    String base64Data = resultBundle.getString(KEY_PICTURE_BASE64_DATA);

                    // The Base64 image is decoded into a file so its EXIF can be read from the
                    // file's path. If decoding gives no Uri, exif stays unset.
                    Uri uri = UpAlbumHelper.decoderBase64File(activity, base64Data);
                    if (uri != null) {
                        // 照片EXIF信息
                        result.setExif(UpAlbumHelper.getImageExif(uri.getPath()));
                    }

                    result.setData(data);
                    result.setBase64Data(base64Data);

                    // The code decides eventType: CODE_CANCEL gives "cancel", CODE_SUCCESS gives
                    // "nextStep", and anything else gives an empty string. Only the success case
                    // reaches the caller, because other codes return a failure result without this
                    // object.
                    if (CODE_CANCEL.equals(code)) {
                        result.setEventType("cancel");
                    } else if (CODE_SUCCESS.equals(code)) {
                        result.setEventType("nextStep");
                    } else {
                        result.setEventType("");
                    }

                    UpPluginLog.logger().info("code：{},info:{},data:{}, base64Data: {}", code, info, data, base64Data);
                } else {
                    code = CODE_ERROR3;
                    info = "其他错误";
                }

                if (CODE_SUCCESS.equals(code)) {
                    UpBaseResult baseResult = createSuccessResult(result);
                    invokeCallback(baseResult, callback);
                } else {
                    UpBaseResult baseResult = createFailureResult(code, info);
                    invokeCallback(baseResult, callback);
                }
            }
        });

        // The camera request is sent as a Serializable extra under request_info, with open_type
        // set to openCamera.
        Intent intent = new Intent(activity , ImageActivity.class);
        Bundle extras = new Bundle();
        extras.putString("open_type", "openCamera");
        extras.putSerializable("request_info", request);
        intent.putExtra("bundle", extras);
        activity.startActivity(intent);
    }

    @Override
    @Deprecated
    public void getLastScreenshot(Activity activity, UpBaseCallback<ScreenshotInfo> callback) {
        // Always answers success with no screenshot info and does not use the activity.
        invokeCallback(createSuccessResult(null), callback);
    }

    @Override
    public void imageSelector(JSONObject data, Activity activity, final UpBaseCallback<ImagePickerResult> callback) {
        // When isSeasiaApp is true, the native ImageActivity selector is used. Otherwise the
        // Flutter photocheck page opens, with the JSON options as query parameters.
        if (UpAlbumHelper.isSeasiaApp(activity)) {
            ImageSelectorRequest request = getNativeImageRequest(data);
            nativeImageSelector(request, activity, callback);
        } else {
            flutterImageSelector(data, activity, callback);
        }
    }

    /**
     * Copies the selector options from the JSON and falls back to defaults for absent keys: max 9,
     * typeMode 0, original button shown, camera hidden, a 30-second video limit, and empty tips
     * and clip parameters. Keys are read with opt methods, so a value of the wrong type also falls
     * back to its default.
     */
    private ImageSelectorRequest getNativeImageRequest(JSONObject data) {
        ImageSelectorRequest request = new ImageSelectorRequest();
        request.setMaxSelectNum(data.optInt("max", 9));
        request.setTypeMode(data.optInt("typeMode", 0));
        request.setCropImage(data.optBoolean("cropImage", false));
        request.setSingleChoice(data.optBoolean("singleChoice", false));
        request.setShowOriginalBtn(data.optBoolean("showOriginalBtn", true));
        request.setShowCamera(data.optBoolean("showCamera", false));
        request.setSelectTips(data.optString("tips", ""));
        request.setVideoLimitSecond(data.optInt("videoLimitSecond", 30));
        request.setAllFileSizeByteLimit(data.optInt("allFileSizeByteLimit", 471859200));
        request.setDefaultOriginal(data.optBoolean("isDefaultOriginal", false));
        request.setClipPicParam(data.optString("clipPicParam", ""));
        return request;
    }

    /**
     * The request is stored in the ImageSelectorRequest singleton before the callback is
     * registered. The Intent carries only open_type, so the options are left in that singleton.
     */
    public void nativeImageSelector(ImageSelectorRequest request, Activity activity, final UpBaseCallback<ImagePickerResult> callback){
        ImageSelectorRequest.getInstance().setImage(request);
        CallBackManager.initialize();
        CallBackManager.getInstance().addCallBack(new ActivityResaultCallBack() {
            @Override
            public void onResult(Bundle resultBundle) {
                // Same result path as imagePicker: handleImageResult runs on the io scheduler, and
                // the callback is invoked on the main thread.
                Observable.just(resultBundle)
                        .observeOn(Schedulers.io())
                        .flatMap(new Function<Bundle, ObservableSource<UpBaseResult<ImagePickerResult>>>() {
                            @Override
                            public ObservableSource<UpBaseResult<ImagePickerResult>> apply(
                                    Bundle resultBundle) throws Exception {
                                return Observable.just(handleImageResult(resultBundle, activity));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UpBaseResult<ImagePickerResult>>() {
                            @Override
                            public void accept(UpBaseResult<ImagePickerResult> result) throws Exception {
                                invokeCallback(result, callback);
                            }
                        });
            }
        });
        Intent intent = new Intent(activity , ImageActivity.class);
        Bundle extras = new Bundle();
        extras.putString("open_type", "imageSelector");
        intent.putExtra("bundle", extras);
        activity.startActivity(intent);
    }

    public void flutterImageSelector(JSONObject data, final Activity activity, final UpBaseCallback<ImagePickerResult> callback){
        String url = "flutter://photocheck";

        url = appendParameter(url, data);

        VirtualDomain.getInstance().goToPageForResult(url, new PageResultListener() {
            @Override
            public void onPageResult(Bundle bundle) {
                UpBaseResult result;
                // A non-empty data list means a selection was made. An empty or null list counts
                // as cancel, and a Bundle without the data key counts as refusal, CODE_ERROR1.
                if (bundle.containsKey("data")) {
                    ArrayList<Object> data = (ArrayList<Object>) bundle.get("data");
                    if (data != null && !data.isEmpty()) {
                        UpPluginLog.logger().info("imageSelector onPageResult data={}", data);
                        JSONArray jsonArray = transFormData(data);
                        ImagePickerResult imagePickerResult = new ImagePickerResult();
                        imagePickerResult.setData(jsonArray);
                        result = createSuccessResult(imagePickerResult);
                    } else {
                        result = createFailureResult(CODE_CANCEL, activity.getString(R.string.plugin_album_user_cancel));
                    }

                } else {
                    result = createFailureResult(CODE_ERROR1, activity.getString(R.string.plugin_album_user_refuse));
                }
                invokeCallback(result, callback);
            }
        });

    }

    /**
     * Turns each map from the Flutter page into a JSON object with path, thumbPath, width, height
     * and an exif object. A present size is parsed from its string form as a long and formatted by
     * toFileSize; otherwise exif.size is an empty string. An entry that is not a HashMap, or whose
     * size won't parse, is skipped after its stack trace prints, so the array can be shorter than
     * the input.
     */
    private JSONArray transFormData(ArrayList<Object> arrayList){
        JSONArray jsonArray = new JSONArray();
        if (arrayList != null && !arrayList.isEmpty()) {
            for (Object object : arrayList) {
                try {
                    HashMap hashMap = (HashMap) object;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("path", hashMap.get("path"));
                    jsonObject.put("thumbPath", hashMap.get("thumbPath"));
                    jsonObject.put("width", hashMap.get("width"));
                    jsonObject.put("height", hashMap.get("height"));

                    // EXIF
                    JSONObject exifObject = new JSONObject();
                    if(hashMap.containsKey("size")){
                        exifObject.put("size", UpAlbumHelper.toFileSize(Long.valueOf(String.valueOf(hashMap.get("size")))));
                        exifObject.put("orientation", hashMap.get("orientation"));
                    }else{
                        exifObject.put("size", "");
                    }
                    exifObject.put("orientation", hashMap.get("orientation"));
                    jsonObject.put("exif", exifObject);
                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * Values are read with optString and an empty fallback, so nested objects and arrays are sent
     * as their JSON text. Uri.Builder percent-encodes every key and value.
     */
    private String appendParameter(String url, JSONObject data){
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Iterator<String> it = data.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = data.optString(key, "");
            builder.appendQueryParameter(key, value);
        }
        url = builder.toString();
        UpPluginLog.logger().info("imageSelector appendParameter url={}", url);
        return url;
    }

    /**
     * 图片文件先压缩，再转为Base64
     * @param files 文件路径列表
     */
    @Override
    public void fileToBase64(final List<String> files, final Activity activity, final UpBaseCallback<List<FileToBase64Result>> callback) {
        // Holds the inputs recognised as images. It is filled inside the chain and read by the
        // Luban step.
        final List<String> imageFiles = new ArrayList<>();
        if (UpBaseHelper.isBlank(files)) {
            invokeIllegalArgument(callback);
            return;
        }

        // A fixed copy of the input sets the order. Results are indexed against it, so output
        // entry i always describes input path i.
        final List<String> requestFiles = new ArrayList<>(files);
        // isRequestPermission runs on the calling thread while the chain is built. Only when it
        // returns true is the trace sent and permission requested; otherwise the chain carries on
        // as if granted.
        Observable.just(UpAlbumHelper.isRequestPermission(activity, files))
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean needPermission) throws Exception {
                        if (needPermission) {
                            gioTrace();
                            return UpPluginPermission.requestPermissions(activity, PERMISSIONS);
                        } else {
                            return Observable.just(true);
                        }
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<List<File>>>() {
                    @Override
                    public ObservableSource<List<File>> apply(Boolean enable) throws Exception {

                        if (!enable) {
                            return Observable.error(new UpException(ERROR_CODE_NOT_PERMISSION,
                                    ERROR_INFO_NOT_PERMISSION));
                        }

                        // Only paths that isImageFile accepts are compressed; all other entries
                        // keep their original path.
                        for (String path : requestFiles) {
                            if(UpAlbumHelper.isImageFile(path)){
                                imageFiles.add(path);
                                UpPluginLog.logger().info("image origin, path:{}, size:{}", path,
                                        UpAlbumHelper.fileSize(path));
                            }
                        }

                        // With no images, Luban is skipped and an empty list is passed on.
                        if (imageFiles.isEmpty()) {
                            return Observable.just((List<File>) new ArrayList<File>());
                        } else {
                            // get() compresses synchronously on the io thread. The next step pairs
                            // its output with the image entries by order.
                            return Observable.just(Luban.with(activity).load(imageFiles).ignoreBy(2048).get());
                        }
                    }
                })
                .flatMap(new Function<List<File>, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(List<File> fileList) throws Exception {
                        // Each image path in the copy is replaced with the next compressed file,
                        // skipping non-image entries. For inputs [a.jpg, b.txt, c.png] where only
                        // the .jpg and .png count as images, outputs [x, y] give [x, b.txt, y].
                        List<String> targets = new ArrayList<>(requestFiles);
                        int index = 0;
                        for (File file : fileList) {
                            while (index < targets.size() && !UpAlbumHelper.isImageFile(targets.get(index))) {
                                index++;
                            }
                            if (index < targets.size()) {
                                targets.set(index++, file.getPath());
                            }
                            UpPluginLog.logger().info("image after compression, path:{}, size:{}", file.getPath(),
                                    UpAlbumHelper.fileSize(file.getPath()));
                        }
                        return Observable.just(targets);
                    }
                })
                .map(new Function<List<String>, List<FileToBase64Result>>() {
                    @Override
                    public List<FileToBase64Result> apply(List<String> files) throws Exception {
                        List<FileToBase64Result> resultList = new ArrayList<>();

                        UpPluginLog.logger().info("----------fileToBase64 start----------");
                        // currentThreadTimeMillis counts the io thread's own running time, not
                        // wall time, so the logged durations leave out waiting.
                        long startTime = SystemClock.currentThreadTimeMillis();
                        for (int i = 0; i < files.size(); i++) {
                            String file = files.get(i);
                            long singleStartTime = SystemClock.currentThreadTimeMillis();
                            FileToBase64Result result = new FileToBase64Result();
                            result.setFilePath(requestFiles.get(i));
                            // Every input yields one entry: Base64 with CODE_SUCCESS when the file
                            // exists, CODE_ERROR5 when it is missing, and CODE_ERROR4 for an empty
                            // path. filePath is always the requested path, even when the data came
                            // from a compressed copy.
                            if (!TextUtils.isEmpty(file)) {
                                File photoFile = new File(file);
                                if (photoFile.exists()) {
                                    String data = UpAlbumHelper.encodeBase64File(file);
                                    result.setBase64Data(data);
                                    result.setCode(CODE_SUCCESS);
                                    result.setInfo("转换成功");
                                    resultList.add(result);
                                    long singleEndTime = SystemClock.currentThreadTimeMillis();
                                    UpPluginLog.logger().info("fileToBase64 filePath:{} 耗时：{}", file, singleEndTime - singleStartTime);
                                } else {
                                    result.setCode(CODE_ERROR5);
                                    result.setInfo(INFO_ERROR5);
                                    resultList.add(result);
                                }
                            } else {
                                result.setCode(CODE_ERROR4);
                                result.setInfo(INFO_ERROR4);
                                resultList.add(result);
                            }
                        }
                        long endTime = SystemClock.currentThreadTimeMillis();
                        UpPluginLog.logger().info("fileToBase64 耗时：{}", endTime - startTime);
                        UpPluginLog.logger().info("----------fileToBase64 end----------");
                        return resultList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileToBase64Result>>() {
                    @Override
                    public void accept(List<FileToBase64Result> resultList) throws Exception {
                        UpPluginLog.logger().info("----------fileToBase64 subscribe start----------");
                        // The whole list goes out in one success result even when some entries
                        // carry error codes. Only a permission refusal or a thrown exception
                        // reaches throwableConsumer.
                        UpBaseResult result = createSuccessResult(resultList);
                        UpPluginLog.logger().info("----------fileToBase64 subscribe end----------");
                        invokeCallback(result, callback);
                    }
                }, throwableConsumer(callback));
    }

    /**
     * Builds the picker result from the returned Bundle, turning each path in KEY_PICTURE_DATA
     * into an object with path, thumbPath and exif. A JSON error prints, and the partly filled
     * item is still added. A missing or empty list leaves data unset, yet the outcome still
     * follows the code, so success with no paths returns an empty ImagePickerResult.
     */
    private UpBaseResult<ImagePickerResult> handleImageResult(Bundle resultBundle, Activity activity){
        UpBaseResult result ;
        if (resultBundle != null) {
            String code = resultBundle.getString(KEY_PICTURE_CODE);
            String info = resultBundle.getString(KEY_PICTURE_INFO);
            JSONArray array = new JSONArray();
            ImagePickerResult imagePickerResult = new ImagePickerResult();
            ArrayList<String> pathList = resultBundle.getStringArrayList(KEY_PICTURE_DATA);
            if(pathList != null && pathList.size() != 0){
                for (String path : pathList) {
                    JSONObject item = new JSONObject();
                    try {
                        item.put("path", path);
                        item.put("thumbPath", UpAlbumHelper.checkOrCreateThumbImage(activity, path));
                        item.put("exif", UpAlbumHelper.getImageExif(path));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(item);
                }
                imagePickerResult.setData(array);
            }

            if (CODE_SUCCESS.equals(code)) {
                result = createSuccessResult(imagePickerResult);
            } else {
                result = createFailureResult(code, info);
            }
            UpPluginLog.logger().info("code：{},info:{},data:{}", code, info, array.toString());
        } else {
            result = createFailureResult(CODE_ERROR3, "其他错误");
        }
        return result;
    }

    /**
     * GIO埋点
     */
    private void gioTrace(){
        JSONObject content = new JSONObject();
        try {
            // A failed put is only printed, and the trace is still sent.
            content.put("content_type", "本地存储");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // saveImages sends this trace on every call, while fileToBase64 sends it only just before
        // it requests permission.
        UpPluginTrace.getInstance().gioTraceWithType("MB17692", content);
    }
}
