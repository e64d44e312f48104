package unnamed;

/** An object the web side may call into, registered under a name. */
public interface JsActionResponse {
}
