package media;

public abstract class RemoteUserInfoFactory
{
    /**
     * Builds the platform RemoteUserInfo from a package name, pid and uid.
     */
    public static android.media.session.MediaSessionManager.RemoteUserInfo create(final String s, final int n, final int n2) {
        return new android.media.session.MediaSessionManager.RemoteUserInfo(s, n, n2);
    }
}
