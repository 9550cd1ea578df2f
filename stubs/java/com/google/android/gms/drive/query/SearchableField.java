// Stand-in for Google Play services' SearchableField: the Metadata fields a query can filter on.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Function;

public final class SearchableField {

    public static final SearchableField TITLE = new SearchableField(Metadata::getTitle);
    public static final SearchableField TRASHED = new SearchableField(Metadata::isTrashed);

    final Function<Metadata, Object> value;

    private SearchableField(Function<Metadata, Object> value) {
        this.value = value;
    }
}
