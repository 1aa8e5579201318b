package com.galdarix.uhome.vdn.launcher;

import android.content.Context;

import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.Scheme;

import java.util.List;
import java.util.Map;

/**
 * page launchers
 */
public interface PageLauncher extends Scheme {

	/**
	 * 本launcher应该匹配的所有url
	 * key 是scheme，列如：http ,https. value的是一个path集合
	 * @return map
	 */
	Map<String, List<String>> getHandledPaths();

	/**
	 * 真正展示page的方法
	 * @param context context
	 * @param page client page info
	 * @throws PageNotFoundException 找不到页面时抛出
	 */
	void launchPage(Context context, Page page) throws PageNotFoundException;
}
