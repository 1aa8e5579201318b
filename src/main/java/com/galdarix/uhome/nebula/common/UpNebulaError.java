/*
 * Source-only lint constraint that limits annotated String parameters to the eight ErrorCode
 * constants; it has no runtime effect.
 */
package com.galdarix.uhome.nebula.common;

import static java.lang.annotation.RetentionPolicy.SOURCE;

import androidx.annotation.StringDef;

import com.galdarix.uhome.nebula.common.CommonErrors.ErrorCode;

import java.lang.annotation.Retention;

@StringDef({ErrorCode.UNKNOWN,
        ErrorCode.SUCCESS, ErrorCode.FAILURE,
        ErrorCode.INVALID, ErrorCode.TIMEOUT,
        ErrorCode.ILLEGAL_ARGUMENT, ErrorCode.PARSE_JSON_ERROR,
        ErrorCode.UPLOAD_PROGRESS})
@Retention(SOURCE)
public @interface UpNebulaError {
}
