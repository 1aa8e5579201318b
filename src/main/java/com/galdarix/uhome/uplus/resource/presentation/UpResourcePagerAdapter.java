/*
 * Supplies the main pager's four pages with fixed titles: resource list, common resources, device
 * resources and resource test. Each page's fragment is created on first request and cached in an
 * array indexed by position.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class UpResourcePagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[]{"资源列表", "普通资源", "设备资源", "资源测试"};
    /**
     * This array parallels `titles` and has the same length, so each position has exactly one
     * cache slot.
     */
    private Fragment[] fragments = new Fragment[titles.length];

    UpResourcePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = fragments[position];

        if (frag == null) {
            switch (position) {
                case 1:
                    frag = new UpResourceCommonFragment();
                    break;
                case 2:
                    frag = new UpResourceDeviceFragment();
                    break;
                case 3:
                    frag = new UpResourceTestFragment();
                    break;
                case 0:
                // In practice only position 0 reaches this case, since `fragments[position]` at
                // the top throws for any index outside 0 to 3.
                default:
                    frag = new UpResourceListFragment();
                    break;
            }

            fragments[position] = frag;
        }

        return frag;
    }

    @Override
    public int getCount() {
        // The count comes from `titles`, so adding a page requires both a new title and a matching
        // case in `getItem`.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
