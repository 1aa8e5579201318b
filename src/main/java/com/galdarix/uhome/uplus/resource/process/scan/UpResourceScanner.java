package com.galdarix.uhome.uplus.resource.process.scan;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UpResourceScanner extends UpResourceProcessorBase {

    private static final String TAG = UpResourceScanner.class.getSimpleName();
    /**
     * Matched with endsWith on the full path, so a file such as "/r/myindex.html" also counts as a
     * match.
     */
    private static final String END_SUFFIX = "index.html";
    private static final String FILE_SCHEME_SUFFIX = "file://";

    public UpResourceScanner(FileDelegate fileDelegate) {
        super(fileDelegate);
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter, UpResourceListener listener) {
        this.setState(STATE_RUNNING);
        UpResourceInfo info = task.getResourceInfo();
        UpResourceLog.logger().info("开始扫描资源-->{},{}", task.getTaskId(), info);
        String type = info.getType();
        // These types and theme resources have no entry page, so they finish in STATE_SUCCESS without
        // reading the disk.
        if (UpResourceHelper.equals(type, UpResourceType.DEVICE_CONFIG.getText())
                || UpResourceHelper.equals(type, UpResourceType.CONFIG_APP.getText())
                || UpResourceHelper.equals(type, UpResourceType.DEVICE_CUSTOM_INFO.getText())
                || UpResourceHelper.equals(type, UpResourceType.VIDEO.getText())
                || UpResourceHelper.equals(type, UpResourceType.FLUTTER.getText())
                || UpResourceHelper.equals(type, UpResourceType.APP_FUNC_MODEL.getText())
                || UpResourceHelper.equals(type, UpResourceType.ROUTES.getText())
                || UpResourceHelper.equals(type, UpResourceType.PICTURE.getText())
                || UpResourceHelper.equals(type, UpResourceType.AUDIO.getText())
                || UpResourceHelper.equals(type, UpResourceType.OTHER.getText())
                || UpResourceHelper.equals(type, UpResourceType.CONFIG_FILE.getText())
                || info.isThemeRes()) {
            //这些资源无需扫描首页
            UpResourceLog.logger().info("immediate scan success: info = {}", info);
            this.setState(STATE_SUCCESS);
        } else {
            String file = task.getResourceFile();
            // Only existence is checked here. If the path cannot be listed, scanPath returns null
            // and the state becomes STATE_FAILURE.
            if (fileDelegate.exists(file)) {
                String indexPage = this.scanPath(file, END_SUFFIX);
                // setIndexPath is called even when nothing is found, so a null replaces any
                // earlier index path.
                info.setIndexPath(indexPage);
                this.setState(indexPage == null ? STATE_FAILURE : STATE_SUCCESS);
            } else {
                this.setState(STATE_FAILURE);
                UpResourceLog.logger().info("scan failed: file={},because the file does not exist", file);
            }
            UpResourceLog.logger().info("结束扫描资源-->{}", task.getTaskId());
        }
        UpResourceResult.ErrorCode code = getErrorCodeFromState();
        String msg = isSuccessful() ? "扫描首页成功" : "扫描首页失败";
        return new UpResourceResult<>(code, info, msg);
    }

    /**
     * Walks the tree breadth-first and returns the first file that matches, or null when the
     * source cannot be listed or holds no match. Example: the listing [/r/js, /r/a.html] is sorted
     * to [/r/a.html, /r/js]. a.html does not match, so the entries under /r/js are added at the
     * end of the queue and checked next.
     */
    public String scanPath(String sourcePath, String suffix) {
        String[] paths = fileDelegate.listSubPaths(sourcePath);
        if (paths == null) {
            return null;
        }
        //pre sort
        List<String> sortedPaths = this.sortPathList(paths);

        // The LinkedList is used as a FIFO queue: entries are taken from the head and subdirectory
        // contents are appended at the tail.
        LinkedList<String> caches = new LinkedList<>(sortedPaths);
        while (!caches.isEmpty()) {
            String p = caches.removeFirst();
            if (p == null) {
                continue;
            }
            if (fileDelegate.isFile(p)) {
                if (p.endsWith(suffix)) {
                    return FILE_SCHEME_SUFFIX + p;
                }
            } else {
                //子目录排到队尾继续扫描
                caches.addAll(this.sortPathList(fileDelegate.listSubPaths(p)));
            }
        }
        return null;
    }

    /**
     * Splits a listing into files followed by everything else, keeping the original order inside
     * each group. Any entry for which isFile is false, including one that no longer exists, is
     * placed with the directories.
     */
    private List<String> sortPathList(String[] pathArray) {
        List<String> paths = new ArrayList<>();
        List<String> dirs = new ArrayList<>();
        if (pathArray != null) {
            for (String p : pathArray) {
                if (this.fileDelegate.isFile(p)) {
                    paths.add(p);
                } else {
                    dirs.add(p);
                }
            }
        }
        if (!dirs.isEmpty()) {
            //add directory to end
            paths.addAll(dirs);
        }
        return paths;
    }
}
