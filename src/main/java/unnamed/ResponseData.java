package unnamed;

/**
 * The raw reply of a server request: HTTP status and body.
 */
public final class ResponseData {

    public int status;
    /**
     * The array is stored as passed, so later changes by the caller show through.
     */
    public byte[] body;

    public ResponseData(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }
}
