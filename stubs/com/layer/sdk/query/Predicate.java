/* Stand-in for the Layer chat SDK's query filter (see LayerClient). */
package com.layer.sdk.query;

import java.util.Collection;
import java.util.Collections;

public class Predicate {

    public enum Operator { EQUAL_TO, IN }

    private final Queryable.Property property;
    private final Operator operator;
    private final Object value;

    public Predicate(Queryable.Property property, Operator operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    /** EQUAL_TO: the property equals the value; IN: the property (or one of its items) is among the value's items. */
    @SuppressWarnings("unchecked")
    boolean matches(Object item) {
        Object actual = property.valueOf(item);
        if (operator == Operator.EQUAL_TO) return value == null ? actual == null : value.equals(actual);
        Collection<?> wanted = value instanceof Collection ? (Collection<?>) value : Collections.singleton(value);
        Collection<?> have = actual instanceof Collection ? (Collection<?>) actual : Collections.singleton(actual);
        for (Object o : have) if (wanted.contains(o)) return true;
        return false;
    }
}
