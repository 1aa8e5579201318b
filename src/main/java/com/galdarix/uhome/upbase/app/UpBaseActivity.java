package com.galdarix.uhome.upbase.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the uplus module pages.
 */
public class UpBaseActivity extends AppCompatActivity {
}
