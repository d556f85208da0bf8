/*
 * Base for parameter maps that flatten into a TreeNode tree. The root node comes from the queue
 * linked through pending, one node per call, or else from the subclass's createRoot. flatten then
 * appends the flattened tree of each child in list order, recursing through children that must all
 * be Flattenable.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nodes.TreeNode;
import app.render.ParameterMap;

public abstract class AbstractTreeNode extends ParameterMap implements Flattenable {

    protected TreeNode pending;
    protected List children = new ArrayList();
    protected Set fallbacks;

    protected abstract TreeNode createRoot();

    /**
     * Pops the queue head and advances pending along getNext, so each queued node is handed out
     * only once.
     */
    public TreeNode pollPending() {
        TreeNode node = pending;
        if (node != null) {
            pending = node.getNext();
            return node;
        }
        return createRoot();
    }

    @Override
    public boolean contains(int id) {
        boolean found = super.contains(id);
        if (fallbacks != null && fallbacks.size() > 0 && !found) {
            Iterator iterator = fallbacks.iterator();
            if (iterator.hasNext()) {
                android.support.v4.media.a_2.a(iterator.next());
                throw null;
            }
        }
        return found;
    }

    @Override
    public TreeNode flatten() {
        TreeNode root = pollPending();
        // The raw list is cast here, so a non-Flattenable element throws ClassCastException.
        for (Flattenable child : (List<Flattenable>) children) {
            root.addChild(child.flatten());
        }
        return root;
    }

    @Override
    public Object getValue(int id) {
        Object obj = super.getValue(id);
        if (fallbacks != null && fallbacks.size() > 0 && obj == null && !super.contains(id)) {
            Iterator iterator = fallbacks.iterator();
            if (iterator.hasNext()) {
                android.support.v4.media.a_2.a(iterator.next());
                throw null;
            }
        }
        return obj;
    }
}
