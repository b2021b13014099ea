/*
 * Declares DownloadDialog as an empty class with no members or behavior.
 */
package m.mifan.module4.ui.dv.album.download

class DownloadDialog
