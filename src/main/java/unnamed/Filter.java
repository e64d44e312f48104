package unnamed;

/**
 * FilterContext declares no members, so implementations must cast it to read anything.
 */
public interface Filter<R> {

    /**
     * Filter context interface.
     */
    public interface FilterContext {
    }

    /**
     * @param toFilter 当前要过滤的实例
     * @param context  The params to filter object.
     * @return 过滤通过返回true，过滤不过返回false
     */
    boolean matches(final R toFilter, FilterContext context);
}
