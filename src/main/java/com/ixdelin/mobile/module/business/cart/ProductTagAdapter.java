/*
 * Lists product tags under letter headers and marks the selected ones. getCatalog turns each tag's
 * name into an upper-case pinyin initial, or "#" for an empty name or a non-letter. getView shows
 * a header only when a row's letter differs from the row above, so each letter appears once only
 * if the list is already grouped by letter. Through SectionIndexer, getPositionForSection jumps to
 * the first tag whose letter equals the requested section.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ProductTag;
import com.ixdelin.mobile.module.common.pinyin.PinyinUtils;

import java.util.ArrayList;

public class ProductTagAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private ArrayList<ProductTag> tags;

    public ProductTagAdapter(Context context, ArrayList<ProductTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top, so the first tag of a group wins. The section index is compared as a
        // character code, so 66 matches tags under "B".
        for (int i = 0; i < tags.size(); i++) {
            ProductTag tag = tags.get(i);

            // As in getView, initials outside A to Z are found under "#".
            char firstChar = getCatalog(tag).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        // A letter with no tags sends the list to the first row.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /** The tag's header letter: initials outside A to Z fall into the "#" group. */
    private static String getCatalog(ProductTag tag) {
        String catalog = "#";
        if (!TextUtils.isEmpty(tag.getName())) {
            // Upper-casing lets a lower-case pinyin initial pass the A to Z check below.
            catalog = PinyinUtils.toPinyin(tag.getName()).substring(0, 1).toUpperCase();
            char firstChar = catalog.charAt(0);
            if (firstChar < 'A' || firstChar > 'Z') {
                catalog = "#";
            }
        }
        return catalog;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductTag tag = tags.get(position);

        ProductTagViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_product_screen, parent, false);
            holder = new ProductTagViewHolder();
            holder.catalogText = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_product_tagname);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.item_product_Select);
            convertView.setTag(holder);
        } else {
            holder = (ProductTagViewHolder) convertView.getTag();
        }

        String catalog = getCatalog(tag);

        // The first row has no row above it, so it always shows its header.
        if (position == 0) {
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(catalog);
        } else {
            ProductTag lastTag= tags.get(position - 1);
            // The previous tag folds the same way, so adjacent digit-named tags share one "#"
            // header.
            String lastCatalog = getCatalog(lastTag);

            if (catalog.equals(lastCatalog)) {
                holder.catalogText.setVisibility(View.GONE);
            } else {
                holder.catalogText.setVisibility(View.VISIBLE);
                holder.catalogText.setText(catalog);
            }
        }
        holder.nameText.setText(tag.getName());
        // Every styled field is set in both branches, so a row reused from a selected tag loses
        // its colour and mark.
        if (tags.get(position).isSelected()) {
            // The image view's current drawable is tinted with the primary colour before the mark
            // is shown.
            Drawable drawable = holder.selectImage.getDrawable();
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            drawable.setColorFilter(context.getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_ATOP);
            holder.selectImage.setImageDrawable(drawable);
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_black));
            // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether
            // they are selected or not.
            holder.selectImage.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return tags == null || tags.size() == 0;
    }

    static class ProductTagViewHolder {
        TextView catalogText;
        TextView nameText;
        ImageView selectImage;
    }
}
