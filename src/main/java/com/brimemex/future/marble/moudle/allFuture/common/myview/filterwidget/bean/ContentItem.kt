/*
 * Holds one selectable content option: a fixed id, an editable title and a selection flag.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean

data class ContentItem( val id: Int,
                        var title: String,
                        var isSelected: Boolean
                        ){

}
