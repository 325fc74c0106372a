/*
 * Declares an empty class with no fields or methods, distinguished only by its type.
 */
package app.core;

public class ConsentFirstGrantedEvent
{
}
