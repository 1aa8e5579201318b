/*
 * Gson model of the signing-info response: the success flag and data come from CommonDataResponse,
 * and the data holds one Rasputin whose salt and algorithm code DynamicSignRequestExecutor feeds
 * into its signature.
 */
package com.galdarix.uhome.upcloud.omsappapi;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;

class DynamicSignRespBody extends CommonDataResponse<DynamicSignRespBody.DynamicSignData> {

    /**
     * A response without a rasputin object leaves this null, which makes the executor send an
     * empty sign header.
     */
    public static class DynamicSignData {
        private Rasputin rasputin;

        public Rasputin getRasputin() {
            return rasputin;
        }

        public void setRasputin(Rasputin rasputin) {
            this.rasputin = rasputin;
        }

        @Override
        public String toString() {
            return "DynamicSignData{" +
                    "rasputin=" + rasputin +
                    '}';
        }
    }

    public static class Rasputin {
        /**
         * JSON field value maps to saltValue and wikiLeaks to algorithm; the executor reads the
         * algorithm as a code string, "1" for MD5 or "2" for SHA-256.
         */
        @SerializedName("value")
        private String saltValue;
        @SerializedName("wikiLeaks")
        private String algorithm;

        public String getSaltValue() {
            return saltValue;
        }

        public void setSaltValue(String saltValue) {
            this.saltValue = saltValue;
        }

        public String getAlgorithm() {
            return algorithm;
        }

        public void setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        public String toString() {
            return "Rasputin{" +
                    "saltValue='" + saltValue + '\'' +
                    ", algorithm='" + algorithm + '\'' +
                    '}';
        }
    }
}
