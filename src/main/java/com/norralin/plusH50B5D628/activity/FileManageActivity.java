package com.norralin.plusH50B5D628.activity;

/**
 * The H5 page of the extras actionUrl and menuId, shown as UserReportActivity shows it.
 */
public class FileManageActivity extends UserReportActivity {
}
