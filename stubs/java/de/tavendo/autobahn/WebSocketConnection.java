// Stand-in for the Autobahn Android WebSocket client (de.tavendo.autobahn), which no registry
// serves. The group chat only constructs it and never connects, so it holds nothing.
package de.tavendo.autobahn;

/**
 * A WebSocket connection that is never opened.
 */
public class WebSocketConnection {
}
