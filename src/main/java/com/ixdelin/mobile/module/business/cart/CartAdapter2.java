/*
 * Shows cart products in a RecyclerView grouped by mall, followed by an optional hot area row. The
 * constructor and refresh group the flat product list into MallGroup entries, and each group row
 * inflates its product rows afresh on every bind. Checkbox toggles, plus/minus taps and the count
 * dialog each change a ProductData, pass it to CartManager, write it back into the flat list,
 * rebind everything with notifyDataSetChanged and notify the CartChangeListener. The groups hold
 * the same ProductData objects as the flat list, so an edit to a product shows in both without
 * regrouping.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.b.t;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.utils.CartManager;
import com.ixdelin.mobile.module.business.utils.DensityUtils;
import com.ixdelin.mobile.module.business.utils.HotAreaHelper;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.LogUtils;
import com.ixdelin.mobile.module.common.utils.NumberInputDialog;
import com.ixdelin.mobile.module.common.utils.PriceUtils;

import java.util.ArrayList;

/**
 * Acts as the click listener for the plus and minus buttons of every product row; the clicked
 * view's tag carries its ProductData.
 */
public class CartAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Invoked after each checkbox or quantity change, once the product has been passed to
     * CartManager.
     */
    public interface CartChangeListener{
        void onCartChanged();
    }

    /**
     * Receives the product whose row was long-pressed; the press is consumed even when no listener
     * is set.
     */
    public interface ProductLongClickListener{
        void onProductLongClick(ProductData productData);
    }

    private Context context;
    /**
     * Flat list supplied by the caller; mallGroups is derived from it, and both hold the same
     * ProductData objects.
     */
    private ArrayList<ProductData> products;
    /**
     * One entry per distinct mall id, in order of first appearance; rebuilt only by the
     * constructor and refresh.
     */
    private ArrayList<MallGroup> mallGroups;
    private HotAreaHelper hotAreaHelper;
    private CartChangeListener cartListener;
    private ProductLongClickListener longClickListener;
    /**
     * When non-null, adds one extra row after the mall groups.
     */
    private Area hotArea;
    /**
     * Shared by every checked box, both mall and product rows.
     */
    private Drawable selectedIcon;

    public CartAdapter2(Context context, ArrayList<ProductData> products, CartChangeListener cartListener){
        this.context = context;
        this.products = products;
        rebuildGroups();
        this.cartListener = cartListener;
        selectedIcon = context.getResources().getDrawable(R.mipmap.ic_pay_selected);
        // mutate gives this drawable its own state, so the color filter set next does not reach
        // other drawables loaded from the same resource.
        selectedIcon.mutate();
        selectedIcon.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    public void setProductLongClickListener(ProductLongClickListener listener){
        this.longClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is 1 for mall groups and 2 for the hot area row, as getItemViewType decides.
        return createMallViewHolder(parent, viewType);
    }

    /**
     * Linear scan over the groups built so far, called once per product during rebuildGroups;
     * matching calls equals on the stored mall id.
     */
    private MallGroup findGroup(String mallId) {
        if (mallGroups == null || mallGroups.isEmpty()) {
            return null;
        }
        for (MallGroup group : mallGroups) {
            if (group.mallId.equals(mallId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * A mall's products in cart order, with the title taken from the first product seen for that
     * mall.
     */
    static public class MallGroup {
        public String mallId;
        public String mallTitle;
        public boolean checked;
        public ArrayList<ProductData> products;
    }

    /**
     * Clears and refills the existing list in place. Example: products from malls A, B, A give two
     * groups, A holding the first and third products and B the second.
     */
    private void rebuildGroups() {
        if (mallGroups == null) {
            mallGroups = new ArrayList<>();
        }
        mallGroups.clear();
        for (ProductData p : products) {
            MallGroup g = findGroup(p.getMallId());
            if (g == null) {
                g = new MallGroup();
                g.mallId = p.getMallId();
                g.mallTitle = p.getMallTitle();
                g.checked = false;
                g.products = new ArrayList<>();
                mallGroups.add(g);
            }
            g.products.add(p);
        }
    }

    /**
     * Both layouts share MallViewHolder; ids missing from the inflated layout leave their fields
     * null, so binding touches only the fields of its row type.
     */
    @NonNull
    public MallViewHolder createMallViewHolder(@NonNull ViewGroup parent, int  viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if(viewType == 1) {
            view = inflater.inflate(R.layout.mbusiness_item_product_cart_mall, parent, false);
        }else {
            view = inflater.inflate(R.layout.mbusiness_item_cart_hot_area, parent, false);
        }
        return new MallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MallViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Example: three groups plus a hot area gives four rows, the hot area at position 3.
        return hotArea != null ? mallGroups.size() + 1 : mallGroups.size();
    }

    public void bindViewHolder(@NonNull final MallViewHolder holder, int position) {
        if(getItemViewType(position) == 1) {
            final MallGroup group = mallGroups.get(position);

            holder.mallTitleView.setText(group.mallTitle);
            // The mall box shows checked only when every product in the group is checked; with 2
            // of 3 checked it shows unchecked.
            int checkedCount = 0;
            for (ProductData p : group.products) {
                if (p.isChecked()) {
                    checkedCount++;
                }
            }
            boolean groupChecked = checkedCount == group.products.size();
            // Detaching the listener first keeps setChecked from firing the listener left by the
            // group this recycled holder showed before, which would flip all of that group's
            // products.
            holder.mallCheckBox.setOnCheckedChangeListener(null);
            holder.mallCheckBox.setChecked(groupChecked);
            if(groupChecked){
                holder.mallCheckBox.setButtonDrawable(selectedIcon);
            }else {
                holder.mallCheckBox.setButtonDrawable(R.mipmap.ic_pay_normal);
            }
            // Toggling the mall box sets every product in the group to the same state, saving and
            // writing back each one before a single rebind and listener call.
            holder.mallCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        holder.mallCheckBox.setButtonDrawable(selectedIcon);
                    }else {
                        holder.mallCheckBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                    }
                    for (ProductData p : group.products) {
                        p.setChecked(isChecked);
                        CartManager.getInstance(context).updateProduct(p);
                        replaceProduct(p);
                    }
                    // The full rebind redraws the product rows inside the group from the updated
                    // data.
                    notifyDataSetChanged();
                    if (cartListener != null) {
                        cartListener.onCartChanged();
                    }
                }
            });
            // Tapping the group row opens ShopActivity for this mall id.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopActivity.class);
                    intent.putExtra("id", group.mallId);
                    context.startActivity(intent);
                }
            });

            // Old product rows are removed first so a recycled holder shows none from its previous
            // group.
            holder.productContainer.removeAllViews();
            for (ProductData product : group.products) {
                holder.productContainer.addView(createProductView(product));
            }
        }else {
            // The empty layout inside the hot area row is shown only when the cart has no groups.
            if(mallGroups.size() == 0){
                holder.emptyLayout.setVisibility(View.VISIBLE);
            }else  {
                holder.emptyLayout.setVisibility(View.GONE);
            }
            // Created lazily on the first hot area bind and reused afterwards, with a 5 dp right
            // margin converted to pixels.
            if(hotAreaHelper == null){
                int rightMargin = DensityUtils.dpToPx(context, 5);
                hotAreaHelper = new HotAreaHelper(rightMargin);
            }
            hotAreaHelper.bind(holder.hotAreaView, hotArea);
        }
    }

    /**
     * Does not notify the adapter; the row count only changes once the caller refreshes or
     * notifies.
     */
    public void setHotArea(Area hotArea){
        this.hotArea = hotArea;
    }

    // Type 2 is the hot area row shown after the last mall group.
    @Override
    public int getItemViewType(int position) {
        return hotArea != null && position == mallGroups.size() ? 2 : 1;
    }

    /**
     * Builds one product row and wires its listeners. It is inflated with no parent, so the
     * container's default layout params apply when addView adds it.
     */
    private View createProductView(final ProductData product) {
        final View root = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_cart, null);
        final CheckBox checkBox = root.findViewById(R.id.checkbox);
        ImageView imageView = root.findViewById(R.id.product_image);
        TextView titleTextView = root.findViewById(R.id.product_title);
        final TextView tipTextView = root.findViewById(R.id.product_tip);
        final TextView priceTextView = root.findViewById(R.id.product_price);
        final TextView originalTextView = root.findViewById(R.id.product_original_price);
        ImageButton minusButton = root.findViewById(R.id.minus_btn);
        final TextView countTextView = root.findViewById(R.id.product_count);
        TextView attrTextView = root.findViewById(R.id.product_attr);
        TextView labelTextView = root.findViewById(R.id.product_label);
        TextView tvLimitNum = root.findViewById(R.id.product_limit_buy);
        ImageButton plusButton = root.findViewById(R.id.add_btn);

        // The limit text appears only for limit-buy products with a positive limit; otherwise it
        // is cleared.
        if (product.isLimitBuy() && product.getLimitBuyNumber() > 0) {
            tvLimitNum.setText(String.format(context.getString(R.string.cart_limit_buy), product.getLimitBuyNumber()));
            PriceUtils.setUnit(tvLimitNum, product.getUnit());
        } else {
            tvLimitNum.setText("");
        }

        t.a(context).a(ImageUrlUtils.getScaledUrl(context, product.getImageUrl(), 86, 86))
                .a(R.mipmap.def_item).a(imageView);
        titleTextView.setText(product.getTitle());
        attrTextView.setText(product.getAttrContent());
        priceTextView.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(product.getPrice())));
        PriceUtils.formatPriceView(priceTextView);

        // Red is the default tip color; only the branch for stock of 10 or more switches to the
        // hint color.
        tipTextView.setTextColor(context.getResources().getColor(R.color.red));
        if (product.isValid()) {
            countTextView.setText(String.valueOf(product.getCount()));
            // When stock control equals 1, zero stock shows the no-stock text, while stock below
            // 10 and stock of 10 or more both set a stock text with the unit and hide the tip.
            if (product.getStockControl() == 1) {
                if (product.getStock() == 0) {
                    tipTextView.setText(R.string.product_no_stock);
                } else if (product.getStock() < 10) {
                    tipTextView.setVisibility(View.GONE);
                    tipTextView.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    PriceUtils.setUnit(tipTextView, product.getUnit());
                } else {
                    tipTextView.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
                    tipTextView.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    PriceUtils.setUnit(tipTextView, product.getUnit());
                    tipTextView.setVisibility(View.GONE);
                }
            } else {
                tipTextView.setVisibility(View.GONE);
            }

        } else {
            // Invalid products still show their count, with the not-valid tip in red.
            countTextView.setText(String.valueOf(product.getCount()));
            tipTextView.setText(R.string.activity_cart_not_valid);
        }

        // OR-ing in the strike-through flag keeps the view's other paint flags.
        originalTextView.setPaintFlags(originalTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalTextView.setText(String.format(context.getString(R.string.activity_product_detail_unit_origin), PriceUtils.formatPrice(product.getOriginalPrice())));
        PriceUtils.formatPriceView(originalTextView);

        originalTextView.setVisibility(View.GONE);

        // The label background is chosen by comparing against localized resource strings; a label
        // matching none keeps the layout's background.
        if (TextUtils.isEmpty(product.getLabel())) {
            labelTextView.setVisibility(View.GONE);
        } else {
            labelTextView.setVisibility(View.VISIBLE);
            labelTextView.setText(product.getLabel());
            if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_hot))) {
                labelTextView.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_panic))) {
                labelTextView.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_recommend))) {
                labelTextView.setBackgroundColor(context.getResources().getColor(R.color.recommend));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_subscript_special))) {
                labelTextView.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
            } else if (TextUtils.equals(product.getLabel(), context.getResources().getString(R.string.product_prepare_stock))) {
                labelTextView.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
            }
        }

        // The tags let the shared onClick find this row's product.
        checkBox.setTag(product);
        minusButton.setTag(product);
        plusButton.setTag(product);

        // Detached before setChecked so setting the initial state does not run the change handler
        // below.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(product.isChecked());
        if(product.isChecked()){
            checkBox.setButtonDrawable(selectedIcon);
        }else {
            checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
        }
        // Changing one product saves it and rebinds every row, which also recomputes its mall box.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                product.setChecked(isChecked);
                if(isChecked){
                    checkBox.setButtonDrawable(selectedIcon);
                }else {
                    checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                }
                CartManager.getInstance(context).updateProduct(product);
                replaceProduct(product);
                notifyDataSetChanged();
                if (cartListener != null) {
                    cartListener.onCartChanged();
                }
            }
        });

        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);

        // Only valid products open the detail screen; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
        // detail activity in the task by clearing the activities above it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isValid()) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    LogUtils.showToastRes(context, R.string.pro_product_cart_toast_not_valid);
                }

            }
        });

        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener != null){
                    longClickListener.onProductLongClick(product);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        countTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens on the current count, and its result goes through changeCount
                // with the same checks as the plus button.
                NumberInputDialog.show(context, product.getCount(), new NumberInputDialog.NumberSelectListener() {
                    @Override
                    public void onNumberSelected(int number) {

                        changeCount(product, number);

                    }
                });
            }
        });
        return root;
    }

    @Override
    public void onClick(View v) {
        // The cast relies on the tags set in createProductView; only the minus and plus buttons
        // are registered with this listener.
        ProductData product = (ProductData) v.getTag();
        if (v.getId() == R.id.minus_btn) {
            if (product.isValid()) {

                int minBuyNumber = product.getMinBuyNumber();
                int addNumber = product.getAddNumber();
                // Minimum and step values below 1 are treated as 1.
                minBuyNumber = minBuyNumber < 1 ? 1 : minBuyNumber;
                addNumber = addNumber < 1 ? 1 : addNumber;

                if (product.isValid()) {
                    // Example: count 6, step 2, minimum 5 gives 4, which is below 5, so a toast
                    // shows and the count becomes 5.
                    int newCount = product.getCount() - addNumber;
                    if (newCount < minBuyNumber) {
                        LogUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
                    }
                    // Never go below the minimum purchase quantity.
                    product.setCount(newCount < minBuyNumber ? minBuyNumber : newCount);
                    CartManager.getInstance(context).updateProduct(product);
                    replaceProduct(product);
                    if (cartListener != null) {
                        cartListener.onCartChanged();
                    }
                    notifyDataSetChanged();
                }

            }
        } else if (v.getId() == R.id.add_btn) {
            if (product.isValid()) {
                int addNumber = product.getAddNumber();
                addNumber = addNumber < 1 ? 1 : addNumber;
                // Adding goes through changeCount, so stock, limit and the 9999 cap all apply.
                changeCount(product, product.getCount() + addNumber);
            }
        }
    }

    /**
     * A count is accepted only when it is at least the minimum and equals the minimum plus a whole
     * number of steps. Example: minimum 5, step 2 accepts 5, 7 and 9 but rejects 4 and 8, since (8
     * - 5) % 2 is 1.
     */
    private void changeCount(ProductData product, int number) {
        int minBuyNumber = product.getMinBuyNumber();
        int addNumber = product.getAddNumber();
        minBuyNumber = minBuyNumber < 1 ? 1 : minBuyNumber;
        addNumber = addNumber < 1 ? 1 : addNumber;
        if (number >= minBuyNumber) {
            if ((number - minBuyNumber) % addNumber != 0) {
                LogUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
                return;
            }
        } else {
            LogUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
            return;
        }
        // Checks run in order: the 9999 cap, then stock when stock control equals 1, then the
        // limit-buy number; the first failure shows a toast and leaves the count unchanged.
        if (number > 9999) {
            String res = context.getString(R.string.limit_buy_max);
            String toast = PriceUtils.applyUnit(context, res, product.getUnit());
            LogUtils.showToast(context, toast);
        } else if (product.getStockControl() == 1 && number > product.getStock()) {
            LogUtils.showToastRes(context, R.string.activity_cart_no_more);
        } else if (product.isLimitBuy() && product.getLimitBuyNumber() > 0 && number > product.getLimitBuyNumber()) {
            String res = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
            String toast = PriceUtils.applyUnit(context, res, product.getUnit());
            LogUtils.showToast(context, toast);
        } else {
            product.setCount(number);
            CartManager.getInstance(context).updateProduct(product);
            replaceProduct(product);
            if (cartListener != null) {
                cartListener.onCartChanged();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sets every element equal to product under ProductData.equals to this instance, so the flat
     * list holds the edited object even where equals matches another instance.
     */
    private void replaceProduct(ProductData product){
        for(int i=0;i<products.size();i++){
            if(products.get(i).equals(product)){
                products.set(i, product);
            }
        }
    }

    /**
     * Regroups from the current products, so call it after items are added to or removed from that
     * list.
     */
    public void refresh() {
        rebuildGroups();
        notifyDataSetChanged();
    }

    /**
     * One holder type for both row layouts; fields for views absent from the inflated layout stay
     * null.
     */
    public static class MallViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        CheckBox mallCheckBox;
        TextView mallTitleView;
        LinearLayout productContainer;
        View emptyLayout;
        View hotAreaView;

        public MallViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mallCheckBox = itemView.findViewById(R.id.mall_checkbox);
            mallTitleView = itemView.findViewById(R.id.mall_title);
            productContainer = itemView.findViewById(R.id.product_container);
            emptyLayout = itemView.findViewById(R.id.empty_layout);
            hotAreaView = itemView.findViewById(R.id.hot_area);
        }
    }
}
