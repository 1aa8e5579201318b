/*
 * Holds process-wide switches that the SDK reads, and the single server environment the rooms use.
 * The two booleans are mutable statics with no locking, while EV is fixed at compile time to the
 * one enum constant.
 */
package com.pelvador.sale;

/**
 * SDK switches and the live-sale server the rooms talk to.
 */
public class Const {
    /** Request and SDK logs; set by PelvadorSaleSdk.openLog. */
    public static boolean IS_OPEN_LOG = false;
    /** Lets the room page show the MQTT state after five taps on the anchor name. */
    public static boolean IS_MQ_DEBUG = false;

    /** Server of the rooms: REST base URL and the MQTT topic prefix a room id is appended to. */
    public static final Env EV = Env.RELEASE;

    public enum Env {
        /**
         * This is the only constant, so EV has nothing else to pick.
         */
        RELEASE("https://sale-api.example/", "sale/live/room/");

        private final String url;
        private final String topic;

        Env(String url, String topic) {
            this.url = url;
            this.topic = topic;
        }

        public String getUrl() {
            return url;
        }

        public String getTopic() {
            return topic;
        }
    }
}
