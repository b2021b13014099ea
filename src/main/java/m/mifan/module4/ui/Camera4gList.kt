/*
 * Builds nine strings, sjd001 through sjd009, from each index plus one.
 */
package m.mifan.module4.ui

fun getList () : Array<String?> {
    return Array<String?>(9) { i ->
        "sjd00${i + 1}"
    }
}
