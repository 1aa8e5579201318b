/*
 * Joins the prompt and result callback contracts into one type, adding nothing.
 */
package com.galdarix.uhome.uplus.resource;

public interface UpResourceCallback extends UpResourcePrompter,UpResourceInfoCallback {

}
