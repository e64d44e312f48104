/*
 * Response handler keyed on Request with result type T that can also take the Request itself
 * through accept.
 */
package unnamed;

/**
 * 响应结果回调接口
 */
public interface ResultListener<T> extends ResponseHandler<Request, T> {
    void accept(Request request);
}
