// Stand-in for the unserved list-query library's Predicate.
package query.list.stream.core.function;

public interface Predicate<T> {
    boolean test(T item);
}
