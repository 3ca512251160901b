/*
 * Stores a list of Parcelables in a Bundle under numbered keys and reads them back in numeric key
 * order. toBundle and fromBundle agree only through the number after the last underscore in each
 * key.
 */
package com.lorrevel.androidstudiocommon;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ParcelableListConverter<E extends Parcelable> {

    public Bundle toBundle(final ArrayList<E> list) {
        final Bundle bundle = new Bundle();

        // Numbering starts at 1 and advances only for non-null elements, so a list [a, null, b] of
        // a class Foo gives the keys Foo_1 and Foo_2.
        int i = 1;
        if (list != null) {
            for (final E parcelable : list) {
                if (parcelable != null) {
                    bundle.putParcelable(
                            parcelable.getClass().getSimpleName() + "_"
                                    + i, parcelable);
                    i++;
                }
            }
        }

        return bundle;
    }

    public ArrayList<E> fromBundle(final Bundle bundle) {
        final ArrayList<E> list = new ArrayList<E>();
        if (bundle != null) {
            int i = 1;
            final ArrayList<String> keys = new ArrayList<String>(bundle.keySet());
            // Bundle key order is not defined, and plain string order would put Foo_10 before
            // Foo_2, so keys are sorted by their parsed suffix instead.
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(final String a, final String b) {
                    return Integer.valueOf(keyIndex(a)).compareTo(keyIndex(b));
                }
            });
            for (final String key : keys) {
                @SuppressWarnings("unchecked")
                final E parcelable = bundle.getParcelable(key);
                if (parcelable != null) {
                    list.add(parcelable);
                    i++;
                }
            }
        }
        return list;
    }

    /**
     * Keys whose text after the last underscore is not an integer sort last through
     * Integer.MAX_VALUE; a key with no underscore is parsed whole.
     */
    private static int keyIndex(final String key) {
        try {
            return Integer.parseInt(key.substring(key.lastIndexOf('_') + 1));
        } catch (final NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
