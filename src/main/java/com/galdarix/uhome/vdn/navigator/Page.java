/*
 * Holds one navigation request while it is processed: the parsed PageUri, a 64-bit flag, the
 * current Stage and an optional error message. Creation parses and validates the url and records a
 * first progress snapshot. After each processing step the caller invokes updateProgress, which
 * compares a snapshot of stage, flag and url with the recorded list to skip unchanged steps and
 * reject loops. The low 32 bits of the flag are what getIntentFlag exposes, and toVdnBundle packs
 * the whole state for the launched page.
 */
package com.galdarix.uhome.vdn.navigator;

import android.content.Context;
import android.os.Bundle;

import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.exception.IllegalStageException;
import com.galdarix.uhome.vdn.exception.PageLoopException;
import com.galdarix.uhome.vdn.util.SaasPageHelper;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用于保存页面跳转过程中所需的页面数据，如页面地址、flag、阶段信息等
 */
public class Page {

    /**
     * Keeps only the low 32 bits, so bits above them, such as 0x200000000, never appear in
     * getIntentFlag.
     */
    public static final long INTENT_FLAG_MASK = 0xffffffffL;

    /**
     * The Helper.
     */
    public static final PageUrlHelper HELPER = new SaasPageHelper();

    /**
     * Instantiates a new vdn page.
     *
     * @param url  the url
     * @param flag the flag
     * @throws BadUrlException the bad url exception
     */
    private Page(final String url, final long flag) throws BadUrlException {
        VdnLog.logger().info("Page.Page() called with : url = [{}], flag = [{}]", url, flag);
        // The uri is set first because validation and the snapshot both read it; stage is already
        // VDNS from its field initializer when initProgress runs.
        this.pageUri = PageUri.create(url);
        setFlag(flag);
        validatePageUrl();
        // Recording a snapshot here keeps progress non-empty, which updateProgress relies on to
        // tell an unchanged step from a new one.
        initProgress();
        VdnLog.logger().info("Page.Page() returned : {}", this);
    }

    /**
     * Create vdn page.
     *
     * @param url  the url
     * @param flag the flag
     * @return the page
     * @throws BadUrlException the bad url exception
     */
    public static Page create(final String url, final long flag) throws BadUrlException {
        return new Page(url, flag);
    }

    /**
     * VALIDATE PAGE URL
     *
     * @throws BadUrlException the bad url exception
     */
    public void validatePageUrl() throws BadUrlException {
        // Url rules belong to HELPER; any url it rejects becomes a BadUrlException that carries
        // the url text.
        if (!HELPER.validateUrl(getUri())) {
            throw new BadUrlException(String.format("Bad Url : %s", getUri().toString()));
        }
    }

    /**
     * INIT PROGRESS
     */
    private void initProgress() {
        final String snapshot = getSnapshot();
        getProgress().add(snapshot);
    }

    /**
     * Move to stage.
     *
     * @param newStage the new stage
     * @throws IllegalStageException the illegal stage exception
     */
    public void moveToStage(final Stage newStage) throws IllegalStageException {
        VdnLog.logger().info("Page.moveToStage() : {} -> {}, pageUrl = {}",
                this.getStage(), newStage, getUri().getOriginUrl());
        // setStage rejects null with IllegalStageException, so the stage is never null.
        setStage(newStage);
    }

    /**
     * 是否拥有特定flag位
     *
     * @param targetFlag the target flag
     * @return the boolean
     */
    public boolean hasFlag(final long targetFlag) {
        // True if any bit of targetFlag is set; with targetFlag 0x3 and flag 0x1 the result is
        // true.
        return (targetFlag & getFlag()) != 0;
    }

    /**
     * Gets intent flag.
     *
     * @return the intent flag
     */
    public int getIntentFlag() {
        // Flag 0x200000010 gives 0x10: the mask drops the high word before the cast to int.
        return (int) (getFlag() & Page.INTENT_FLAG_MASK);
    }

    /**
     * Is native page boolean.
     *
     * @return the boolean
     */
    public boolean isNativePage() {
        return PageUri.NATIVE_PAGE_SCHEME.equals(getUri().getScheme());
    }

    /**
     * Is remote app page boolean.
     *
     * @param context the activity context
     * @return the boolean
     */
    public boolean isRemoteAppPage(final Context context) {
        // Without an app id, the page counts as local and false is returned.
        final String pageAppId = getAppId();
        if (Utils.isEmptyString(pageAppId)) {
            VdnLog.logger().error("isRemoteAppPage() : pageAppId is null !");
            return false;
        }
        // Any app id differing from the one for the given context counts as remote.
        return !pageAppId.equals(VdnHelper.getAppId(context));
    }

    /**
     * 根据阶段信息更新进度并检测是否存在页面处理循环
     *
     * @return 进度更新是否成功，返回false时表明与上一阶段的状态相同
     * @throws PageLoopException the page loop exception
     */
    public boolean updateProgress() throws PageLoopException {
        final String snapshot = getSnapshot();
        // With progress [A, B]: snapshot B gives index 1 == size-1 and returns false, snapshot A
        // gives index 0 and throws, and a new snapshot C is appended and returns true.
        final int index = getProgress().lastIndexOf(snapshot);

        // 当前阶段状态与上一阶段相同，跳过当前阶段
        if (index == getProgress().size() - 1) {
            return false;
        }

        // 检测到页面信息循环
        if (index >= 0) {
            // Returning to any earlier state other than the latest one would repeat processing
            // endlessly, so it is treated as a loop.
            throw new PageLoopException(String.format("There is a process loop in page : %s", this));
        }

        // 更新进度
        getProgress().add(snapshot);
        return true;
    }

