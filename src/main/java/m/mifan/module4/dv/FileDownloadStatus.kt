/*
 * Declares FileDownloadStatus, a class holding only a url string.
 */
package m.mifan.module4.dv

class FileDownloadStatus(val url: String)
