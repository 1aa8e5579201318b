/*
 * The typed body of that reply: CommonDataResponse carries the common envelope, and
 * UpHaiGeekResPack is the type of its data. The pack has only getters and no constructor with
 * arguments, so its private fields are filled by reflection from keys of the same names. Any key
 * that is absent leaves its field null.
 */
package com.galdarix.uhome.uplus.resource.source.haigeek;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * Reply of the device customization lookup: one package for the product.
 */
public class UpHaiGeekResRespBody extends CommonDataResponse<UpHaiGeekResRespBody.UpHaiGeekResPack> {

    public static class UpHaiGeekResPack {
        private String name;
        private String type;
        private String version;
        private String url;
        private String md5;
        private String prodNo;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public String getProdNo() {
            return prodNo;
        }

        @Override
        public String toString() {
            // Every field is quoted, so a missing one prints as 'null'.
            return "UpHaiGeekResPack{name='" + name + '\'' + ", type='" + type + '\'' + ", version='" + version + '\''
                    + ", url='" + url + '\'' + ", md5='" + md5 + '\'' + ", prodNo='" + prodNo + '\'' + '}';
        }
    }
}
