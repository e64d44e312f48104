package unnamed;

/** A request a RequestProcessor handles. */
public class RequestData {
}
