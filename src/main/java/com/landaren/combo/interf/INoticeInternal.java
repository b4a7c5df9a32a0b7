package com.landaren.combo.interf;

import annotations.Nullable2;

/**
* 小黑板接口，仅内部使用
*/
public interface INoticeInternal extends INoticeModule{
    /**
     * 设置小黑板的音量
     */
    void setVolume(@Nullable2 String volume);

    /**
     * 设置小黑板的URL
     */
    void setUrls(@Nullable2 String urls);

    /**
     * 设置服务器id
     */
    void setServerID(@Nullable2 String svrId);

    /**
     * 设置小黑板图标
     */
    void setPicSwitch(@Nullable2 String picswitch);

    /**
     * 设置等级信息
     */
    void levelUp(@Nullable2 String level);


    /**
    * 登出
    */
    void logout();

}
