/*
 * Subclasses FileProvider without adding or overriding anything, so it behaves exactly like
 * FileProvider.
 */
package com.galdarix.uhome.uplus.upscan.provider;

import androidx.core.content.FileProvider;

public class UpScanProvider extends FileProvider {
}
