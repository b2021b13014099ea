/*
 * Holds one media list result: a type code, a success flag and its album items.
 */
package m.mifan.module4.dv

import m.mifan.module4.dv.album.AlbumItem

class MediaListState(val type: Int,
                     val success: Boolean,
                     val list:List<AlbumItem>
)
