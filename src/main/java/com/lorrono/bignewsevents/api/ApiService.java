package com.lorrono.bignewsevents.api;

/**
 * Calls shared by the app's API clients.
 */
public interface ApiService {
}
