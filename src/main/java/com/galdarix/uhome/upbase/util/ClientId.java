/*
 * Supplies a client id through a replaceable Provider held by a singleton; the constructor
 * installs DefaultProvider, and get() passes AppContext's context to whatever provider is current.
 * DefaultProvider resolves the id in three tiers: its in-memory field, the value persisted in
 * AppProperties, then a newly generated, upper-cased id that it persists, so the same id comes
 * back across calls and, through the stored value, across fresh provider instances.
 */
package com.galdarix.uhome.upbase.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.UpBaseHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public final class ClientId {

    public static interface Provider {
        String getClientId(Context context);
    }

    private final AtomicReference<Provider> providerRef;

    /**
     * Both deprecated initializers ignore the Application and only replace the singleton's
     * provider.
     */
    @Deprecated
    public static void initialize(Application application) {
        initialize(application, new DefaultProvider());
    }

    @Deprecated
    public static void initialize(Application application, Provider provider) {
        Singleton.INSTANCE.setProvider(provider);
    }

    private ClientId(){
        AppContext.assertContextNull();
        providerRef = new AtomicReference<>();
        providerRef.set(new DefaultProvider());
    }

    /**
     * Unlike AppInfo.setProvider, null is accepted, after which get() returns null.
     */
    public void setProvider(Provider provider) {
        providerRef.set(provider);
    }

    public String get() {
        Provider provider = providerRef.get();
        if(provider == null) {
            return null;
        }
        return provider.getClientId(AppContext.getContext());
    }

    private static class Singleton {
        private static final ClientId INSTANCE = new ClientId();
    }

    public static ClientId getInstance() {
        return Singleton.INSTANCE;
    }

    public static class DefaultProvider implements Provider {

        private static final String TAG = ClientId.class.getSimpleName() + "." + DefaultProvider.class.getSimpleName();

        private static final String KEY_SP_CLIENT_ID = "up_config_app_dcid";
        private String sCid;

        @Override
        public String getClientId(Context context) {
            // Example: a first run finds nothing stored, hashes a random UUID plus the current
            // time, upper-cases the hex, keeps it in sCid and writes it under up_config_app_dcid;
            // a later run with a new instance reads that stored value instead.
            String cid = sCid;
            if (!TextUtils.isEmpty(cid)) {
                Log.d(TAG, "get client id from RAM");
                return cid;
            }
            String dcidSpv = getPersistClientId(context);
            if (!TextUtils.isEmpty(dcidSpv)) {
                Log.d(TAG, "get client id from persist");
                sCid = dcidSpv;
                return sCid;
            }
            String dcid = generateClientId();
            // md5 returns null only when MD5 is unavailable; a random UUID string is then used
            // instead.
            if (TextUtils.isEmpty(dcid)) {
                Log.e(TAG, "generate client id fail!!!, return default id");
                dcid = UUID.randomUUID().toString();
            }

            if (TextUtils.isEmpty(dcid)) {
                Log.e(TAG, "generate client id error");
                return "";
            }
            String cidLbid = dcid.toUpperCase();
            sCid = cidLbid;
            persistClientId(context, cidLbid);
            return sCid;
        }

        private void persistClientId(Context context, String cid) {
            AppProperties.putString(KEY_SP_CLIENT_ID, cid);
        }

        private String getPersistClientId(Context context) {
            String cache = AppProperties.getString(KEY_SP_CLIENT_ID, "");
            return !TextUtils.isEmpty(cache) ? cache : null;
        }

        private String generateClientId() {
            // The hashed input is the random UUID followed by the millisecond timestamp,
            // upper-cased; getBytes uses the platform default charset.
            return md5(new StringBuffer().append(UUID.randomUUID().toString()).append(System.currentTimeMillis()).toString().toUpperCase());
        }

        private String md5(String string) {
            String dcid = null;
            try {
                byte[] bytes = MessageDigest.getInstance("MD5").digest(string.getBytes());
                dcid = UpBaseHelper.bytes2HexStr(bytes);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return dcid;
        }
    }
}
