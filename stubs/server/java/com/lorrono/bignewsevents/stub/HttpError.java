// Stand-in for the app's server: an error answer thrown from a handler.
package com.lorrono.bignewsevents.stub;

/**
 * Thrown by handlers; the router answers it as {"errors":[{"detail":...}]} with the status.
 */
public class HttpError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int status;

    public HttpError(int status, String detail) {
        super(detail);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static HttpError notFound() {
        return new HttpError(404, "not found");
    }
}
