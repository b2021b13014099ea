/*
 * Names the action strings exchanged with the live library: events sent actively, passive replies
 * and passive notifications. MediaRepository.handlerEvent and RemoteDowload.event match incoming
 * actions against these, so each value must equal the library's action text exactly.
 */
package m.mifan.module4.dv

object ServerEvent {
    // 事件发送, 主动
    const val LOGIN = "Login"
    const val LOGOUT = "Logout"
    const val CONNECT = "Connect"
    const val DISCONNECT = "Disconnect"
    const val MESSAGE = "Message"
    const val KICKOUT = "KickOut"
    const val FILEGETREQUEST = "FileGetRequest"
    const val FILEPUTREQUEST = "FilePutRequest"
    const val FILEPROGRESS = "FileProgress"
    const val FILEFINISH = "FileFinish"
    const val LANSCANRESULT = "LanScanResult"
    const val PEERINFO = "PeerInfo"
    /**
     * These three drive MediaRepository's thumbnail queue; of them, only reject advances it.
     */
    const val FILEACCEPT = "FileAccept"
    const val FILEREJECT = "FileReject"
    const val FILEABORT = "FileAbort"


    // 事件回复, 被动
    const val REJECT = "Reject"
    const val SVRREPLY = "SvrReply"
    const val SVRNOTIFY = "SvrNotify"

    const val SVRREPLYERROR = "SvrReplyError"

    // 事件通知, 被动
    const val VIDEOSTATUS = "VideoStatus"
    const val CAPTURE = "VideoCamera"
    const val RECORDSTOPVIDEO = "RecordStopVideo"
    const val RECORDSTOPAUDIO = "RecordStopAudio"

    const val OFFLINE = "Offline"
    const val NOTIFY = "Notify"
}
