// Stand-in for Google Play services' Query: filters (all must hold) and a sort order. select() is
// not part of the real API; the stand-in DriveApi calls it to run the query over its store.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {

    private final List<Filter> filters;
    private final SortOrder sortOrder;

    private Query(List<Filter> filters, SortOrder sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    public ArrayList<Metadata> select(List<Metadata> items) {
        Filter all = Filters.and(filters.toArray(new Filter[0]));
        ArrayList<Metadata> found = new ArrayList<>(items);
        found.removeIf(m -> !all.test.test(m));
        if (sortOrder != null && sortOrder.order != null) {
            found.sort(sortOrder.order);
        }
        return found;
    }

    public static class Builder {
        private final ArrayList<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(filters, sortOrder);
        }
    }
}
