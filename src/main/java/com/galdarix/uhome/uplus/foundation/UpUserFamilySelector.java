/*
 * Chooses one family from a map keyed by id, by default the family with the most devices. A null
 * or empty map yields null.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.uplus.foundation.entity.Family;

import java.util.Map;

public interface UpUserFamilySelector {

    Family selectFamily(Map<String, Family> familyMap);

    class DeviceListSizeSelector implements UpUserFamilySelector {

        @Override
        public Family selectFamily(Map<String, Family> familyMap) {
            Family selected = null;
            if (familyMap == null || familyMap.isEmpty()) {
                return selected;
            }
            for (Family family : familyMap.values()) {
                if (selected == null) {
                    selected = family;
                } else {
                    // The comparison is strictly greater, so on a tie the family met first in the
                    // map's iteration order is kept.
                    if (family.getDeviceList().size() > selected.getDeviceList().size()) {
                        selected = family;
                    }
                }
            }
            return selected;
        }
    }
}
