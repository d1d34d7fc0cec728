/*
 * Shows one page of a paged category grid. The constructor copies up to eight categories for the
 * given page index into its own list, and getView fills a recycled item layout with each
 * category's name and icon.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.b.t;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ShopCategory;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter {

    /**
     * The page's own copy of its categories, so later changes to the caller's list do not reach
     * this grid.
     */
    private ArrayList<ShopCategory> categories;
    private Context context;

    /**
     * position is the page index, not a grid cell.
     */
    public CategoryGridAdapter(Context context, ArrayList<ShopCategory> categories, int position) {
        this.context = context;
        this.categories = new ArrayList<>();
        // Page p takes indices 8p to 8p+7. With 20 categories, page 2 gets indices 16 to 19, so
        // four items, and a page past the end is empty.
        int maxItem = 8;
        int startIndex = maxItem * position;
        int endIndex = startIndex + maxItem;
        for (; startIndex < endIndex; startIndex++) {
            if (startIndex < categories.size()) {
                this.categories.add(categories.get(startIndex));
            }
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A view is inflated only when none is recycled; its holder is kept in the view's tag so
        // later binds skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_type, parent, false);
            holder = new CategoryViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        holder.title.setText(categories.get(position).getName());
        // The icon is requested at 45 by 45 through the scaled image URL.
        t.a(context).a(ImageUrlUtils.getScaledUrl(context, categories.get(position).getIcon(), 45, 45)).a(R.mipmap.def_category).a(holder.image);

        return convertView;
    }

    static class CategoryViewHolder {
        TextView title;
        ImageView image;
    }
}
