/*
 * Shows a shopping cart as one list row per mall, each holding the mall's products, plus an
 * optional trailing hot area row. rebuildGroups splits the flat product list into MallGroup
 * entries, and the position of each entry is its adapter position. Each change to a product (its
 * checkbox, the plus or minus button, a typed count, or the mall checkbox) edits the shared
 * ProductData object, saves it through CartManager.updateProduct, writes it back with
 * replaceProduct, then rebinds everything and tells the CartChangeListener. Groups are rebuilt
 * only by the constructor and refresh(), so a caller that adds or removes products must call
 * refresh(). The pay button checks selection, the minimum order, login and purchase limits before
 * it opens order confirmation for that mall.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.utils.CartManager;
import com.ixdelin.mobile.module.business.utils.DensityUtils;
import com.ixdelin.mobile.module.business.utils.HotAreaHelper;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.utils.AccountManager;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.LogUtils;
import com.ixdelin.mobile.module.common.utils.LoginHelper;
import com.ixdelin.mobile.module.common.utils.NumberInputDialog;
import com.ixdelin.mobile.module.common.utils.PriceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used to inflate views, read resources, show toasts and start activities.
     */
    private Context context;
    /**
     * The caller's list, kept by reference. replaceProduct writes into it, and the groups hold the
     * same ProductData objects.
     */
    private ArrayList<ProductData> products;
    private CartChangeListener changeListener;
    private ProductLongClickListener longClickListener;
    /**
     * Derived from products by rebuildGroups. Group i is shown at adapter position i.
     */
    private ArrayList<MallGroup> mallGroups;
    /**
     * A tinted copy of the selected icon, shared by the product and mall checkboxes whenever they
     * show as checked.
     */
    private Drawable checkedDrawable;
    /**
     * When non-null, one extra row of type 2 follows all mall rows.
     */
    private Area hotArea;
    /**
     * Created the first time the hot area row is bound, then reused.
     */
    private HotAreaHelper hotAreaHelper;

    /**
     * products must be non-null, because rebuildGroups walks it straight away. The listener is
     * stored after that, which is fine because rebuildGroups does not notify.
     */
    public CartAdapter(Context context, ArrayList<ProductData> products, CartChangeListener changeListener) {
        this.context = context;
        this.products = products;
        rebuildGroups();
        this.changeListener = changeListener;

        checkedDrawable = context.getResources().getDrawable(R.mipmap.ic_pay_selected);
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same resource.
        checkedDrawable.mutate();
        checkedDrawable.setColorFilter(this.context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Builds one product row without a parent, and its listeners capture this product. It is
     * called again for every product each time its mall row binds, so the row reflects the
     * product's current state.
     */
    private View createProductView(ProductData product) {
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_cart, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        ImageView productImage = (ImageView) view.findViewById(R.id.product_image);
        TextView productTitle = (TextView) view.findViewById(R.id.product_title);
        TextView productTip = (TextView) view.findViewById(R.id.product_tip);
        TextView productPrice = (TextView) view.findViewById(R.id.product_price);
        TextView productOriginalPrice = (TextView) view.findViewById(R.id.product_original_price);
        ImageButton minusButton = (ImageButton) view.findViewById(R.id.minus_btn);
        TextView productCount = (TextView) view.findViewById(R.id.product_count);
        TextView productAttr = (TextView) view.findViewById(R.id.product_attr);
        TextView productLabel = (TextView) view.findViewById(R.id.product_label);
        TextView productLimitBuy = (TextView) view.findViewById(R.id.product_limit_buy);
        ImageButton addButton = (ImageButton) view.findViewById(R.id.add_btn);

        // The limit line appears only when the product is limit-bought with a positive limit, the
        // same rule setProductCount enforces.
        if (product.isLimitBuy() && product.getLimitBuyNumber() > 0) {
            productLimitBuy.setText(String.format(context.getString(R.string.cart_limit_buy), product.getLimitBuyNumber()));
            PriceUtils.setUnit(productLimitBuy, product.getUnit());
        } else {
            productLimitBuy.setText("");
        }

        com.b.b.t.a(context).a(ImageUrlUtils.getScaledUrl(context, product.getImageUrl(), 86, 86)).a(R.mipmap.def_item).a(productImage);
        productTitle.setText(product.getTitle());
        productAttr.setText(product.getAttrContent());
        productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(product.getPrice())));
        PriceUtils.formatPriceView(productPrice);
        productTip.setTextColor(context.getResources().getColor(R.color.red));
        // For a valid product with stock control 1, only zero stock leaves a visible tip, in red.
        // The low-stock and normal texts are set and then hidden, as the tip is when stock is not
        // controlled. An invalid product keeps the red not-valid tip.
        if (product.isValid()) {
            productCount.setText(String.valueOf(product.getCount()));
            if (product.getStockControl() == 1) {
                if (product.getStock() == 0) {
                    productTip.setText(R.string.product_no_stock);
                } else if (product.getStock() < 10) {
                    productTip.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    PriceUtils.setUnit(productTip, product.getUnit());
                    productTip.setVisibility(View.GONE);
                } else {
                    productTip.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
                    productTip.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    PriceUtils.setUnit(productTip, product.getUnit());
                    productTip.setVisibility(View.GONE);
                }
            } else {
                productTip.setVisibility(View.GONE);
            }
        } else {
            productCount.setText(String.valueOf(product.getCount()));
            productTip.setText(R.string.activity_cart_not_valid);
        }
        // The strike-through flag is ORed in so the view's other paint flags stay. The original
        // price is then hidden in every case.
        productOriginalPrice.setPaintFlags(productOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        productOriginalPrice.setText(String.format(context.getString(R.string.activity_product_detail_unit_origin), PriceUtils.formatPrice(product.getOriginalPrice())));
        PriceUtils.formatPriceView(productOriginalPrice);
        productOriginalPrice.setVisibility(View.GONE);

        // The label colour is picked by comparing the label with localized strings. A label that
        // matches none of them keeps the layout's background.
        if (TextUtils.isEmpty(product.getLabel())) {
            productLabel.setVisibility(View.GONE);
        } else {
            productLabel.setVisibility(View.VISIBLE);
            productLabel.setText(product.getLabel());
            if (TextUtils.equals(product.getLabel(), this.context.getResources().getString(R.string.product_subscript_hot))) {
                productLabel.setBackgroundColor(this.context.getResources().getColor(R.color.hot_sale));
            } else if (TextUtils.equals(product.getLabel(), this.context.getResources().getString(R.string.product_subscript_panic))) {
                productLabel.setBackgroundColor(this.context.getResources().getColor(R.color.scare_buying));
            } else if (TextUtils.equals(product.getLabel(), this.context.getResources().getString(R.string.product_subscript_recommend))) {
                productLabel.setBackgroundColor(this.context.getResources().getColor(R.color.recommend));
            } else if (TextUtils.equals(product.getLabel(), this.context.getResources().getString(R.string.product_subscript_special))) {
                productLabel.setBackgroundColor(this.context.getResources().getColor(R.color.special_offer));
            } else if (TextUtils.equals(product.getLabel(), this.context.getResources().getString(R.string.product_prepare_stock))) {
                productLabel.setBackgroundColor(this.context.getResources().getColor(R.color.prepare_stock));
            }
        }

        // The shared onClick reads these tags to find the product behind the minus and add
        // buttons.
        checkBox.setTag(product);
        minusButton.setTag(product);
        addButton.setTag(product);


        // The old listener is removed before setChecked, so setting the starting state does not
        // fire it and save the product again.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(product.isChecked());
        if (product.isChecked()) {
            checkBox.setButtonDrawable(checkedDrawable);
        } else {
            checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
        }
        // A user toggle saves the product and rebinds everything, so the mall checkbox and that
        // mall's total pick up the change.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                product.setChecked(isChecked);
                if (isChecked) {
                    checkBox.setButtonDrawable(checkedDrawable);
                } else {
                    checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                }
                CartManager.getInstance(context).updateProduct(product);
                replaceProduct(product);

                notifyDataSetChanged();
                if (changeListener != null) {
                    changeListener.onCartChanged();
                }
            }
        });
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Tapping a valid product opens its detail screen, with CLEAR_TOP set so an existing
        // detail activity is reused. Tapping an invalid product only shows a toast.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isValid()) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    LogUtils.showToastRes(context ,R.string.pro_product_cart_toast_not_valid);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onProductLongClick(product);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // The typed number goes through setProductCount, so it passes the same checks as the add
        // button.
        productCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberInputDialog.show(
                        context,
                        product.getCount(),
                        new NumberInputDialog.NumberSelectListener() {
                            @Override
                            public void onNumberSelected(int number) {
                                setProductCount(product, number);
                            }
                        }
                );
            }
        });
        return view;
    }

    /**
     * A linear search by mall id. rebuildGroups calls it once per product.
     */
    private MallGroup findGroup(String mallId) {
        if (mallGroups == null || mallGroups.isEmpty()) {
            return null;
        }
        for (MallGroup mallGroup : mallGroups) {
            if (mallGroup.mallId.equals(mallId)) {
                return mallGroup;
            }
        }
        return null;
    }

    /**
     * The checks run in order, and the first that fails shows a toast and leaves the count
     * unchanged. Minimum and step values below 1 count as 1. For example, with minimum 2 and step
     * 3, the counts 2, 5 and 8 pass, while 6 fails because (6-2)%3 is 1. Counts above 9999, above
     * stock under stock control 1, or above a positive purchase limit are also refused.
     */
    private void setProductCount(ProductData data, int count) {
        int minBuyNumber = data.getMinBuyNumber();
        int addNumber = data.getAddNumber();
        minBuyNumber = minBuyNumber >= 1 ? minBuyNumber : 1;
        addNumber = addNumber >= 1 ? addNumber : 1;
        if (count < minBuyNumber || (count - minBuyNumber) % addNumber != 0) {
            LogUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
        } else if (count > 9999) {

            String tmp = context.getString(R.string.limit_buy_max);
            LogUtils.showToast(context, PriceUtils.applyUnit(context, tmp, data.getUnit()));
        } else if (data.getStockControl() == 1 && count > data.getStock()) {
            LogUtils.showToastRes(context, R.string.activity_cart_no_more);
        } else if (data.isLimitBuy() && data.getLimitBuyNumber() > 0 && count > data.getLimitBuyNumber()) {
            String tmp = String.format(this.context.getString(R.string.toast_limit_buy), data.getLimitBuyNumber());
            LogUtils.showToast(context, PriceUtils.applyUnit(context, tmp, data.getUnit()));
        } else {
            // Only a count that passes every check is stored, saved and written back before the
            // rebind.
            data.setCount(count);
            CartManager.getInstance(context).updateProduct(data);
            replaceProduct(data);

            if (changeListener != null) {
                changeListener.onCartChanged();
            }
            notifyDataSetChanged();
        }
    }

    /***
     * 限购的不能超过限购数量
     */
    private boolean isWithinLimitBuy(MallGroup group) {
        // Counts are summed per product id, because one product id can sit in several cart lines.
        // Only lines that are checked and limit-bought are counted. For example, with a limit of
        // 5, two checked lines of 3 each give 6 once the second line is added, so the toast names
        // the product and the method returns false. Unchecked lines never count toward the limit.
        HashMap<String,Integer> calCount = new HashMap<>();
        for (ProductData pd : group.products) {
            if (pd.isChecked() && pd.isLimitBuy()) {
                String productId = pd.getId();
                int tmpCount = calCount.get(productId) == null ? 0 : calCount.get(productId);
                tmpCount += pd.getCount();
                calCount.put(productId, tmpCount);
                // A limit of 0 or less is no limit, as in setProductCount.
                if(pd.getLimitBuyNumber() > 0 && calCount.get(productId) > pd.getLimitBuyNumber()) {
                    String tmp = String.format(this.context.getString(R.string.bbc_toast_limit_buy), pd.getTitle() ,pd.getLimitBuyNumber());
                    LogUtils.showToast(context, PriceUtils.applyUnit(context, tmp, pd.getUnit()));
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Every element that ProductData.equals matches is set to this instance, so the list holds the
     * edited object. If nothing matches, the list is left unchanged.
     */
    private void replaceProduct(ProductData product) {
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).equals(product)) {
                products.set(i, product);
            }
        }
    }

    /**
     * The list is cleared before the loop, so findGroup sees only groups built in this pass.
     * Groups follow the order in which each mall id first appears, and products keep their list
     * order. For example, A(m1), B(m2), C(m1) gives m1:[A, C] and m2:[B]. The mall title and fees
     * come from the first product of each mall. Every group holds at least one product.
     */
    private void rebuildGroups() {
        if (mallGroups == null) {
            mallGroups = new ArrayList<>();
        }
        mallGroups.clear();
        for (ProductData product : products) {
            MallGroup mallGroup = findGroup(product.getMallId());
            if (mallGroup == null) {
                mallGroup = new MallGroup();
                mallGroup.mallId = product.getMallId();
                mallGroup.mallTitle = product.getMallTitle();
                mallGroup.checked = false;
                mallGroup.products = new ArrayList<>();
                if (product.getMallScope() != null) {
                    mallGroup.distMoney = product.getMallScope().getDistMoney();
                    mallGroup.beginMoney = product.getMallScope().getBeginMoney();
                }

                mallGroups.add(mallGroup);
            }
            mallGroup.products.add(product);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the hot area, when it is set.
        return hotArea != null ? mallGroups.size() + 1 : mallGroups.size();
    }

    /**
     * Type 1 inflates the mall layout and any other type inflates the hot area layout. Both use
     * the same holder class, so views that the inflated layout lacks stay null.
     */
    public CartViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (viewType == 1) {
            view = inflater.inflate(R.layout.mbusiness_item_product_cart_deliver, parent, false);
        } else {
            view = inflater.inflate(R.layout.mbusiness_item_cart_hot_area, parent, false);
        }
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createHolder is the only place holders are made, and it builds
        // only CartViewHolder.
        bindHolder((CartViewHolder) holder, position);
    }

    public void setProductLongClickListener(ProductLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * A mall row shows its fees, the total of its checked products, the pay action, the mall
     * checkbox and freshly built product rows. The hot area row shows the hot area and, when there
     * are no groups, the empty layout.
     */
    public void bindHolder(final CartViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            final MallGroup group = mallGroups.get(position);
            holder.mallTitleView.setText(group.mallTitle);

            // get(0) always finds a product, because rebuildGroups adds a product to every group
            // it creates. Without a mall scope, both fees show as 0.
            if(group.products.get(0).getMallScope() != null) {
                holder.startDeliverFeeView.setText(String.format(context.getString(R.string.bbc_cart_adapter_start_deliver_fee), PriceUtils.formatPrice(group.products.get(0).getMallScope().getBeginMoney())));
                holder.deliverFeeView.setText(String.format(context.getString(R.string.bbc_cart_adapter_deliver_fee), PriceUtils.formatPrice(group.products.get(0).getMallScope().getDistMoney())));
            } else {
                holder.startDeliverFeeView.setText(String.format(context.getString(R.string.bbc_cart_adapter_start_deliver_fee), 0f));
                holder.deliverFeeView.setText(String.format(context.getString(R.string.bbc_cart_adapter_deliver_fee), 0f));
            }

            PriceUtils.formatPriceView(holder.startDeliverFeeView);
            PriceUtils.formatPriceView(holder.deliverFeeView);


            // Only checked products count toward the shown total and the minimum-order check.
            int checkCount = 0;
            int totalMoney = 0;
            for (ProductData data : group.products) {
                if (data.isChecked()) {
                    checkCount++;
                    totalMoney += data.getPrice() * data.getCount();
                }
            }
            holder.totalPayView.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(totalMoney)));
            PriceUtils.formatPriceView(holder.totalPayView);

            // "None checked" is taken from the checked count, so checked items that cost 0 count.
            final boolean noneChecked = checkCount == 0;


            boolean reachedBegin =  true;
            int  shortfall = 0;
            // The minimum order comes from the first product's mall scope. If that is null, there
            // is no minimum and it counts as reached.
            if(group.products.get(0).getMallScope() != null) {
                reachedBegin = totalMoney >= group.products.get(0).getMallScope().getBeginMoney();
                // A positive shortfall is the amount still missing. For example, a minimum of 3000
                // with a checked total of 2000 gives a shortfall of 1000 and reachedBegin false.
                shortfall = group.products.get(0).getMallScope().getBeginMoney() - totalMoney;
            }
            // Final copies let the click listener capture them. They are fixed at bind time, and
            // every change triggers a rebind that recomputes them.
            final boolean reachedDeliver = reachedBegin;
            final int finalShortfall = shortfall;
            // In order: with nothing checked it only shows a toast. If the minimum is reached, it
            // asks for login unless the fast_register resource is 1, then checks the purchase
            // limits, then opens order confirmation with the mall id. Otherwise it shows the
            // shortfall.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(noneChecked){
                        LogUtils.showToastRes(context ,R.string.bbc_cart_adapter_no_check);
                    } else if(reachedDeliver){
                        int fastRegister = context.getResources().getInteger(R.integer.fast_register);
                        if(fastRegister != 1 && AccountManager.getInstance().needLogin(context)){
                            LoginHelper.startLogin(context);
                        } else if(isWithinLimitBuy(group)){
                            Intent intent = new Intent(context , OrderConfirmActivity.class);
                            intent.putExtra("mall_id" ,group.mallId);
                            context.startActivity(intent);
                        }
                    }else {
                        String tmp = String.format(context.getString(R.string.bbc_cart_adapter_little_than_deliver), PriceUtils.formatPrice(finalShortfall));

                        // If the formatted text holds the ¥ sign, each one is replaced with
                        // money_unit. Otherwise each full-width ￥ is replaced instead.
                        if(tmp.contains("¥")){
                            tmp = tmp.replace("¥" , context.getResources().getString(R.string.money_unit));
                        } else {
                            tmp = tmp.replace("￥" , context.getResources().getString(R.string.money_unit));
                        }
                        LogUtils.showToast(context ,tmp);
                    }
                }
            });

            // The mall box is checked only when every product in the group is checked.
            boolean mallChecked;
            if (checkCount == group.products.size()) {
                mallChecked = true;
            } else {
                mallChecked = false;
            }
            // Cleared for the same reason as the product checkbox, so restoring the state does not
            // check or uncheck the whole mall.
            holder.mallCheckBox.setOnCheckedChangeListener(null);
            holder.mallCheckBox.setChecked(mallChecked);
            if (mallChecked) {
                holder.mallCheckBox.setButtonDrawable(checkedDrawable);
            } else {
                holder.mallCheckBox.setButtonDrawable(R.mipmap.ic_pay_normal);
            }
            // A user toggle sets every product in the mall to the new state and saves each one,
            // then rebinds once.
            holder.mallCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.mallCheckBox.setButtonDrawable(checkedDrawable);
                    } else {
                        holder.mallCheckBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                    }
                    for (ProductData data : group.products) {
                        data.setChecked(isChecked);
                        CartManager.getInstance(context).updateProduct(data);
                        replaceProduct(data);
                    }
                    notifyDataSetChanged();
                    if (changeListener != null) {
                        changeListener.onCartChanged();
                    }
                }
            });
            // Tapping the mall row itself opens that mall's shop.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopActivity.class);
                    intent.putExtra("id", group.mallId);
                    context.startActivity(intent);
                }
            });

            // The holder may be reused for another mall, so the old product rows are removed
            // before this mall's rows are added.
            holder.productContainer.removeAllViews();
            for (ProductData data : group.products) {
                holder.productContainer.addView(createProductView(data));
            }
        } else {
            if (mallGroups.size() == 0) {
                holder.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                holder.emptyLayout.setVisibility(View.GONE);
            }
            // Created on the first bind of this row, with 5dp converted to pixels.
            if (hotAreaHelper == null) {
                hotAreaHelper = new HotAreaHelper(DensityUtils.dpToPx(context, 5));
            }
            hotAreaHelper.bind(holder.hotAreaView, hotArea);
        }
    }

    /**
     * This does not notify. The caller must call refresh() or notify so the row count and view
     * types update.
     */
    public void setHotArea(Area hotArea) {
        this.hotArea = hotArea;
    }

    @Override
    public int getItemViewType(int position) {
        // The hot area row sits at index mallGroups.size(), after the last mall, and is the only
        // position of type 2.
        return (hotArea != null && position == mallGroups.size()) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The groups must be rebuilt whenever the caller changes products, because positions come from
     * mallGroups.
     */
    public void refresh() {
        rebuildGroups();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        ProductData product = (ProductData) v.getTag();
        if (v.getId() == R.id.minus_btn) {
            int minBuyNumber = product.getMinBuyNumber();
            int addNumber = product.getAddNumber();
            minBuyNumber = minBuyNumber >= 1 ? minBuyNumber : 1;
            addNumber = addNumber >= 1 ? addNumber : 1;
            if (product.isValid()) {
                // The count steps down by the step size and is raised back to the minimum if it
                // falls below it. For example, with minimum 2 and step 3, 5 becomes 2, while 3
                // gives 0, which is raised to 2 with a toast. The product is saved and the list
                // rebinds even when the count is unchanged.
                int nextCount = product.getCount() - addNumber;
                if (nextCount < minBuyNumber) {
                    nextCount = minBuyNumber;
                    LogUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
                }
                product.setCount(nextCount);
                CartManager.getInstance(context).updateProduct(product);
                replaceProduct(product);

                if (changeListener != null) {
                    changeListener.onCartChanged();
                }
                notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.add_btn) {
            if (product.isValid()) {
                int addNumber = product.getAddNumber();
                addNumber = addNumber >= 1 ? addNumber : 1;
                // Stepping up goes through setProductCount, so the maximum, stock and limit checks
                // apply. For example, with stock 10 and step 3, a count of 8 asks for 11 and is
                // refused.
                setProductCount(product, product.getCount() + addNumber);
            }
        }
    }

    /**
     * One holder type serves both row layouts. Mall fields are set only for type 1 rows, and
     * emptyLayout and hotAreaView only for the hot area row.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {
        CheckBox mallCheckBox;
        TextView mallTitleView;
        TextView deliverFeeView;
        TextView startDeliverFeeView;
        TextView totalPayView;
        Button payButton;
        LinearLayout productContainer;
        View emptyLayout;
        View hotAreaView;

        public CartViewHolder(View itemView) {
            super(itemView);
            mallCheckBox = (CheckBox) itemView.findViewById(R.id.mall_checkbox);
            mallTitleView = (TextView) itemView.findViewById(R.id.mall_title);
            deliverFeeView = (TextView) itemView.findViewById(R.id.deliver_fee);
            startDeliverFeeView = (TextView) itemView.findViewById(R.id.start_deliver_fee);
            totalPayView = (TextView) itemView.findViewById(R.id.deliver_total_pay);
            payButton = (Button) itemView.findViewById(R.id.pay_btn);
            productContainer = (LinearLayout) itemView.findViewById(R.id.product_container);
            emptyLayout = itemView.findViewById(R.id.empty_layout);
            hotAreaView = itemView.findViewById(R.id.hot_area);
        }
    }

    /**
     * One mall's slice of the cart, sharing ProductData objects with the adapter's list. The fee
     * fields are copied from the first product's mall scope and stay 0 when it has none.
     */
    public static class MallGroup {
        public String mallId;
        public String mallTitle;
        public boolean checked;
        public int distMoney;
        public int beginMoney;
        public ArrayList<ProductData> products;
    }

    /**
     * Called after each change to a count or a selection, once the product has been saved.
     */
    public interface CartChangeListener {
        void onCartChanged();
    }

    /**
     * Called with the row's product when it is long-pressed.
     */
    public interface ProductLongClickListener {
        void onProductLongClick(ProductData product);
    }
}
