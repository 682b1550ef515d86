// Stand-in for Kongzue DialogV3 DialogSettings, written from the app's calls (DialogSettingUtil).
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE { STYLE_IOS }

    public enum THEME { LIGHT }

    public static STYLE style;
    public static THEME theme;

    /** The dialogs are AlertDialogs in the activity's theme, so there is nothing to prepare. */
    public static void init() {
    }
}
