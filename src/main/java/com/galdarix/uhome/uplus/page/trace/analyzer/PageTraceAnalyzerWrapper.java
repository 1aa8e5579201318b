/*
 * Turns page-trace events (lifecycle changes, load-time samples, clicks, exposures and generic
 * events) into BigDataItem records and inserts each one into the PageTraceDatabase. Every analyze
 * method follows the same path. It converts its input to a LifecycleItem when needed and copies
 * the device, session and user fields into a new BigDataItem. It sets a mode code, then lets the
 * first URL processor, in descending priority, that accepts the URL rewrite the extend info and
 * derive a static URL. Stay time or load time comes from lifecycle history fetched through
 * PageTrackerHelper. State kept across calls is currentUrlHash, which suppresses repeated
 * appearances, and loadTimeMap, which buffers load-time samples per URL hash until a screen_end
 * sample completes the trace.
 */
package com.galdarix.uhome.uplus.page.trace.analyzer;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDatabase;
import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.database.item.ClickItem;
import com.galdarix.uhome.uplus.page.trace.database.item.CommonItem;
import com.galdarix.uhome.uplus.page.trace.database.item.ExposureItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;
import com.galdarix.uhome.uplus.page.trace.database.item.LoadTimeItem;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceAppEvent;
import com.galdarix.uhome.uplus.page.trace.processor.PageTraceUrlProcessor;
import com.galdarix.uhome.uplus.page.trace.processor.impl.DefaultUrlProcessor;
import com.galdarix.uhome.uplus.page.trace.processor.impl.FamilyManagerUrlProcessor;
import com.galdarix.uhome.uplus.page.trace.processor.impl.ResourceUrlProcessor;
import com.galdarix.uhome.uplus.page.trace.processor.impl.SceneStoreUrlProcessor;
import com.galdarix.uhome.uplus.page.trace.tracker.PageTrackerHelper;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceHelper;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each analyze method returns the database insert result, or false when the input is null or the
 * event is skipped.
 */
public class PageTraceAnalyzerWrapper extends PageTraceWrapper<PageTraceAnalyzer> implements PageTraceAnalyzer {

    public static final String TEMPLATE_URL = "https://www.appvendor.example/index.html?";
    /**
     * Mode codes passed to BigDataItem.setMode. The lifecycle path uses the foreground, background
     * and page-trace codes, the load paths use the page-trace code, and the click and exposure
     * paths use their own codes.
     */
    public static final String APP_FOREGROUND = "05";
    public static final String PAGE_CLICK_MODE = "02";
    public static final String APP_BACKGROUND = "07";
    public static final String PAGE_TRACE_MODE = "01";
    public static final String PAGE_EXPOSURE_MODE = "03";
    public static final String APP_START = "08";
    public static final String APP_REGISTER = "09";
    public static final String APP_LOGIN = "11";

    private static final long DEFAULT_LONG = 0L;

    /**
     * Sorted once in the constructor. fixExtendInfoFromUrl and createStaticUrl both stop at the
     * first processor whose isNeedProcess accepts the URL, so this order decides which processor
     * wins when several match.
     */
    private final List<PageTraceUrlProcessor> processors = new ArrayList<>();
    private final Comparator<PageTraceUrlProcessor> processorComparator = new StaticUrlProcessorComparator();

    /**
     * Keyed by URL hash. Each list keeps every LoadTimeItem received for that page, in arrival
     * order.
     */
    private final Map<String, List<LoadTimeItem>> loadTimeMap;

    /**
     * Hash of the page last recorded by an APPEAR event. It stays null until the first one and is
     * not changed by foreground, background or load-success events.
     */
    private String currentUrlHash;

    private PageTraceDatabase database;

    public PageTraceAnalyzerWrapper(PageTraceDatabase database) {
        this.database = database;

        processors.add(new SceneStoreUrlProcessor());
        processors.add(new FamilyManagerUrlProcessor());
        processors.add(new ResourceUrlProcessor());
        processors.add(new DefaultUrlProcessor());

        // Must run after all processors are added so the first-match loops honour priority.
        sortStaticUrlProcessorList();
        loadTimeMap = new ConcurrentHashMap<>();
    }

    @Override
    public void setResourceDirPath(String path) {
        // Every processor gets the path, whatever its priority.
        for (PageTraceUrlProcessor processor : processors) {
            processor.setResourceDirPath(path);
        }
    }

