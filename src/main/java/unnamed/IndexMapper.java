/*
 * Extends BaseMapper with a mapping from one int index to another.
 */
package unnamed;

public interface IndexMapper<T> extends BaseMapper<T> {

    int mapIndex(int idx);

}
