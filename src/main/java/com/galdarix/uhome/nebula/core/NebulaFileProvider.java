/*
 * An empty FileProvider subclass, so the module can declare its own provider in the manifest.
 */
package com.galdarix.uhome.nebula.core;

import androidx.core.content.FileProvider;

public class NebulaFileProvider extends FileProvider {
}
