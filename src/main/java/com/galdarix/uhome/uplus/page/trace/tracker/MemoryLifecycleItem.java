/*
 * Groups the lifecycle records that share one page hash, in arrival order. Equality and hashing
 * use only pageHash, so a freshly built group can find an existing one through a collection's
 * contains check. pageHash must be non-null for equals and hashCode.
 */
package com.galdarix.uhome.uplus.page.trace.tracker;

import com.galdarix.uhome.uplus.page.trace.database.item.LifecycleItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryLifecycleItem {
    private String pageHash;
    private List<LifecycleItem> list;// 生命周期容器
    public MemoryLifecycleItem(String pageHash) {
        this.pageHash = pageHash;
        // A copy-on-write list lets readers walk the records while new ones are appended, without
        // concurrent-modification errors.
        list = new CopyOnWriteArrayList<>();
    }

    public String getPageHash() {
        return pageHash;
    }

    public void setPageHash(String pageHash) {
        this.pageHash = pageHash;
    }

    public List<LifecycleItem> getList() {
        return list;
    }

    public void setList(List<LifecycleItem> list) {
        this.list = list;
    }

    public void addLifecycleItem(LifecycleItem lifecycleItem) {
        list.add(lifecycleItem);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemoryLifecycleItem that = (MemoryLifecycleItem) o;
        return pageHash.equals(that.pageHash);
    }

    @Override
    public int hashCode() {
        return pageHash.hashCode();
    }
}
