// Stand-in for Android-PickerView (com.contrarywind / com.bigkoo, not served on Maven Central):
// called when the picker closes.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