    @Override
    public boolean analyzePageLifeCycle(LifecycleItem item) {

        boolean ret = false;

        if(null == item) {
            PageTraceLog.logger().info("analyzePageLifeCycle failed ,The reason is that LifecycleItem is null.");
            return ret;
        }

        int appEvent = item.getAppEvent();

        String guid = item.getGuid();
        String session = item.getSession();
        String urlHash = item.getUrlHash();

        // The previous page in this session supplies both the refer URL and the lifecycle history
        // used for its stay time.
        LifecycleItem previous = PageTrackerHelper.getPreviousLifecycleItem(urlHash, session);
        String previousUrl = previous == null ? null : previous.getDisplayUrl();
        BigDataItem bigDataItem = null;

        // Foreground and background events produce a record without stay time. APPEAR records the
        // page with the time spent on the previous page. Any other event type, such as DISAPPEAR,
        // writes nothing and returns false.
        if (PageTraceAppEvent.APP_FOREGROUND.getType() == appEvent) {
            bigDataItem = createBigDataItem(item, APP_FOREGROUND, previousUrl, guid);
        } else if (PageTraceAppEvent.APP_BACKGROUND.getType() == appEvent) {
            bigDataItem = createBigDataItem(item, APP_BACKGROUND, previousUrl, guid);
        } else if (PageTraceAppEvent.APPEAR.getType() == appEvent) {
            // The same page appearing again in a row is not recorded twice
            if(!UpBaseHelper.isBlank(currentUrlHash) && UpBaseHelper.equals(urlHash, currentUrlHash)) {
                return false;
            }
            bigDataItem = createBigDataItem(item, PAGE_TRACE_MODE, previousUrl, guid);
            bigDataItem.setStayTime(calculatePreviousStayTime(previous));
            // Updated only after the record is built, so the repeat check compares against the
            // last recorded appearance.
            currentUrlHash = urlHash;
        } else {
            return ret;
        }

        ret = database.insertBigDataItem(bigDataItem);

        PageTraceLog.logger().info("analyzePageLifeCycle insertBigDataItem:{}, result:{}", bigDataItem, ret?"success":"failure");

        return ret;
    }

    @Override
    public boolean analyzePageLoadTime(LoadTimeItem item) {

        boolean ret = false;
        if (null == item) {
            PageTraceLog.logger().info("analyzePageLoadTime failed ,The reason is that LoadTimeItem is null.");
            return ret;
        }

        String timeTag = item.getTimeTag();
        boolean isLoadTimeItemEnd = UpBaseHelper.equals(timeTag, "screen_end");

        // Buffered before the tag check, so screen_start and other samples are kept until the
        // matching screen_end arrives.
        saveLoadTimeItem(item);

        if(!isLoadTimeItemEnd) {
            PageTraceLog.logger().info("analyzePageLoadTime failed, The reason is that records is not screen_end.");
            return ret;
        }

        String urlHash = item.getUrlHash();

        // For example, samples screen_start=1000 and screen_end=3500 buffered under one hash give
        // the map {screen_start:"1000", screen_end:"3500"}.
        List<LoadTimeItem> records = getLoadTimeItems(urlHash);
        Map<String, String> extendInfo = buildExtendInfo(records);

        // Without a buffered screen_start for this hash, no record is written even though
        // screen_end arrived.
        if(!checkComplete(extendInfo)) {
            PageTraceLog.logger().info("analyzePageLoadTime failed, The reason is that records is incomplete.");
            return ret;
        }

        // For example, start 1000 and end 6000 pass, but end 6001 is rejected.
        if(!checkLoadTimeTraceValid(extendInfo)) {
            PageTraceLog.logger().info("analyzePageLoadTime failed, The reason is that records is cast longTime.");
            return ret;
        }

        String session = item.getSession();
        // The refer URL comes from the tracker's refer lookup rather than from a previous
        // lifecycle item.
        String referStaticUrl = PageTrackerHelper.getReferUrl(item.getUrlHash(), session);
        String loadTime = calculateLoadTime(extendInfo);
        LifecycleItem lifecycleItem = createLifecycleItem(item);
        String guid = item.getGuid();
        // The timing map is passed as params, so every buffered tag and its time end up in the
        // record's extend info JSON.
        BigDataItem bigDataItem = createBigDataItem(lifecycleItem, PAGE_TRACE_MODE, referStaticUrl, guid, extendInfo);
        bigDataItem.setLoadTime(loadTime);
        bigDataItem.setTs(item.getTs());

        ret = database.insertBigDataItem(bigDataItem);

        PageTraceLog.logger().info("analyzePageLoadTime insertBigDataItem:{}, result:{}", bigDataItem, ret?"success":"failure");

        return ret;
    }

