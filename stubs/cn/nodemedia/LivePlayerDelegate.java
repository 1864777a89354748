/*
 * Stand-in for the NodeMedia live player SDK (not served): the receiver of the player's events,
 * by code (1000 connecting, 1004 playback ended) with a text.
 */
package cn.nodemedia;

public interface LivePlayerDelegate {
    void onEventCallback(int event, String msg);
}
