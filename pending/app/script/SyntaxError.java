/*
 * Signals a parse failure, quoting the scanner's current token text in the message.
 */
package app.script;

public class SyntaxError extends ScriptException {
    public static final long serialVersionUID = 1;

    public SyntaxError(Scanner scanner) {
        super("syntax error near \"" + scanner.getTokenText() + "\"", scanner);
    }
}
