/* Stand-in for the Layer chat SDK's local query (see LayerClient). */
package com.layer.sdk.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query<T> {

    public enum ResultType { OBJECTS }

    private final Class<T> queryable;
    private final Predicate predicate;
    private final SortDescriptor sortDescriptor;

    private Query(Class<T> queryable, Predicate predicate, SortDescriptor sortDescriptor) {
        this.queryable = queryable;
        this.predicate = predicate;
        this.sortDescriptor = sortDescriptor;
    }

    public static <T> Builder<T> builder(Class<T> queryable) {
        return new Builder<>(queryable);
    }

    public Class<T> getQueryable() {
        return queryable;
    }

    /** The items that pass the predicate, in the descriptor's order. */
    public List<Object> apply(List<Object> items) {
        // A null predicate keeps every item and a null descriptor keeps the input order;
        // Collections.sort is stable, so items the descriptor ranks equal also stay in input
        // order.
        List<Object> result = new ArrayList<>();
        for (Object item : items) if (predicate == null || predicate.matches(item)) result.add(item);
        if (sortDescriptor != null) Collections.sort(result, sortDescriptor);
        return result;
    }

    public static class Builder<T> {
        private final Class<T> queryable;
        private Predicate predicate;
        private SortDescriptor sortDescriptor;

        Builder(Class<T> queryable) {
            this.queryable = queryable;
        }

        public Builder<T> predicate(Predicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder<T> sortDescriptor(SortDescriptor sortDescriptor) {
            this.sortDescriptor = sortDescriptor;
            return this;
        }

        public Query<T> build() {
            return new Query<>(queryable, predicate, sortDescriptor);
        }
    }
}
