/* Stand-in for the Layer chat SDK's query ordering (see LayerClient). */
package com.layer.sdk.query;

import java.util.Comparator;

public class SortDescriptor implements Comparator<Object> {

    public enum Order { ASCENDING, DESCENDING }

    private final Queryable.Property property;
    private final Order order;

    public SortDescriptor(Queryable.Property property, Order order) {
        this.property = property;
        this.order = order;
    }

    /** Compares by the property's value; items without a value come last. */
    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object a, Object b) {
        Comparable<Object> x = (Comparable<Object>) property.valueOf(a);
        Comparable<Object> y = (Comparable<Object>) property.valueOf(b);
        if (x == null || y == null) return x == y ? 0 : x == null ? 1 : -1;
        return order == Order.ASCENDING ? x.compareTo(y) : y.compareTo(x);
    }
}
