/*
 * Buys the time-limited special under pay id 9. A paid purchase hands id 9 to Base.pay; otherwise
 * a failure alert is posted to the UI thread.
 */
package com.fentavik;

import stub.Billing;

/**
 * 内购
 */
public class Fiap {
	// 限时特惠的支付编号
	static final int PAY_TIME_BOX = 9;

	/**
	 * 在UI线程弹出提示框
	 */
	public static void showMessage(final String title, final String content) {
		// Callers may be on any thread, so the alert goes through runOnUiThread; Base.mActivity
		// must already be set by AppActivity.onCreate.
		Base.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Base.android_alert(title, content);
			}
		});
	}

	/**
	 * 购买限时特惠
	 */
	public void BuytimeBox() {
		if (Billing.purchase(PAY_TIME_BOX)) {
			Base.pay(PAY_TIME_BOX);
		} else {
			showMessage("提示", "支付失败！");
		}
	}
}
