/*
 * Stand-in for AdView of the Google Mobile Ads library (com.google.android.gms.ads), written from the
 * app's callers (Search, Word, PopupWord, History, SearchHead, Gesturewidget). No ad service is
 * contacted: the view is a plain grey box, empty until an ad request is loaded, then marked "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
