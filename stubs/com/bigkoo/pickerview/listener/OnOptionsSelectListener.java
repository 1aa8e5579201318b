// Stand-in for Android-PickerView (com.contrarywind / com.bigkoo, not served on Maven Central):
// called with the chosen option indexes when the picker's submit is tapped.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
