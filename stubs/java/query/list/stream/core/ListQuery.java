// Stand-in for the unserved list-query library: filters a list with a Predicate.
package query.list.stream.core;

import java.util.ArrayList;
import java.util.List;

import query.list.stream.core.function.Predicate;

public class ListQuery<T> {
    private final List<T> items;

    private ListQuery(List<T> items) { this.items = items; }

    public static <T> ListQuery<T> from(List<T> list) { return new ListQuery<>(list); }

    public ListQuery<T> where(Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) if (predicate.test(item)) result.add(item);
        return new ListQuery<>(result);
    }

    public List<T> toList() { return new ArrayList<>(items); }

    public T first() { return firstOrDefault(null); }

    public T firstOrDefault(T value) { return items.isEmpty() ? value : items.get(0); }

    public boolean any() { return !items.isEmpty(); }
}
