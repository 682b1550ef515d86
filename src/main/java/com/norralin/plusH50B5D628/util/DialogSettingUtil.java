/*
 * Sets the app-wide dialog style to iOS and the theme to light, then runs DialogSettings.init().
 */
package com.norralin.plusH50B5D628.util;

import com.kongzue.dialog.util.DialogSettings;

public class DialogSettingUtil {
    //全局初始化dialog配置
    public static void initDatas(){
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
        DialogSettings.theme = DialogSettings.THEME.LIGHT;
        DialogSettings.init();
    }
}
