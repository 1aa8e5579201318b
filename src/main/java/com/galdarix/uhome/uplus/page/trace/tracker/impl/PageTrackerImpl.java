/*
 * Turns page-tracking input models into database items and stores them, covering page lifecycle
 * (appear and disappear), load success, load timing, click, exposure and generic events. Each
 * public save method follows the same path: reject a null model, blank required fields or a url
 * that PageTraceHelper.checkUrlIsValid refuses; build an item from the model plus device and
 * session values taken from the provider; insert it; log the outcome. Each returns the item on
 * success and null on failure. Lifecycle saving keeps the last appear item in a field so that a
 * later manual appear can first record a disappear for it, and it also hands items to
 * PageTrackerHelper, where savePageLoadTime looks them up by url hash.
 */
package com.galdarix.uhome.uplus.page.trace.tracker.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDatabase;
import com.galdarix.uhome.uplus.page.trace.database.item.ClickItem;
import com.galdarix.uhome.uplus.page.trace.database.item.CommonItem;
import com.galdarix.uhome.uplus.page.trace.database.item.ExposureItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LoadTimeItem;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceAppEvent;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceClickModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceCommonModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceModel;
import com.galdarix.uhome.uplus.page.trace.provider.PageTraceDataProvider;
import com.galdarix.uhome.uplus.page.trace.tracker.PageTracker;
import com.galdarix.uhome.uplus.page.trace.tracker.PageTrackerHelper;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceHelper;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Each event kind maps to one builder method and one insert call, and every builder fills the same
 * device and session fields from the provider before copying the model's own fields.
 */
public class PageTrackerImpl implements PageTracker {

    /**
     * Receives every built item through its insert methods, whose boolean result decides whether
     * the public methods return the item or null.
     */
    private PageTraceDatabase database;

    /**
     * Supplies fresh guids and timestamps on each call, plus client, session, device, user and
     * channel values copied into every item.
     */
    private PageTraceDataProvider provider;

    /**
     * Holds the last appear item recorded by an automatic trace, or by a manual appear that
     * switched pages. It stays null until the first such appear, and it refers to the same object
     * that was returned to the caller, so later setter calls change that object too.
     */
    private LifecycleItem previousLifecycleItem;

    public PageTrackerImpl(PageTraceDatabase database, PageTraceDataProvider provider) {
        this.database = database;
        this.provider = provider;
    }

