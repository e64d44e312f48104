/*
 * A BodyRequest whose HTTP method is always POST.
 */
package unnamed;

/** A POST request with a JSON body. */
public class JsonRequest extends BodyRequest {

    @Override
    public String getMethod() {
        return "POST";
    }
}
