/*
 * Declares an empty class with no fields or methods, distinguished only by type.
 */
package app.names;

public class ReadyEvent {
}
