/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics): its client needs
 * the Play services app, which is not here. An event is built and never sent.
 */
package com.google.android.gms.analytics;

public class HitBuilders {

    public static class EventBuilder {
        private final String category;
        private final String action;

        public EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }
    }
}
