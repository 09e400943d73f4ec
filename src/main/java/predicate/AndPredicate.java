/*
 * Conjunction of a list of predicates: apply returns true only if every predicate accepts the
 * object. It stops at the first rejection, and an empty list accepts everything.
 */
package predicate;

import java.io.Serializable;
import java.util.List;

public final class AndPredicate implements Predicate, Serializable {
    public final List predicates;

    public AndPredicate(List list) {
        this.predicates = list;
    }

    /**
     * Each element is cast to Predicate, so a list that holds anything else fails with
     * ClassCastException when that element is reached.
     */
    public final boolean apply(Object obj) {
        for (int i = 0; i < predicates.size(); i++) {
            if (!((Predicate) predicates.get(i)).apply(obj)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Equality depends only on the two lists, so order and duplicates count as List.equals
     * defines.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof AndPredicate) {
            return predicates.equals(((AndPredicate) obj).predicates);
        }
        return false;
    }

    /**
     * Adds a fixed offset to the list's hash.
     */
    public final int hashCode() {
        return predicates.hashCode() + 306654252;
    }

    /**
     * Elements are joined by a bare comma, for example "Predicates.and(p,q)".
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("Predicates.and(");
        boolean first = true;
        for (Object obj : predicates) {
            if (!first) {
                sb.append(',');
            }
            sb.append(obj);
            first = false;
        }
        return sb.append(')').toString();
    }
}
