/*
 * Decides whether a resource info matches, with one predicate per implementation. Matching is by
 * name through the generic TextFilter, by type, or by the active flag. ListFilter combines several
 * filters with logical AND. Apart from ListFilter's replaceable list, filters keep only what they
 * were constructed with, so one instance can serve many accept calls.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 *
 * 资源过滤器
 *
 */
public interface UpResourceFilter {

    /**
     * 是否匹配过滤器所需要
     *
     * @param resourceInfo 资源信息
     * @return true 为匹配过滤器
     */
    boolean accept(UpResourceInfo resourceInfo);


    /**
     * 名称过滤器实现
     */
    class NameFilter extends TextFilter {

        public NameFilter(String name) {
            super(name);
        }

        @Override
        public String getTextFromInfo(UpResourceInfo resourceInfo) {
            // TextFilter compares its constructor text against this value, so NameFilter matches
            // on the resource name.
            return resourceInfo.getName();
        }
    }

    /**
     * 类型过滤器
     */
    class TypeFilter implements UpResourceFilter {

        private final UpResourceType type;

        public TypeFilter(UpResourceType type) {
            this.type = type;
        }

        @Override
        public boolean accept(UpResourceInfo resourceInfo) {
            // A null type rejects everything and ALL_RES accepts everything; otherwise the type's
            // text must equal the info's type string.
            return type != null
                    && (type == UpResourceType.ALL_RES
                    || UpResourceHelper.equals(type.getText(), resourceInfo.getType()));
        }
    }

    /**
     * 文本匹配过滤器
     */
    abstract class TextFilter implements UpResourceFilter {

        private final String text;

        public TextFilter(String text) {
            this.text = text;
        }

        @Override
        public boolean accept(UpResourceInfo resourceInfo) {
            // Exact comparison, through UpResourceHelper.equals, of the constructor text and the
            // text the subclass extracts.
            if (UpResourceHelper.equals(text, getTextFromInfo(resourceInfo))) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * 从资源信息中提取文本的方法
         *
         * @param resourceInfo 资源信息
         * @return 文本
         */
        public abstract String getTextFromInfo(UpResourceInfo resourceInfo);
    }

    /**
     * 是否激活过滤器
     */
    class ActiveFilter implements UpResourceFilter {

        @Override
        public boolean accept(UpResourceInfo resourceInfo) {
            // Matches solely on the info's active flag.
            return resourceInfo.isActive();
        }
    }

    /**
     * 此过滤器的意思是：只要有一个过滤器为false，则最终结果就是false
     */
    class ListFilter implements UpResourceFilter {

        private final List<UpResourceFilter> filterList = new ArrayList<>();

        public ListFilter(UpResourceFilter filter, UpResourceFilter... others) {
            List<UpResourceFilter> list = new ArrayList<>();
            // The first filter is required by the signature but may still be null; it and any null
            // among others are dropped by setFilterList.
            list.add(filter);
            if (others != null) {
                list.addAll(Arrays.asList(others));
            }
            setFilterList(list);
        }

        public ListFilter(Collection<UpResourceFilter> list) {
            setFilterList(list);
        }

        public void setFilterList(Collection<UpResourceFilter> list) {
            // Clears first, so each call replaces the list rather than adding to it.
            filterList.clear();

            // A null or empty collection leaves no filters, and accept then returns true for every
            // info.
            if (list == null || list.isEmpty()) {
                return;
            }

            for (UpResourceFilter filter : list) {
                if (filter == null) {
                    continue;
                }

                filterList.add(filter);
            }
        }

        @Override
        public boolean accept(UpResourceInfo resourceInfo) {
            // Filters run in list order and stop at the first rejection, so later filters are not
            // called.
            for (UpResourceFilter filter : filterList) {
                if (!filter.accept(resourceInfo)) {
                    return false;
                }
            }
            return true;
        }
    }
}
