/*
 * Compares two version strings and returns a number whose sign tells the answer: positive if the
 * first is newer, negative if older, zero if they are the same or if either string fails the
 * format check. Accepted forms are three numeric sections a.b.c, a.b.c_n, or five sections
 * a.b.c.d.e. The first three sections decide first. On a tie, a three-section first version counts
 * as newer; otherwise a three-section second version, or an a.b.c_n first version against a
 * five-section second version, counts as older. Two versions of the same form are then compared on
 * the number after the underscore, or on the fourth and fifth sections.
 */
package com.galdarix.uhome.uplus.resource;

import java.util.regex.Pattern;

public class VersionCompareHelper {

    private static final Pattern versionPattern;

    /**
     * Matches three dot-separated digit runs, optionally followed by either _digits or exactly two
     * more dot sections.
     */
    private static final String VALID_VERSION_REGEX = "(^[\\d]+(\\.[\\d]+){2})($|(_[\\d]+|((\\.[\\d]+){2}))$)";

    private static final int THREE_SECTION = 3;

    private static final int FIVE_SECTION = 5;

    /**
     * Only the sign of compareVersion's result is meaningful: many paths return raw section
     * differences rather than these three values.
     */
    private static final int VERSION_SAME = 0;

    private static final int VERSION_OLDER = -1;

    private static final int VERSION_NEWER = 1;

    static {
        versionPattern = Pattern.compile(VALID_VERSION_REGEX);
    }


    public static int compareVersion(String sourceVersion, String resourceVersion) {
        UpResourceLog.logger().info("compareVersion, version1:{}, version2:{}", sourceVersion, resourceVersion);

        if (!isValidVersion(sourceVersion) || !isValidVersion(resourceVersion)) {
            UpResourceLog.logger().warn("compareVersion, 资源版本存在非法格式，请检查。");
            // Null, empty or malformed input on either side is logged and treated as the same
            // version rather than throwing.
            return VERSION_SAME;
        }

        if (sourceVersion.equals(resourceVersion)) {
            return VERSION_SAME;
        } else {
            // Example: "1.2.3" vs "1.4.0" differ in the second section, so this returns 2 - 4 =
            // -2.
            int ret = compareVersionPart(sourceVersion, resourceVersion);
            if (ret == VERSION_SAME) {
                // Example: "1.2.3" vs "1.2.3_4" tie on the first three sections, and the source is
                // the three-section form, so the result is 1.
                if (isThreeVersion(sourceVersion) || (isFiveVersion(sourceVersion) && isFourVersion(resourceVersion))) {
                    //去掉有下划线的版本
                    ret = VERSION_NEWER;
                } else if (isThreeVersion(resourceVersion) || (isFourVersion(sourceVersion) && isFiveVersion(resourceVersion))) {
                    ret = VERSION_OLDER;
                } else {
                    // Example: "1.1.3_2" vs "1.1.3_5" reach here and give 2 - 5 = -3.
                    ret = compareSameTypeVersion(sourceVersion, resourceVersion);
                }
            }
            return ret;
        }
    }

    /**
     * 1.1.1
     *
     * @param version 字符串版本
     * @return 解析结果
     */
    private static boolean isThreeVersion(String version) {
        // "1.1.1_2" also splits into three sections because the underscore stays inside the third
        // one, so the underscore check is what separates this form from isFourVersion.
        String[] versionParts = version.split("\\.");
        return versionParts.length == THREE_SECTION && !version.contains("_");
    }

    /**
     * 1.1.1_1
     *
     * @param version 字符串版本
     * @return 解析结果
     */
    private static boolean isFourVersion(String version) {
        String[] versionParts = version.split("\\.");
        return versionParts.length == THREE_SECTION && version.contains("_");
    }

    /**
     * 1.1.1.51.3
     *
     * @param version 版本
     * @return 是否5段版本
     */
    private static boolean isFiveVersion(String version) {
        String[] versionParts = version.split("\\.");
        return versionParts.length == FIVE_SECTION && !version.contains("_");
    }

