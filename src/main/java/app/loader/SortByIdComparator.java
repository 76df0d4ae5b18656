/*
 * Orders ExternalPackage objects by ascending id; any other type fails the cast with
 * ClassCastException.
 */
package app.loader;

import java.util.Comparator;

public final class SortByIdComparator implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {

        ExternalPackage fst = (ExternalPackage) lhs;
        ExternalPackage snd = (ExternalPackage) rhs;

        return Integer.valueOf(fst.id).compareTo(snd.id);

    }

}
