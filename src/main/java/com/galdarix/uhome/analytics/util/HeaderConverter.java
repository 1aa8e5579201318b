/*
 * Flattens a ProtoBufHttpHead into a list of EventHeader name/value pairs, reading only its app
 * id, app key and extra headers.
 */
package com.galdarix.uhome.analytics.util;

import com.galdarix.uhome.analytics.db.EventHeader;
import com.galdarix.uhome.analytics.model.ProtoBufHttpHead;
import com.zalteno.library.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HeaderConverter {

    /**
     * 从protobuf请求头的对象转换为参数列表
     *
     * @param head 头部的bean
     * @return 返回参数的集合
     */
    public static List<EventHeader> toHttpParams(ProtoBufHttpHead head) {
        List<EventHeader> params = new ArrayList<EventHeader>();

        // A null head gives an empty list, never null.
        if (head != null) {
            // The getters map unset fields to an empty string, so an unset id or key is skipped
            // here.
            if (!StringUtil.isEmpty(head.getAppId())) {
                params.add(new EventHeader("aid", head.getAppId()));
            }

            if (!StringUtil.isEmpty(head.getAppKey())) {
                params.add(new EventHeader("appKey", head.getAppKey()));
            }

            if (head.getExtendHeaders().size() > 0) {
                // Extra headers come after the two fixed entries, in the map's iteration order. An
                // extra key equal to one of the fixed names adds a second entry rather than
                // replacing the first.
                for (Map.Entry<String, String> entity : head.getExtendHeaders().entrySet()) {
                    params.add(new EventHeader(entity.getKey(), entity.getValue()));
                }
            }
        }

        return params;
    }
}
