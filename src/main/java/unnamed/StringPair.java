package unnamed;

/**
 * Name-value pair.
 */
public class StringPair {

    /**
     * Constructor.
     *
     * @param name  the name of the param
     * @param value the value of the param
     */
    public StringPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the value of a name-value pair.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the name of a name-value pair.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * These fields are public. Direct writes change what getName and getValue return.
     */
    public String name;

    public String value;
}
