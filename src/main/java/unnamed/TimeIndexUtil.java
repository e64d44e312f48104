package unnamed;

/**
 * 时间索引计算工具类
 */
public final class TimeIndexUtil {

    /**
     * 数值不大于9时原样返回，否则返回0
     * @param hour 原始数值
     * @return 原始数值或0
     */
    public static int singleDigitValue(int hour) {
        int index = 0;

        // The value passes through unchanged below 10, including negatives, e.g. -3 returns -3.
        if (hour <= 9) {
            index = hour - 1 + 1;
        }

        return index;
    }

    /**
     * 数值不小于12时返回从1开始的索引(12->1, 13->2 ...)，否则返回0
     * @param hour 原始小时数值
     * @return 转换后的索引或0
     */
    public static int afternoonHour(int hour) {
        int index = 0;

        if (hour >= 12) {
            // For example 12 gives 1 and 23 gives 12.
            index = hour - 12 + 1;
        }

        return index;
    }
}
