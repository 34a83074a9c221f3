package com.calbevex.simpletools.common;

import android.app.Activity;

/**
 * Activity基类，各界面都继承此类
 */
public class BaseActivity extends Activity {
}
