/*
 * Builds the platform media session RemoteUserInfo from a package name, pid and uid.
 */
package media;

public abstract class RemoteUserInfoFactory
{
    public static android.media.session.MediaSessionManager.RemoteUserInfo create(final String packageName, final int pid, final int uid) {
        return new android.media.session.MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
