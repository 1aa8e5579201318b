/*
 * Checks a downloaded file by hashing it with the algorithm given at construction and comparing
 * the result with the expected hash string in the task's resource info. process sets the running
 * state and computes the hash through the file delegate. A missing algorithm or an I/O error is
 * caught and logged rather than thrown. The two hashes are compared with UpResourceHelper.equals,
 * the state is set to success or failure, and a result carrying the resource info is returned. The
 * prompter and listener are not used.
 */
package com.galdarix.uhome.uplus.resource.process.validate;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class UpResourceValidator extends UpResourceProcessorBase {

    private final static String TAG = "UpResourceValidator";

    /**
     * The name is not checked here. An unknown name only shows up as a NoSuchAlgorithmException
     * when process runs.
     */
    private final String algorithm;

    public UpResourceValidator(FileDelegate fileDelegate, String algorithm) {
        super(fileDelegate);
        this.algorithm = algorithm;
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter,
        UpResourceListener listener) {

        //处理中
        this.setState(STATE_RUNNING);

        UpResourceInfo info = task.getResourceInfo();
        String downloadFile = task.getDownloadFile();

        // Stays null when hashing throws, so a missing algorithm or read error ends up as a hash
        // mismatch and STATE_FAILURE.
        String hashCode = null;

        try {
            // The download path is hashed, not the resource path. This check only finds the file
            // while it still sits at the download path, before the transporter renames it away.
            hashCode = this.fileDelegate.calcHash(downloadFile, this.algorithm);
        } catch (NoSuchAlgorithmException e) {
            UpResourceLog.logger().info("validate failed: no such algorithm. {}", this.algorithm);
        } catch (IOException e) {
            UpResourceLog.logger().info("validate failed: io exception. {}", e.getMessage());
        }

        if (UpResourceHelper.equals(hashCode, info.getHashStr())) {
            //成功
            this.setState(STATE_SUCCESS);
        } else {
            //失败
            this.setState(STATE_FAILURE);
            // Both the computed and the expected hash are logged, so a mismatch can be told apart
            // from a failed calculation, which logs null as the actual value.
            UpResourceLog.logger().info("validate failed: actual={}, expect={}", hashCode, info.getHashStr());
        }
        UpResourceResult.ErrorCode errorCode = this.getErrorCodeFromState();
        String msg = isSuccessful() ? "校验资源成功" : "校验资源失败";
        return new UpResourceResult<>(errorCode, task.getResourceInfo(), msg);
    }
}
