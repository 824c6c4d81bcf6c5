/*
 * A node of a named tree with an icon, as the target lists are shown.
 */
package com.garretec.tree

interface TreeNode {
    val name: String
    val icon: Int
    val children: List<TreeNode>?
}