    @Override
    public boolean analyzePageClickEvent(ClickItem item) {

        boolean ret = false;
        if(null == item) {
            PageTraceLog.logger().info("analyzePageClickEvent failed, The reason is that ClickItem is null.");
            return ret;
        }

        // The URL hash is derived from the click's display URL, and it is what the stay-time
        // lookups below search by.
        LifecycleItem lifecycleItem = createLifecycleItem(item);
        String guid = item.getGuid();
        BigDataItem bigDataItem = createBigDataItem(lifecycleItem, PAGE_CLICK_MODE, null, guid);
        bigDataItem.setDataType(item.getDataType());
        bigDataItem.setActionCode(item.getClickTag());
        final long clickTs = bigDataItem.getTs();

        // Measures time spent on the clicked page up to the click timestamp.
        String stayTime = calculateClickStayTime(clickTs, lifecycleItem);
        bigDataItem.setStayTime(stayTime);

        ret = database.insertBigDataItem(bigDataItem);

        PageTraceLog.logger().info("analyzePageClickEvent insertBigDataItem:{}, result:{}", bigDataItem, ret?"success":"failure");

        return ret;
    }

    @Override
    public boolean analyzePageLoadSuccess(LifecycleItem item) {

        boolean ret = false;
        if(null == item) {
            PageTraceLog.logger().info("analyzePageLoadSuccess failed, The reason is that LifecycleItem is null.");
            return ret;
        }

        String session = item.getSession();
        LifecycleItem previous = PageTrackerHelper.getPreviousLifecycleItem(item.getUrlHash(), session);
        String previousUrl = previous == null ? null : previous.getDisplayUrl();
        // Same record as an APPEAR event, but with no repeat suppression and without updating
        // currentUrlHash.
        BigDataItem bigDataItem = createBigDataItem(item, PAGE_TRACE_MODE, previousUrl, item.getGuid());
        bigDataItem.setStayTime(calculatePreviousStayTime(previous));

        ret = database.insertBigDataItem(bigDataItem);

        PageTraceLog.logger().info("analyzePageLoadSuccess insertBigDataItem:{}, result:{}", bigDataItem, ret?"success":"failure");

        return ret;
    }

    @Override
    public boolean analyzePageExposureEvent(ExposureItem item) {

        boolean ret = false;
        if(null == item) {
            PageTraceLog.logger().info("analyzePageExposureEvent failed ,The reason is that ExposureItem is null.");
            return ret;
        }

        LifecycleItem lifecycleItem = createLifecycleItem(item);
        String guid = item.getGuid();
        // Uses the same conversion and stay-time calculation as clicks, differing only in the mode
        // code.
        BigDataItem bigDataItem = createBigDataItem(lifecycleItem, PAGE_EXPOSURE_MODE, null, guid);
        bigDataItem.setDataType(item.getDataType());
        bigDataItem.setActionCode(item.getClickTag());
        final long exposureTs = bigDataItem.getTs();

        String stayTime = calculateClickStayTime(exposureTs, lifecycleItem);
        bigDataItem.setStayTime(stayTime);

        ret = database.insertBigDataItem(bigDataItem);

        PageTraceLog.logger().info("analyzePageExposureEvent insertBigDataItem:{}, result:{}", bigDataItem, ret?"success":"failure");

        return ret;
    }

    @Override
    public boolean analyzePageCommonEvent(CommonItem item) {

        boolean ret = false;
        if(null == item) {
            PageTraceLog.logger().info("analyzePageCommonEvent failed ,The reason is that CommonItem is null.");
            return ret;
        }

        LifecycleItem lifecycleItem = createLifecycleItem(item);
        String guid = item.getGuid();
        // The mode comes from the item itself, so callers choose any mode code for generic events.
        String mode = item.getMode();
        BigDataItem bigDataItem = createBigDataItem(lifecycleItem, mode, null, guid);
        bigDataItem.setDataType(item.getDataType());
        bigDataItem.setActionCode(item.getClickTag());
        final long commonTs = bigDataItem.getTs();

        String stayTime = calculateClickStayTime(commonTs, lifecycleItem);
        bigDataItem.setStayTime(stayTime);

        ret = database.insertBigDataItem(bigDataItem);

        PageTraceLog.logger().info("analyzePageCommonEvent insertBigDataItem:{}, result:{}", bigDataItem, ret?"success":"failure");

        return ret;
    }

