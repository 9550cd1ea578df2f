// Stand-in for Google Play services' Filter: a condition on an item's Metadata, made by Filters.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Predicate;

public final class Filter {

    final Predicate<Metadata> test;

    Filter(Predicate<Metadata> test) {
        this.test = test;
    }
}
