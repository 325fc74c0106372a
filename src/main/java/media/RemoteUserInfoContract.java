/*
 * Declares an empty package-private interface, visible only inside the media package.
 */
package media;

interface RemoteUserInfoContract {
}
