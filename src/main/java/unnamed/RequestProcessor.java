package unnamed;

/**
 * Interface for processing requests to return responses.
 */
public interface RequestProcessor {

    /**
     * Processes the request and returns the response.
     *
     * @param request request to process.
     * @return the response
     * @throws Exception if the request could not be executed
     */
    public ResponseData process(RequestData request) throws Exception;
}
