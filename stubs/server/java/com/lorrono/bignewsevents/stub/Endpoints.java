// Stand-in for the app's server: one module's group of routes.
package com.lorrono.bignewsevents.stub;

/**
 * A module's endpoints; StubServer calls {@link #register} once at start.
 */
public interface Endpoints {

    void register(Router router);
}
