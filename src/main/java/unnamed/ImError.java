/*
 * Carries an IM failure code and message. The AIMError constructor copies the SDK's code and
 * reason, and toString prints both for logs.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;

/** An IM failure: -2 bad argument, -3 not initialised or uid changed, -4 not signed in, else the SDK code. */
public class ImError {
    public final int code;
    public final String msg;

    public ImError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ImError(AIMError error) {
        this(error.code, error.reason);
    }

    @Override
    public String toString() {
        return "ImError{code=" + code + ", msg=" + msg + "}";
    }
}
