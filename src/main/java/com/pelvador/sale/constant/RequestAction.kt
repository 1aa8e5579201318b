package com.pelvador.sale.constant

// sso登录
const val ACTION_SSO_LOGIN = "/auth/sso/login"
// 预约活动
const val ACTION_NOTICE = "/watch/stp/notice"
// 活动状态查询
const val ACTION_QUERY_NOTICE_STATUS = "/watch/stp/queryNoticeStatus"
