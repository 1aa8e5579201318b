/*
 * Helpers for recorded or picked media. getVideoLength reads a clip's duration in whole seconds,
 * and getPath turns a Uri into a filesystem path. getPath branches on the Uri scheme, then, for
 * document Uris, on the provider authority. MediaStore and Downloads lookups go through
 * getDataColumn, which queries the single DATA column. Any case it does not recognize yields null.
 */
package com.galdarix.uhome.uplus.videorecord.record

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import com.galdarix.uhome.uplus.videorecord.utils.Log

/**
 * @program: VideoRecord
 */
class FileHelper {
    companion object {

        /**
         * Returns whole seconds, truncated, so 65432 ms gives 65. Any failure, including a missing
         * or non-numeric duration, is logged and leaves -1.
         */
        fun getVideoLength(context: Context, uri: Uri): Int {
            var duration = -1
            try {
                val mmr = MediaMetadataRetriever()
                mmr.setDataSource(context, uri)
                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt() / 1000
            } catch (e: Exception) {
                Log.logger().warn("getVideoParam exception, err = ", e)
            }

            return duration
        }

        /**
         * A null Uri returns null. A file: Uri returns its path directly, and a content: Uri is
         * resolved by a query or by decoding its document id.
         */
        fun getPath(context: Context, uri: Uri?): String? {
            Log.logger().debug("FileHelper Uri=$uri")
            if (null == uri) return null
            var filePath: String? = null
            if (ContentResolver.SCHEME_FILE == uri.scheme) {
                filePath = uri.path
            } else if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                // A plain content Uri that is not a document Uri is queried directly for the DATA
                // column. A provider without that column gives index -1, and the path stays null.
                if (!DocumentsContract.isDocumentUri(context, uri)) {
                    val projection = arrayOf(MediaStore.Images.Media.DATA)
                    val cursor =
                        context.contentResolver.query(uri, projection, null, null, null)
                    var columnIndex: Int? = null
                    if (cursor != null) {
                        columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    }
                    if (cursor != null) {
                        cursor.moveToFirst()
                    }
                    try {
                        if (columnIndex != null && columnIndex != -1) {
                            // columnIndex is non-null only when the cursor was non-null, so the !!
                            // holds here.
                            filePath = cursor!!.getString(columnIndex)
                        }
                    } finally {
                        // Closing in finally releases the cursor even when getString throws.
                        cursor?.close()
                    }
                } else {
                    if (isExternalStorageDocument(uri)) {
                        Log.logger().debug("FileHelper getAuthority=" +uri.authority)
                        val docId = DocumentsContract.getDocumentId(uri)
                        // A document id looks like "primary:DCIM/a.mp4"; split gives the volume
                        // type and the relative path, which yields <external storage
                        // dir>/DCIM/a.mp4. Volumes other than primary leave the path null.
                        val split = docId.split(":").toTypedArray()
                        val type = split[0]
                        if ("primary" == type) {
                            filePath =
                                    Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                        }
                    }
                    else if (isDownloadsDocument(uri)) {
                        Log.logger().debug("FileHelper getAuthority=" + uri.authority)
                        val id = DocumentsContract.getDocumentId(uri)
                        // Ids are "raw:<path>", a number, or another prefix (e.g. "msf:"), which leaves the path null.
                        if (id.startsWith("raw:")) {
                            filePath = id.substring(4)
                        } else if (id.toLongOrNull() != null) {
                            val contentUri =
                                ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLong())
                            filePath = getDataColumn(context, contentUri, null, null)
                        }
                    }// MediaProvider
                    else if (isMediaDocument(uri)) {
                        Log.logger().debug("FileHelper getAuthority=" + uri.authority)
                        val docId = DocumentsContract.getDocumentId(uri)
                        // An id like "video:42" picks the video collection and selects the row
                        // whose _ID is 42. Types other than image, video or audio leave contentUri
                        // null, and so the path stays null.
                        val split = docId.split(":").toTypedArray()
                        val type = split[0]
                        var contentUri: Uri? = null
                        when (type) {
                            "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        }
                        // Images.Media._ID is the same "_id" column name that the video and audio
                        // tables use, so one selection serves all three.
                        val selection = MediaStore.Images.Media._ID + "=?"
                        val selectionArgs = arrayOf(split[1])
                        if (contentUri != null) {
                            filePath = getDataColumn(context, contentUri, selection, selectionArgs)
                        }
                    }
                }
            }

            Log.logger().debug("FileHelper filePath=$filePath")
            return filePath
        }

        /**
         * Returns the DATA value of the first row matched by the selection, or null when the query
         * returns no cursor.
         */
        private fun getDataColumn(
            context: Context, uri: Uri,
            selection: String?,
            selectionArgs: Array<String>?
        ): String? {
            var cursor: Cursor? = null
            val column = MediaStore.Images.Media.DATA
            val projection = arrayOf(column)
            try {
                cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                if (cursor == null) return null
                cursor!!.moveToFirst()
                // Unlike getPath's direct query, this throws IllegalArgumentException when the
                // provider lacks the DATA column, and the exception reaches getPath's caller.
                val colum_index = cursor!!.getColumnIndexOrThrow(column)
                val file = cursor!!.getString(colum_index)
                Log.logger().debug("FileHelper file=$file")
                return file
            } finally {
                // finally closes the cursor both on return and on any thrown path.
                if (cursor != null) cursor!!.close()
            }
        }

        /**
         * @param uri
         * The Uri to check.
         * @return Whether the Uri authority is ExternalStorageProvider.
         */
        private fun isExternalStorageDocument(uri: Uri): Boolean {
            // These authority checks tell which system documents provider issued the Uri, and so
            // how getPath decodes its document id.
            return "com.android.externalstorage.documents" == uri.authority
        }

        /**
         * @param uri
         * The Uri to check.
         * @return Whether the Uri authority is DownloadsProvider.
         */
        private fun isDownloadsDocument(uri: Uri): Boolean {
            return "com.android.providers.downloads.documents" == uri.authority
        }

        /**
         * @param uri
         * The Uri to check.
         * @return Whether the Uri authority is MediaProvider.
         */
        private fun isMediaDocument(uri: Uri): Boolean {
            return "com.android.providers.media.documents" == uri.authority
        }


    }
}
