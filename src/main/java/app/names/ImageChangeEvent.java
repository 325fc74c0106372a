/*
 * Declares an empty class with no fields or methods, so its type alone matters.
 */
package app.names;

public class ImageChangeEvent {
}
