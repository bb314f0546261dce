// Plain stand-in for the billing SDK, which no registry serves: no pay view or billing server
// here. A payment answers at once through its listener, unpaid, unless a test's own call to
// answerPaid has set it to answer paid. It keeps the pay view it was asked to close and the
// order it was asked to confirm, beside the last order it was asked to pay.
package com.wanpu.pay;

import android.content.Context;

public class PayConnect {
	private static PayConnect instance;

	private final Context app;
	private int paidType = -1;
	public String lastOrderId;
	public Context closedPayView;
	public String confirmedOrderId;
	public int confirmedPayType = -1;

	private PayConnect(Context app) {
		this.app = app;
	}

	/** One instance per application. */
	public static PayConnect getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new PayConnect(app);
		}
		return instance;
	}

	/** For tests only: later payments answer paid (resultCode 0) with this pay type. */
	public void answerPaid(int payType) {
		paidType = payType;
	}

	public void pay(Context context, String orderId, String goodsName, float amount,
			PayResultListener listener) {
		lastOrderId = orderId;
		if (paidType >= 0) {
			listener.onPayFinish(context, orderId, 0, "支付成功", paidType, amount, goodsName);
		} else {
			listener.onPayFinish(context, orderId, -1, "未支付", 0, amount, goodsName);
		}
	}

	public void closePayView(Context context) {
		closedPayView = context;
	}

	public void confirm(String order_id, int payType) {
		confirmedOrderId = order_id;
		confirmedPayType = payType;
	}
}
