// Stand-in for the Facebook SDK (not served by any registry here): the session that
// UiLifecycleHelper creates. No sign-in with Facebook happens, so it never opens and its status
// callbacks are never called.
package com.facebook;

public class Session {

    private static Session activeSession;

    /** The session made by the first UiLifecycleHelper, or null before one is created. */
    public static Session getActiveSession() {
        return activeSession;
    }

    static void setActiveSession(Session session) {
        activeSession = session;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }
}