    private BigDataItem createBigDataItem(LifecycleItem newItem, String mode, String previousUrl, String guid) {
        // With no params, the extend info produced by the URL processor is kept as it is.
        return createBigDataItem(newItem, mode, previousUrl, guid, null);
    }

    private BigDataItem createBigDataItem(LifecycleItem newItem, String mode, String previousUrl, String guid,
                                          Map<String, String> params) {

        // The shared fields are filled first. The mode and the merged extend info are applied
        // afterwards.
        BigDataItem bigDataItem = createCommonBigDataItem(newItem, previousUrl, guid);
        bigDataItem.setMode(mode);
        String extend = fixExtendInfo(params, bigDataItem.getExtendInfo());
        bigDataItem.setExtendInfo(extend);
        return bigDataItem;
    }

    private BigDataItem createCommonBigDataItem(LifecycleItem newItem, String referUrl, String guid) {

        BigDataItem bigDataItem = new BigDataItem();

        bigDataItem.setClientId(newItem.getClientId());
        bigDataItem.setAppVersion(newItem.getAppVersion());
        bigDataItem.setNet(newItem.getNet());
        bigDataItem.setOs(newItem.getOs());
        bigDataItem.setSim(newItem.getSim());
        bigDataItem.setSession(newItem.getSession());
        bigDataItem.setPhoneModel(newItem.getPhoneModel());
        bigDataItem.setTitle(newItem.getDisplayTitle());
        bigDataItem.setLocation(newItem.getLocation());
        bigDataItem.setExtendId(newItem.getExtendId());
        bigDataItem.setUserId(newItem.getUserId());
        bigDataItem.setGuid(guid);
        bigDataItem.setTs(newItem.getTs());
        bigDataItem.setHttpCode(newItem.getHttpCode());

        // The raw extend info is rewritten only if a processor accepts the display URL.
        String extendInfo = fixExtendInfoFromUrl(newItem.getDisplayUrl(), newItem.getExtentInfo());
        bigDataItem.setExtendInfo(extendInfo);
        bigDataItem.setBrowser(newItem.getBrowser());

        String url = fixUrl(newItem.getDisplayUrl());
        bigDataItem.setUrl(url);
        // The static URL is derived from the URL by the same first-matching processor rule.
        bigDataItem.setStaticUrl(createStaticUrl(url));

        String referStatic = fixUrl(referUrl);
        bigDataItem.setReferUrl(referStatic);
        // The refer URL goes through the same static-URL derivation as the page URL.
        bigDataItem.setReferStaticUrl(createStaticUrl(referStatic));

        bigDataItem.setUserCenterId(newItem.getUserCenterId());

        bigDataItem.setChannelId(newItem.getChannelId());

        return bigDataItem;
    }

    private String fixUrl(String url) {

        return url;
    }

    /**
     * If no processor accepts the URL, the extend info is returned unchanged.
     */
    private String fixExtendInfoFromUrl(String url, String extendInfo) {
        for (PageTraceUrlProcessor processor : processors) {
            boolean need = processor.isNeedProcess(url);
            PageTraceLog.logger().info("PageTraceUrlProcessor-->processor is:{}, needProcess is: {}", processor, need);
            if (need) {
                extendInfo = processor.processExtendInfo(url, extendInfo);
                PageTraceLog.logger().info("PageTraceUrlProcessor-->After processExtendInfo extendInfo is: {}", extendInfo);
                break;
            }
        }
        return extendInfo;
    }

