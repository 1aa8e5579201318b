/*
 * Builds the immutable registration body. A Builder takes the required clientType and pushId,
 * optional setters fill the rest, and build() copies every field into a RegisterInfo. Only pushId
 * has a getter; the other fields show only in toString.
 */
package com.galdarix.uhome.uppush.model.api;

import java.util.Set;

/**
 * Body of the push registration: the push id of the channel and what the device and app can do
 * with a push, plus the vendor channel's token when there is one.
 */
public class RegisterInfo {

    /**
     * Final fields set once from the Builder. The two ability sets are stored as the Builder held
     * them, not copied, so later changes to those sets show here as well.
     */
    private final String clientType;
    private final String pushId;
    /**
     * Stays 0 when setChannelId is never called.
     */
    private final int channelId;
    private final String buildModel;
    private final String mfrsChan;
    private final String mfrsRegId;
    private final String mfrsMsgOpen;
    private final Set<PushAbilityAction> pushLibAbilityActions;
    private final Set<PushAbilityAction> appRegAbilityActions;

    /**
     * Private, so instances come only from Builder.build().
     */
    private RegisterInfo(Builder builder) {
        this.clientType = builder.clientType;
        this.pushId = builder.pushId;
        this.channelId = builder.channelId;
        this.buildModel = builder.buildModel;
        this.mfrsChan = builder.mfrsChan;
        this.mfrsRegId = builder.mfrsRegId;
        this.mfrsMsgOpen = builder.mfrsMsgOpen;
        this.pushLibAbilityActions = builder.pushLibAbilityActions;
        this.appRegAbilityActions = builder.appRegAbilityActions;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return "RegisterInfo{" +
                "clientType='" + clientType + '\'' +
                ", pushId='" + pushId + '\'' +
                ", channelId=" + channelId +
                ", buildModel='" + buildModel + '\'' +
                ", mfrsChan='" + mfrsChan + '\'' +
                ", mfrsRegId='" + mfrsRegId + '\'' +
                ", mfrsMsgOpen='" + mfrsMsgOpen + '\'' +
                ", pushLibAbilityActions=" + pushLibAbilityActions +
                ", appRegAbilityActions=" + appRegAbilityActions +
                '}';
    }

    /**
     * Holds values until build(). Each setter returns this for chaining. Repeated build() calls
     * give separate RegisterInfo objects that share the same ability sets.
     */
    public static class Builder {
        private final String clientType;
        private final String pushId;
        private int channelId;
        private String buildModel;
        private String mfrsChan;
        private String mfrsRegId;
        private String mfrsMsgOpen;
        private Set<PushAbilityAction> pushLibAbilityActions;
        private Set<PushAbilityAction> appRegAbilityActions;

        /**
         * clientType and pushId are fixed here and cannot be changed later; neither is checked for
         * null.
         */
        public Builder(String clientType, String pushId) {
            this.clientType = clientType;
            this.pushId = pushId;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setBuildModel(String buildModel) {
            this.buildModel = buildModel;
            return this;
        }

        public Builder setMfrsChan(String mfrsChan) {
            this.mfrsChan = mfrsChan;
            return this;
        }

        public Builder setMfrsRegId(String mfrsRegId) {
            this.mfrsRegId = mfrsRegId;
            return this;
        }

        public Builder setMfrsMsgOpen(String mfrsMsgOpen) {
            this.mfrsMsgOpen = mfrsMsgOpen;
            return this;
        }

        /**
         * The push library's own abilities; the set reference is kept as given.
         */
        public Builder setPushLibAbilityActions(Set<PushAbilityAction> pushLibAbilityActions) {
            this.pushLibAbilityActions = pushLibAbilityActions;
            return this;
        }

        /**
         * The abilities the app registered; the set reference is kept as given.
         */
        public Builder setAppRegAbilityActions(Set<PushAbilityAction> appRegAbilityActions) {
            this.appRegAbilityActions = appRegAbilityActions;
            return this;
        }

        /**
         * Reads the builder's fields at this moment. Optional strings and sets that were never set
         * stay null in the result.
         */
        public RegisterInfo build() {
            return new RegisterInfo(this);
        }
    }
}
