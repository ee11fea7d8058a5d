/*
 * A preference row that shows one image, centered horizontally, and opens a link when the image is
 * tapped. The constructor reads the image and an optional URI string from the XML attributes once.
 * onCreateView builds the row and registers this object as the image's click listener. onClick
 * then uses those stored fields: the given URI, or a fixed web page when none was given. That
 * choice is overridden by a market-scheme search whenever either of two store packages is
 * installed.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quatevo.leengl.StyleableIds;
import com.quatevo.leengl.geometry.PackageUtils;

public class LargePromoImagePreference extends ViewPreference implements View.OnClickListener {

    /**
     * Null when the image attribute is absent, in which case the ImageView is given no drawable.
     */
    private Drawable image;
    /**
     * Null when the uriString attribute is absent, which makes onClick fall back to its fixed web
     * address.
     */
    private String uri;

    public LargePromoImagePreference(Context context) {
        this(context, null);
    }

    public LargePromoImagePreference(Context context, AttributeSet attrs) {
        // A defStyle of 0 means no default style attribute is applied.
        this(context, attrs, 0);
    }

    public LargePromoImagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Preference attributes are retrieved from the preference declaration in the xml file
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.LargePromoImagePreference);
        try {
            image = a.getDrawable(StyleableIds.LargePromoImagePreference_image);
            uri = a.getString(StyleableIds.LargePromoImagePreference_uriString);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Default is the web store page, or the uriString given; it is replaced by the market
        // scheme only when a store app that can handle it is installed.
        String site = uri != null ? uri : "https://play.google.com/store/apps/developer?id=ExampleDev";
        if (PackageUtils.hasPackage(getContext().getPackageManager(), "com.android.vending") || PackageUtils.hasPackage(getContext().getPackageManager(), "de.androidpit.app")) {
            site = "market://search?q=pub:ExampleDev";
        }

        intent.setData(Uri.parse(site));
        // Uses the preference's context, so the intent is started from whatever context created
        // this preference.
        getContext().startActivity(intent);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Builds a fresh layout and does not use the parent or the superclass view, so nothing
        // from a default preference layout appears in this row.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The gravity in the layout params centers the image horizontally inside the full-width
        // vertical layout.
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(imageParams);
        imageView.setImageDrawable(image);
        // Tapping only the image, not the surrounding row, reaches onClick.
        imageView.setOnClickListener(this);
        layout.addView(imageView);

        return layout;
    }
}