    /**
     * Keys from the extend info JSON are copied into params and overwrite same-named keys, so the
     * JSON values win and become strings through optString. For example, params
     * {screen_start:"1000"} with extend {"a":1} give {"screen_start":"1000","a":"1"}. If parsing
     * fails, the error is logged and the result holds only params.
     */
    private String fixExtendInfo(Map<String, String> params, String extendInfo) {
        if(params == null) {
            return extendInfo;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(extendInfo);
            Iterator iterator = jsonObj.keys();
            String key;
            while (iterator.hasNext()){
                key = (String) iterator.next();
                params.put(key, jsonObj.optString(key));
            }
        } catch (JSONException e) {
            PageTraceLog.logger().error("parse extendInfo error: " + e.getMessage(), e);
        }
        // The result is built from params, which now also holds the copied JSON keys, so the
        // caller's map is changed as well.
        JSONObject object = new JSONObject(params);
        extendInfo = object.toString();
        return extendInfo;
    }

    private List<LoadTimeItem> getLoadTimeItems(String urlHash) {
        if (urlHash == null) {
            return null;
        }
        return loadTimeMap.get(urlHash);
    }

    private void saveLoadTimeItem(LoadTimeItem item) {
        String urlHash = item.getUrlHash();
        // Samples without a URL hash are not buffered, so their page can never complete a load
        // trace.
        if (urlHash == null) {
            return;
        }
        List<LoadTimeItem> items = loadTimeMap.get(urlHash);
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        // Putting the list back stores a newly created list. For an existing list it only rewrites
        // the same entry.
        loadTimeMap.put(urlHash, items);
    }

    private Map<String, String> buildExtendInfo(List<LoadTimeItem> records) {
        // A later sample with the same tag overwrites the earlier one, so only the last time per
        // tag is kept.
        Map<String, String> extentInfo = new HashMap<>();
        if(PageTraceAnalyzerHelper.isNull(records)) {
            return extentInfo;
        }
        for(LoadTimeItem item : records) {
            extentInfo.put(item.getTimeTag(), String.valueOf(item.getTime()));
        }
        return extentInfo;
    }

    /**
     * True only when both the screen_start and screen_end keys are present. Their values are not
     * checked here.
     */
    private boolean checkComplete(Map<String, String> extendInfo) {
        boolean ret = false;
        if(PageTraceAnalyzerHelper.isNull(extendInfo)) {
            return ret;
        }

        Set<String> sets = extendInfo.keySet();
        if(PageTraceAnalyzerHelper.isNull(sets))
        {
            return ret;
        }

        boolean hasStart = false;
        boolean hasEnd = false;
        for (String key : sets) {
            if (UpBaseHelper.equals("screen_start", key)) {
                hasStart = true;
            }

            if (UpBaseHelper.equals("screen_end", key)) {
                hasEnd = true;
            }
        }
        ret = hasStart && hasEnd;

        return ret;
    }

    // A load trace is only valid if it took at most 5000 ms from start to end
    private boolean checkLoadTimeTraceValid(Map<String, String> extendInfo) {
        // A missing or non-numeric value makes Long.valueOf throw, which is caught and yields
        // false. Only the upper bound is tested, so an end before the start still passes.
        boolean ret = false;
        if(PageTraceAnalyzerHelper.isNull(extendInfo)) {
            return ret;
        }
        try {
            String screenStart = extendInfo.get("screen_start");
            long startTime = Long.valueOf(screenStart);
            String screenEnd = extendInfo.get("screen_end");
            long endTime = Long.valueOf(screenEnd);
            long delta = endTime - startTime;

            ret =  (delta <=  5000);

        } catch (Throwable throwable) {
            ret = false;
            PageTraceLog.logger().error("checkLoadTimeTraceValid error: " + throwable.getMessage(), throwable);
        }

        return ret;
    }

    /**
     * Returns the absolute difference between the end and start times as a string. For example,
     * 1000 and 3500 give "2500". A value that cannot be parsed counts as 0 through parseLong.
     */
    private String calculateLoadTime(Map<String, String> extendInfo) {
        if(PageTraceAnalyzerHelper.isNull(extendInfo)) {
            return null;
        }

        Set<Map.Entry<String,String>> sets = extendInfo.entrySet();
        if(PageTraceAnalyzerHelper.isNull(sets))
        {
            return null;
        }

        long startTime = 0L;
        long endTime = 0L;

        for (Map.Entry<String, String> entry : sets) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (UpBaseHelper.equals("screen_start", key)) {
                startTime = parseLong(value);
            }

            if (UpBaseHelper.equals("screen_end", key)) {
                endTime = parseLong(value);
            }
        }

        long delta = Math.abs(endTime - startTime);
        String loadTime = String.valueOf(delta);

