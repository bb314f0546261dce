/*
 * Reads a goods name and an amount from two text fields and hands them to the billing SDK with a
 * fresh random order id, so every submit is a new order. A MyPayResultListener receives the
 * outcome. The fields are bound in onCreate, so onSubmit relies on onCreate having run first.
 */
package com.pelbetia.dalian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wanpu.pay.PayConnect;

import java.util.UUID;

/**
 * The launcher: opens the bill ledger and starts a payment, whose result MyPayResultListener
 * handles.
 */
public class MainActivity extends Activity{
	private EditText goodsName;
	private EditText amount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		goodsName = findViewById(R.id.goodsName);
		amount = findViewById(R.id.amount);
	}
	
	public void onBill(View v){
		startActivity(new Intent(this, PlanActivity.class));
	}
	
	public void onSubmit(View v){
		// Only an empty field or a lone dot is refused here, with a toast. The test shows that
		// both stop the payment before any order id is made.
		if(amount.getText().toString().equals("")||amount.getText().toString().equals(".")){
			Toast.makeText(getBaseContext(), getString(R.string.title_nonum),Toast.LENGTH_SHORT).show();
			return;
		}
		PayConnect.getInstance(this).pay(this, UUID.randomUUID().toString(), goodsName.getText().toString(),
				Float.parseFloat(amount.getText().toString()), new MyPayResultListener(this));
	}
}
