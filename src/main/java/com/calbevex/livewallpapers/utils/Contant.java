package com.calbevex.livewallpapers.utils;

/**
 * 常量定义
 *
 */
public interface Contant {

    // 保存所有设置项
    String SP_SETTING = "setting";

}
