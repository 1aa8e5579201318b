// Stand-in for Realm Java (native engine, see io.realm.Realm): a query over one model class,
// its conditions joined with AND.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private long limit = Long.MAX_VALUE;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(o -> Objects.equals(read(o, fieldName), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        conditions.add(o -> Objects.equals(read(o, fieldName), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        conditions.add(o -> !Objects.equals(read(o, fieldName), value));
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        // Any value is taken, and zero or less gives no results, where Realm throws
        // IllegalArgumentException for limits below one.
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list(clazz)) {
                if (matches.size() >= limit) {
                    break;
                }
                if (conditions.stream().allMatch(c -> c.test(o))) {
                    matches.add((E) o);
                }
            }
        }
        // A snapshot list that later writes do not change, unlike Realm's live results.
        return new RealmResults<>(store, clazz, matches);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private static Object read(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in " + object.getClass());
    }
}
