package com.lanmedor.ui.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.lanmedor.ui.R;

/**
 * A TabLayout whose tabs show their title in a text view that is coloured by selection.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(@NonNull Context context) {
        super(context);
    }

    public CustomTabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows title on the tab at position; does nothing when there is no such tab. */
    public void setTab(int position, String title) {
        Tab tab = getTabAt(position);
        if (tab == null) return;
        if (!(tab.getCustomView() instanceof TextView)) {
            tab.setCustomView(LayoutInflater.from(getContext()).inflate(R.layout.ui_custom_tab, this, false));
        }
        ((TextView) tab.getCustomView()).setText(title);
        tab.setText(title);
        updateTabColor(tab, tab.isSelected());
    }

    /** Colours the tab's title as selected or not. */
    public void updateTabColor(Tab tab, boolean isSelected) {
        if (tab == null || !(tab.getCustomView() instanceof TextView)) return;
        int color = ContextCompat.getColor(getContext(), isSelected ? R.color.ui_tab_selected : R.color.ui_tab_unselected);
        ((TextView) tab.getCustomView()).setTextColor(color);
    }
}
