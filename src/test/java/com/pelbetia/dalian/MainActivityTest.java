package com.pelbetia.dalian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.wanpu.pay.PayConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
	/**
	 * This is the same object that onSubmit reaches, since the stub keys its single instance on
	 * the application context that both calls share.
	 */
	private PayConnect pay = PayConnect.getInstance(main);

	private void submit(String goods, String amount) {
		((EditText) main.findViewById(R.id.goodsName)).setText(goods);
		((EditText) main.findViewById(R.id.amount)).setText(amount);
		// performClick returns true only when a click handler ran, so this fails if the submit
		// button has none.
		assertTrue(main.findViewById(R.id.submitBtn).performClick());
	}

	/** Starts the app as Android would, from the manifest's launcher intent. */
	@Test
	public void launcherStartsMainActivityAndBillOpensTheLedger() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity launched = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(launched.getWindow().getDecorView().isShown());
		assertTrue(launched.findViewById(R.id.bill).performClick());
		Intent next = shadowOf(launched).getNextStartedActivity();
		assertEquals(PlanActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(PlanActivity.class, next).setup().get().findViewById(R.id.listView).isShown());
	}

	@Test
	public void paymentComesBackUnpaid() {
		submit("会员", "6");
		// The stub answers synchronously inside pay, so the listener's toast is already shown when
		// performClick returns.
		assertEquals("未支付\n支付失败，您可以选择再次支付", ShadowToast.getTextOfLatestToast());
		assertNotNull(pay.lastOrderId);
		assertNull(pay.closedPayView);
		assertNull(pay.confirmedOrderId);
	}

	@Test
	public void paidPaymentClosesThePayViewAndConfirmsTheOrder() {
		// This must come before submit, because the stub decides paid or unpaid at the moment pay
		// is called.
		pay.answerPaid(2);
		submit("会员", "6");
		assertEquals("支付成功：6.0元", ShadowToast.getTextOfLatestToast());
		assertSame(main, pay.closedPayView);
		// The order confirmed is the one pay received, which is the random UUID made in onSubmit.
		assertEquals(pay.lastOrderId, pay.confirmedOrderId);
		assertEquals(2, pay.confirmedPayType);
	}

	@Test
	public void emptyAmountStartsNoPayment() {
		// Set to paid so that a payment slipping through would leave a confirmed order behind, not
		// just a toast.
		pay.answerPaid(2);
		submit("会员", "");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// Cleared so that the second check sees a toast raised by the "." input, not the one left
		// from the empty input.
		ShadowToast.reset();
		submit("会员", ".");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// lastOrderId stays null only if neither submit ever called pay.
		assertNull(pay.lastOrderId);
		assertNull(pay.confirmedOrderId);
	}
}
