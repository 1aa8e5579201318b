/*
 * Static helpers for lists of resource infos: null and blank checks, text equality and joining,
 * parsing a pipe-separated condition string, and picking entries by type, name, version,
 * server-latest flag and installed (active) state. The latest-version filters group entries by
 * type and name and keep the highest version using compareVersion. compareVersion delegates to
 * VersionCompareHelper and treats any failure as equal versions. The server-latest variants first
 * run filterByServerLatest and fall back to the whole list only when that step yields nothing. The
 * id-map lookups turn a parent id's child ids into queries or infos.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UpResourceHelper {

    /**
     * check none-null data
     */
    public static boolean noneNull(Object... params) {
        // An explicit null array is rejected; a call with no arguments passes an empty array,
        // which the loop cannot reject, so it returns true.
        if (null == params) {
            return false;
        }
        for (Object o : params) {
            if (null == o) {
                return false;
            }
        }
        return true;
    }

    /**
     * compare version code
     */
    public static int compareVersion(String version1, String version2) {
        // Starting at 0 means an exception from the helper makes the two versions compare as
        // equal, so the latest-version filters below keep the entry they already hold instead of
        // replacing it.
        int result = 0;
        try {
            result = VersionCompareHelper.compareVersion(version1, version2);
        } catch (Exception e) {
            e.printStackTrace();
            UpResourceLog.logger().error("compareVersion happen error.", e);
        }
        // A positive result is logged as version1 winning and a negative one as version2, which is
        // the sign convention the filters rely on when they replace an entry only on a result
        // above 0.
        UpResourceLog.logger().info("compareVersion, compare result:{}", result == 0 ? "版本相同" : result > 0 ? version1 : version2);
        return result;
    }

    /**
     * Returns null at once for a null type, the ALL_RES wildcard, or a blank name or version;
     * otherwise the selector scans in list order and returns the first entry whose type text, name
     * and version all match, so later duplicates are never reached.
     */
    public static UpResourceInfo selectSpecificInfo(List<UpResourceInfo> data, final UpResourceType type, final String name, final String version) {
        if (type == null || type == UpResourceType.ALL_RES || isBlank(name) || isBlank(version)) {
            return null;
        }
        return selectSpecificInfo(data, new UpResourceSelector() {
            @Override
            public UpResourceInfo selectFrom(List<UpResourceInfo> resourceInfoList) {
                // The entry's type is compared as text, so the enum is turned into its text once,
                // outside the loop.
                String typeText = type.getText();
                for (UpResourceInfo info : resourceInfoList) {
                    if (UpResourceHelper.equals(typeText, info.getType()) &&
                            UpResourceHelper.equals(name, info.getName()) &&
                            UpResourceHelper.equals(version, info.getVersion())) {
                        return info;
                    }
                }

                return null;
            }
        });
    }

    public static UpResourceInfo selectSpecificInfo(List<UpResourceInfo> data, UpResourceSelector selector) {
        // Null or empty data or a null selector gives null, so a selector is only ever called with
        // a non-empty list.
        if (data == null || data.isEmpty() || selector == null) {
            return null;
        }
        return selector.selectFrom(data);
    }

    public static List<UpResourceInfo> filterInfoList(List<UpResourceInfo> list, UpResourceFilter filter) {
        // Null or empty input returns the immutable empty list, so callers must not add to the
        // result in that case.
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }

        List<UpResourceInfo> result;

        if (filter == null) {
            // A null filter keeps every entry but still copies them, so the sort below never
            // reorders the caller's list.
            result = new ArrayList<>(list);
        } else {
            result = new ArrayList<>();
            for (UpResourceInfo info : list) {
                if (filter.accept(info)) {
                    result.add(info);
                }
            }
        }

        // Sorts by name with String.compareTo, which is case sensitive; Collections.sort is
        // stable, so entries with equal names keep their filtered order.
        Collections.sort(result, new Comparator<UpResourceInfo>() {
            @Override
            public int compare(UpResourceInfo lhs, UpResourceInfo rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        return result;
    }

    public static Map<String, String> getResourceConditionMap(String resConditionStr) {
        Map<String, String> map = new HashMap<>();
        if (resConditionStr == null) {
            return map;
        }

        // The pipe is escaped because String.split takes a regular expression.
        String[] resConditions = resConditionStr.split("\\|");
        for (String str : resConditions) {
            String[] set = str.split("=");
            String key = set.length > 0 ? set[0] : "";
            String value = "";
            if (set.length > 1) {
                // A value equal to the marker "~@NULL@~" is stored as an empty string, so an empty
                // value and the marker read the same to callers.
                value = set[1].equals("~@NULL@~") ? "" : set[1];
            }
            map.put(key, value);
        }

        return map;
    }

    public static UpResourceFilter createNameAndTypeFilter(final String name, final String type) {
        return new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo info) {
                // Null infos are rejected; name and type go through the null-aware equals below,
                // so a null name matches only entries whose name is also null.
                return info != null && UpResourceHelper.equals(name, info.getName()) && UpResourceHelper.equals(type, info.getType());
            }
        };
    }

    /**
     * Blank means null, empty or made only of Character.isWhitespace characters: "  \t" is blank,
     * " a " is not.
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null || s.length() == 0) {
            return true;
        }

        for (int pos = 0; pos < s.length(); pos++) {
            if (!Character.isWhitespace(s.charAt(pos))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBlank(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isBlank(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /**
     * Two nulls or the same reference are equal; one null or a length difference is unequal. Two
     * Strings use String.equals; any other pair is compared char by char, so a StringBuilder
     * holding "ab" equals the String "ab".
     */
    public static boolean equals(CharSequence lhs, CharSequence rhs) {
        if (lhs == rhs) {
            return true;
        }

        if (lhs == null || rhs == null
                || lhs.length() != rhs.length()) {
            return false;
        }

        if ((lhs instanceof String) && (rhs instanceof String)) {
            return lhs.equals(rhs);
        } else {
            int count = lhs.length();
            for (int pos = 0; pos < count; pos++) {
                if (lhs.charAt(pos) != rhs.charAt(pos)) {
                    return false;
                }
            }
        }

        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Only IOException is swallowed and logged at trace level; a runtime exception
                // from close still propagates.
                UpResourceLog.logger().trace(e.getMessage(), e);
            }
        }
    }

    /**
     * Puts the delimiter before each extra part: concat("/", "a", "b", "c") gives "a/b/c", and
     * with no extra parts part1 is returned unchanged. A null extra part is appended as "null" by
     * StringBuilder.
     */
    public static String concat(String delimiter, String part1, String... sub) {
        StringBuilder builder = new StringBuilder(part1);
        if (sub != null) {
            for (String parts : sub) {
                builder.append(delimiter).append(parts);
            }
        }
        return builder.toString();
    }

    public static String concat(String token, List<String> list) {
        StringBuilder builder = new StringBuilder();

        if (list == null) return builder.toString();

        // The token goes only between elements: ["a", "b"] with "," gives "a,b". A null or empty
        // list gives an empty string.
        for (int i = 0; i < list.size(); ++i) {
            builder.append(list.get(i));
            if (i < list.size() - 1) {
                builder.append(token);
            }
        }

        return builder.toString();
    }

    public static List<UpResourceInfo> filterByServerLatest(List<UpResourceInfo> list) {
        if (list == null) {
            // Null input returns null rather than an empty list; callers test the result with
            // isBlank.
            return null;
        }
        List<UpResourceInfo> upResourceInfoList = new ArrayList<>();
        // Null entries are skipped, and server-latest entries are kept in their input order.
        for (UpResourceInfo upResourceInfo : list) {
            if (upResourceInfo == null) {
                continue;
            }
            if (upResourceInfo.isServerLatest()) {
                //所有服务器上是最新的资源包
                upResourceInfoList.add(upResourceInfo);
            }
        }
        return upResourceInfoList;
    }

    public static List<UpResourceInfo> filterByLatestVersion(List<UpResourceInfo> list) {
        if (list == null) {
            return null;
        }
        // Keyed by "type&name" so that one entry survives per type and name pair. Only a strictly
        // higher version replaces the held entry, so among equal versions the earliest one stays;
        // for example [A 1.0, A 2.0, A 2.0] keeps the first A 2.0. The result follows HashMap
        // order, not input order.
        Map<String, UpResourceInfo> map = new HashMap<>();//同一个类型,名字中版本最高的
        String mapKey;
        UpResourceInfo mapValue;
        for (UpResourceInfo upResourceInfo : list) {
            if (upResourceInfo == null) {
                continue;
            }
            mapKey = String.format("%s&%s", upResourceInfo.getType(), upResourceInfo.getName());//同一类型,相同名字;
            mapValue = map.get(mapKey);
            if (mapValue == null) {
                map.put(mapKey, upResourceInfo);
            } else {
                //已经有相同的包,比较版本
                String upInfoVersion = upResourceInfo.getVersion();
                String mapValueVersion = mapValue.getVersion();
                if (compareVersion(upInfoVersion, mapValueVersion) > 0) {
                    //版本高
                    map.put(mapKey, upResourceInfo);
                }
            }
        }
        return new ArrayList<>(map.values());
    }

    public static List<UpResourceInfo> filterByServerLatestAndVersion(List<UpResourceInfo> list) {
        if (list == null) {
            return null;
        }
        List<UpResourceInfo> latestList = filterByServerLatest(list);
        // The fallback applies only when no entry at all is server-latest. Once any entry is,
        // pairs that have no server-latest entry drop out entirely, and a higher version that is
        // not server-latest is ignored.
        if (UpResourceHelper.isBlank(latestList)) {
            //所有服务器上最新版本为空,则从所有包中取版本最高的
            return filterByLatestVersion(list);
        }
        //不为空,则从只是服务器最新版本包中取版本最高的
        return filterByLatestVersion(latestList);
    }

    /**
     * 取每个分类下，服务器上最新且本地已安装的资源列表
     *
     * @param list 所有资源列表
     */
    public static List<UpResourceInfo> filterByServerLatestInstalledList(List<UpResourceInfo> list) {
        if (list == null) {
            return null;
        }
        //先从服务器上最新的资源包里面取版本最高的一组
        List<UpResourceInfo> latestList = UpResourceHelper.filterByServerLatest(list);
        // The installed check runs after this choice, so if every server-latest entry is inactive
        // the result is empty, without falling back to the full list.
        if (UpResourceHelper.isBlank(latestList)) {
            //如果服务器上最新的资源包是空的,则直接从所有leaf资源包中取版本最高的
            return filterByLatestInstalledList(list);
        }

        return filterByLatestInstalledList(latestList);
    }

    /**
     * select the highest version of each installed type and name
     * @param upResourceInfoList
     */
    static List<UpResourceInfo> filterByLatestInstalledList(List<UpResourceInfo> upResourceInfoList) {
        // Skips null and inactive entries, keys by "type@name" and keeps the strictly higher
        // version, so the first of equal versions wins. Null or empty input gives the immutable
        // empty list, and the result follows HashMap order.
        if (upResourceInfoList == null || upResourceInfoList.isEmpty()) {
            return Collections.emptyList();
        }
        Map<String, UpResourceInfo> tempMap = new HashMap<>();//新的map,有可能是在服务器上最新包内,取版本最高的;也可能是leaf包,版本最高的
        String mapKey;
        UpResourceInfo mapValue;//同一个类型,名字中版本最高的包
        for (UpResourceInfo info : upResourceInfoList) {
            if (info == null || !info.isActive()) {
                continue;
            }
            mapKey = info.getType() + "@" + info.getName();
            mapValue = tempMap.get(mapKey);
            if (mapValue == null) {
                tempMap.put(mapKey, info);
            } else {
                //已经有相同的包,比较版本,取版本最高的
                String upInfoVersion = info.getVersion();
                String mapValueVersion = mapValue.getVersion();
                if (compareVersion(upInfoVersion, mapValueVersion) > 0) {
                    //版本高
                    tempMap.put(mapKey, info);
                }
            }
        }
        return new ArrayList<>(tempMap.values());
    }

    /**
     * 取所有安装的包中，服务器上最新的一个版本
     *
     * @param resList 所有资源列表
     */
    public static UpResourceInfo filterByServerLatestInstalled(List<UpResourceInfo> resList) {
        // Returns one entry across every type and name. Active server-latest entries are tried
        // first; if none exists, the highest active entry of any kind is used, and null is
        // returned when nothing is active.
        if (resList == null) {
            return null;
        }
        //先从服务器上最新的资源包里面取版本最高的一个
        UpResourceInfo latest = filterServerLatestAndInstall(resList);

        if (latest != null) {
            return latest;
        } else {
            //如果服务器上最新的资源包是空的,则直接从所有leaf资源包中取版本最高的
            return filterByLatestInstalled(resList);
        }


    }

    /**
     * Versions are compared across all entries regardless of type or name; only a strictly higher
     * version replaces the current pick, so the earliest of equal versions is returned.
     */
    private static UpResourceInfo filterServerLatestAndInstall(List<UpResourceInfo> list) {
        if (list == null) {
            return null;
        }
        UpResourceInfo ret = null;
        for (UpResourceInfo upResourceInfo : list) {
            if (upResourceInfo == null) {
                continue;
            }
            if (upResourceInfo.isActive() && upResourceInfo.isServerLatest()) {
                //所有服务器上是最新的资源包
                if (ret == null || compareVersion(upResourceInfo.getVersion(), ret.getVersion()) > 0) {
                    ret = upResourceInfo;
                }
            }
        }
        return ret;
    }

    /**
     * 取所有安装的包中，版本最高的一个
     *
     * @param resList 所有资源列表
     */
    public static UpResourceInfo filterByLatestInstalled(List<UpResourceInfo> resList) {
        // The same scan as the server-latest pick but without the server-latest condition; it
        // returns null when no entry is active.
        if (resList == null) {
            return null;
        }
        UpResourceInfo ret = null;
        for (UpResourceInfo upResourceInfo : resList) {
            if (upResourceInfo == null) {
                continue;
            }
            if (upResourceInfo.isActive()) {
                if (ret == null || compareVersion(upResourceInfo.getVersion(), ret.getVersion()) > 0) {
                    ret = upResourceInfo;
                }
            }
        }
        return ret;
    }

    /**
     * recursion delete the file
     */
    public static boolean delete(File dirOrFile) {
        // Deletes children depth-first so that each directory is empty before its own File.delete,
        // which fails on a non-empty directory. The first child that fails stops the walk and
        // returns false, leaving the remaining files in place. A null listing from listFiles goes
        // straight to deleting the directory itself.
        if (dirOrFile.isDirectory()) {
            File[] files = dirOrFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!delete(file)) {
                        return false;
                    }
                }
            }
        }
        UpResourceLog.logger().info("{} has been deleted.", dirOrFile.getAbsolutePath());
        return dirOrFile.delete();
    }

    /**
     * get the info type and name
     *
     * @param info ResourceInfo
     * @return type + '#' + name
     */
    public static String formatTypeName(UpResourceInfo info) {
        // For example, type "t" and name "n" give "t#n".
        return info.getType() + "#" + info.getName();
    }

    /**
     * get the info string.format: type#name@version
     */
    public static String formatResStr(UpResourceInfo info) {
        if (info == null) {
            // A null info becomes an empty string, so the list variant writes an empty entry
            // followed by a comma for each null element.
            return "";
        }
        return formatTypeName(info) + "@" + info.getVersion();
    }

    /**
     * get the info string.format: type#name@version
     */
    public static String formatResStr(List<UpResourceInfo> infoList) {
        // Every entry is followed by a comma, the last one included: two infos give
        // "t#a@1,t#b@2,". A null list returns null and an empty list returns an empty string.
        if (infoList == null) return null;
        StringBuffer sbName = new StringBuffer();
        for (UpResourceInfo info : infoList) {
            sbName.append(formatResStr(info)).append(',');
        }
        return sbName.toString();
    }

    public static List<UpResourceQuery> selectResourceQuery(Map<Long, List<Long>> id2ChildrenIdMap, Map<Long, UpResourceQuery> id2QueryMap, UpResourceInfo parentInfo) {
        if (id2ChildrenIdMap == null || id2ChildrenIdMap.isEmpty() ||
                id2QueryMap == null || id2QueryMap.isEmpty() || parentInfo == null) {
            return Collections.emptyList();
        }
        // The parent info's id selects its child ids; the result keeps the child-list order, and
        // ids without a query in id2QueryMap are skipped.
        List<Long> childrenIdList = id2ChildrenIdMap.get(parentInfo.getId());
        if (childrenIdList == null || childrenIdList.isEmpty()) {
            return Collections.emptyList();
        }
        List<UpResourceQuery> result = new ArrayList<>();
        for (Long id : childrenIdList) {
            if (id2QueryMap.containsKey(id)) {
                result.add(id2QueryMap.get(id));
            }
        }

        return result;
    }

    public static List<UpResourceInfo> searchResourceList(Map<Long, UpResourceInfo> id2InfoMap, UpResourceQuery queryParent, Map<Long, List<Long>> id2ChildrenIdMap) {
        if (id2InfoMap == null || id2InfoMap.isEmpty() || queryParent == null ||
                id2ChildrenIdMap == null || id2ChildrenIdMap.isEmpty()) {
            return Collections.emptyList();
        }
        // The same id-to-children lookup as selectResourceQuery, keyed by the query's id and
        // resolving each child id to a resource info.
        List<Long> childrensIdList = id2ChildrenIdMap.get(queryParent.getId());
        if (childrensIdList == null || childrensIdList.isEmpty()) {
            return Collections.emptyList();
        }
        List<UpResourceInfo> result = new ArrayList<>();
        for (Long childId : childrensIdList) {
            if (id2InfoMap.containsKey(childId)) {
                result.add(id2InfoMap.get(childId));
            }
        }
        return result;
    }

    public static List<UpResourceInfo> findMatchResourceList(Map<Long, UpResourceInfo> id2InfoMap, Map<Long, List<Long>> id2ChildrenIdMap, UpResourceQuery upResourceQueryType) {
        if (id2InfoMap == null || id2InfoMap.isEmpty() ||
                id2ChildrenIdMap == null || id2ChildrenIdMap.isEmpty() || upResourceQueryType == null) {
            return Collections.emptyList();
        }
        // After the same guards as searchResourceList, the child ids are resolved by
        // findMatchResources, which also drops preset entries.
        List<Long> childrendIdList = id2ChildrenIdMap.get(upResourceQueryType.getId());
        if (childrendIdList == null || childrendIdList.isEmpty()) {
            return Collections.emptyList();
        }
        return findMatchResources(id2InfoMap, childrendIdList);
    }

    private static List<UpResourceInfo> findMatchResources(Map<Long ,UpResourceInfo> id2InfoMap, List<Long> childrendIds) {
        List<UpResourceInfo> result = new ArrayList<>();
        for (Long childId : childrendIds) {
            if (id2InfoMap.containsKey(childId)) {
                UpResourceInfo info = id2InfoMap.get(childId);
                // Only non-preset infos are kept, so built-in packages are left out of the
                // matches.
                if (!info.isPreset()) {
                    result.add(info);
                }
            }
        }
        return result;
    }
}
