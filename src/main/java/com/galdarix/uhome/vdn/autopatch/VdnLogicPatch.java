/*
 * Base patch naming the URL schemes AutoPatcher lets it handle.
 */
package com.galdarix.uhome.vdn.autopatch;

import java.util.HashSet;

public abstract class VdnLogicPatch implements LogicPatch {

    abstract HashSet<String> patchSchemes();

}
