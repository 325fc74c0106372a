/*
 * Declares an empty class with no fields or methods; only its type distinguishes it.
 */
package app.core;

public class SheetExpandedEvent
{
}
