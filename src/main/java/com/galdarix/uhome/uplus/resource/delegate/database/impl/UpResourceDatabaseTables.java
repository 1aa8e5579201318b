/*
 * Defines the SQL schema as string constants: a resource table, a condition table and a relation
 * table joining them. Each has a create-table statement and a unique-index statement, and there
 * are drop templates filled in with String.format. Uniqueness is by name, type and version for
 * resources; by app version, condition and source function for conditions; and by the id pair for
 * relations. Relation rows reference both other tables with ON DELETE CASCADE.
 */
package com.galdarix.uhome.uplus.resource.delegate.database.impl;

import android.provider.BaseColumns;

/**
 * 表结构
 */
interface UpResourceDatabaseTables {

    /**
     * Filled by String.format; for example String.format(DELETE_TABLE_TEMPLATE,
     * UpResourceTable.TABLE_NAME) gives "DROP TABLE IF EXISTS ur_resources".
     */
    String DELETE_TABLE_TEMPLATE =
            "DROP TABLE IF EXISTS %s";

    /**
     * 资源表结构
     */
    interface UpResourceTable extends BaseColumns {
        String TABLE_NAME = "ur_resources";
        /**
         * The key column is r_id, not the _id inherited from BaseColumns.
         */
        String CN_ID = "r_id";
        String CN_CREATE_TIME = "r_create_time";
        String CN_UPDATE_TIME = "r_update_time";
        String CN_PATH = "r_path";
        String CN_INDEX_PATH = "r_index_path";
        String CN_PRESET = "r_preset";
        String CN_NAME = "r_name";
        String CN_TYPE = "r_type";
        String CN_VERSION = "r_version";
        String CN_SERVER_LATEST = "r_server_latest";
        String CN_RESOURCE_TYPE = "r_resource_type";
        String CN_LINK = "r_link";
        String CN_HASH = "r_hash";
        String CN_MODEL = "rd_model";
        String CN_TYPE_ID = "rd_type_id";
        String CN_PROD_NO = "rd_prod_no";
        String CN_TYPE_NO = "rd_type_no";

        /**
         * Stored as text "1" or "0", not as an integer like force-upgrade.
         */
        String CN_HIDE_STATUS_BAR = "r_hideStatusBar";

        /**
         * Holds the rules object as JSON text, or "" when there are no rules.
         */
        String CN_RES_RULES = "r_resRules";
        String CN_FORCE_UPGRADE = "r_forceUpgrade";
        String CN_RESOURCE_TAKE_OFF = "r_resourceTakeOff";
        String CN_RES_STATUS = "r_resStatus";
        String INDEX_NAME = "idx_resource";
        /**
         * A second row with the same name, type and version violates this index, so inserting one
         * fails.
         */
        String CREATE_INDEX =
                "CREATE UNIQUE INDEX IF NOT EXISTS " + INDEX_NAME + " ON " + TABLE_NAME +
                        " (r_name, r_type, r_version)" + ";";
        /**
         * SQLite does not enforce lengths such as TEXT(256) or TEXT(64); they only give the column
         * text affinity. Status defaults to '0', matching what getResourceValues writes for an
         * empty status.
         */
        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                        "(r_id INTEGER PRIMARY KEY AUTOINCREMENT, r_create_time INTEGER NOT NULL, r_update_time INTEGER NOT NULL, r_path TEXT, r_index_path TEXT, r_preset INTEGER NOT NULL DEFAULT 0" +
                        ", r_name TEXT(256) NOT NULL, r_type TEXT(64) NOT NULL, r_version TEXT(64) NOT NULL, r_server_latest INTEGER NOT NULL DEFAULT 0" +
                        ", r_resource_type TEXT, r_link TEXT, r_hash TEXT" +
                        ", rd_model TEXT, rd_type_id TEXT, rd_prod_no TEXT, rd_type_no TEXT, r_hideStatusBar TEXT, r_forceUpgrade INTEGER NOT NULL DEFAULT 0, r_resRules TEXT, r_resourceTakeOff TEXT, r_resStatus TEXT NOT NULL DEFAULT '0'" +
                        " );";

    }

    /**
     * 条件表
     */
    interface UpConditionTable extends BaseColumns {
        String TABLE_NAME = "ur_conditions";
        String CN_ID = "c_id";
        String CN_CREATE_TIME = "c_create_time";
        String CN_UPDATE_TIME = "c_update_time";
        String CN_APP_VERSION = "c_app_version";
        String CN_CONDITION = "c_condition";
        String CN_FROM_FUNC = "c_from_func";
        String INDEX_NAME = "idx_condition";
        /**
         * One stored condition per app version, condition text and source function.
         */
        String CREATE_INDEX =
                "CREATE UNIQUE INDEX IF NOT EXISTS " + INDEX_NAME + " ON " + TABLE_NAME +
                        " (c_app_version, c_condition, c_from_func)" + ";";

        /**
         * Every data column is NOT NULL, so each of the three indexed values must be set before an
         * insert.
         */
        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                        "(c_id INTEGER PRIMARY KEY AUTOINCREMENT, c_create_time INTEGER NOT NULL, c_update_time INTEGER NOT NULL" +
                        ", c_app_version TEXT NOT NULL, c_condition TEXT NOT NULL, c_from_func INTEGER NOT NULL);";

    }

    /**
     * 条件与资源匹配表
     */
    interface UpMatchingTable extends BaseColumns {
        /**
         * This table has no key column of its own; a row is identified by its two ids.
         */
        String TABLE_NAME = "ur_relations";
        String CN_CONDITION_ID = "m_condition_id";
        String CN_RESOURCE_ID = "m_resource_id";
        String INDEX_NAME = "idx_relation";
        String CREATE_INDEX =
                "CREATE UNIQUE INDEX IF NOT EXISTS " + INDEX_NAME + " ON " + TABLE_NAME +
                        " (m_condition_id, m_resource_id)" + ";";

        /**
         * Deleting a condition or resource row removes its relation rows, but SQLite applies ON
         * DELETE CASCADE only when foreign-key enforcement is on for the connection.
         */
        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                        "(m_condition_id INTEGER NOT NULL REFERENCES " + UpResourceDatabaseTables.UpConditionTable.TABLE_NAME +
                        "(" + UpResourceDatabaseTables.UpConditionTable.CN_ID + ") ON DELETE CASCADE, m_resource_id INTEGER NOT NULL REFERENCES " +
                        UpResourceDatabaseTables.UpResourceTable.TABLE_NAME +
                        "(" + UpResourceDatabaseTables.UpResourceTable.CN_ID + ") ON DELETE CASCADE);";
    }

    /**
     * Filled by String.format with an index name, such as UpResourceTable.INDEX_NAME.
     */
    String DELETE_INDEX_TEMPLATE =
            "DROP INDEX IF EXISTS %s";
}
