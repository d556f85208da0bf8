/*
 * Abstract BaseNode subclass, built with a null constructor argument, whose two abstract methods
 * take a Modifier or an Attribute and return a builder for chaining.
 */
package app.builder;

import v1.Attribute;
import v1.BaseNode;
import v1.Modifier;

public abstract class ConfigBuilder extends BaseNode {
    protected ConfigBuilder() {
        super(null);
    }

    public abstract ConfigBuilder withModifier(Modifier modifier);

    public abstract ConfigBuilder withAttribute(Attribute attribute);
}
