/*
 * CommonDataResponse supplies the envelope, and its data is a list of UpResStatus, one per
 * resource. Each entry has only getters, so name, version and resStatus are filled when the reply
 * is parsed and are null for missing keys.
 */
package com.galdarix.uhome.uplus.resource.source.upm;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

import java.util.List;

/**
 * Reply of the UPM resource status query: the server status of each resource asked about.
 */
public class UpUpmResStatusRespBody extends CommonDataResponse<List<UpUpmResStatusRespBody.UpResStatus>> {

    public static class UpResStatus {
        private String name;
        private String version;
        /**
         * Kept as the raw string from the server; nothing here maps it to fixed values.
         */
        private String resStatus;

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getResStatus() {
            return resStatus;
        }

        @Override
        public String toString() {
            return "UpResStatus{name='" + name + '\'' + ", version='" + version + '\'' + ", resStatus='" + resStatus + '\'' + '}';
        }
    }
}
