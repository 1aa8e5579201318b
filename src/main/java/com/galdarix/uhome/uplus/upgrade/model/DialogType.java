/*
 * Lists dialog kinds, each paired with a fixed lowercase string key that getType returns and
 * fromType maps back to its constant.
 */
package com.galdarix.uhome.uplus.upgrade.model;

/**
 * NotificationID记录
 */
public enum DialogType {
    UPGRADE_DOWNLOADING_FILE_DAMAGE_RETRY("upgrade_downloading_file_damage_retry"),
    UPGRADE_DOWNLOADING("upgrade_downloading"),
    UPGRADE_NORMAL("upgrade_normal"),
    UPGRADE_FORCE("upgrade_force"),
    UPGRADE_INVITE("upgrade_invite"),
    INSTALL_NORMAL("install_normal"),
    INSTALL_FORCE("install_force"),
    UPGRADE_MANUAL_CHECK("upgrade_manual_check"),
   UPGRADE_APK_FILE_DAMAGE("upgrade_apk_file_damage");

    private final String type;

    DialogType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Retrieve the {@link DialogType} instance from the give ID name.
     */
    public static DialogType fromType(String typeName) {
        for (DialogType type: values()) {
            // Matching uses endsWith, not equals, so a suffix such as "force" returns
            // UPGRADE_FORCE, the first constant in declaration order whose key ends that way, and
            // a name no key ends with gives null.
            if (type.getType().endsWith(typeName)) {
                return type;
            }
        }
        return null;
    }
}
