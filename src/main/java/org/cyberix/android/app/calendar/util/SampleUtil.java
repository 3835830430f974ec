/*
 * Holds a preference file name and a camera-resolution preference key.
 */
package org.cyberix.android.app.calendar.util;

public class SampleUtil {

    public static final String PREF_NAME = "pref";

    public static final String PREF_KEY_CAM_RESOLUTION = "cam_resolution";
}
