/*
 * Keeps the app's chosen language (follow system, English or simplified Chinese) in
 * SharedPreferences and applies it to resources. init must run before getInstance, which returns
 * null until then. updateLanguage stores the choice, updates the resources of the context given to
 * init, and posts OnChangeLanguageEvent on the default EventBus so open screens can redraw.
 * attachBaseContext is static and reads the stored value itself, so every newly attached context
 * gets the saved language without the singleton.
 */
package com.norralin.plusH50B5D628.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 应用内语言：0 跟随系统，1 English，2 简体中文；选择保存在SharedPreferences
 */
public class MultiLanguageUtil {
    private static final String SAVE_LANGUAGE = "save_language";
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 2;

    private static MultiLanguageUtil instance;
    private Context mContext;

    private MultiLanguageUtil(Context context) {
        this.mContext = context;
    }

    //在Application中初始化
    public static void init(Context context) {
        instance = new MultiLanguageUtil(context);
    }

    public static MultiLanguageUtil getInstance() {
        return instance;
    }

    public int getLanguageType() {
        // The default is an int, so the stored value comes back as an Integer. A number other than
        // 1 or 2 falls through to the system locale in getLocale.
        return (int) SharedPreferencesUtils.getParam(mContext, SAVE_LANGUAGE, LANGUAGE_FOLLOW_SYSTEM);
    }

    //保存并应用语言，通知界面刷新
    public void updateLanguage(int languageType) {
        SharedPreferencesUtils.setParam(mContext, SAVE_LANGUAGE, languageType);
        Resources resources = mContext.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(getLocale(languageType));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        EventBus.getDefault().post(new OnChangeLanguageEvent());
    }

    //Activity的attachBaseContext中调用，返回带保存语言的Context
    public static Context attachBaseContext(Context context) {
        int languageType = (int) SharedPreferencesUtils.getParam(context, SAVE_LANGUAGE, LANGUAGE_FOLLOW_SYSTEM);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getLocale(languageType));
        // From API 24 a new context carrying the configuration is returned and the passed one is
        // left as it was. Below that, the passed context's resources are changed in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(config);
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }

    private static Locale getLocale(int languageType) {
        if (languageType == LANGUAGE_EN) {
            return Locale.ENGLISH;
        } else if (languageType == LANGUAGE_CHINESE_SIMPLIFIED) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        // Resources.getSystem reflects the device setting rather than a locale set on the app's
        // resources, so "follow system" still works after an earlier switch.
        Configuration system = Resources.getSystem().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? system.getLocales().get(0) : system.locale;
    }

    //语言切换事件
    public static class OnChangeLanguageEvent {
    }
}