    /**
     * Save order for an appear event: a manual appear on a different url hash first turns the
     * remembered item into a disappear record and inserts it, and only then is the new item
     * inserted. The new item is passed to PageTrackerHelper before the insert, so it is registered
     * even if the insert fails and null is returned.
     */
    @Override
    public LifecycleItem savePageLifeCycle(PageTraceModel pageTraceModel, String hashCode, String parnetHashCode, boolean automaticPageTrace) {
        if (pageTraceModel == null) {
            PageTraceLog.logger().info("savePageLifeCycle failed ,The reason is that PageTraceModel is null.");
            return null;
        }
        String url = pageTraceModel.getUrl();
        if (UpBaseHelper.isBlank(url)) {
            PageTraceLog.logger().info("savePageLifeCycle failed ,The reason is that url is invalid.");
            return null;
        }
        // Runs after the blank check, so checkUrlIsValid only ever receives a non-blank url.
        if (!PageTraceHelper.checkUrlIsValid(url)) {
            PageTraceLog.logger().info("savePageLifeCycle failed ,The reason is that url is not standard ,url-->:{}", url);
            return null;
        }
        // This overload sets no http code; it fills the browser default on the caller's model
        // before the item is built.
        LifecycleItem lifecycleItem = createLifecycleItem(pageTraceModel, hashCode, parnetHashCode);

        //若获悉本次上报的数据是出现事件
        if (PageTraceAppEvent.APPEAR.getType() == pageTraceModel.getAppEvent()) {
            //若是自动上报动作
            if (automaticPageTrace) {
                // An automatic appear only records itself as the current page and never emits a
                // disappear. For example, after automatic appears of A and then B, the field holds
                // B and no disappear is written for A.
                previousLifecycleItem = lifecycleItem;
            } else {
                //非自动上报动作
                boolean onNonPageSwitching = previousLifecycleItem != null && !UpBaseHelper.equals(lifecycleItem.getUrlHash(), previousLifecycleItem.getUrlHash());

                // The block is skipped in two cases: no appear has been remembered yet, or the new
                // url hash equals the remembered one. In both cases the field is left unchanged,
                // so a repeated manual appear of the same page keeps the earlier item.
                if (onNonPageSwitching) {
                    //存储上一个页面的消失事件
                    previousLifecycleItem.setTs(provider.genTimestamp());
                    previousLifecycleItem.setAppEvent(PageTraceAppEvent.DISAPPEAR.getType());
                    previousLifecycleItem.setGuid(provider.genGuid());

                    // The disappear record is also passed to PageTrackerHelper, so that later
                    // lookups by the same url hash find an item whose app event is DISAPPEAR.
                    PageTrackerHelper.saveLifecycleItem(previousLifecycleItem);

                    // The result of this insert only reaches the log. A failure here does not stop
                    // the new appear item from being saved.
                    boolean isSuccess = database.insertLifecycleItem(previousLifecycleItem);
                    //上一个页面的消失事件
                    PageTraceLog.logger().info("savePageLifeCycle nonAutomatic insertLifecycleItem:{}, result:{}", previousLifecycleItem, isSuccess ? "success" : "failure");

                    // The new page becomes the remembered page only after the old one's disappear
                    // has been written. Example: remembered A, then a manual appear of B writes a
                    // disappear for A, and the field then holds B.
                    previousLifecycleItem = lifecycleItem;
                }
            }
        }

        PageTrackerHelper.saveLifecycleItem(lifecycleItem);

        boolean isSuccess = database.insertLifecycleItem(lifecycleItem);
        PageTraceLog.logger().info("savePageLifeCycle insertLifecycleItem:{}, result:{}", lifecycleItem, isSuccess ? "success" : "failure");

        // On failure null is returned, but any disappear row inserted above stays in the database
        // and the field has already moved on.
        return isSuccess ? lifecycleItem : null;
    }

    @Override
    public ClickItem savePageClickEvent(PageTraceClickModel pageTraceClickModel) {

        // A click needs a model, a url and an action code. The action code becomes the item's
        // click tag, and any one of these missing ends the call before validation.
        if (pageTraceClickModel == null || UpBaseHelper.isBlank(pageTraceClickModel.getUrl()) || UpBaseHelper.isBlank(pageTraceClickModel.getActionCode())) {
            PageTraceLog.logger().info("savePageClickEvent failed, The reason is that url or actionCode  is invalid.");
            return null;
        }
        String url = pageTraceClickModel.getUrl();
        if (!PageTraceHelper.checkUrlIsValid(url)) {
            PageTraceLog.logger().info("savePageClickEvent failed, The reason is that url is not standard ,url-->:{}", url);
            return null;
        }
        // The builder fills in the browser default on the caller's model, so the model's browser
        // is "native" after this call whenever it was blank.
        ClickItem clickItem = createClickItem(pageTraceClickModel);
        boolean isSuccess = database.insertClickItem(clickItem);
        PageTraceLog.logger().info("savePageClickEvent insertClickItem:{}, result:{}", clickItem, isSuccess ? "success" : "failure");
        return isSuccess ? clickItem : null;
    }

    /**
     * Unlike savePageLifeCycle, this method neither touches the remembered appear item nor passes
     * the item to PageTrackerHelper. The failureCode is stored as the item's http code.
     */
    @Override
    public LifecycleItem savePageLoadSuccess(PageTraceModel pageTraceModel, String failureCode, String hashCode, String parentHashCode) {
        if (pageTraceModel == null) {
            PageTraceLog.logger().info("savePageLoadSuccess failed, The reason is that PageTraceModel is null.");
            return null;
        }
        String url = pageTraceModel.getUrl();
        if (UpBaseHelper.isBlank(url)) {
            PageTraceLog.logger().info("savePageLoadSuccess failed, The reason is that url is invalid.");
            return null;
        }
        if (!PageTraceHelper.checkUrlIsValid(url)) {
            PageTraceLog.logger().info("savePageLoadSuccess failed, The reason is that url is not standard ,url-->:{}", url);
            return null;
        }
        LifecycleItem lifecycleItem = createLifecycleItem(pageTraceModel, failureCode, hashCode, parentHashCode);

        // Inserted as a lifecycle item, so load results share the lifecycle table's insert path.
        boolean isSuccess = database.insertLifecycleItem(lifecycleItem);
        PageTraceLog.logger().info("savePageLoadSuccess insertLifecycleItem:{}, result:{}", lifecycleItem, isSuccess ? "success" : "failure");

        return isSuccess ? lifecycleItem : null;
    }

