// Plain stand-in for the ad banner SDK, which no registry serves: no ad server here, so
// showBannerAd puts a plain placeholder banner into the layout it is given.
package cn.waps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppConnect {
	private static AppConnect instance;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void showBannerAd(Context context, LinearLayout layout) {
		TextView banner = new TextView(context);
		banner.setText("广告");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0x1e, 0x3a, 0x8a));
		banner.setGravity(Gravity.CENTER);
		banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
