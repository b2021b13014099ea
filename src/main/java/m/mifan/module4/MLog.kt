/*
 * Prints a value to standard output one text line at a time behind a fixed prefix, breaking
 * overlong lines; null prints as "null".
 */
package m.mifan.module4

object MLog {
    private const val LINE_MAX_LENGTH = 200
    private const val PRETEXT = "=======>>>"
    fun l(any: Any?) {
        any?.toString()?.split("\n")?.forEach {
            if (it.length > LINE_MAX_LENGTH) {
                val sb = StringBuilder()
                var count = 0
                for (c in it) {
                    sb.append(c)
                    // Breaks after indexes 200, 400 and so on, so a 450-character line prints as
                    // 201, 200 and 49 characters under one prefix.
                    if (count % LINE_MAX_LENGTH == 0 && count != 0) {
                        sb.append("\n")
                    }
                    count++
                }
                println(PRETEXT + sb)
            } else {
                println(PRETEXT + it)
            }
        } ?: println(PRETEXT + any)
    }

}
