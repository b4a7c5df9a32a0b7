/*
 * Maps names to symbols in nested scopes. Each scope keeps its own bindings and passes unresolved
 * names up its parent chain, so inner definitions shadow outer ones.
 */
package app.script;

import app.symbol.Symbol;
import java.util.HashMap;

public final class Scope extends HashMap<String, Symbol> {
    public static final long serialVersionUID = 1;

    public Scope parent;

    public Scope() {
        this(null);
    }

    public Scope(Scope parent) {
        this.parent = parent;
    }

    public void define(String symbol, Symbol bind) {
        put(symbol, bind);
    }

    public Scope getParent() {
        return parent;
    }

    /**
     * Returns null when no scope up the chain binds the name.
     */
    public Symbol lookup(String name) {
        Symbol symbol = get(name);
        if (symbol == null) {
            if (parent != null) {
                return parent.lookup(name);
            }
        }
        return symbol;
    }
}
