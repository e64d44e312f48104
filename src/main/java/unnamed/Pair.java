/*
 * Immutable holder of two values whose equality and hash depend on both components, which makes it
 * usable as a map key when its components are.
 */
package unnamed;

public final class Pair<A, B> {
    /**
     * Create a new pair instance
     *
     * @param aValue   the first value
     * @param bValue   the second value
     * @param <AVALUE> the type of A
     * @param <BVALUE> the type of B
     * @return a pair
     */
    public static <AVALUE, BVALUE> Pair<AVALUE, BVALUE> of(final AVALUE aValue, final BVALUE bValue) {
        return new Pair<AVALUE, BVALUE>(aValue, bValue);
    }

    public final A first;
    public final B second;

    public Pair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public int hashCode() {
        // The hash is 31 * (31 + h(first)) + h(second), with null counting as 0. For example,
        // component hashes 2 and 3 give 31 * 33 + 3 = 1026.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because Pair is final, this rejects only objects that are not Pairs. Type arguments are
        // erased and not compared, so two Pairs with equal components are equal whatever their
        // declared types.
        if (getClass() != obj.getClass())
            return false;
        Pair other = (Pair) obj;
        // A null component equals only another null.
        if (first == null) {
            if (other.first != null)
                return false;
        } else if (!first.equals(other.first))
            return false;
        if (second == null) {
            if (other.second != null)
                return false;
        } else if (!second.equals(other.second))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "first = " + first + " , second = " + second;
    }
}
