/*
 * Names the table that holds path nodes and its columns, plus the SQL that creates and drops it;
 * SimplePathDatabase builds all its queries from these constants. Both uuid and name are UNIQUE
 * NOT NULL, so SQLite rejects a second node with the same path. Value is the only nullable column.
 */
package com.galdarix.uhome.uplus.storage.database.simplepath

import android.provider.BaseColumns

interface SimplePathTable {

    object Columns : BaseColumns {

        const val CN_UUID = "spt_uuid"
        const val CN_NAME = "spt_name"
        const val CN_CREATE_TIME = "spt_create_time"
        const val CN_UPDATE_TIME = "spt_update_time"
        const val CN_TYPE = "spt_type"
        const val CN_VALUE = "spt_value"
    }

    companion object {

        const val TABLE_NAME = "simple_path_tree"

        /**
         * IF NOT EXISTS makes the statement harmless when the table is already there.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `$TABLE_NAME` (" +
                "`${SimplePathTable.Columns.CN_UUID}` TEXT UNIQUE NOT NULL, " +
                "`${SimplePathTable.Columns.CN_NAME}` TEXT UNIQUE NOT NULL, " +
                "`${SimplePathTable.Columns.CN_CREATE_TIME}` INTEGER NOT NULL, " +
                "`${SimplePathTable.Columns.CN_UPDATE_TIME}` INTEGER NOT NULL, " +
                "`${SimplePathTable.Columns.CN_TYPE}` INTEGER NOT NULL, " +
                "`${SimplePathTable.Columns.CN_VALUE}` TEXT);"

        const val DELETE_TABLE = "DROP TABLE IF EXISTS `$TABLE_NAME`;"
    }
}
