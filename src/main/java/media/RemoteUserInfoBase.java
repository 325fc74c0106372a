/*
 * Holds a package name, process id and user id and defines equality over them. When both pids are
 * non-negative, all three values must match. Otherwise pid is ignored and only the package name
 * and uid decide.
 */
package media;

import android.text.TextUtils;

import util.ObjectsUtil;

class RemoteUserInfoBase implements RemoteUserInfoContract
{
    private String packageName;
    private int pid;
    private int uid;
    
    RemoteUserInfoBase(final String packageName, final int pid, final int uid) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RemoteUserInfoBase)) {
            return false;
        }
        final RemoteUserInfoBase remoteUserInfoBase = (RemoteUserInfoBase)o;
        if (this.pid >= 0 && remoteUserInfoBase.pid >= 0) {
            return TextUtils.equals(this.packageName, remoteUserInfoBase.packageName) && this.pid == remoteUserInfoBase.pid && this.uid == remoteUserInfoBase.uid;
        }
        return TextUtils.equals(this.packageName, remoteUserInfoBase.packageName) && this.uid == remoteUserInfoBase.uid;
    }
    
    @Override
    public int hashCode() {
        // Hashes only the package name and uid, so objects equal under either rule share a hash
        // code.
        return ObjectsUtil.hash(this.packageName, this.uid);
    }
}
