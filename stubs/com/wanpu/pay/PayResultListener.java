// Part of the plain stand-in for the billing SDK (see PayConnect): how a payment's result is
// handed back.
package com.wanpu.pay;

import android.content.Context;

public interface PayResultListener {
	void onPayFinish(Context payViewContext, String order_id, int resultCode, String resultString,
			int payType, float amount, String goods_name);
}
