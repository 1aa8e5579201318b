/*
 * A single-method callback for a page's result, so a lambda can implement it.
 */
package com.galdarix.uhome.vdn;

import android.os.Bundle;

/**
 * Receives the Bundle a page opened by goToPageForResult handed back with goBackWithResult or
 * setResult, when the page that opened it resumes.
 */
public interface PageResultListener {
    void onPageResult(Bundle result);
}
