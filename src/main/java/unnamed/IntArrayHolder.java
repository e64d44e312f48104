/*
 * Holds an int array; setValues keeps the varargs array itself and returns this for chaining.
 */
package unnamed;

public class IntArrayHolder {
    public int[] values;

    public IntArrayHolder setValues(int... values) {
        this.values = values;
        return this;
    }

    public int[] getValues() {
        return values;
    }
}
