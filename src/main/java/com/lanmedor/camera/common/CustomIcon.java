/*
 * Wraps an inflated icon layout in a LinearLayout, giving it an icon, a white tint and an optional
 * inner size read from XML attributes. init runs from every constructor and fills imageView, which
 * setCustomIcon and getImageView then use.
 */
package com.lanmedor.camera.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanmedor.camera.R;
import com.lanmedor.core.common.Utility;

public class CustomIcon extends LinearLayout {
    public ImageView imageView;
    public CustomIcon(Context context) {
        super(context);
        init(context, null);
    }

    public CustomIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The white tint set in init still applies to the new image, because the ImageView holds the
     * tint apart from the drawable.
     */
    public void setCustomIcon(int resource){
        imageView.setImageResource(resource);
    }
    public ImageView getImageView(){
        return imageView;
    }
    public final void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.lanmedor.core.R.styleable.CustomIcon);
        // Without a custom_icon attribute the save-select drawable is shown; the inner sizes
        // default to 0, which keeps the size given in the layout.
        int customIcon = typedArray.getResourceId(com.lanmedor.core.R.styleable.CustomIcon_custom_icon, R.drawable.ic_save_select);
        int insideIconHeight = typedArray.getInt(com.lanmedor.core.R.styleable.CustomIcon_insideIconHeight, 0);
        int insideIconWidth = typedArray.getInt(com.lanmedor.core.R.styleable.CustomIcon_insideIconWidth, 0);

        // The layout is inflated with no parent, so its root's layout attributes are dropped; the
        // 48 dp square set below takes their place.
        View view = inflate(context, R.layout.custom_icon, null);
        imageView = view.findViewById(R.id.ivCustomIcon);
        imageView.setImageResource(customIcon);
        imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(com.lanmedor.core.R.color.colorWhite, null)));

        // The inner size is applied only when both values are positive, and they are used directly
        // as pixels.
        if(insideIconHeight > 0 && insideIconWidth > 0) {
            imageView.getLayoutParams().width = insideIconWidth;
            imageView.getLayoutParams().height = insideIconHeight;
        }
        int sizePx = (int) Utility.dpToPx(48, context);
        view.setLayoutParams(new LayoutParams(sizePx, sizePx));
        super.addView(view);
    }
}
