/*
 * Holds the SQLite table and column name strings for five page-trace tables, one nested interface
 * per table, plus a few fixed column values. Each column name starts with a prefix unique to its
 * table (pt_common_, pt_lc_, pt_lt_, pt_c_, pt_bd_), so names do not clash across tables. Classes
 * that implement the outer interface, as PageTraceCleanerImpl and PageTraceDatabase do, can refer
 * to the nested groups by their simple names when building SQL.
 */
package com.galdarix.uhome.uplus.page.trace.database;

import android.provider.BaseColumns;

public interface PageTraceDataColumns {

    /**
     * Each group extends Android's BaseColumns, so it also inherits _ID ("_id") and _COUNT
     * ("_count"). These are separate from the group's own CN_ID column name.
     */
    interface CommonColumns extends BaseColumns {
        String TABLE_NAME = "pt_common";

        String CN_ID = "pt_common_id";
        String CN_CLIENT_ID = "pt_common_client_id";
        String CN_CHANNEL_ID = "pt_common_channel_id";
        String CN_TS = "pt_common_ts";
        String CN_DATA_TYPE = "pt_common_data_type";
        String CN_USER_ID = "pt_common_user_id";
        String CN_USER_CENTER_ID = "pt_common_user_center_id";
        String CN_GUID = "pt_common_guid";
        String CN_LOCATION = "pt_common_location";
        String CN_SIM = "pt_common_sim";
        String CN_BROWSER = "pt_common_browser";
        String CN_EXTEND_ID = "pt_common_extend_id";
        String CN_PHONE_MODEL = "pt_common_phone_model";
        String CN_SESSION = "pt_common_session";
        String CN_APP_VERSION = "pt_common_app_version";
        String CN_NET = "pt_common_net";
        String CN_OS = "pt_common_os";
        String CN_EXTEND_INFO = "pt_common_extend_info";
        String CN_CLICK_TAG = "pt_common_click_tag";
        String CN_DISPLAY_TITLE = "pt_common_display_title";
        String CN_DISPLAY_URL = "pt_common_display_url";
        /**
         * Among the five groups, CN_MODE appears only here and in BigDataColumns.
         */
        String CN_MODE = "pt_common_mode";
    }

    /**
     * Lifecycle table. PageTraceCleanerImpl deletes from it by comparing CN_TS with a millisecond
     * cutoff and CN_SESSION with the userId argument.
     */
    interface LifecycleColumns extends BaseColumns {
        String TABLE_NAME = "pt_lifecycle";
        /**
         * CV_ constants are column values, not column names. These are four distinct codes, "0" to
         * "3", declared only in this group although every group has a sim column.
         */
        String CV_SIM_CHINA_MOBILE = "0", CV_SIM_CHINA_UNICOM = "1", CV_SIM_CHINA_TELECOM = "2", CV_SIM_OTHER = "3";

        String CN_ID = "pt_lc_id";
        String CN_CLIENT_ID = "pt_lc_client_id";
        String CN_CHANNEL_ID = "pt_lc_channel_id";
        /**
         * The trim compares this column with System.currentTimeMillis() minus retention, so rows
         * age out correctly only if they store epoch milliseconds.
         */
        String CN_TS = "pt_lc_ts";
        String CN_APP_EVENT = "pt_lc_app_event";
        String CN_USER_ID = "pt_lc_user_id";
        String CN_USER_CENTER_ID = "pt_lc_user_center_id";
        String CN_GUID = "pt_lc_guid";
        String CN_LOCATION = "pt_lc_location";
        String CN_SIM = "pt_lc_sim";
        String CN_EXTEND_ID = "pt_lc_extend_id";
        String CN_PHONE_MODEL = "pt_lc_phone_model";
        String CN_SESSION = "pt_lc_session";
        String CN_APP_VERSION = "pt_lc_app_version";
        String CN_NET = "pt_lc_net";
        String CN_OS = "pt_lc_os";
        String CN_URL_HASH = "pt_lc_url_hash";
        String CN_PAGE_HASH = "pt_lc_page_hash";
        String CN_PARENT_HASH = "pt_lc_parent_hash";
        String CN_DISPLAY_TITLE = "pt_lc_display_title";
        String CN_DISPLAY_URL = "pt_lc_display_url";
        /**
         * The constant is spelled CN_EXTENT_INFO while its value uses extend_info, as
         * CommonColumns.CN_EXTEND_INFO does. Callers must use the spelling shown.
         */
        String CN_EXTENT_INFO = "pt_lc_extend_info";
        String CN_HTTP_CODE = "pt_lc_http_code";
        String CN_BROWSER = "pt_lc_browser";
    }

    /**
     * Has every column the lifecycle group has, under the pt_lt_ prefix and in a different order,
     * plus CN_TIME_TAG and CN_TIME. Its CN_EXTENT_INFO uses the same spelling as the lifecycle
     * group.
     */
    interface LoadTimeColumns extends BaseColumns {
        String TABLE_NAME = "pt_load_time";

