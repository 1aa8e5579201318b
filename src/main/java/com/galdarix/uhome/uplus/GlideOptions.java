package com.galdarix.uhome.uplus;

import com.bumptech.glide.request.RequestOptions;

/**
 * Request options of the app's Glide requests (GlideRequests keeps its default options as this
 * type).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
