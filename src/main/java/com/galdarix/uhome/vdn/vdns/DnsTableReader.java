/*
 * Picks the source of the raw DNS table from the saved table path. The preset value "vdn" reads
 * from the bundled assets, and any other value reads from a local folder. Both readers look only
 * for files ending in "_dns.table".
 */
package com.galdarix.uhome.vdn.vdns;

import android.content.Context;

import com.galdarix.uhome.vdn.provider.AssetRawTableReader;
import com.galdarix.uhome.vdn.provider.FileRawTableReader;
import com.galdarix.uhome.vdn.provider.LocalRawTableReader;
import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.Map;

public class DnsTableReader implements RawTableReader{

    private final Context context;
    private FileRawTableReader assetRawTableReader;
    private FileRawTableReader fileRawTableReader;

    public DnsTableReader(Context context){
        this.context = context.getApplicationContext();
        assetRawTableReader = new AssetRawTableReader(context);
        fileRawTableReader = new LocalRawTableReader(context);
    }

    private static final String PRESET_DNS_TABLE_PATH = "vdn";

    private static final String DNS_TABLE_SUFFIX = "_dns.table";


    @Override
    public Map<String, String> readRawTable() {
        // When updateDnsTable has never saved a path, the preset is returned, which selects the
        // asset reader.
        String dnsTablePath = VdnHelper.getPreference(context).getString(
                VdnHelper.PREF_KEY_DNS_TABLE_PATH,
                PRESET_DNS_TABLE_PATH);
        VdnLog.logger().info("DnsTableProvider.tryLoadDnsTable() : dnsTablePath = {}", dnsTablePath);

        FileRawTableReader fileRawTableReaderTemp;
        if (PRESET_DNS_TABLE_PATH.equals(dnsTablePath)) {
            fileRawTableReaderTemp = assetRawTableReader;
        } else {
            fileRawTableReaderTemp = fileRawTableReader;
        }

        // Both readers are kept and reused, so the folder and suffix are set again on every call
        // to follow the current preference.
        fileRawTableReaderTemp.setTableFolderPath(dnsTablePath);
        fileRawTableReaderTemp.setTableFileSuffix(DNS_TABLE_SUFFIX);

        return fileRawTableReaderTemp.readRawTable();
    }
}
