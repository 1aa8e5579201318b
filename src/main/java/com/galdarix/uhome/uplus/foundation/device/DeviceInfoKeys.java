package com.galdarix.uhome.uplus.foundation.device;

/**
 * 设备基本信息键
 *
 * <p>
 * 取值格式为 "DI-分组.名称"
 */
public interface DeviceInfoKeys
{
    /**
     * 基本信息
     */
    interface Basic
    {
        /** 设备名称 */
        String DISPLAY_NAME = "DI-Basic.displayName";

        /** 设备类型 id */
        String TYPE_ID = "DI-Basic.typeId";

        /** 设备类型编号 */
        String TYPE_CODE = "DI-Basic.typeCode";

        /** 设备类型名称 */
        String TYPE_NAME = "DI-Basic.typeName";

        /** 设备所属房间名称 */
        String ROOM = "DI-Basic.room";

        /** 设备所属房间 id */
        String ROOM_ID = "DI-Basic.roomId";

        /** 是否在线 */
        String ONLINE = "DI-Basic.online";

        /** 设备绑定时间 */
        String BIND_TIME = "DI-Basic.bindTime";

        /** 设备网络类型 */
        String DEVICE_NET_TYPE = "DI-Basic.deviceNetType";

        /** 设备群组 id */
        String DEVICE_GROUP_ID = "DI-Basic.deviceGroupId";

        /** 设备群组类型 */
        String DEVICE_GROUP_TYPE = "DI-Basic.deviceGroupType";

        /** 设备 id */
        String DEVICE_ID = "DI-Basic.deviceId";

        /** 设备的子设备列表（设备群组 id） */
        String SUB_DEV_IDS = "DI-Basic.subDevIds";

        /** 设备的父设备 id */
        String PARENT_ID = "DI-Basic.parentId";

        /** 设备角色 */
        String DEVICE_ROLE = "DI-Basic.deviceRole";

        /** 设备角色类型 */
        String DEVICE_ROLE_TYPE = "DI-Basic.deviceRoleType";

    }

    /**
     * 产品信息
     */
    interface Product
    {
        /** 品牌名 */
        String BRAND = "DI-Product.brand";

        /** 设备型号 */
        String MODEL = "DI-Product.model";

        /** 设备产品编号 */
        String PRODUCT_NO = "DI-Product.productNo";

        /** 设备条码信息 */
        String BARCODE = "DI-Product.barcode";

        /** 设备类别名 */
        String CATEGORY = "DI-Product.category";

        /** 设备类别编码 */
        String CATEGORY_CODE = "DI-Product.categoryCode";

        /** 设备图片链接 */
        String IMAGE_1 = "DI-Product.image1";

        /** 设备第二张图片链接 */
        String IMAGE_2 = "DI-Product.image2";

        /** 设备绑定类型 */
        String BIND_TYPE = "DI-Product.bindType";

        /** 设备分组名 */
        String CATEGORY_GROUPING = "DI-Product.categoryGrouping";

        /** 设备接入类型 */
        String ACCESS_TYPE = "DI-Product.accessType";

        /** 设备通信方式 */
        String COMUNICATION_MODE = "DI-Product.comunicationMode";

        /** 设备类型icon */
        String APP_TYPE_ICON = "DI-Product.apptypeIcon";

        /** 设备配网类型 */
        String CONFIG_TYPE = "DI-Product.configType";

        /** 设备化名分组名称 */
        String TWO_GROUPING_NAME = "DI-Product.twoGroupingName";

        /** 不需要 keep alive 的标识 */
        String NO_KEEP_ALIVE = "DI-Product.noKeepAlive";
    }

    /**
     * 与家庭、用户之间的关系
     */
    interface Relation
    {
        /** 设备所有者 id */
        String OWNER_ID = "DI-Relation.ownerId";

        /** 设备所有者手机号 */
        String OWNER_PHONE = "DI-Relation.ownerPhone";

        /** 设备所有者用户中心用户 id */
        String OWNER_UC_USERID = "DI-Relation.ownerUcUserId";

        /** 设备所属家庭 id */
        String FAMILY_ID = "DI-Relation.familyId";

        /** 设备家庭显示名称 */
        String FAMILY_DEVICE_NAME = "DI-Relation.familyDeviceName";

        /** 设备所在楼层 */
        String DEV_FLOOR_ID = "DI-Relation.devFloorId";

        /** 设备所在楼层排列顺序号 */
        String DEV_FLOOR_ORDER_ID = "DI-Relation.devFloorOrderId";

        /** 设备所在楼层名称 */
        String DEV_FLOOR_NAME = "DI-Relation.devFloorName";

    }

    /**
     * 权限信息
     */
    interface Permission
    {
        /** 设备授权类型 */
        String AUTH_TYPE = "DI-Permission.authType";

        /** true 可控 */
        String CTRL = "DI-Permission.ctrl";

        /** true 可编辑 */
        String EDIT = "DI-Permission.edit";

        /** true 可查看 */
        String VIEW = "DI-Permission.view";

    }

}
