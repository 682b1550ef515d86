package com.norralin.plusH50B5D628.entity;

import com.norralin.plusH50B5D628.view.MsgDialog;

/**
 * Process-wide static state shared by screens and adapters, covering build switches, the current
 * substation, status flags, the home badge counts and the message dialog.
 */
public class Consts {
    //项目类型 1、3为其他版本
    public static int projectType = 2;
    //0加载服务器H5页面，其他加载本地页面
    public static int isDebug = 0;
    //版本更新与异常日志服务器
    public static String norralinIpAddress = "http://127.0.0.1:8080";
    //当前变电所
    public static String fSubid;
    public static String fSubname;
    public static boolean hasUpdateUserInfo;
    public static boolean isChanged;
    public static boolean netDisConnect;
    //首页待办、工单角标数
    public static int showWorkNum;
    public static int showOrderNum;
    //应用内消息弹窗
    public static MsgDialog msgDialog;
}
