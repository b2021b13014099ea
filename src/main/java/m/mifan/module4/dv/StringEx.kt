package m.mifan.module4.dv

fun String.subString(start: String, end: String): String {
    val i = indexOf(start)
    if (i < 0) {
        return this
    }
    val e = indexOf(end, i + start.length)
    if (e < 0) {
        // "end" not found, take everything after "start"
        return substring(i + start.length)
    }
    return substring(i + start.length, e)
}