    /**
     * Generate snapshot string.
     *
     * @return the snapshot string
     */
    private String getSnapshot() {
        // Stage, flag and url snapshot together form the state, so changing any one of them counts
        // as progress.
        final String pageUrlSnapshot = getUri().getSnapshot();
        return generatePageSnapshot(getStage(), getFlag(), pageUrlSnapshot);
    }

    /**
     * Generate page snapshot string.
     *
     * @param stage   the stage
     * @param flag    the flag
     * @param pageUri the page uri
     * @return the string
     */
    public static String generatePageSnapshot(final Stage stage, final long flag, final String pageUri) {
        // %#016x pads to 16 characters including 0x, so stage VDNS with flag 0x10 gives
        // "VDNS|0x00000000000010|" followed by the url snapshot.
        return String.format(Locale.US, "%s|%#016x|%s", stage, flag, pageUri);
    }

    /**
     * Gets page id.
     *
     * @return the page id
     */
    public String getPageId() {
        final String originUrl = getOriginUrl();
        final String pageUri = getUri().toString();

        // The id includes the current time, so two calls on the same page return different ids.
        return generatePageId(originUrl, getFlag(), pageUri);
    }

    /**
     * Generate page id string.
     *
     * @param pageOriginUrl the page origin url
     * @param pageFlag      the flag
     * @param pageUri       the page uri
     * @return the string
     */
    public static String generatePageId(final String pageOriginUrl, final long pageFlag, final String pageUri) {
        // currentTimeMillis and nanoTime are appended to make ids unique per call; unlike the
        // snapshot, the flag here is not padded.
        return String.format(Locale.US, "%s|%#x|%s|%d|%d", pageOriginUrl, pageFlag, pageUri, System.currentTimeMillis(), System.nanoTime());
    }

    public String getAppId() {
        // App id and version come from HELPER's reading of the uri, not from fields of the page.
        return HELPER.getAppId(getUri());
    }

    public String getAppVersion() {
        return HELPER.getAppVersion(getUri());
    }

    public String getOriginUrl() {
        return getUri().getOriginUrl();
    }

    /**
     * Gets uri.
     *
     * @return the uri
     */
    // =============================================================================================

    /*****************************************************************
     *
     *
     *                  GETTER / SETTER
     *
     *
     *****************************************************************/
    // =============================================================================================
    public PageUri getUri() {
        // The same PageUri instance is returned, so changes made through it, such as removing
        // query attributes, change this page.
        return pageUri;
    }



    /**
     * Gets flag.
     *
     * @return the flag
     */
    public long getFlag() {
        return flag;
    }

    /**
     * Sets flag.
     *
     * @param flag the flag
     */
    public void setFlag(final long flag) {
        // Setting the flag does not record progress; the change is seen at the next
        // updateProgress, since the flag is part of the snapshot.
        this.flag = flag;
    }

    /**
     * Gets stage.
     *
     * @return the stage
     */
    public Stage getStage() {
        return stage;
    }

    /**
     * Sets stage.
     *
     * @param stage the stage
     * @throws IllegalStageException the illegal stage exception
     */
    // =============================================================================================
    private void setStage(final Stage stage) throws IllegalStageException {
        if (Utils.isNull(stage)) {
            throw new IllegalStageException("Page.setStage() : stage should not be null !!!");
        }
        this.stage = stage;
    }

    /**
     * Gets error.
     *
     * @return the error
     */
    public String getError() {
        return error;
    }

    /**
     * Sets error.
     *
     * @param error the error
     */
    public void setError(final String error) {
        this.error = error;
    }

    /**
     * Gets progress.
     *
     * @return the progress
     */
    // =============================================================================================
    private List<String> getProgress() {
        // Returns the live list; updateProgress and initProgress append to it directly.
        return progress;
    }

    /**
     * 转化为 VDN Bundle
     *
     * @return the vdn bundle
     */
    public Bundle toVdnBundle() {

        // The id is computed once here, so every field of the bundle refers to that single id.
        String pageId = getPageId();
        String pageUrl = getUri().toString();
        String pageOriginUrl = getOriginUrl();
        // Query attributes are converted to a nested Bundle stored under KEY_PAGE_PARAMETER.
        Bundle parameter = Utils.convertMapToBundle(getUri().getQuery());

        Bundle bundle = new Bundle();
        bundle.putString(VirtualDomain.KEY_PAGE_ID, pageId);
        bundle.putString(VirtualDomain.KEY_PAGE_URL, pageUrl);
        bundle.putString(VirtualDomain.KEY_PAGE_ORIGIN_URL, pageOriginUrl);
        bundle.putBundle(VirtualDomain.KEY_PAGE_PARAMETER, parameter);
        bundle.putLong(VirtualDomain.KEY_PAGE_FLAG, getFlag());
        // The error is null for pages that were never given one.
        bundle.putString(VirtualDomain.KEY_PAGE_ERROR, getError());

        return bundle;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Page{pageUri=%s, flag=%#016x, stage=%s, error='%s', progress=%s}",
                pageUri, flag, stage, error, progress);
    }
// =============================================================================================

    /**
     * 页面URI
     */
    private final PageUri pageUri;

    /**
     * 标志位：用于标识某种特殊属性
     */
    private long flag = 0;

    /**
     * 处理阶段信息：表示当前页面正在被何种组件处理
     */
    private Stage stage = Stage.VDNS;

    /**
     * 错误信息
     */
    private String error;


    /**
     * 页面处理进度：用于处理循环跳转检测，每进入一个处理阶段都会向该链表末尾添加一个当前阶段的信息快照
     */
    private final List<String> progress = new ArrayList<>();

// =============================================================================================

}
