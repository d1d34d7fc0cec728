/*
 * Checks three adapters by calling them directly, as a pager or list would. BannerPagerAdapter
 * pages endlessly over a short list of banners. CategoryGridAdapter splits categories into pages
 * of eight. ProductTagAdapter groups tags under initial headers and marks the selected one. Each
 * test builds its adapter on a bare view and calls instantiateItem or getView itself.
 */
package com.ixdelin.mobile.module.business.cart;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.NewBanner;
import com.ixdelin.mobile.module.business.models.ProductTag;
import com.ixdelin.mobile.module.business.models.ShopCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The banner carousel, the category page and the tag list.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogAdaptersTest {

    private final Activity activity = Screens.activity();

    @Test
    public void bannerPositionWrapsOntoTheListAndNoBannersMakeNoPages() {
        // Records each index the adapter asks of the banner list, to show which banner a pager
        // position maps to.
        final List<Integer> read = new ArrayList<>();
        ArrayList<NewBanner> banners = new ArrayList<NewBanner>(Screens.fromJson(
                "[{bannerImageUrl:'http://localhost/a.jpg'},{},{bannerImageUrl:'http://localhost/c.jpg'}]", NewBanner.class)) {
            @Override
            public NewBanner get(int index) {
                read.add(index);
                return super.get(index);
            }
        };
        ViewPager pager = new ViewPager(activity);
        BannerPagerAdapter adapter = new BannerPagerAdapter(activity, banners);

        // Position 7 wraps onto 7 % 3 = 1, the middle banner, which has no image URL.
        Object page = adapter.instantiateItem(pager, 7);

        // The count is Integer.MAX_VALUE, so positions far past the list's size are valid.
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        assertEquals(1, (int) read.get(0));
        // instantiateItem adds the page view to the pager and returns that same view as its key.
        assertEquals(page, pager.getChildAt(0));

        // With no banners, showing the pager and running the main looper must leave it with no
        // pages.
        ViewPager empty = new ViewPager(activity);
        empty.setAdapter(new BannerPagerAdapter(activity, new ArrayList<NewBanner>()));
        activity.setContentView(empty);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, empty.getChildCount());
    }

    @Test
    public void categoryPageHoldsItsSliceOfEight() {
        // Builds eleven categories named c0 to c10.
        StringBuilder json = new StringBuilder("[{name:'c0'}");
        for (int i = 1; i < 11; i++) {
            json.append(",{name:'c").append(i).append("'}");
        }
        ArrayList<ShopCategory> categories = Screens.fromJson(json.append("]").toString(), ShopCategory.class);

        // The third argument is the page number.
        CategoryGridAdapter firstPage = new CategoryGridAdapter(activity, categories, 0);
        CategoryGridAdapter secondPage = new CategoryGridAdapter(activity, categories, 1);
        View cell = secondPage.getView(0, null, new ListView(activity));

        // Page 0 takes the first 8 categories. Page 1 takes the remaining 11 − 8 = 3, and its
        // first cell is c(1 × 8 + 0) = c8.
        assertEquals(8, firstPage.getCount());
        assertEquals(3, secondPage.getCount());
        assertEquals("c8", ((TextView) cell.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void tagsShowOneHeaderPerInitialAndTheSelectedMark() {
        // Names fall under a Latin initial: 爱心 under A, 包邮 and 便当 under B, and names starting with
        // a digit under '#'.
        ArrayList<ProductTag> tags = Screens.fromJson(
                "[{name:'爱心'},{name:'包邮',selected:true},{name:'便当'},{name:'1号'},{name:'2号'}]", ProductTag.class);
        ProductTagAdapter adapter = new ProductTagAdapter(activity, tags);
        ListView parent = new ListView(activity);
        String[] headers = new String[tags.size()];
        int[] marks = new int[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            View row = adapter.getView(i, null, parent);
            TextView catalog = (TextView) row.findViewById(R.id.contactitem_catalog);
            // A header counts only while its catalog text is visible; a hidden one is recorded as
            // null.
            headers[i] = catalog.getVisibility() == View.VISIBLE ? catalog.getText().toString() : null;
            marks[i] = row.findViewById(R.id.item_product_Select).getVisibility();
        }

        // The header shows only on the first tag of each initial, so 便当 and 2号 get none.
        assertEquals("[A, B, null, #, null]", java.util.Arrays.toString(headers));
        assertEquals(View.VISIBLE, marks[1]);
        // An unselected tag hides its mark as INVISIBLE, not GONE, so the row keeps the mark's
        // space.
        assertEquals(View.INVISIBLE, marks[2]);
        // A section maps to the position of its first tag, and a letter with no tags gives 0.
        assertEquals(1, adapter.getPositionForSection('B'));
        assertEquals(3, adapter.getPositionForSection('#'));
        assertEquals(0, adapter.getPositionForSection('Z'));
    }
}
