/* Stand-in for the Layer chat SDK (see LayerClient): what a query runs over, and its properties. */
package com.layer.sdk.query;

public interface Queryable {
    interface Property<T> {
        Object valueOf(T item);
    }
}
