/*
 * Backs the navigation menu with a list of items, reporting its size and inflating one row per
 * item that shows the item's name.
 */
package com.galdarix.uhome.nebula.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.nebula.view.H5NavMenuItem;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.galdarix.uhome.nebula.common.R;

import java.util.List;

public class H5NavMenuViewImpl implements H5NavMenuView {

    /**
     * Holds the list passed to setList as given; later changes to that list show through.
     */
    private List<H5NavMenuItem> menuList;

    @Override
    public void setList(List<H5NavMenuItem> list) {
        menuList = list;
    }

    @Override
    public int getListCount() {
        // An unset list counts as empty.
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public View getItemView(int position, ViewGroup parent) {
        View view = null;
        // Returns null when no list has been set.
        if (menuList == null) return view;
        Context context = parent.getContext();
        // attachToRoot is false, so the caller adds the row to the parent.
        view = LayoutInflater.from(context).inflate(R.layout.h5_navigation_menu_item, parent, false);
        // position must be within 0 to getListCount() - 1.
        H5NavMenuItem item = menuList.get(position);
        TextView text = view.findViewById(R.id.tv_name);
        text.setText(item.name);
        return view;
    }
}
