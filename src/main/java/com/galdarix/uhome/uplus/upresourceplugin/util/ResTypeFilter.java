/*
 * Provides a resource filter that accepts a resource info when its type text equals the text of a
 * chosen UpResourceType, with ALL_RES acting as a wildcard.
 */
package com.galdarix.uhome.uplus.upresourceplugin.util;

import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

public class ResTypeFilter {

    public static class TypeFilter implements UpResourceFilter {

        private final UpResourceType type;

        public TypeFilter(UpResourceType type) {
            this.type = type;
        }

        @Override
        public boolean accept(UpResourceInfo info) {
            // ALL_RES is checked first, so it accepts even a null info; otherwise a null type or
            // info is rejected, and the match compares type text through UpResourceHelper.equals.
            if (this.type == UpResourceType.ALL_RES) {
                return true;
            } else if (this.type != null && info != null) {
                return UpResourceHelper.equals(this.type.getText(), info.getType());
            } else {
                return false;
            }
        }

    }
}
