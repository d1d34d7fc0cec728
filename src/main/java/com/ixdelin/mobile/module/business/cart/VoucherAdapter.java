/*
 * Lists vouchers as two-part cards that a signed-in user can tap to claim. Each bind sets the face
 * value, an optional man-jian threshold line and a fetched or click-to-fetch label. It tints both
 * halves grey when the voucher is claimed and red when it is not. A tap sends a guest, or a user
 * with no id, to login; otherwise it asks the API to receive the voucher, and on success marks it
 * fetched and redraws the list.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.models.Voucher;
import com.ixdelin.mobile.module.common.utils.AccountManager;
import com.ixdelin.mobile.module.common.utils.LogUtils;
import com.ixdelin.mobile.module.common.utils.LoginHelper;
import com.ixdelin.mobile.module.common.utils.PriceUtils;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

public class VoucherAdapter extends RecyclerView.Adapter {

    private List<Voucher> vouchers;
    /**
     * Set from the parent in createHolder, so binding relies on at least one holder having been
     * created first.
     */
    private Context context;

    /**
     * The list is held by reference; onSuccess changes its vouchers in place.
     */
    public VoucherAdapter(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    public VoucherViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_shop_voucher, parent, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVoucher((VoucherViewHolder) holder, position);
    }

    public void bindVoucher(VoucherViewHolder holder, int position) {
        final Voucher voucher = vouchers.get(position);
        // Face values are in cents, so 500 becomes 5.0 before formatting, and any ".00" in the
        // text is removed so whole amounts show without decimals.
        String valueText = String.format(context.getString(R.string.pro_activity_order_voucher_value),
                voucher.getFaceValue() / 100.00f).replace(".00", "");
        holder.valueText.setText(valueText);
        PriceUtils.formatPriceView(holder.valueText);
        Drawable drawableLeft = holder.leftLayout.getBackground();
        Drawable drawableRight = holder.rightLayout.getBackground();
        // Mutating gives each card its own drawable state, so the colour filter set below does not
        // spread to other cards that share the same background resource.
        drawableLeft.mutate();
        drawableRight.mutate();
        // Only man-jian vouchers show the threshold line, its amount converted from cents the same
        // way as the face value.
        if (voucher.isManJian()) {
            holder.statusText.setVisibility(View.VISIBLE);
            String manJianText = String.format(context.getString(R.string.bbc_voucher_item_reach_money),
                    voucher.getManJianMoney() / 100.00f).replace(".00", "");
            holder.statusText.setText(manJianText);
        } else {
            // Hidden in this branch so a recycled card does not keep a previous threshold.
            holder.statusText.setVisibility(View.GONE);
        }
        holder.titleText.setText(R.string.pro_activity_order_voucher_list_title);
        // The claimed state drives both the button label and the tint, and both halves always get
        // the same colour.
        if (voucher.isGet()) {
            holder.buttonText.setText(R.string.pro_activity_detail_voucher_item_fetched);
            drawableLeft.setColorFilter(context.getResources()
                    .getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
            drawableRight.setColorFilter(context.getResources()
                    .getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.buttonText.setText(R.string.pro_activity_detail_voucher_item_click_fetch);
            drawableLeft.setColorFilter(context.getResources()
                    .getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
            drawableRight.setColorFilter(context.getResources()
                    .getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
        }
        holder.leftLayout.setBackgroundDrawable(drawableLeft);
        holder.rightLayout.setBackgroundDrawable(drawableRight);
        // The listener is replaced on each bind and captures this position's voucher, so a
        // recycled card acts on the voucher it now shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getUserId(context) == null || AccountManager.getInstance().isGuest(context)) {
                    LoginHelper.startLogin(context);
                } else {
                    BusinessApi.getInstance().receiveVoucher(voucher.getObjectId(), new BusinessApi.ApiCallback<ResponseBody>() {
                        @Override
                        public void onFail(Throwable throwable) {
                            LogUtils.log("receiveVoucher throwable : " + throwable.getMessage());
                            // A failed request only logs and shows a toast; the voucher stays
                            // unclaimed.
                            LogUtils.showToastRes(context, R.string.pro_activity_detail_voucher_item_fetch_fail);
                        }

                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            voucher.setGet(true);
                            // Redraws every card, not just this one, so the claimed card turns
                            // grey with the fetched label.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class VoucherViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private RelativeLayout leftLayout;
        private RelativeLayout rightLayout;
        private AutofitTextView valueText;
        private TextView titleText;
        private AutofitTextView statusText;
        private TextView buttonText;

        /**
         * Looks up the card's views once per holder so that binding needs no lookups.
         */
        public VoucherViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            rightLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_right_layout);
            valueText = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            valueText.a();
            statusText = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
            statusText.a();
            titleText = (TextView) itemView.findViewById(R.id.voucher_title);
            buttonText = (TextView) itemView.findViewById(R.id.voucher_btn);
        }
    }
}
