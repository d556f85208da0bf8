/*
 * Gives read access to a node's namespace, prefix, local name and parent node.
 */
package app.xml;

public interface NamespaceInfo {

   String getNamespace();

   String getPrefix();

   String getLocalName();

   app.node.Node getParent();
}
