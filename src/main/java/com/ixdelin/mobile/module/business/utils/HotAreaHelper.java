/*
 * Puts one equal-width ImageView into the hot-area row for each url of the area. Any earlier
 * children are cleared first, so binding the same row again does not pile up pictures.
 */
package com.ixdelin.mobile.module.business.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b.b.t;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Area;

/**
 * Fills the hot-area row with one picture per url of the area, each spaced by a right margin.
 */
public class HotAreaHelper {

    private final int spacingPx;

    public HotAreaHelper(int spacingPx) {
        this.spacingPx = spacingPx;
    }

    public void bind(View hotAreaView, Area area) {
        ViewGroup container = (ViewGroup) hotAreaView;
        // Cleared before the null check, so a null area or null url list leaves the row empty
        // rather than showing the previous pictures.
        container.removeAllViews();
        if (area == null || area.getImageUrls() == null) {
            return;
        }
        for (String url : area.getImageUrls()) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width 0 with weight 1 splits the row evenly; three urls each get a third of the
            // width, less their margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Every picture gets the right margin, including the last one.
            params.rightMargin = spacingPx;
            container.addView(imageView, params);
            t.a(container.getContext()).a(url).a(R.mipmap.def_item).a(imageView);
        }
    }
}
