// Stand-in for Google Play services' SortOrder: the order of a query's results.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public class SortOrder {

    final Comparator<Metadata> order;

    private SortOrder(Comparator<Metadata> order) {
        this.order = order;
    }

    public static class Builder {
        private Comparator<Metadata> order;

        /**
         * Only descending sorts exist here, unlike Play services, whose builder also has
         * addSortAscending.
         */
        public Builder addSortDescending(SortableField field) {
            Comparator<Metadata> c = field.order.reversed();
            order = order == null ? c : order.thenComparing(c);
            return this;
        }

        public SortOrder build() {
            return new SortOrder(order);
        }
    }
}
