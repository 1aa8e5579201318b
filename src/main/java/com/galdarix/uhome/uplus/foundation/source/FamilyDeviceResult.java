/*
 * Result type for batch device operations on a family. Its payload splits the requested device ids
 * into those that succeeded and those that failed.
 */
package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

import java.util.List;

public class FamilyDeviceResult extends UpBaseResult<FamilyDeviceResult.Data>{

    public FamilyDeviceResult(UpBaseCode code, Data data, String retCode, String retInfo) {
        super(code, data, retCode, retInfo);
    }

    /**
     * Both lists are null until set, so readers must handle null as well as empty.
     */
    public static class Data{
        private List<String> successIds;
        private List<String> failureIds;

        public List<String> getSuccessIds() {
            return successIds;
        }

        public void setSuccessIds(List<String> successIds) {
            this.successIds = successIds;
        }

        public List<String> getFailureIds() {
            return failureIds;
        }

        public void setFailureIds(List<String> failureIds) {
            this.failureIds = failureIds;
        }
    }
}
