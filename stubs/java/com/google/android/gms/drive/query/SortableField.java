// Stand-in for Google Play services' SortableField: the Metadata fields a query can sort by.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public final class SortableField {

    public static final SortableField CREATED_DATE = new SortableField(Comparator.comparing(Metadata::getCreatedDate));

    final Comparator<Metadata> order;

    private SortableField(Comparator<Metadata> order) {
        this.order = order;
    }
}
