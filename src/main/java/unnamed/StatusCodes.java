/*
 * Holds two mutable static int codes, both zero until something assigns them.
 */
package unnamed;

public class StatusCodes {
    /**
     * 成功
     */
    public static int STATUS_SUCCESS;

    /**
     * 失败
     */
    public static int STATUS_FAILURE;
}
