package unnamed;

/**
 * Receives the reply of a server request; a null response means the request failed.
 */
public interface ResponseListener {

    /**
     * response may be null, so it must be checked before its status or body are read.
     */
    public boolean accept(ResponseData response);
}
