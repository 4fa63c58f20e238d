// Stand-in for the web host's APSFeatureImpl (io.dcloud.feature.aps): the notification broadcast actions named in the manifest.
package io.dcloud.feature.aps;

public class APSFeatureImpl {
    public static final String CREATE_NOTIFICATION = "io.dcloud.feature.aps.CREATE_NOTIFICATION";
    public static final String REMOVE_NOTIFICATION = "io.dcloud.feature.aps.REMOVE_NOTIFICATION";
    public static final String CLEAR_NOTIFICATION = "io.dcloud.feature.aps.CLEAR_NOTIFICATION";
    public static final String CLILK_NOTIFICATION = "io.dcloud.feature.aps.CLILK_NOTIFICATION";
}
