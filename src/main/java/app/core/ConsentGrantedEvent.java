/*
 * Declares an empty class with no fields or methods; only the type itself matters.
 */
package app.core;

public class ConsentGrantedEvent
{
}
