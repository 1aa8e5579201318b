// Stand-in for Realm Java (native engine, see io.realm.Realm): the objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm.Store store;
    private final Class<?> clazz;
    private final List<E> items;

    RealmResults(Realm.Store store, Class<?> clazz, List<E> items) {
        this.store = store;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public E last() {
        return items.get(items.size() - 1);
    }

    public boolean deleteAllFromRealm() {
        // No write transaction is required here, where Realm throws outside one.
        synchronized (store) {
            List<Object> stored = store.list(clazz);
            boolean deleted = stored.removeIf(o -> items.stream().anyMatch(i -> i == o));
            items.clear();
            return deleted;
        }
    }
}
