// Stand-in for the app's server: the work behind one route.
package com.lorrono.bignewsevents.stub;

import java.io.IOException;

/**
 * Answers one matched request. Throw {@link HttpError} for an error answer.
 */
public interface Handler {

    Response handle(Request request) throws IOException;
}
