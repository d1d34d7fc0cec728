/*
 * Stand-in for the obfuscated image loader that the adapters call (t.a(context).a(url)
 * .a(placeholder)[.b(error)].a(imageView)); it hands the work on to Picasso.
 */
package com.b.b;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class t {

    private final Picasso picasso;
    private RequestCreator request;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    /** The picture to load; an empty url loads nothing and shows the placeholder. */
    public t a(String url) {
        request = picasso.load(TextUtils.isEmpty(url) ? null : url);
        return this;
    }

    public t a(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    public t b(int errorResId) {
        request.error(errorResId);
        return this;
    }

    public void a(ImageView imageView) {
        request.into(imageView);
    }
}
