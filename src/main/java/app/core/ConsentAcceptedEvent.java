/*
 * Declares an empty class with no fields or methods; only its type carries meaning.
 */
package app.core;

public class ConsentAcceptedEvent
{
}
