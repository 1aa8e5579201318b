package com.galdarix.uhome.uplus.foundation.device;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.entity.Device;

/**
 * 设备过滤器
 */
public interface DeviceFilter
{
    /**
     * 接收指定的设备
     *
     * @param device 设备
     *
     * @return 若接收则返回 true, 否则返回 false
     */
    boolean accept(Device device);

    /**
     * 基于文本的过滤器
     */
    abstract class TextFilter implements DeviceFilter
    {
        private final String target;

        public TextFilter(String target)
        {
            this.target = target;
        }

        @Override
        public boolean accept(Device device)
        {
            // Comparison is delegated to UpBaseHelper.equals on the target and the device's text,
            // so a null target is compared as-is rather than rejected.
            return UpBaseHelper.equals(target, getText(device));
        }

        /**
         * 获取指定设备的文本
         *
         * @param device 设备
         *
         * @return 获取到的文本
         */
        public abstract String getText(Device device);

    }

    /**
     * 基于设备 id 的过滤器
     */
    class DeviceIdFilter extends TextFilter
    {

        /**
         * @param deviceId 设备 id
         */
        public DeviceIdFilter(String deviceId)
        {
            super(deviceId);
        }

        @Override
        public String getText(Device device)
        {
            // Throws NullPointerException if the device passed in is null.
            return device.deviceId();
        }

    }

    /**
     * 基于家庭 id 的过滤器
     */
    class FamilyIdFilter extends TextFilter
    {

        /**
         * @param familyId 家庭 id
         */
        public FamilyIdFilter(String familyId)
        {
            super(familyId);
        }

        @Override
        public String getText(Device device)
        {
            // Also throws if getInfo returns null, since familyId is read from it directly.
            return device.getInfo().familyId();
        }

    }

}
