package unnamed;

/** Turns the response to a request into a result. */
public interface ResponseHandler<R, T> {
    T handle(R request, HttpResponse response);
}
