package unnamed;

/** The response a RequestProcessor gives. */
public class ResponseData {
}