        return loadTime;
    }

    /**
     * Logs the error and returns 0 for null or non-numeric input instead of throwing.
     */
    private long parseLong(String value) {
        long ret = 0L;

        try {
            ret = Long.parseLong(value);
        } catch (NumberFormatException ex) {
            PageTraceLog.logger().error("parseLong is error: " + ex.getMessage(), ex);
        }
        return ret;
    }

    /**
     * Copies the fields that createCommonBigDataItem reads, and keeps the load item's own URL hash
     * so tracker lookups match the buffered samples.
     */
    private LifecycleItem createLifecycleItem(LoadTimeItem loadTimeItem) {
        LifecycleItem item = new LifecycleItem();
        item.setClientId(loadTimeItem.getClientId());
        item.setTs(loadTimeItem.getTs());
        item.setSession(loadTimeItem.getSession());
        item.setGuid(loadTimeItem.getGuid());
        item.setOs(loadTimeItem.getOs());
        item.setPhoneModel(loadTimeItem.getPhoneModel());
        item.setNet(loadTimeItem.getNet());
        item.setSim(loadTimeItem.getSim());
        item.setAppVersion(loadTimeItem.getAppVersion());
        item.setUserId(loadTimeItem.getUserId());
        item.setLocation(loadTimeItem.getLocation());
        item.setExtendId(loadTimeItem.getExtendId());
        item.setBrowser(loadTimeItem.getBrowser());
        item.setDisplayUrl(loadTimeItem.getDisplayUrl());
        item.setExtentInfo(loadTimeItem.getExtentInfo());
        item.setDisplayTitle(loadTimeItem.getDisplayTitle());
        item.setUrlHash(loadTimeItem.getUrlHash());
        item.setUserCenterId(loadTimeItem.getUserCenterId());
        item.setChannelId(loadTimeItem.getChannelId());
        return item;
    }

    private LifecycleItem createLifecycleItem(ClickItem clickItem) {
        LifecycleItem item = new LifecycleItem();
        item.setClientId(clickItem.getClientId());
        item.setTs(clickItem.getTs());
        item.setSession(clickItem.getSession());
        item.setGuid(clickItem.getGuid());
        item.setOs(clickItem.getOs());
        item.setPhoneModel(clickItem.getPhoneModel());
        item.setNet(clickItem.getNet());
        item.setSim(clickItem.getSim());
        item.setAppVersion(clickItem.getAppVersion());
        item.setUserId(clickItem.getUserId());
        item.setLocation(clickItem.getLocation());
        item.setExtendId(clickItem.getExtendId());
        item.setBrowser(clickItem.getBrowser());
        item.setDisplayUrl(clickItem.getDisplayUrl());
        item.setExtentInfo(clickItem.getExtendInfo());
        item.setDisplayTitle(clickItem.getDisplayTitle());
        String url = clickItem.getDisplayUrl();
        // The hash is computed with PageTraceHelper.calcSHA1 from the display URL.
        String hash = PageTraceHelper.calcSHA1(url);
        item.setUrlHash(hash);
        item.setUserCenterId(clickItem.getUserCenterId());
        item.setChannelId(clickItem.getChannelId());
        return item;
    }

    /**
     * Finds the page's lifecycle item in the session, falling back to
     * getClickPreviousLifecycleItem with the item's timestamp. It then sums the closed
     * appear/disappear spans from the related items and adds the time from the last APPEAR to ts.
     * Example: appear 1000, disappear 4000, appear 6000, click 7500 gives 3000 + 1500 = "4500".
     * Returns null if no lifecycle item or history is found.
     */
    private String calculateClickStayTime(long ts, LifecycleItem item) {
        String urlHash = item.getUrlHash();

        LifecycleItem current = PageTrackerHelper.getSameLifecycleItem(urlHash, item.getSession());
        if(current == null) {
            current = PageTrackerHelper.getClickPreviousLifecycleItem(urlHash, item.getSession(), item.getTs());
        }
        if (current == null) {
            return null;
        }

        List<LifecycleItem> items = PageTrackerHelper.getClickRelatedLifecycleItems(ts, current);
        if (items == null) {
            return null;
        }

        long duration = calculateStayTime(items);

        long appear = 0;

        for(LifecycleItem temp : items) {
            int appEvent = temp.getAppEvent();
            if(PageTraceAppEvent.APPEAR.getType() == appEvent) {
                appear = temp.getTs();
            }
        }

        // Add the time from the last appearance up to the event itself
        if((appear != 0) && (ts != 0)) {
            duration += (ts - appear);
        }

        // The absolute value keeps the reported stay time non-negative.
        duration = Math.abs(duration);

        return String.valueOf(duration);
    }

    /**
     * Adds a span each time both an appear and a disappear timestamp are set, then resets both. A
     * timestamp of 0 counts as unset. Example: appear 1000, disappear 4000, appear 6000 gives
     * 3000, and the open appearance is ignored.
     */
    private long calculateStayTime(List<LifecycleItem> items) {
        if (items == null) {
            return 0L;
        }

        long duration = 0;

        long appear = 0;
        long disappear = 0;

        for (LifecycleItem item : items) {
            int appEvent = item.getAppEvent();
            if(PageTraceAppEvent.APPEAR.getType() == appEvent) {
                appear = item.getTs();
            }

            if (PageTraceAppEvent.DISAPPEAR.getType() == appEvent) {
                disappear = item.getTs();
            }

            if ((appear != 0) && (disappear != 0)) {
                duration += (disappear - appear);
                appear = disappear = 0;
            }
        }

        return duration;
    }

    /**
     * Pairs each APPEAR with the last DISAPPEAR that follows it. A pair is closed when the next
     * APPEAR arrives or when the list ends. Example: APPEAR 1000, DISAPPEAR 3000, APPEAR 5000,
     * DISAPPEAR 9000 adds 2000 and then 4000, giving "6000". Returns null when there is no
     * previous item or no history.
     */
    private String calculatePreviousStayTime(LifecycleItem previous) {

        if (previous == null) {
            return null;
        }
        List<LifecycleItem> items = PageTrackerHelper.getRelatedLifecycleItems(previous);

        if (items == null) {
            return null;
        }

        long duration = 0;
        int comeBackType = PageTraceAppEvent.APPEAR.getType();
        LifecycleItem appear = null;
        LifecycleItem disappear = null;

        for(int i = 0; i < items.size(); i++) {
            LifecycleItem temp = items.get(i);
            int appEvent = temp.getAppEvent();
            // The pair is closed before appear is reassigned, so the span uses the earlier
            // appearance.
            if(checkAppearAndDisappear(appear, disappear) && (comeBackType == appEvent)) {
                duration += (disappear.getTs() - appear.getTs());
                appear = disappear = null;
            }

            if (comeBackType == appEvent) {
                appear = temp;
            }

            // A DISAPPEAR counts only after an APPEAR has been seen, so leading disappearances are
            // ignored. A later DISAPPEAR replaces an earlier one.
            if (appear != null && (PageTraceAppEvent.DISAPPEAR.getType() == appEvent)) {
                disappear = temp;
            }
        }

        // Closes the final pair. A trailing APPEAR with no DISAPPEAR adds nothing.
        if(checkAppearAndDisappear(appear, disappear)) {
            duration += (disappear.getTs() - appear.getTs());
        }
        duration = Math.abs(duration);

        return String.valueOf(duration);
    }

    private boolean checkAppearAndDisappear(LifecycleItem appear, LifecycleItem disappear) {
        return (appear != null) && (disappear != null);
    }

    private void sortStaticUrlProcessorList() {
        Collections.sort(processors, processorComparator);
    }

    // Orders processors by descending priority
    private class StaticUrlProcessorComparator implements Comparator<PageTraceUrlProcessor> {
        @Override
        public int compare(PageTraceUrlProcessor lhs, PageTraceUrlProcessor rhs) {
            // For example, priorities 10 and 1 give -9, so the processor with priority 10 sorts
            // first.
            return rhs.getPriority() - lhs.getPriority();
        }
    }

    /**
     * Returns the URL unchanged when no processor accepts it.
     */
    private String createStaticUrl(String url) {
        for (PageTraceUrlProcessor processor : processors) {
            boolean need = processor.isNeedProcess(url);
            PageTraceLog.logger().info("PageTraceUrlProcessor-->processor is:{}, needProcess is: {}", processor, need);
            if(need) {
                url = processor.processStaticUrl(url);
                PageTraceLog.logger().info("PageTraceUrlProcessor-->After processStaticUrl staticUrl is: {}", url);
                break;
            }
        }
        return url;
    }
}
