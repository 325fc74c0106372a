/*
 * Declares an empty class with no fields or methods; its type is its only content.
 */
package app.core;

public class ConsentDeniedEvent
{
}
