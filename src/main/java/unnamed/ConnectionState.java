/*
 * Lists the connection and authentication stages with integer codes 0 through 4, and maps a code
 * back to its stage.
 */
package unnamed;

public enum ConnectionState {
    UNCONNECTED(0),//初始状态
    CONNECTING(1),//正在连接
    CONNECTED(2),//连接成功
    AUTHING(3),//正在认证
    AUTHED(4);//认证成功

    public static ConnectionState fromCode(int code) {
        switch (code) {
            case 0:
                return UNCONNECTED;
            case 1:
                return CONNECTING;
            case 2:
                return CONNECTED;
            case 3:
                return AUTHING;
            case 4:
                return AUTHED;
        }
        // Unknown codes, such as 7 or -1, fall back to UNCONNECTED rather than failing.
        return UNCONNECTED;
    }

    private ConnectionState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public final int code;
}
