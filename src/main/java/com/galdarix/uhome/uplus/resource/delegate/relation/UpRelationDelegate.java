/*
 * Declares one operation that links a resource query to its list of remote resources, with a flag
 * marking preset data.
 */
package com.galdarix.uhome.uplus.resource.delegate.relation;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;

import java.util.List;

/**
 * <p>UpRelationDelegate</p>
 * 关联关系代理
 */
public interface UpRelationDelegate {

    List<UpResourceInfo> relationResList(UpResourceQuery query, List<UpResourceInfo> remoteList, boolean preset);


}