    /**
     * Records one timing value under a key for a page that was already registered through
     * savePageLifeCycle. The page context (browser, title, hashes, extend info) comes from that
     * registered item, not from the caller.
     */
    @Override
    public LoadTimeItem savePageLoadTime(String url, String key, String value) {
        //url key 为空,全部丢弃
        if (UpBaseHelper.isBlank(url) || UpBaseHelper.isBlank(key)) {
            PageTraceLog.logger().info("savePageLoadTime failed, The reason is that url or timeKey is invalid.");
            return null;
        }
        //url 不标准
        if (!PageTraceHelper.checkUrlIsValid(url)) {
            PageTraceLog.logger().info("savePageLoadTime failed, The reason is that url is not standard ,url-->:{}", url);
            return null;
        }
        // Hashing the url the same way getLifecycleItem does is what lets this lookup match the
        // urlHash of items built for the same url string.
        String urlHash = PageTraceHelper.calcSHA1(url);
        LifecycleItem lifecycleItem = PageTrackerHelper.getLifecycleItem(urlHash);
        // With no registered lifecycle item for this url hash, there is no page context to copy,
        // so the timing value is dropped.
        if (lifecycleItem == null) {
            PageTraceLog.logger().info("savePageLoadTime failed, The reason is that find lifecycleItem is null, url-->:{},timeKey-->{},timeStamp-->{}", url, key, value);
            return null;

        }
        //value 为空,使用本地时间
        value = UpBaseHelper.isBlank(value) ? String.valueOf(provider.genTimestamp()) : value;
        //构建pageLoadTimeItem
        LoadTimeItem loadTimeItem;
        // Long.parseLong in the builder throws on non-numeric input. For example, value "abc" is
        // caught here and null is returned, while a blank value was replaced just above with the
        // provider timestamp and therefore parses.
        try {
            loadTimeItem = createLoadTimeItem(lifecycleItem,key,value);
        } catch (NumberFormatException e) {
            PageTraceLog.logger().info("savePageLoadTime failed, The reason is that timeStamp is invalid, url-->:{},timeKey-->{},timeStamp-->{}", url, key, value);
            return null;
        }
        boolean isSuccess = database.insertLoadTimeItem(loadTimeItem);
        PageTraceLog.logger().info("savePageLoadTime insertLoadTimeItem:{}, result:{}, url:{}", loadTimeItem, isSuccess ? "success" : "failure", url);

        return isSuccess ? loadTimeItem : null;
    }

    /**
     * Has the same required fields and checks as savePageClickEvent. It differs only in building
     * an ExposureItem and passing it to the database's click insert.
     */
    @Override
    public ExposureItem savePageExposureEvent(PageTraceClickModel pageTraceClickModel) {
        if (pageTraceClickModel == null || UpBaseHelper.isBlank(pageTraceClickModel.getUrl()) || UpBaseHelper.isBlank(pageTraceClickModel.getActionCode())) {
            PageTraceLog.logger().info("savePageExposureEvent failed, The reason is that url or actionCode is invalid.");
            return null;
        }
        String url = pageTraceClickModel.getUrl();
        if (!PageTraceHelper.checkUrlIsValid(url)) {
            PageTraceLog.logger().info("savePageExposureEvent failed, The reason is that url is not standard ,url-->:{}", url);
            return null;
        }
        ExposureItem exposureItem = createExposureItem(pageTraceClickModel);
        boolean isSuccess = database.insertClickItem(exposureItem);
        PageTraceLog.logger().info("savePageExposureEvent insertExposureItem:{}, result:{}", exposureItem, isSuccess ? "success" : "failure");
        return isSuccess ? exposureItem : null;
    }

