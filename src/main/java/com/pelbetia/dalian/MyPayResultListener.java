/*
 * Reacts to the outcome of a PayConnect payment for MainActivity. On success it shows the amount,
 * closes the pay view and confirms the order; otherwise it shows the failure text.
 */
package com.pelbetia.dalian;

import android.content.Context;
import android.widget.Toast;

import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

public class MyPayResultListener implements PayResultListener {
	private MainActivity context;
	
	
	public MyPayResultListener(MainActivity context){
		this.context=context;
	}
	
	@Override
	public void onPayFinish(Context payViewContext, String order_id, int resultCode, String resultString, int payType,float amount, String goods_name) {
		if(resultCode == 0){//支付成功
			Toast.makeText(context, resultString+"："+amount+"元", Toast.LENGTH_LONG).show();
			// The pay view is closed first. The order is then confirmed with the same order id and
			// pay type that the callback received.
			PayConnect.getInstance(context).closePayView(payViewContext);
			PayConnect.getInstance(context).confirm(order_id, payType);//支付成功后，需通知万普后台进行订单确认
		}else{
			Toast.makeText(context, resultString+"\n支付失败，您可以选择再次支付", Toast.LENGTH_LONG).show();//支付失败
		}
	}
}
