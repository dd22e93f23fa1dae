/*
 * Unchecked, with a package-private constructor, so only app.security code creates it.
 */
package app.security;

public class SecurityViolationException extends RuntimeException{
    SecurityViolationException(String msg)
    {
        super(msg);
    }
}
