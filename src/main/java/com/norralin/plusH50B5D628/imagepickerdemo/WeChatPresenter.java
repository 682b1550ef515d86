package com.norralin.plusH50B5D628.imagepickerdemo;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 选图与裁剪的presenter（界面为系统相册与相机，无需自定义）
 */
public class WeChatPresenter implements IPickerPresenter {
}
