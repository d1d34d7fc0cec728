/*
 * Checks ShopListAdapter's rows for two shops parsed from JSON. A header row comes first, then one
 * row per shop. Each shop row formats fees, score, distance, vouchers and open state, and hides
 * the views that have nothing to show. A tap on a shop row starts ShopActivity with that shop's
 * objectId.
 */
package com.ixdelin.mobile.module.business.cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.models.BusinessShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopListAdapterTest {

    private final Activity activity = Screens.activity();
    /**
     * s1 carries fees, tags and both kinds of voucher but no address. s2 has an address and openUp
     * 1 but no tags or vouchers.
     */
    private final ShopListAdapter adapter = new ShopListAdapter(Screens.fromJson("["
            + "{objectId:'s1',name:'鲜果园',score:4.5,tags:['水果'],beginMoney:2050,distMoney:300,distance:1.2,monthSalesVolume:32,"
            + " voucher:[{faceValue:500},{faceValue:1050}],jianVoucher:[{faceValue:300,manJianMoney:3000}]},"
            + "{objectId:'s2',name:'便利店',score:3,address:'中山路12号',distance:2.5,openUp:1}]", BusinessShop.class), activity);
    private final RecyclerView list = Screens.list(activity, adapter);

    private String text(int position, int id) {
        TextView view = (TextView) Screens.row(list, position).findViewById(id);
        // isShown is false when the view or any ancestor is not visible, so hidden fields compare
        // as "gone".
        return view.isShown() ? view.getText().toString() : "gone";
    }

    @Test
    public void rowsAreHeaderThenShopsWithTheirVouchers() {
        assertEquals(3, adapter.getItemCount());
        // The header row has type -1, and the two shops take different types, 1 and 0.
        assertEquals(-1, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(2));

        assertEquals("鲜果园", text(1, R.id.title));
        assertEquals("水果", text(1, R.id.business_shop_tag));
        assertEquals("4.5分", text(1, R.id.business_shop_scope_txt));
        // beginMoney 2050 cents shows with two decimals as ¥20.50, while distMoney 300 shows as ¥3
        // without any.
        assertEquals("起送¥20.50", text(1, R.id.tv_delivery_start));
        assertEquals("配送¥3", text(1, R.id.tv_delivery));
        assertEquals("gone", text(1, R.id.tv_address));
        // Face values of 500 and 1050 cents give 5 and 10.50, joined with a full-width comma.
        assertEquals("5元券，10.50元券", text(1, R.id.tv_voucher_info));
        // A cut of 300 on a spend of 3000 cents reads 满30减3.
        assertEquals("满30减3", text(1, R.id.tv_sale_info));
        assertEquals("gone", text(1, R.id.waimai_shop_close));

        assertEquals("中山路12号", text(2, R.id.tv_address));
        assertEquals("2.5km", text(2, R.id.tv_distance));
        assertEquals("gone", text(2, R.id.business_shop_tag));
        // openUp 1 shows the closed mark on s2; s1 has no openUp and hides the mark.
        assertEquals("休息中", text(2, R.id.waimai_shop_close));
    }

    @Test
    public void tapOpensTheShop() {
        Screens.row(list, 2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("s2", started.getStringExtra("id"));
    }
}
