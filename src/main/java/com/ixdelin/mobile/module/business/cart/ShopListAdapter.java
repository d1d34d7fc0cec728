/*
 * Feeds a recycler list of shops, optionally preceded by one header row. getItemViewType picks -1
 * for the header, 1 for a shop with any voucher or jian voucher, and 0 otherwise. createHolder
 * inflates the matching layout, and ShopVoucherViewHolder adds voucher lines on top of the base
 * shop row. bindShopHolder shifts positions by one when the header is shown and leaves the header
 * row unbound. Widths measured once in the constructor limit how much of each row's title and
 * first tag fit side by side.
 */
package com.ixdelin.mobile.module.business.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.b.b.t;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.business.utils.DensityUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter {

    private List<BusinessShop> shops;
    private Context context;
    private boolean showHead = true;
    /**
     * Screen width in pixels less 116 dp, fixed at construction; the title and tag share this
     * width.
     */
    private int contentWidth;
    /**
     * 70 dp in pixels; when a tag is shown, the title is capped at contentWidth minus this.
     */
    private int tagWidth;

    public ShopListAdapter(List<BusinessShop> shops, Context context) {
        this.shops = shops;
        this.context = context;
        // The context must be an Activity, because the next line casts it to read the screen
        // metrics; any other context fails at construction.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        contentWidth = dm.widthPixels - dipToPx(context, 116);
        tagWidth = dipToPx(context, 70);
    }

    public static int dipToPx(Context context , float dip) {
        return DensityUtils.dpToPx(context, dip);
    }

    @Override
    public int getItemCount() {
        if (showHead) {
            // With the header on, 3 shops give 4 rows. An empty or null list gives no rows at all,
            // header included.
            return shops == null || shops.isEmpty() ? 0 : shops.size() + 1;
        } else {
            return shops == null || shops.isEmpty() ? 0 : shops.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // headNumber is the offset from adapter position to list index; with the header shown,
        // position 2 reads shops[1].
        int headNumber = showHead ? 1 : 0;
        int ret = 0;
        if (showHead && position == 0) {
            ret = -1;
        } else if (showHead && position != 0) {
            BusinessShop shop = shops.get(position - headNumber);
            // A non-empty voucher list or a non-empty jian voucher list is enough to pick the
            // voucher layout.
            if ((shop.getVoucher() != null && !shop.getVoucher().isEmpty()) || (shop.getJianVoucher() != null && !shop.getJianVoucher().isEmpty())) {
                ret = 1;
            }
        } else {
            BusinessShop shop = shops.get(position);
            if ((shop.getVoucher() != null && !shop.getVoucher().isEmpty()) || (shop.getJianVoucher() != null && !shop.getJianVoucher().isEmpty())) {
                ret = 1;
            }
        }

        return ret;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * View type 1 gets a ShopVoucherViewHolder, whose bind also fills the voucher lines. The
     * header uses the base holder with the header layout.
     */
    public ShopViewHolder createHolder(ViewGroup parent, int viewType) {
        ShopViewHolder holder;
        if (viewType == -1) {
            View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_activity_item_shop_list_head, parent, false);
            holder = new ShopViewHolder(baseView);
        } else if (viewType == 1) {
            View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_activity_item_shop_list_tag, parent, false);
            holder = new ShopVoucherViewHolder(baseView);
        } else {
            View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_activity_item_shop_list, parent, false);
            holder = new ShopViewHolder(baseView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view type is created as a ShopViewHolder or a subclass, so the cast holds, and
        // bind dispatches to the subclass for voucher rows.
        bindShopHolder((ShopViewHolder) holder, position);
    }

    public void bindShopHolder(ShopViewHolder holder, int position) {

        if (showHead) {
            // Position 0 is the header, which shows only its layout and gets no shop data.
            if (position > 0) {
                holder.bind(shops.get(position - 1), context);
            }
        } else {
            holder.bind(shops.get(position), context);
        }
    }

    /**
     * Changes the row count and offsets only; nothing here notifies the list, so the caller has to
     * refresh it after switching.
     */
    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    /**
     * Holds the views of one shop row; bind sets each of them from the given shop because rows are
     * recycled between shops.
     */
    public class ShopViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView tagText;
        private RatingBar ratingBar;
        private TextView scoreText;
        private TextView sellText;
        private LinearLayout addressLayout;
        private TextView addressText;
        private TextView distanceText;
        private LinearLayout deliveryLayout;
        private TextView deliveryStartText;
        private TextView deliveryText;
        private TextView deliveryDistanceText;
        private TextView closedText;

        public ShopViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            tagText = (TextView) view.findViewById(R.id.business_shop_tag);
            ratingBar = (RatingBar) view.findViewById(R.id.business_shop_scope);
            scoreText = (TextView) view.findViewById(R.id.business_shop_scope_txt);
            sellText = (TextView) view.findViewById(R.id.business_shop_sell);
            addressLayout = (LinearLayout) view.findViewById(R.id.ll_address);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            distanceText = (TextView) view.findViewById(R.id.tv_distance);
            deliveryLayout = (LinearLayout) view.findViewById(R.id.ll_delivery);
            deliveryStartText = (TextView) view.findViewById(R.id.tv_delivery_start);
            deliveryText = (TextView) view.findViewById(R.id.tv_delivery);
            deliveryDistanceText = (TextView) view.findViewById(R.id.tv_distance1);
            closedText = (TextView) view.findViewById(R.id.waimai_shop_close);
        }

        public void bind(final BusinessShop shop, final Context context) {
            // The listener is replaced on every bind, so a recycled row opens the shop it now
            // shows, passing that shop's object id as the "id" extra.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopActivity.class);
                    intent.putExtra("id", shop.getObjectId());
                    context.startActivity(intent);
                }
            });
            // The logo is requested at 86 by 86 through the scaled image URL.
            t.a(context).a(ImageUrlUtils.getScaledUrl(context, shop.getLogo(), 86, 86)).a(com.ixdelin.mobile.module.common.R.mipmap.def_item).b(com.ixdelin.mobile.module.common.R.mipmap.def_item).a(icon);
            title.setText(shop.getName());
            ratingBar.setRating(shop.getScore());
            scoreText.setText(String.format(context.getString(R.string.bbc_rate_format), shop.getScore()));
            final ArrayList<String> tags = shop.getTags();
            if (tags != null && !tags.isEmpty()) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(tags.get(0));
                // The width of the new title text; getWidth would still hold the width of the
                // holder's last layout.
                int width = (int) title.getPaint().measureText(title.getText().toString());
                // With contentWidth 700 and tagWidth 200, the title is capped at 500. A title
                // measuring 300 leaves the tag up to 400, while a title measuring 600 leaves the
                // tag only its 200.
                title.setMaxWidth(contentWidth - tagWidth);
                if (width < contentWidth - tagWidth) {
                    tagText.setMaxWidth(contentWidth - width);
                } else {
                    tagText.setMaxWidth(tagWidth);
                }
            } else {
                // Clearing the text and zeroing the width keep a recycled row from showing the
                // previous shop's tag, and the title may then use the whole content width.
                tagText.setVisibility(View.GONE);
                tagText.setText("");
                title.setMaxWidth(contentWidth);
                tagText.setMaxWidth(0);
            }

            int beginMoney = shop.getBeginMoney();
            int delivery = shop.getDistMoney();
            // A shop with neither a starting amount nor a delivery fee shows its address line;
            // otherwise the delivery line with both amounts replaces it.
            if (beginMoney == 0 && delivery == 0) {
                addressLayout.setVisibility(View.VISIBLE);
                deliveryLayout.setVisibility(View.GONE);
                addressText.setText(shop.getAddress());
            } else {
                addressLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.VISIBLE);
                // Amounts are stored in cents; as on the voucher line, 1050 is shown as 10.50 and
                // whole amounts lose ".00".
                deliveryStartText.setText(PriceUtils.formatPriceText(context, String.format(context.getString(R.string.bbc_shop_list_delivery_start), PriceUtils.formatPrice(beginMoney)).replaceAll("\\.00", "")));
                deliveryText.setText(PriceUtils.formatPriceText(context, String.format(context.getString(R.string.bbc_shop_list_delivery), PriceUtils.formatPrice(delivery)).replaceAll("\\.00", "")));
            }

            // The distance goes into both lines so it shows in whichever of the two layouts is
            // visible.
            distanceText.setText(String.format(context.getString(R.string.bbc_shop_list_distance), shop.getDistance()));
            deliveryDistanceText.setText(String.format(context.getString(R.string.bbc_shop_list_distance), shop.getDistance()));
            sellText.setText(String.format(context.getString(R.string.bbc_waimai_item_sell_count), shop.getMonthSalesVolume()));

            // Only the value 1 shows the closed label; otherwise it is hidden so a recycled row
            // does not keep it.
            if (shop.getOpenUp() == 1) {
                closedText.setVisibility(View.VISIBLE);
            } else {
                closedText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for a shop with vouchers. After the base bind, it joins every voucher into one line and
     * every jian voucher into another, and hides any line whose list is empty.
     */
    public class ShopVoucherViewHolder extends ShopViewHolder {

        private LinearLayout saleLayout;
        private TextView saleText;
        private LinearLayout voucherLayout;
        private TextView voucherText;

        public ShopVoucherViewHolder(View view) {
            super(view);
            saleLayout = (LinearLayout) view.findViewById(R.id.ll_sale);
            saleText = (TextView) view.findViewById(R.id.tv_sale_info);
            voucherLayout = (LinearLayout) view.findViewById(R.id.ll_voucher);
            voucherText = (TextView) view.findViewById(R.id.tv_voucher_info);
            // The divider line view is drawn with a software layer rather than a hardware one.
            view.findViewById(R.id.line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        public void bind(BusinessShop shop, Context context) {
            super.bind(shop, context);
            List<BusinessShop.Voucher> vouchers = shop.getVoucher();
            if (vouchers != null && !vouchers.isEmpty()) {
                voucherLayout.setVisibility(View.VISIBLE);
                String voucherTemp = "";

                for (BusinessShop.Voucher voucher : vouchers) {
                    // Each voucher adds its formatted face value, with any ".00" removed, to the
                    // running text.
                    voucherTemp += String.format(context.getString(R.string.bbc_shop_list_voucher), PriceUtils.formatPrice(voucher.getFaceValue())).replaceAll("\\.00", "");
                }
                // The final character of the joined text is cut off before display.
                voucherText.setText(voucherTemp.substring(0, voucherTemp.length() - 1));
            } else {
                voucherLayout.setVisibility(View.GONE);
                voucherText.setText("");
            }
            List<BusinessShop.Voucher> jianVoucher = shop.getJianVoucher();
            if (jianVoucher != null && !jianVoucher.isEmpty()) {
                saleLayout.setVisibility(View.VISIBLE);
                String saleTemp = "";
                for (BusinessShop.Voucher voucher : jianVoucher) {
                    // Each jian voucher supplies two amounts, its man-jian money and its face
                    // value, formatted the same way as the face value above.
                    saleTemp += String.format(context.getString(R.string.bbc_shop_list_voucher_jian), PriceUtils.formatPrice(voucher.getManJianMoney()), PriceUtils.formatPrice(voucher.getFaceValue())).replaceAll("\\.00", "");
                }
                saleText.setText(saleTemp.substring(0, saleTemp.length() - 1));
            } else {
                // Hidden and cleared so a recycled row does not keep another shop's sale text.
                saleLayout.setVisibility(View.GONE);
                saleText.setText("");
            }
        }
    }
}
