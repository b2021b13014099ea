package m.mifan.module4.dv

/**
 * Holds the fixed login, relay host, retry count and custom parameter string that RemoteDowload
 * passes to Initialize.
 */
object PGLiveConf {
    // 用户名
    const val pgConf_User = "ANDROID_DEMO"
    // 密码
    const val pgConf_Pass = "PG_PASSWORD_PLACEHOLDER"
    // 服务器参数
    const val pgConf_Host = "pp.p2p-relay.example:7781"
    const val pgConf_RetryTime = 1
    // 自定义参数，参数部分采用拼接的方式进行，每个自定义参数使用(Name){Param}进行表达。
    const val pgConf_Param = "(Debug){1}(VideoSoftDecode){1}"


}
