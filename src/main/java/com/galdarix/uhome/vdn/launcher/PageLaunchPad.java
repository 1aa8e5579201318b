/*
 * Routes a Page to a PageLauncher and runs it on the Android main thread, optionally after a delay
 * read from the page URI's query. Regular launchers are kept per scheme in schemeLaunchersMap, and
 * lookup picks the one whose registered URL best matches the page by host and leading path
 * segments. Only when none matches and the default switch is on is the single per-scheme launcher
 * from defaultLauncherMap used. initialize registers the built-in launchers, and setContext
 * supplies the context that duplicate-registration handling reads. Each map is locked on itself
 * during lookup and registration.
 */
package com.galdarix.uhome.vdn.launcher;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.app.NativePageLauncher;
import com.galdarix.uhome.vdn.launcher.system.AppDetailsSettingLauncher;
import com.galdarix.uhome.vdn.launcher.system.CallLauncher;
import com.galdarix.uhome.vdn.launcher.system.LocationSettingLauncher;
import com.galdarix.uhome.vdn.launcher.system.NotificationSettingLauncher;
import com.galdarix.uhome.vdn.launcher.system.SettingLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.scheduler.VdnScheduler;
import com.galdarix.uhome.vdn.util.AppUtils;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageLaunchPad {

    /**
     * Query parameter holding the launch delay in seconds; parseDelayTime turns it into
     * milliseconds.
     */
    private static final String DELAY_LAUNCHER_TIME = "delayStr";

    /**
     * A registered last segment ending with this suffix must match the page exactly; other last
     * segments may differ.
     */
    public static final String PAGE_SUFFIX = ".html";

    /**
     * Scheme to every regular launcher with at least one non-empty path list under that scheme;
     * one launcher can sit under several schemes.
     */
    private final Map<String, Set<PageLauncher>> schemeLaunchersMap = new HashMap<>(5);

    /**
     * At most one fallback launcher per scheme, consulted only when defaultLauncherEnabled is true
     * and no regular launcher matched.
     */
    private final Map<String, PageLauncher> defaultLauncherMap = new HashMap<>(5);

    // switch
    private final AtomicBoolean defaultLauncherEnabled = new AtomicBoolean(false);

    /**
     * Read only by handleAddLauncherError to choose between throwing and logging; launchPage uses
     * its own context argument instead.
     */
    private Context context;

    /**
     * Defaults go in first. If either default scheme is already taken, for example on a second
     * call, the exception skips every later registration in the block, including all four settings
     * launchers, and is only logged.
     */
    public void initialize(RawTableReader reader, VdnScheduler scheduler) {
        try {
            appendDefaultLauncher(new NativePageLauncher(reader, scheduler));
            appendDefaultLauncher(new CallLauncher());
            appendPageLauncher(new SettingLauncher());
            appendPageLauncher(new AppDetailsSettingLauncher());
            appendPageLauncher(new NotificationSettingLauncher());
            appendPageLauncher(new LocationSettingLauncher());
        } catch (PageLauncherExistException e) {
            VdnLog.logger().warn("Setup default launcher : Failed !");
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * No launcher is the only case that throws synchronously; failures inside the chosen launcher
     * are logged by the private overload, because they may happen after this method has returned.
     */
    public void launchPage(final Context context, final Page page) throws PageNotFoundException {
        VdnLog.logger().info("PageLaunchPad.launchPage() called with : context = [{}], page = [{}]", context, page);
        PageLauncher pageLauncher = findLauncherBy(page);
        if (pageLauncher == null && defaultLauncherEnabled.get()) {
            pageLauncher = findDefaultLauncherBy(page);
        }
        if (pageLauncher == null) {
            throw new PageNotFoundException("Not Found Launcher for page:" + page.toString());
        }

        VdnLog.logger().info("PageLauncher[{}].launchPage() will be called,Vdn goToPage finish :{}", pageLauncher,
                System.currentTimeMillis());
        // For example delayStr=1.5 gives 1500 ms, and a missing, non-numeric or negative value
        // gives 0.
        long delayTime = parseDelayTime(page.getUri().getQueryAttribute(DELAY_LAUNCHER_TIME));
        VdnLog.logger().info("PageLauncher[{}].launchPage() delayTime={}", pageLauncher, delayTime);
        // With a positive delay, Observable.timer waits on a background scheduler, so this method
        // returns before the page opens and errors only reach the log.
        if (delayTime > 0) {
            final PageLauncher finalPageLauncher = pageLauncher;
            Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                    .subscribe(aLong -> {
                        VdnLog.logger().info("PageLauncher[{}].launchPage() delayTime finished!", finalPageLauncher);
                        switchMainThreadToLaunchPage(context, page, finalPageLauncher);
                    }, throwable -> {
                        VdnLog.logger().error("launchPage error:{}", throwable);
                    });
        } else {
            switchMainThreadToLaunchPage(context, page, pageLauncher);
        }
    }

    /**
     * Ensures launchers always run on the main looper: it calls them directly when already there,
     * otherwise it posts a Runnable to a main-looper Handler.
     */
    private void switchMainThreadToLaunchPage(Context context, Page page, final PageLauncher finalPageLauncher) throws PageNotFoundException {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            VdnLog.logger().info("PageLauncher[{}].launchPage() in main thread", finalPageLauncher);
            launchPage(context, page, finalPageLauncher);
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                VdnLog.logger().info("PageLauncher[{}].launchPage() switch to main thread", finalPageLauncher);
                launchPage(context, page, finalPageLauncher);
            });
        }
    }

    /**
     * Swallows PageNotFoundException because this may run inside a timer callback or a posted
     * Runnable, where no caller can catch it.
     */
    private void launchPage(Context context, Page page, PageLauncher finalPageLauncher) {
        try {
            finalPageLauncher.launchPage(context, page);
        } catch (PageNotFoundException e) {
            VdnLog.logger().error("PageLauncher[{}].launchPage PageNotFoundException:{}", finalPageLauncher, e);
        }
    }

    /**
     * Converts seconds to milliseconds. Null or empty text gives 0, and unparsable text is logged
     * and gives 0. The cast truncates, so "0.25" gives 250 while "0.0004" gives 0.
     */
    private long parseDelayTime(String delayTimeString) {
        double delayTime = 0;
        if (!TextUtils.isEmpty(delayTimeString)) {
            try {
                delayTime = Double.parseDouble(delayTimeString);
            } catch (Exception e) {
                VdnLog.logger().error("parseDelayTime error{}", e);
            }
            // Negative values skip the scaling and are clamped to 0 by the max below.
            if (delayTime > 0) {
                delayTime = delayTime * 1000;
            }
        }
        return (long) Math.max(delayTime, 0);
    }

    private PageLauncher findDefaultLauncherBy(Page page) {
        if (page != null) {
            return findDefaultLauncherBy(page.getUri());
        }
        return null;
    }

    /**
     * Matches on scheme alone, ignoring host and path; the scheme comes from PageUri, while
     * regular lookup takes it from the Android Uri.
     */
    private PageLauncher findDefaultLauncherBy(PageUri uri) {
        if (uri == null || uri.getOriginUri() == null) {
            return null;
        }
        synchronized (schemeLaunchersMap) {
            return this.getDefaultLauncher(uri.getScheme());
        }
    }

    /**
     * Returns null for an unparsable URL after logging; it never consults default launchers.
     */
    public PageLauncher findLauncherBy(String url) {
        try {
            return findLauncherBy(PageUri.create(url));
        } catch (BadUrlException e) {
            VdnLog.logger().warn(e.getMessage(), e);
            return null;
        }
    }

    private PageLauncher findLauncherBy(Page page) {
        if (page != null) {
            return findLauncherBy(page.getUri());
        }
        return null;
    }

    /**
     * Scores every handled URL of every launcher under the page's scheme and keeps only a strictly
     * higher score. So a launcher needs a score of at least 0, and on a tie the first one iterated
     * wins, whose order the HashSet decides. Handled paths are re-read from each launcher on every
     * lookup.
     */
    private PageLauncher findLauncherBy(PageUri uri) {
        if (uri == null || uri.getOriginUri() == null) {
            return null;
        }
        synchronized (schemeLaunchersMap) {
            PageLauncher launcher = null;
            Uri androidUri = uri.toAndroidUri();
            String scheme = androidUri.getScheme();
            Set<PageLauncher> launchers = schemeLaunchersMap.get(scheme);
            VdnLog.logger().info("findLauncherByPage scheme=" + scheme + " launchers=" + launchers );
            if (launchers == null) {
                return null;
            }
            // 在匹配每个launcher时，保持一个相似度，默认相似度为-1， 意味着跟任何一个都不匹配
            // 反之，相似度比-1大，则意味着有匹配的地方，相似度越大的launcher优先
            int similarity = -1;
            Map<String, List<String>> handledUrlsMap;
            List<String> handledUrls;
            Uri handledUri;
            int curSimilarity;
            for (PageLauncher curLauncher : launchers) {
                handledUrlsMap = curLauncher.getHandledPaths();
                handledUrls = handledUrlsMap.get(scheme);
                VdnLog.logger().info("findLauncherByPage launcher=" + curLauncher + " getHandledPaths=" + handledUrlsMap);
                if (Utils.isEmpty(handledUrls)) {
                    continue;
                }

                for (String url : handledUrls) {
                    if (Utils.isEmptyString(url)) {
                        continue;
                    }
                    handledUri = Uri.parse(url);
                    curSimilarity = calculateSimilarity(handledUri, androidUri);
                    if (curSimilarity > similarity) {
                        similarity = curSimilarity;
                        launcher = curLauncher;
                    }
                }

            }
            return launcher;
        }
    }

    private int calculateSimilarity(Uri handledUri, Uri comparedUri) {
        // 确定host是否相等
        boolean isEquals = TextUtils.equals(handledUri.getHost(), comparedUri.getHost());
        if (!isEquals) {
            return -1;
        }
        List<String> handledPathSegments = handledUri.getPathSegments();
        List<String> comparedPathSegments = comparedUri.getPathSegments();
        // 如果注册的path位数大于实际的，肯定不匹配
        if (handledPathSegments.size() > comparedPathSegments.size()) {
            return -1;
        }
        int size = handledPathSegments.size();
        if (size == 0) {
            return 0;
        }
        // 从前向后比较，结果为相同的段数
        int index;
        String segment;
        String comparedSegment;
        int result = -1;
        for (index = 0; index < size; index++) {
            segment = handledPathSegments.get(index);
            comparedSegment = comparedPathSegments.get(index);
            if (TextUtils.equals(segment, comparedSegment)) {
                // The first equal segment lifts the score from -1 straight to 1, so the count
                // equals the matched segments.
                if (result == -1) {
                    result = 0;
                }
                result = result + 1;
            } else {
                // 只有最后一段可以不同，且该段不能是页面
                if (index == size - 1 && !segment.endsWith(PAGE_SUFFIX)) {
                    return result;
                }
                return -1;
            }
        }
        return result;
    }

    /**
     * Null launchers and empty path maps are ignored. If any path string of this launcher is
     * already registered under the same scheme, the whole launcher is rejected, including when the
     * same instance is added twice. Otherwise it joins the set of each scheme whose path list is
     * non-empty.
     */
    public void appendPageLauncher(PageLauncher pageLauncher) {
        if (pageLauncher == null) {
            return;
        }
        Map<String, List<String>> pathsMap = pageLauncher.getHandledPaths();
        if (Utils.isEmpty(pathsMap)) {
            return;
        }

        synchronized (schemeLaunchersMap) {
            PageLauncher equalLauncher = getEqualLauncher(pageLauncher);
            if (equalLauncher != null) {
                handleAddLauncherError(pageLauncher, equalLauncher);
                return;
            }
            Set<PageLauncher> launchers;
            for (String scheme : pathsMap.keySet()) {
                if (Utils.isEmpty(pathsMap.get(scheme))) {
                    continue;
                }
                launchers = schemeLaunchersMap.get(scheme);
                if (launchers == null) {
                    launchers = new HashSet<>();
                    schemeLaunchersMap.put(scheme, launchers);
                }
                launchers.add(pageLauncher);
            }
        }
    }

    /**
     * In debug apps, as judged from the stored context, this throws an AssertionError; otherwise
     * it only logs. In both cases the new launcher is not added.
     */
    private void handleAddLauncherError(PageLauncher originLauncher, PageLauncher compareLauncher) {
        String message = String.format("VDN register multiple same launchers,  current contains launcher:%s, new add launcher:%s", compareLauncher, originLauncher);
        if (AppUtils.isDebugApp(context)) {
            throw new AssertionError(message);
        } else {
            VdnLog.logger().error(message);
        }
    }

    private PageLauncher getEqualLauncher(PageLauncher originLauncher) {
        Map<String, List<String>> pathsMap = originLauncher.getHandledPaths();
        for (String scheme : pathsMap.keySet()) {
            Set<PageLauncher> launchers = schemeLaunchersMap.get(scheme);
            if (launchers == null) {
                continue;
            }
            for (PageLauncher curLauncher : launchers) {
                List<String> comparePathsList = curLauncher.getHandledPaths().get(scheme);
                List<String> originPathsList = pathsMap.get(scheme);
                if (isListIntersection(originPathsList, comparePathsList)) {
                    VdnLog.logger().error("getEqualLauncher scheme :{}, originLauncher:{}, originPath:{}, compareLauncher:{}, comparePath:{}",
                            scheme, originLauncher, originPathsList, curLauncher, comparePathsList);
                    return curLauncher;
                }
            }
        }
        return null;
    }

    /**
     * Returns false when either list is null or empty; otherwise it checks membership with equals.
     */
    private boolean isListIntersection(List<String> list1, List<String> list2) {
        boolean isIntersection = false;
        if (!Utils.isEmpty(list1) && !Utils.isEmpty(list2)) {
            for (String str : list1) {
                if (list2.contains(str)) {
                    isIntersection = true;
                    break;
                }
            }
        }
        return isIntersection;
    }

    /**
     * Removes the launcher from each of its schemes' sets. A set left empty stays in the map, and
     * default registrations are not touched.
     */
    public void removePageLauncher(PageLauncher pageLauncher) {
        if (pageLauncher == null) {
            return;
        }
        Map<String, List<String>> pathsMap = pageLauncher.getHandledPaths();
        if (pathsMap == null || pathsMap.isEmpty()) {
            return;
        }
        synchronized (schemeLaunchersMap) {
            Set<PageLauncher> launchers;
            for (String scheme : pathsMap.keySet()) {
                launchers = schemeLaunchersMap.get(scheme);
                if (launchers == null) {
                    continue;
                }
                launchers.remove(pageLauncher);
            }
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect lookups directly.
     */
    public Map<String, Set<PageLauncher>> getSchemeLaunchersMap() {
        return schemeLaunchersMap;
    }

    public Map<String, PageLauncher> getDefaultLauncherMap() {
        return defaultLauncherMap;
    }

    public boolean isDefaultLauncherEnabled() {
        return defaultLauncherEnabled.get();
    }

    /**
     * Off by default: initialize registers defaults, but lookup uses them only after this is set
     * to true.
     */
    public void setDefaultLauncherEnabled(boolean enable) {
        defaultLauncherEnabled.set(enable);
    }

    /**
     * Registers under every scheme key, even one whose path list is empty, unlike
     * appendPageLauncher. The first scheme that already has a default throws, and schemes iterated
     * before it stay registered.
     */
    public void appendDefaultLauncher(PageLauncher defaultLauncher) throws PageLauncherExistException {
        if (defaultLauncher == null) {
            return;
        }
        Map<String, List<String>> pathsMap = defaultLauncher.getHandledPaths();
        if (Utils.isEmpty(pathsMap)) {
            return;
        }

        for (String scheme : pathsMap.keySet()) {
            appendDefaultLauncher(scheme, defaultLauncher);
        }
    }

    /**
     * One default per scheme. A second launcher throws instead of replacing the first, so
     * removeDefaultLauncher must come first. An empty scheme or a null launcher is silently
     * ignored.
     */
    public void appendDefaultLauncher(String scheme, PageLauncher defaultLauncher) throws PageLauncherExistException {
        if (Utils.isEmptyString(scheme) || defaultLauncher == null) {
            return;
        }
        synchronized (defaultLauncherMap) {
            if (defaultLauncherMap.containsKey(scheme)) {
                throw new PageLauncherExistException("Scheme: " + scheme + "'s default launcher exists. Launcher=" + defaultLauncherMap.get(scheme));
            }
            defaultLauncherMap.put(scheme, defaultLauncher);
        }
    }

    public void removeDefaultLauncher(String scheme) {
        if (Utils.isEmptyString(scheme)) {
            return;
        }
        synchronized (defaultLauncherMap) {
            defaultLauncherMap.remove(scheme);
        }
    }

    /**
     * Returns null for an empty scheme or a scheme without a default.
     */
    public PageLauncher getDefaultLauncher(String scheme) {
        if (Utils.isEmptyString(scheme)) {
            return null;
        }

        synchronized (defaultLauncherMap) {
            VdnLog.logger().info("findDefaultLauncher defaultLauncherMap=" + defaultLauncherMap);
            return defaultLauncherMap.get(scheme);
        }
    }
}
