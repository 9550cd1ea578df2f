// Stand-in for Google Play services' Filters: builds query conditions (field equals value, and).
package com.google.android.gms.drive.query;

public final class Filters {

    private Filters() {
    }

    public static Filter eq(SearchableField field, Object value) {
        return new Filter(m -> value.equals(field.value.apply(m)));
    }

    public static Filter and(Filter... filters) {
        return new Filter(m -> {
            for (Filter f : filters) {
                if (!f.test.test(m)) {
                    return false;
                }
            }
            return true;
        });
    }
}
