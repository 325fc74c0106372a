/*
 * Pairs the base's three values with a platform RemoteUserInfo. One constructor builds the
 * platform object from the given values. The other wraps an existing platform object and copies
 * its values into the base, so equality follows the base's rules.
 */
package media;

final class RemoteUserInfoImpl extends RemoteUserInfoBase
{
    final android.media.session.MediaSessionManager.RemoteUserInfo userInfo;
    
    RemoteUserInfoImpl(final String packageName, final int pid, final int uid) {
        super(packageName, pid, uid);
        this.userInfo = RemoteUserInfoFactory.create(packageName, pid, uid);
    }
    
    RemoteUserInfoImpl(final android.media.session.MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        super(remoteUserInfo.getPackageName(), remoteUserInfo.getPid(), remoteUserInfo.getUid());
        this.userInfo = remoteUserInfo;
    }
    
    static String packageNameOf(final android.media.session.MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        return remoteUserInfo.getPackageName();
    }
}
