package com.galdarix.uhome.uplus.upgrade.provider;

import androidx.core.content.FileProvider;

/**
 * 升级的FileProvider
 */
public class UpgradeFileProvider extends FileProvider {
}
