/*
 * Groups four string key constants in one interface for shared use.
 */
package com.galdarix.uhome.uplus.page.trace.analyzer;

public interface PageTraceKeys {
    String SCENE_DETAIL = "detail";
    String  FAMILY_INFO = "familyinfo";
    String  ADD_MEMBER = "addmember";
    String  DESCRIPTION = "description";
}
