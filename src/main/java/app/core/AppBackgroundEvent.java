/*
 * Declares an empty class with no fields or methods, so only its type distinguishes it.
 */
package app.core;

public class AppBackgroundEvent
{
}
