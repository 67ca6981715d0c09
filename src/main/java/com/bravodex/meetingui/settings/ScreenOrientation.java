/*
 * Source-only marker annotation with no members, used to tag orientation values.
 */
package com.bravodex.meetingui.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ScreenOrientation {

}
