// Stand-in for mPaaS Nebula's H5ResourceManager: reads a raw resource (an error page) as text.
package com.alipay.mobile.nebula.appcenter.res;

import android.content.res.Resources;

import com.alipay.mobile.nebula.util.H5Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class H5ResourceManager {

    public static String readRawFromResource(int resId, Resources resources) {
        try (InputStream in = resources.openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            H5Log.e("H5ResourceManager", "readRawFromResource " + resId, e);
            return null;
        }
    }
}
