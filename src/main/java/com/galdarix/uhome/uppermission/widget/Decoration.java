/*
 * Adds nothing to DividerItemDecoration: the orientation is handed on unchanged, and the divider
 * drawable comes from the context's theme, as the parent class does by default.
 */
package com.galdarix.uhome.uppermission.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Divider between the rows of MultiPermissionDialog's list; the orientation is
 * {@link DividerItemDecoration#VERTICAL} or {@link DividerItemDecoration#HORIZONTAL}.
 */
public class Decoration extends DividerItemDecoration {

    public Decoration(Context context, int orientation) {
        super(context, orientation);
    }
}
