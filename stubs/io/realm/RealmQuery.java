// Stand-in for the Realm library (queries over the stored objects of one model class, by field values read through reflection), written from this app's calls; not the real library.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Conditions are joined by AND unless or() stands between them (AND binds tighter than OR);
 * beginGroup/endGroup bracket a part. Field names may be link paths such as "waNotification.id";
 * a null link on the way reads as null. Sorting puts nulls first in ascending order and compares
 * strings ignoring case first. limit applies after sorting.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    /** Open groups, innermost first; each is an OR of AND-lists. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private Comparator<Object> order;
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static Predicate<Object> matcher(List<List<Predicate<Object>>> group) {
        return row -> {
            for (List<Predicate<Object>> all : group) {
                boolean match = true;
                for (Predicate<Object> condition : all) {
                    if (!condition.test(row)) {
                        match = false;
                        break;
                    }
                }
                if (match) return true;
            }
            return false;
        };
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> valueTest) {
        Field[] path = RealmStore.path(clazz, fieldName);
        return add(row -> valueTest.test(RealmStore.readPath(row, path)));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    /** Matches any of the values; an empty array matches nothing. */
    public RealmQuery<E> in(String fieldName, Long[] values) {
        return add(fieldName, v -> {
            for (Long value : values) {
                if (RealmStore.same(v, value)) return true;
            }
            return false;
        });
    }

    /** Both ends included. */
    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, from) >= 0 && RealmStore.compare(v, to) <= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) < 0);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        String lower = value.toLowerCase(Locale.ROOT);
        return add(fieldName, v -> v != null && v.toString().toLowerCase(Locale.ROOT).contains(lower));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, v -> v != null);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(matcher(groups.pop()));
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        Comparator<Object> comparator = null;
        for (int i = 0; i < fieldNames.length; i++) {
            Field[] path = RealmStore.path(clazz, fieldNames[i]);
            Comparator<Object> one = (a, b) -> RealmStore.compare(RealmStore.readPath(a, path), RealmStore.readPath(b, path));
            if (sortOrders[i] == Sort.DESCENDING) one = one.reversed();
            comparator = comparator == null ? one : comparator.thenComparing(one);
        }
        order = comparator;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    private List<E> run(boolean ordered) {
        realm.checkOpen();
        if (groups.size() != 1) throw new UnsupportedOperationException("A group of this query was opened but not closed");
        return realm.store.select(clazz, matcher(groups.peek()), ordered ? order : null, ordered ? limit : -1, realm);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, run(true));
    }

    public E findFirst() {
        List<E> rows = run(true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run(false).size();
    }

    /** The largest value of a numeric field among the matches; null when nothing matches. */
    public Number max(String fieldName) {
        Field[] path = RealmStore.path(clazz, fieldName);
        Number max = null;
        for (E row : run(false)) {
            Object value = RealmStore.readPath(row, path);
            if (value != null && (max == null || RealmStore.compare(value, max) > 0)) max = (Number) value;
        }
        return max;
    }
}
