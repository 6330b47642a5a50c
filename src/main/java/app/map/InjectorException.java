/*
 * Checked exception type that carries no message or data of its own.
 */
package app.map;

public class InjectorException extends Exception {
}
