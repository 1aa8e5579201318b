/*
 * Types the reply that names a family's first member. The outer class only fixes the type argument
 * of CommonDataResponse to the nested Data, and Data holds three strings with plain accessors.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * Reply with the first member who joined a family.
 */
public class QueryFirstMemberResponse extends CommonDataResponse<QueryFirstMemberResponse.Data> {

    /**
     * The member: its name in the family, user id and name.
     */
    public static class Data {

        /**
         * None of the three strings is checked, so a value the reply leaves out reads back as
         * null.
         */
        private String memberName;

        private String userId;

        private String name;

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
