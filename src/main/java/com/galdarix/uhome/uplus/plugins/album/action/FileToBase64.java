/*
 * Runs a file-to-base64 request for the container. execute builds the container callback, asks the
 * subclass for the file paths and the Activity, and passes both to the inherited delegate. When
 * the delegate answers, its list of per-file results is converted into a JSONArray. That array
 * goes out in a new result that keeps the delegate's error code, extra code and extra info.
 */
package com.galdarix.uhome.uplus.plugins.album.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.album.bean.FileToBase64Result;
import com.galdarix.uhome.uplus.plugins.album.util.UpAlbumHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class FileToBase64<Arguments, ContainerContext> extends UpAlbumPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "fileToBase64";

    public FileToBase64() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback baseCallback = createBaseCallback(containerContext);

        final List<String> filePaths = getFilePaths(arguments);

        final Activity activity = getActivity();

        delegate.fileToBase64(filePaths, activity, new UpBaseCallback<List<FileToBase64Result>>() {
            @Override
            public void onResult(UpBaseResult<List<FileToBase64Result>> baseResult) {
                // Starting from an empty array means a JSONException in convert still sends the
                // container an empty array, not null, while the codes copied below stay the
                // delegate's.
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray = UpAlbumHelper.convert(baseResult.getExtraData());
                } catch (JSONException e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                }

                UpBaseResult<JSONArray> result = new UpBaseResult<>(
                        baseResult.getErrorCode(), jsonArray, baseResult.getExtraCode(), baseResult.getExtraInfo());
                baseCallback.onResult(result);
            }
        });
    }

    protected abstract Activity getActivity();

    protected abstract List<String> getFilePaths(Arguments arguments);

}
