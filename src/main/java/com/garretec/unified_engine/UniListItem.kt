/*
 * Describes a tree node whose children are further UniListItems, optionally carrying a UniTarget
 * and a priority that defaults to zero.
 */
package com.garretec.unified_engine

import com.garretec.tree.TreeNode

data class UniListItem(
    override val name: String,
    override val icon: Int,
    val descr: String? = null,
    override val children: List<UniListItem>?,
    val target: UniTarget?,
    val priority : Int = 0
) : TreeNode
