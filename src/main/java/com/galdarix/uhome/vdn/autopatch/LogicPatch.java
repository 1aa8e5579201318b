package com.galdarix.uhome.vdn.autopatch;

import com.galdarix.uhome.vdn.navigator.Page;

/**
 * 逻辑补丁
 * <p>用于动态调整业务逻辑。例如：某一App的某一版本的某一页面需要登陆。
 */

public interface LogicPatch {

    /**
     * 获取补丁名称。
     * <p><ul> <li>此名称将用来作为注册或卸载补丁的凭据。
     * <li>此名称必须跟 unregisterLogicPatch(String name) 的参数 name 一一对应！
     */
    String getName();

    /**
     * 获取补丁的优先级。
     * <p><ul>
     * <li>此优先级用于指示patch的调用顺序。
     * <li>调用顺序按此值的降序规则（即：从大到小，如9,8,7,6,...）排序。
     * <li>值越大的越优先。例如：值为9的会优先于值为8的优先执行，
     * 即：如果其patch方法返回值为true，则值为8的不会执行（假设值为9和值为8的patch监听的Page相同）。
     */
    int getPriority();

    /**
     * 检查某一个页面是否需要打补丁。
     *
     * @param page 需要打补丁的页面。
     * @return 如果需要打补丁，返回true，否则返回false。
     */
    boolean isNeedPatch(Page page);

    /**
     * 调整业务逻辑。
     *
     * @param page 需要调整业务逻辑的页面。
     * @return 返回true时，优先级更低的补丁不再执行。
     */
    boolean patch(Page page) throws Exception;

    /**
     * 移除页面上触发此补丁的参数。
     *
     * @param page 已经调整过业务逻辑的页面。
     */
    void removeTrigger(Page page);
}
