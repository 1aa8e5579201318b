// Stand-in for Android-PickerView (com.contrarywind / com.bigkoo, not served on Maven Central):
// instead of wheels it shows, in the host view, the title, one row per option (a tap selects it),
// cancel (closes) and submit (reports the selected index to the select listener).
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private final List<T> items = new ArrayList<>();
    private int selected;
    private LinearLayout root;
    private OnDismissListener onDismissListener;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        this.selected = builder.selectOption;
    }

    public void setPicker(List<T> options) {
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public boolean isShowing() {
        return root != null;
    }

    public void show() {
        if (root != null) {
            return;
        }
        ViewGroup host = builder.decorView;
        if (host == null && builder.context instanceof Activity) {
            host = ((Activity) builder.context).findViewById(android.R.id.content);
        }
        root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(builder.context);
        title.setText(builder.titleText);
        root.addView(title);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView row = new TextView(builder.context);
            row.setText(String.valueOf(items.get(i)));
            row.setOnClickListener(v -> selected = index);
            root.addView(row);
        }
        TextView cancel = new TextView(builder.context);
        cancel.setText(builder.cancelText);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        TextView submit = new TextView(builder.context);
        submit.setText(builder.submitText);
        // Submit only reports the choice and leaves the picker shown, unlike the library, which
        // closes the picker after a submit as it does after a cancel.
        submit.setOnClickListener(v -> {
            if (builder.optionsSelectListener != null && selected >= 0 && selected < items.size()) {
                builder.optionsSelectListener.onOptionsSelect(selected, 0, 0, v);
            }
        });
        root.addView(submit);
        if (host != null) {
            host.addView(root);
        }
    }

    public void dismiss() {
        if (root == null) {
            return;
        }
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        root = null;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }
}
