/*
 * Declares an empty class with no fields or methods, used by its type alone.
 */
package app.core;

public class ConsentChangedEvent
{
}