    @Override
    public CommonItem savePageCommonEvent(PageTraceCommonModel pageTraceCommonModel) {

        // The common event additionally requires a non-blank mode, which is copied into the item.
        if (pageTraceCommonModel == null || UpBaseHelper.isBlank(pageTraceCommonModel.getUrl()) || UpBaseHelper.isBlank(pageTraceCommonModel.getActionCode())
                || UpBaseHelper.isBlank(pageTraceCommonModel.getMode())) {
            PageTraceLog.logger().info("savePageCommonEvent failed, The reason is that url , mode or actionCode  is invalid.");
            return null;
        }
        String url = pageTraceCommonModel.getUrl();
        if (!PageTraceHelper.checkUrlIsValid(url)) {
            PageTraceLog.logger().info("savePageCommonEvent failed, The reason is that url is not standard ,url-->:{}", url);
            return null;
        }
        CommonItem commonItem = createCommonItem(pageTraceCommonModel);
        boolean isSuccess = database.insertCommonItem(commonItem);

        PageTraceLog.logger().info("savePageCommonEvent insertCommonItem:{}, result:{}", commonItem, isSuccess ? "success" : "failure");

        return isSuccess ? commonItem : null;
    }

    /**
     * The browser default must be applied before getLifecycleItem, because that method copies the
     * browser value straight from the model.
     */
    private LifecycleItem createLifecycleItem(PageTraceModel pageTraceModel, String hashCode, String parnetHashCode) {
        setDefaultBrowser(pageTraceModel);
        return getLifecycleItem(pageTraceModel, hashCode, parnetHashCode);
    }

    /**
     * The http code is set after the shared fields are built, so this is the only place a
     * lifecycle item receives one.
     */
    private LifecycleItem createLifecycleItem(PageTraceModel pageTraceModel, String failureCode, String hashCode, String parentHashCode) {
        setDefaultBrowser(pageTraceModel);
        LifecycleItem lifecycleItem = getLifecycleItem(pageTraceModel, hashCode, parentHashCode);
        lifecycleItem.setHttpCode(failureCode);
        return lifecycleItem;
    }

    /**
     * Writes into the caller's model rather than a copy, so the "native" default remains visible
     * to the caller after the save.
     */
    private void setDefaultBrowser(PageTraceModel pageTraceModel) {
        if (UpBaseHelper.isBlank(pageTraceModel.getBrowser())) {
            pageTraceModel.setBrowser("native");
        }
    }

    /**
     * This overload also receives PageTraceCommonModel in createCommonItem, so
     * PageTraceCommonModel is accepted wherever PageTraceClickModel is expected.
     */
    private void setDefaultBrowser(PageTraceClickModel pageTraceCommonModel) {
        if (UpBaseHelper.isBlank(pageTraceCommonModel.getBrowser())) {
            pageTraceCommonModel.setBrowser("native");
        }
    }

    /**
     * Each call takes a new guid and timestamp from the provider, so two items built for the same
     * model get different identities.
     */
    private LifecycleItem getLifecycleItem(PageTraceModel pageTraceModel, String hashCode, String parentHashCode) {
        LifecycleItem lifecycleItem = new LifecycleItem();
        lifecycleItem.setClientId(provider.getClientId());
        lifecycleItem.setTs(provider.genTimestamp());
        lifecycleItem.setSession(provider.getSessionId());
        lifecycleItem.setGuid(provider.genGuid());
        lifecycleItem.setOs(provider.getOs());
        lifecycleItem.setPhoneModel(provider.getAgent());
        lifecycleItem.setNet(provider.getNet());
        // The sim value goes through fixSim, so stored items only ever carry "0", "1", "2" or "3".
        lifecycleItem.setSim(fixSim(provider.getSim()));
        lifecycleItem.setAppVersion(provider.getAppVersion());
        lifecycleItem.setUserId(provider.getUserId());
        lifecycleItem.setLocation(provider.getLocation());
        lifecycleItem.setExtendId(provider.getExtentId());

        String url = pageTraceModel.getUrl();
        lifecycleItem.setBrowser(pageTraceModel.getBrowser());
        lifecycleItem.setDisplayUrl(url);
        lifecycleItem.setExtentInfo(createExtendInfo(pageTraceModel.getExtendInfo()));
        lifecycleItem.setAppEvent(pageTraceModel.getAppEvent());
        lifecycleItem.setDisplayTitle(pageTraceModel.getTitle());

        lifecycleItem.setPageHash(hashCode);
        lifecycleItem.setParentHash(parentHashCode);
        // The url hash is the SHA-1 of the raw url string. It is the key that savePageLifeCycle
        // compares to detect a page switch and that savePageLoadTime uses for its lookup.
        lifecycleItem.setUrlHash(PageTraceHelper.calcSHA1(url));
        lifecycleItem.setUserCenterId(provider.getUserCenterId());
        lifecycleItem.setChannelId(provider.getChannelId());
        return lifecycleItem;
    }