        String CN_ID = "pt_lt_id";
        String CN_CLIENT_ID = "pt_lt_client_id";
        String CN_CHANNEL_ID = "pt_lt_channel_id";
        String CN_TS = "pt_lt_ts";
        String CN_TIME_TAG = "pt_lt_time_tag";
        String CN_TIME = "pt_lt_time";
        String CN_USER_ID = "pt_lt_user_id";
        String CN_USER_CENTER_ID = "pt_lt_user_center_id";
        String CN_GUID = "pt_lt_guid";
        String CN_LOCATION = "pt_lt_location";
        String CN_SIM = "pt_lt_sim";
        String CN_EXTEND_ID = "pt_lt_extend_id";
        String CN_PHONE_MODEL = "pt_lt_phone_model";
        String CN_SESSION = "pt_lt_session";
        String CN_APP_VERSION = "pt_lt_app_version";
        String CN_NET = "pt_lt_net";
        String CN_OS = "pt_lt_os";
        String CN_URL_HASH = "pt_lt_url_hash";
        String CN_PAGE_HASH = "pt_lt_page_hash";
        String CN_PARENT_HASH = "pt_lt_parent_hash";
        String CN_DISPLAY_TITLE = "pt_lt_display_title";
        String CN_DISPLAY_URL = "pt_lt_display_url";
        String CN_EXTENT_INFO = "pt_lt_extend_info";
        String CN_BROWSER = "pt_lt_browser";
        String CN_APP_EVENT = "pt_lt_app_event";
        String CN_HTTP_CODE = "pt_lt_http_code";
    }

    /**
     * Has the same columns as CommonColumns, in the same order, except that it has no CN_MODE.
     */
    interface ClickColumns extends BaseColumns {
        String TABLE_NAME = "pt_click";

        String CN_ID = "pt_c_id";
        String CN_CLIENT_ID = "pt_c_client_id";
        String CN_CHANNEL_ID = "pt_c_channel_id";
        String CN_TS = "pt_c_ts";
        String CN_DATA_TYPE = "pt_c_data_type";
        String CN_USER_ID = "pt_c_user_id";
        String CN_USER_CENTER_ID = "pt_c_user_center_id";
        String CN_GUID = "pt_c_guid";
        String CN_LOCATION = "pt_c_location";
        String CN_SIM = "pt_c_sim";
        String CN_BROWSER = "pt_c_browser";
        String CN_EXTEND_ID = "pt_c_extend_id";
        String CN_PHONE_MODEL = "pt_c_phone_model";
        String CN_SESSION = "pt_c_session";
        String CN_APP_VERSION = "pt_c_app_version";
        String CN_NET = "pt_c_net";
        String CN_OS = "pt_c_os";
        String CN_EXTEND_INFO = "pt_c_extend_info";
        String CN_CLICK_TAG = "pt_c_click_tag";
        String CN_DISPLAY_TITLE = "pt_c_display_title";
        String CN_DISPLAY_URL = "pt_c_display_url";
    }

    /**
     * Upload queue table. trimUploadList deletes rows whose CN_UPLOADED equals CV_UPLOADED_TRUE
     * and whose CN_SESSION differs from the userId argument.
     */
    interface BigDataColumns extends BaseColumns {
        String TABLE_NAME = "pt_bd_upload";
        /**
         * The uploaded flag is held as the text "1" or "0". The cleaner binds CV_UPLOADED_TRUE as
         * a string parameter to match it.
         */
        String CV_UPLOADED_TRUE = "1", CV_UPLOADED_FALSE = "0";

        String CN_ID = "pt_bd_id";
        String CN_CLIENT_ID = "pt_bd_client_id";
        String CN_CHANNEL_ID = "pt_bd_channel_id";
        String CN_TS = "pt_bd_ts";
        String CN_DATA_TYPE = "pt_bd_data_type";
        String CN_USER_ID = "pt_bd_user_id";
        String CN_USER_CENTER_ID = "pt_bd_user_center_id";
        String CN_GUID = "pt_bd_guid";
        String CN_LOCATION = "pt_bd_location";
        String CN_SIM = "pt_bd_sim";
        String CN_BROWSER = "pt_bd_browser";
        String CN_EXTEND_ID = "pt_bd_extend_id";
        String CN_PHONE_MODEL = "pt_bd_phone_model";
        String CN_SESSION = "pt_bd_session";
        String CN_APP_VERSION = "pt_bd_app_version";
        String CN_NET = "pt_bd_net";
        String CN_OS = "pt_bd_os";
        String CN_EXTEND_INFO = "pt_bd_extend_info";
        String CN_REFER_URL = "pt_bd_refer_url";
        String CN_URL = "pt_bd_url";
        String CN_TITLE = "pt_bd_title";
        String CN_LOAD_TIME = "pt_bd_load_time";
        String CN_STAY_TIME = "pt_bd_stay_time";
        String CN_UPLOADED = "pt_bd_uploaded";
        String CN_ACTION_CODE = "pt_bd_action_code";
        String CN_HTTP_CODE = "pt_bd_http_code";
        String CN_REFER_STATIC_URL = "pt_bd_refer_static_url";
        String CN_STATIC_URL = "pt_bd_static_url";
        String CN_MODE = "pt_bd_mode";
    }

}
