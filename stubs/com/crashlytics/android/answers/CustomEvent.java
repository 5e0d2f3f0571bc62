// Stand-in for Crashlytics Answers' CustomEvent: just the event name.
package com.crashlytics.android.answers;

public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
