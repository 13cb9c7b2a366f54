package com.aldenex.frame.appupdate;

/**
 * 版本更新信息（fastjson 按字段名解析）
 */
public class UpdateAppModel {

    /** 新版本名 */
    public String version;
    /** 新版本号 */
    public int version_code;
    /** 更新说明 */
    public String update_log;
    /** 安装包下载地址 */
    public String download_url;
    /** 是否强制更新，"0" 为否 */
    public String is_mandatory_update;
    /** 是否显示引导页，0 为否 */
    public int is_show_guide;

    /** 由 is_mandatory_update 得出 */
    public boolean isEnforceUpdate;
    /** 由 is_show_guide 得出 */
    public boolean isShowGuide;
}
