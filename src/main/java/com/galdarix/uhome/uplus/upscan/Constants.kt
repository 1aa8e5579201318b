/*
 * Holds string constants for the scan feature: two server error codes, scheme prefixes for joining
 * a family and for scan login, host markers and a target page for device binding, production and
 * acceptance forms of the guide and laundry pages, two short-link domains in both http and https
 * forms, a help page and a TV login deep link. Several of the values carry a single %s
 * placeholder, which is filled with String.format using one argument.
 */
package com.galdarix.uhome.uplus.upscan

/**
 * 通用常量定义
 */
class Constants {
    companion object {

        //二维码相关的处理错误码定义
        const val ERROR_FAMILY_NONEXIST = "E31108" //家庭不存在或已被删除

        const val ERROR_CODE_INVALID = "E31138" //码数据已失效

        /**
         * 加入家庭的长链接
         */
        const val URL_JOIN_FAMILY = "uplus://joinFamily/"

        /**
         * 赤兔登录的链接
         */
        const val URL_SCAN_LOGIN = "uplus://login/"

        /**
         * 设备绑定的链接
         */
        const val URL_DEVICE_BIND_OID = "oid.vendor.example"
        const val URL_DEVICE_BIND_BBQK = "bindcode.example"
        /**
         * When formatted, the one %s takes the scanned code, which should be URL-encoded by the
         * caller if it can contain reserved characters.
         */
        const val URL_DEVICE_BIND_TARGET = "https://app.vendor.example/uplusapp/bind/scanbindentrance.html?scanCode=%s"

        /**
         * 产品二维码的长链接
         */
        const val URL_LONG_LINK_PRODUCT = "https://service.vendor.example/guide/index.html"

        /**
         * 验收地址
         */
        const val URL_LONG_LINK_YS = "https://service-test.vendor.example/guide/index.html"


        /**
         * 短链接
         */
        const val URL_SHORT_LINK_HTTP = "http://short.vendor.example/U/"
        /**
         * The http and https forms of each short-link prefix are both kept, so a scanned link can
         * be matched whichever scheme it carries.
         */
        const val URL_SHORT_LINK_HTTPS = "https://short.vendor.example/U/"

        /**
         * 另一域名的短链接
         */
        const val URL_SHORT_LINK_ZJ9_HTTP = "http://short2.example/U/"
        const val URL_SHORT_LINK_ZJ9_HTTPS = "https://short2.example/U/"

        /**
         * 帮助信息链接
         */
        const val URL_HELP = "https://service.vendor.example/zjapp/scan/scanStatic.html?container_type=3"

        /**
         * 扫码洗衣链接
         */
        const val URL_CLOUD_CLOTH_WASH = "https://laundry.example:9413/cloudclothwash-wm/index.html?container_type=3&hidesBottomBarWhenPushed=1&wash_imgurl=%s&hybrid_navbar_hidden=true&#/imgRecognition"
        const val URL_CLOUD_CLOTH_WASH_YS = "https://laundry-test.example:9413/cloudclothwash-wm/index.html?container_type=3&hidesBottomBarWhenPushed=1&wash_imgurl=%s&hybrid_navbar_hidden=true&#/imgRecognition"


        /**
         * 扫码登陆
         */
        const val URL_QR_LOGIN = "mpaas://tvAuthorization?loginToken=%s&entry=1"
        /**
         * Like the server codes above, this code is a String, so it has to be compared as text and
         * not as a number.
         */
        const val UPSCAN_CODE_MESSAGE_ERROR = "1000"
    }
}
