/*
 * Restores purchases by handing each id in Billing.owned to Base.pay in list order, and sends an
 * empty message to Base's handler for exit.
 */
package com.fentavik;

import stub.Billing;

/**
 * 渠道
 */
public class QudaoUse {
	/**
	 * 恢复购买：把已购买的物品交给游戏
	 */
	public static void checkPay() {
		for (int payId : Billing.owned) {
			Base.pay(payId);
		}
	}

	/**
	 * 弹出确认退出游戏
	 */
	public static void qudao_exit_game() {
		Base.b_handler.sendEmptyMessage(6);
	}
}
