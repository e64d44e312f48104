/*
 * Names the two HTTP request methods, GET and POST.
 */
package unnamed;

public enum HttpMethod {
    GET,
    POST;

    HttpMethod() {
    }
}
