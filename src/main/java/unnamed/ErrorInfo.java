package unnamed;

/** Details of a service error. */
public class ErrorInfo {
}
