package media;

final class RemoteUserInfoImpl extends RemoteUserInfoBase
{
    final android.media.session.MediaSessionManager.RemoteUserInfo userInfo;
    
    /**
     * Stores the fields in the base class and builds a matching platform object from the same
     * values.
     */
    RemoteUserInfoImpl(final String s, final int n, final int n2) {
        super(s, n, n2);
        this.userInfo = RemoteUserInfoFactory.create(s, n, n2);
    }
    
    /**
     * Copies package name, pid and uid from the given object and keeps that same instance.
     */
    RemoteUserInfoImpl(final android.media.session.MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        super(remoteUserInfo.getPackageName(), remoteUserInfo.getPid(), remoteUserInfo.getUid());
        this.userInfo = remoteUserInfo;
    }
    
    static String packageNameOf(final android.media.session.MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        return remoteUserInfo.getPackageName();
    }
}
