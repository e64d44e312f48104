/*
 * Holds a shared UTF-8 Charset, which is resolved once in the static initializer when the class is
 * first loaded.
 */
package unnamed;

import java.nio.charset.Charset;

public class Charsets {
    /**
     * 8位 UCS 转换格式，默认编码方式
     */
    public static final Charset UTF_8;

    static {
        // 仅查找字符集，结果不保留
        Charset.forName("US-ASCII");
        UTF_8 = Charset.forName("UTF-8");
        Charset.forName("ISO-8859-1");
    }

}
