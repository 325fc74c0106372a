/*
 * Declares an empty class with no fields or methods; its type is all it carries.
 */
package app.names;

public class PlayingEvent {
}
