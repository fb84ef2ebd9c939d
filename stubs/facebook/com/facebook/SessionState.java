// Stand-in for the Facebook SDK (not served by any registry here): the states of a Session.
package com.facebook;

public enum SessionState {
    OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
