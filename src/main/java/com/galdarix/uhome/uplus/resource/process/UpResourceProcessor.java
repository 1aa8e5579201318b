/*
 * Contract for one step of resource handling that a pipeline drives. name is used for logging and
 * process runs the step on a task and returns its result. cancel and resume steer a running step,
 * and recycle cleans up afterwards. It also holds the shared state codes and the prompt texts that
 * steps return as result messages.
 */
package com.galdarix.uhome.uplus.resource.process;

import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

public interface UpResourceProcessor {

    int STATE_CREATE = 0;
    int STATE_WAITING = 1;
    int STATE_RUNNING = 2;
    /**
     * States from 10 up are terminal, and UpResourceProcessorBase.isFinished relies on that
     * boundary.
     */
    int STATE_SUCCESS = 10;
    int STATE_FAILURE = 11;
    int STATE_CANCEL = 12;
    int STATE_TIMEOUT = 13;

    String SCAN_SUCCESS_PROMPT = "扫描首页成功";
    String DOWNLOAD_SUCCESS_PROMPT = "下载资源成功";
    String TRANSPORT_SUCCESS_PROMPT = "移动资源成功";
    String VALIDATE_SUCCESS_PROMPT = "校验资源成功";
    String EXTRACT_SUCCESS_PROMPT = "解压资源成功";
    String REMOVE_SUCCESS_PROMPT = "删除资源成功";

    String SCAN_FAILURE_PROMPT = "扫描首页失败";
    String DOWNLOAD_FAILURE_PROMPT = "下载资源失败";
    String TRANSPORT_FAILURE_PROMPT = "移动资源失败";
    String VALIDATE_FAILURE_PROMPT = "校验资源失败";
    String EXTRACT_FAILURE_PROMPT = "解压资源失败";
    String REMOVE_FAILURE_PROMPT = "删除资源失败";
    String UPDATE_LOCAL_DATABASE_FAILURE_PROMPT = "更新本地数据库失败";

    String name();

    boolean cancel();

    void resume();

    UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter, UpResourceListener listener);

    void recycle();

}
