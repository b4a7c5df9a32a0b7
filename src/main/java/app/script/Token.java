/*
 * One scanned token: a kind code, slots for its literal value, and a link to the next token.
 */
package app.script;

public class Token {
    public int kind;
    public long longValue;
    public double doubleValue;
    public String stringValue;
    public Token next = null;
}
