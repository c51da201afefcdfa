// Stand-in for the HMS ads library (a banner slot; with no network it shows a plain placeholder), written from
// this app's calls; not the real library.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;

public class BannerView extends FrameLayout {

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdParam adParam) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        placeholder.setPadding(pad, pad, pad, pad);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setText("Ad");
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.VISIBLE);
    }
}
