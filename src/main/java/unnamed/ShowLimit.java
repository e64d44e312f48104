/*
 * A link in a chain of show-limit conditions; each knows its limit, records shows and says whether
 * another show is allowed.
 */
package unnamed;

/** A show-limit condition; conditions chain through next. */
public abstract class ShowLimit {
    public ShowLimit next;

    public abstract int getLimit();

    public abstract void recordShow(int times);

    public abstract boolean canShow();
}
