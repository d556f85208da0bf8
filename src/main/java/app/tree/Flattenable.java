/*
 * A parameter store that can also build a TreeNode tree from itself.
 */
package app.tree;

import nodes.TreeNode;
import app.render.ParameterStore;

public interface Flattenable extends ParameterStore {

    TreeNode flatten();
}
