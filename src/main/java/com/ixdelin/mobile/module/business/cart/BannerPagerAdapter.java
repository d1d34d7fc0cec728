/*
 * Feeds a view pager one stretched image per banner and repeats the banner list so paging wraps
 * around. instantiateItem builds a new image view, adds it to the container and returns it as the
 * page key. destroyItem removes that same view, and isViewFromObject matches a page to its view by
 * identity.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.b.t;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.NewBanner;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Held by reference, so changes to the caller's list appear once the pager is told its data
     * changed.
     */
    private List<NewBanner> banners;

    public BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A near-unbounded count lets the user keep swiping in either direction from a middle
        // start; an empty list has no pages.
        return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so a data change makes the pager rebuild all pages instead
        // of keeping old images.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position onto the list; position 7 with 3 banners shows banner 1.
        int index = position % banners.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String bannerUrl = banners.get(index).getBannerImageUrl();
        t.a(context).a(ImageUrlUtils.getScaledUrl(context, bannerUrl, -99, 100)).a(R.mipmap.def_item).a(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
