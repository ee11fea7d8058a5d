/*
 * A preference row of two transparent image buttons that each open a social profile. onCreateView
 * takes a LinearLayout from the superclass view, or a new one, empties it and makes it horizontal.
 * onBindView later finds that layout again and rebuilds both buttons on every bind, tagging each
 * one. The single onClick tells the buttons apart by their tags. The second button first tries an
 * app-scheme URI and falls back to a web page if starting that intent throws.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quatevo.leengl.DrawableIds;
import com.quatevo.leengl.geometry.ViewUtils;

public class SocialNetworkPreference extends ViewPreference implements View.OnClickListener {
    public SocialNetworkPreference(Context context) {
        super(context);
    }

    public SocialNetworkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialNetworkPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // When the bound view holds no LinearLayout, binding stops here and no buttons are added.
        LinearLayout layout = ViewUtils.findViewOfType(view, LinearLayout.class);
        if (layout == null) {
            return;
        }
        // Clearing first keeps repeated binds of the same view from stacking extra copies of the
        // buttons.
        layout.removeAllViews();

        // One params object is shared by both buttons, so each one wraps its icon.
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        ImageButton twit = new ImageButton(getContext());
        twit.setLayoutParams(innerParams);
        // A transparent background removes the default button frame, so only the icon shows.
        twit.setBackgroundColor(Color.TRANSPARENT);
        twit.setImageResource(DrawableIds.twitter);
        // This tag is the key onClick compares against; renaming it here means changing the
        // matching string in onClick too.
        twit.setTag("twitter");
        twit.setOnClickListener(this);
        layout.addView(twit);

        ImageButton fb = new ImageButton(getContext());
        fb.setLayoutParams(innerParams);
        fb.setBackgroundColor(Color.TRANSPARENT);
        fb.setImageResource(DrawableIds.facebook);
        fb.setTag("facebook");
        fb.setOnClickListener(this);
        layout.addView(fb);
    }

    @Override
    public void onClick(View view) {
        // Views without a tag are ignored, so only the two buttons built in onBindView react.
        if (view.getTag() == null) {
            return;
        }

        // The two checks are independent ifs, but a tag matches at most one of them.
        if (view.getTag().toString().equals("twitter")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/ExampleStudio"));
            getContext().startActivity(intent);
        }
        if (view.getTag().toString().equals("facebook")) {
            // If no installed app handles the app-scheme URI, startActivity throws; the catch then
            // opens the web address instead.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/examplestudio"));
                getContext().startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.facebook.com/examplestudio"));
                getContext().startActivity(intent);
            }
        }
    }


    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view is only searched for a LinearLayout to reuse. When none is found, a
        // new empty layout is returned in its place.
        View preView = super.onCreateView(parent);
        LinearLayout layout = ViewUtils.findViewOfType(preView, LinearLayout.class);
        if (layout == null) {
            layout = new LinearLayout(getContext());
        }
        // Emptied here as well as in onBindView, so a reused layout starts with no children.
        layout.removeAllViews();
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }
}
