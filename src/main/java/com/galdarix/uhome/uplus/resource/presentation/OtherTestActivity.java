/*
 * Builds its whole view in code, a TextView inside a ScrollView so that a long list can scroll.
 * The text is filled once in onCreate from the resource manager's latest installed list. Each
 * entry becomes two lines, type@name@version and then its path, followed by a blank line.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdarix.uhome.upbase.app.UpBaseActivity;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

/**
 * Debug page of the test tab: lists the latest installed resources with their paths.
 */
public class OtherTestActivity extends UpBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvText = new TextView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(tvText);
        setContentView(scrollView);

        StringBuilder text = new StringBuilder();
        // A null list leaves the text empty, so the page stays blank.
        List<UpResourceInfo> list = UpResourceInjection.provideManager().getLatestInstalledList(null);
        if (list != null) {
            for (UpResourceInfo info : list) {
                text.append(info.getType()).append('@').append(info.getName()).append('@').append(info.getVersion())
                        .append('\n').append(info.getPath()).append("\n\n");
            }
        }
        tvText.setText(text);
    }
}