    private static boolean isValidVersion(String version) {
        if (version != null && !version.isEmpty()) {
            return versionPattern.matcher(version).matches();
        }
        return false;
    }

    private static int compareSameTypeVersion(String sourceVersion, String newVersion) {
        if (isFourVersion(sourceVersion) && isFourVersion(newVersion)) {
            return compareVersionForFour(sourceVersion, newVersion);
        } else if (isFiveVersion(sourceVersion) && isFiveVersion(newVersion)) {
            return compareVersionForFive(sourceVersion, newVersion);
        } else {
            return VERSION_SAME;
        }
    }

    private static int compareVersionForFive(String version1, String version2) {
        String[] version1Parts = version1.split("\\.");
        String[] version2Parts = version2.split("\\.");
        int version1PartLength = version1Parts.length;
        int version2PartLength = version2Parts.length;
        if (version1PartLength >= FIVE_SECTION && version2PartLength >= FIVE_SECTION) {
            String versionPre1 = version1Parts[3];
            String versionPre2 = version2Parts[3];
            if (!versionPre1.equals(versionPre2)) {
                int thirdVersion2 = parseInt(versionPre2);
                int thirdVersion1 = parseInt(versionPre1);
                // Indexes 3 and 4 are the fourth and fifth sections. The fourth decides when its
                // text differs; otherwise the fifth does. The result is their numeric difference,
                // e.g. "1.2.3.4.5" vs "1.2.3.4.9" gives -4.
                return thirdVersion1 - thirdVersion2;
            }
            int fourthVersion2 = parseInt(version2Parts[4]);
            int fourthVersion1 = parseInt(version1Parts[4]);
            return fourthVersion1 - fourthVersion2;
        }
        return VERSION_SAME;
    }

    private static int compareVersionForFour(String version1, String version2) {
        String[] version1Parts = version1.split("_");
        String[] version2Parts = version2.split("_");
        if (version1Parts.length >= 2 && version2Parts.length >= 2) {
            // The first three sections have already tied, so only the number after the underscore
            // is compared.
            return parseInt(version1Parts[1]) - parseInt(version2Parts[1]);
        } else {
            return VERSION_SAME;
        }
    }

    private static int compareVersionPart(String oldVersion, String newVersion) {
        String[] oldVersionArray = oldVersion.split("\\.");
        String[] newVersionArray = newVersion.split("\\.");
        int oldLength = oldVersionArray.length;
        int newLength = newVersionArray.length;
        if (oldLength >= THREE_SECTION && newLength >= THREE_SECTION) {
            for (int i = 0; i < THREE_SECTION; i++) {
                if (!oldVersionArray[i].equals(newVersionArray[i])) {
                    // The underscore suffix is cut off, so a third section "3_2" compares as 3.
                    // The difference is returned at the first section whose text differs.
                    int oldVersionPart = parseIntTrimUnderscore(oldVersionArray[i]);
                    int newVersionPart = parseIntTrimUnderscore(newVersionArray[i]);
                    return oldVersionPart - newVersionPart;
                }
            }
        }
        return VERSION_SAME;
    }

    /**
     * Null gives 0; otherwise only the text before the first underscore is parsed.
     */
    private static int parseIntTrimUnderscore(String version) {
        if (version == null) {
            return 0;
        }
        if (!version.contains("_")) {
            return parseInt(version);
        }
        String[] versionParts = version.split("_");
        if (versionParts.length >= 1) {
            return parseInt(versionParts[0]);
        }
        return 0;
    }

    /**
     * Text that Integer.parseInt rejects gives 0 after the stack trace is printed. This includes
     * digit runs too long for an int, which the regex still accepts.
     */
    private static int parseInt(String version) {
        int result = 0;
        try {
            result = Integer.parseInt(version);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

}
