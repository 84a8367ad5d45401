/*
 * Styles the custom tab views of GenerateResultActivity's TabLayout. On selection, the tab's label
 * gets the text_main colour and the bold style. On unselection, it gets the gen_result_tab_text
 * colour and the normal style. Both use the same typeface from TypefaceCache. Reselection changes
 * nothing.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.media.TypefaceCache;

import com.google.android.material.tabs.TabLayout;

public final class TabStyleListener implements TabLayout.OnTabSelectedListener {
    public final GenerateResultActivity activity;

    public TabStyleListener(GenerateResultActivity generateResultActivity) {
        this.activity = generateResultActivity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        View view;
        // A null tab, or a tab without a custom view, is skipped.
        if (tab != null && (view = tab.getCustomView()) != null) {
            // The custom view must contain a TextView with id tab_style_text; findViewById returns
            // null otherwise and setTextColor then throws.
            TextView textView = (TextView) view.findViewById(R.id.tab_style_text);
            GenerateResultActivity generateResultActivity = this.activity;
            textView.setTextColor(generateResultActivity.getColor(R.color.text_main));
            // When the cache returns null, the colour still changes but the typeface is left as it
            // was.
            Typeface typeface = TypefaceCache.getTypeface(generateResultActivity, 2131296258);
            if (typeface != null) {
                // Style 1 is Typeface.BOLD, marking the selected tab.
                textView.setTypeface(typeface, 1);
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        View view;
        if (tab != null && (view = tab.getCustomView()) != null) {
            // Same lookup as for selection; a custom view lacking tab_style_text fails here too.
            TextView textView = (TextView) view.findViewById(R.id.tab_style_text);
            GenerateResultActivity generateResultActivity = this.activity;
            textView.setTextColor(generateResultActivity.getColor(R.color.gen_result_tab_text));
            Typeface typeface = TypefaceCache.getTypeface(generateResultActivity, 2131296258);
            if (typeface != null) {
                // Style 0 is Typeface.NORMAL, undoing the bold set on selection.
                textView.setTypeface(typeface, 0);
            }
        }
    }

    /**
     * A reselected tab already carries its selected style.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