    /**
     * The click tag is taken from the model's action code, and all device and session fields are
     * filled from the provider at build time.
     */
    private ClickItem createClickItem(PageTraceClickModel pageTraceClickModel) {
        setDefaultBrowser(pageTraceClickModel);

        ClickItem clickItem = new ClickItem();
        clickItem.setGuid(provider.genGuid());
        clickItem.setTs(provider.genTimestamp());
        clickItem.setExtendInfo(createExtendInfo(pageTraceClickModel.getExtendInfo()));
        clickItem.setClickTag(pageTraceClickModel.getActionCode());
        clickItem.setClientId(provider.getClientId());
        clickItem.setSession(provider.getSessionId());
        clickItem.setOs(provider.getOs());
        clickItem.setPhoneModel(provider.getAgent());
        clickItem.setNet(provider.getNet());
        clickItem.setSim(fixSim(provider.getSim()));
        clickItem.setAppVersion(provider.getAppVersion());
        clickItem.setUserId(provider.getUserId());
        clickItem.setLocation(provider.getLocation());
        clickItem.setExtendId(provider.getExtentId());
        clickItem.setBrowser(pageTraceClickModel.getBrowser());
        clickItem.setDisplayUrl(pageTraceClickModel.getUrl());
        clickItem.setDisplayTitle(pageTraceClickModel.getTitle());
        clickItem.setDataType(pageTraceClickModel.getDataType());
        clickItem.setUserCenterId(provider.getUserCenterId());
        clickItem.setChannelId(provider.getChannelId());

        return clickItem;
    }

    /**
     * Identical to the click builder except that it also copies the mode, which
     * savePageCommonEvent has already checked for blank.
     */
    private CommonItem createCommonItem(PageTraceCommonModel pageTraceCommonModel) {
        setDefaultBrowser(pageTraceCommonModel);
        CommonItem commonItem = new CommonItem();
        commonItem.setGuid(provider.genGuid());
        commonItem.setTs(provider.genTimestamp());
        commonItem.setExtendInfo(createExtendInfo(pageTraceCommonModel.getExtendInfo()));
        commonItem.setClickTag(pageTraceCommonModel.getActionCode());
        commonItem.setClientId(provider.getClientId());
        commonItem.setSession(provider.getSessionId());
        commonItem.setOs(provider.getOs());
        commonItem.setPhoneModel(provider.getAgent());
        commonItem.setNet(provider.getNet());
        commonItem.setSim(fixSim(provider.getSim()));
        commonItem.setAppVersion(provider.getAppVersion());
        commonItem.setUserId(provider.getUserId());
        commonItem.setLocation(provider.getLocation());
        commonItem.setExtendId(provider.getExtentId());
        commonItem.setBrowser(pageTraceCommonModel.getBrowser());
        commonItem.setDisplayUrl(pageTraceCommonModel.getUrl());
        commonItem.setDisplayTitle(pageTraceCommonModel.getTitle());
        commonItem.setDataType(pageTraceCommonModel.getDataType());
        commonItem.setUserCenterId(provider.getUserCenterId());
        commonItem.setChannelId(provider.getChannelId());
        commonItem.setMode(pageTraceCommonModel.getMode());
        return commonItem;
    }

