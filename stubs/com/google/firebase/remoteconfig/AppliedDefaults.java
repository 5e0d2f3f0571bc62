// Stand-in for Firebase Remote Config's internal record of applied defaults (the library gives it
// no public name): the xml resource id and the defaults version it was applied under.
package com.google.firebase.remoteconfig;

public class AppliedDefaults {
    public final int resourceId;
    public final long defaultsVersion;

    public AppliedDefaults(int resourceId, long version) {
        this.resourceId = resourceId;
        defaultsVersion = version;
    }
}
