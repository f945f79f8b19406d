/*
 * Launch activity that stores itself as Base.mActivity, then creates the Base instance the game's
 * static calls use.
 */
package com.fentavik;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动界面：游戏引擎通过 Base 的静态方法调用安卓端
 */
public class AppActivity extends Activity {
	Base base;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Base.mActivity = this;
		base = new Base();
	}
}
