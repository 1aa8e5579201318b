/*
 * Treats a null Boolean as false, so callers always get a plain Boolean.
 */
package com.galdarix.uhome.sybird.utils

fun Boolean?.opt(): Boolean = this ?: false