    /**
     * Field for field the same as createClickItem, but produces an ExposureItem.
     */
    private ExposureItem createExposureItem(PageTraceClickModel pageTraceClickModel) {
        setDefaultBrowser(pageTraceClickModel);
        ExposureItem exposureItem = new ExposureItem();
        exposureItem.setGuid(provider.genGuid());
        exposureItem.setTs(provider.genTimestamp());
        exposureItem.setExtendInfo(createExtendInfo(pageTraceClickModel.getExtendInfo()));
        exposureItem.setClickTag(pageTraceClickModel.getActionCode());
        exposureItem.setClientId(provider.getClientId());
        exposureItem.setSession(provider.getSessionId());
        exposureItem.setOs(provider.getOs());
        exposureItem.setPhoneModel(provider.getAgent());
        exposureItem.setNet(provider.getNet());
        exposureItem.setSim(fixSim(provider.getSim()));
        exposureItem.setAppVersion(provider.getAppVersion());
        exposureItem.setUserId(provider.getUserId());
        exposureItem.setLocation(provider.getLocation());
        exposureItem.setExtendId(provider.getExtentId());
        exposureItem.setBrowser(pageTraceClickModel.getBrowser());
        exposureItem.setDisplayUrl(pageTraceClickModel.getUrl());
        exposureItem.setDisplayTitle(pageTraceClickModel.getTitle());
        exposureItem.setDataType(pageTraceClickModel.getDataType());
        exposureItem.setUserCenterId(provider.getUserCenterId());
        exposureItem.setChannelId(provider.getChannelId());
        return exposureItem;
    }

    /**
     * Combines provider values captured now with page fields copied from the earlier lifecycle
     * item, so the timing row's title and hashes describe the page as it was registered.
     */
    private LoadTimeItem createLoadTimeItem(LifecycleItem lifecyclePO, String key, String value) {
        LoadTimeItem loadTimeItem = new LoadTimeItem();
        loadTimeItem.setGuid(provider.genGuid());
        loadTimeItem.setTs(provider.genTimestamp());
        loadTimeItem.setTimeTag(key);
        // Throws NumberFormatException for non-numeric text. savePageLoadTime catches it and
        // returns null.
        loadTimeItem.setTime(Long.parseLong(value));
        loadTimeItem.setClientId(provider.getClientId());
        loadTimeItem.setTs(provider.genTimestamp());
        loadTimeItem.setSession(provider.getSessionId());
        loadTimeItem.setGuid(provider.genGuid());
        loadTimeItem.setOs(provider.getOs());
        loadTimeItem.setPhoneModel(provider.getAgent());
        loadTimeItem.setNet(provider.getNet());
        loadTimeItem.setSim(fixSim(provider.getSim()));
        loadTimeItem.setAppVersion(provider.getAppVersion());
        loadTimeItem.setUserId(provider.getUserId());
        loadTimeItem.setLocation(provider.getLocation());
        loadTimeItem.setExtendId(provider.getExtentId());
        // The url hash is recomputed from the lifecycle item's display url rather than copied from
        // it. Both come from calcSHA1 of the same url.
        String pageUrl = lifecyclePO.getDisplayUrl();
        loadTimeItem.setBrowser(lifecyclePO.getBrowser());
        loadTimeItem.setDisplayUrl(pageUrl);
        loadTimeItem.setExtentInfo(lifecyclePO.getExtentInfo());
        loadTimeItem.setAppEvent(lifecyclePO.getAppEvent());
        loadTimeItem.setDisplayTitle(lifecyclePO.getDisplayTitle());
        loadTimeItem.setPageHash(lifecyclePO.getPageHash());
        loadTimeItem.setParentHash(lifecyclePO.getParentHash());
        loadTimeItem.setUrlHash(PageTraceHelper.calcSHA1(pageUrl));
        loadTimeItem.setUserCenterId(provider.getUserCenterId());
        loadTimeItem.setChannelId(provider.getChannelId());
        return loadTimeItem;
    }
    
    /**
     * Normalises the sim code to one of four values: "0", "1" and "2" pass through, and blank or
     * anything else becomes "3". For example, "1" stays "1" and "7" becomes "3".
     */
    private String fixSim(String sim) {
        if (UpBaseHelper.isBlank(sim)) {
            return "3";
        }
        // The blank check above runs first, so the switch always receives a non-blank string.
        switch (sim) {
            case "0":
            case "1":
            case "2":
                return sim;
            default:
                return "3";
        }
    }

    /**
     * Serialises the extend map to a JSON object string, for example {"k":"v"}. A null or empty
     * map yields null, so the item stores no extend info instead of "{}".
     */
    private String createExtendInfo(Map<String, String> extendInfo) {
        if (extendInfo == null || extendInfo.isEmpty()) {
            return null;
        }

        JSONObject extend = new JSONObject(extendInfo);
        return extend.toString();
    }

}
