/*
 * Process-wide holder of one user's open id, nickname, avatar URL and decoded avatar bitmap.
 * update replaces the data when the open id changes. getAvatarUrl, getNickName and loadInto hand
 * data out only when the given or logged-in open id matches the stored one. loadInto either posts
 * the cached bitmap or starts AvatarDownloadTask, which fills bitmap for later calls.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.StringUtils;

public class AvatarCache {
    private static volatile AvatarCache instance;
    private String openId = "";
    private String nickName = "";
    String avatarUrl = "";
    Bitmap bitmap = null;

    public static AvatarCache getInstance() {
        if (instance == null) {
            synchronized (AvatarCache.class) {
                if (instance == null) {
                    instance = new AvatarCache();
                }
            }
        }
        return instance;
    }

    public String getAvatarUrl(String openId) {
        // A null, empty or different open id yields "" rather than another user's URL.
        if (StringUtils.isEmpty(openId) || !openId.equals(this.openId)) {
            return "";
        }
        return this.avatarUrl;
    }

    public void loadInto(final ImageView view) {
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRecord();
        // Does nothing when the login record's open id differs from the cached one.
        if (!StringUtils.isEmpty(userLoginRet.open_id) && userLoginRet.open_id.equals(openId)) {
            if (bitmap != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            } else if (!StringUtils.isEmpty(avatarUrl)) {
                // Each call made while the bitmap is still null starts its own download thread.
                new Thread(new AvatarDownloadTask(this, view)).start();
            }
        }
    }

    public void update(String openId, String nickName, String avatarUrl) {
        // An update for the same non-empty open id changes nothing, so a new nickname or URL for
        // that user is ignored until the id changes.
        if (StringUtils.isEmpty(openId) || !openId.equals(this.openId)) {
            this.openId = openId;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
            // The bitmap is dropped so the next loadInto downloads the new URL.
            this.bitmap = null;
        }
    }

    public String getNickName() {
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRecord();
        if (StringUtils.isEmpty(userLoginRet.open_id) || !userLoginRet.open_id.equals(openId)) {
            return "";
        }
        return nickName;
    }

    public void clear() {
        // Only the static reference is dropped; the next getInstance builds an empty cache, while
        // already-held references keep the old data.
        instance = null;
    }

    private AvatarCache() {

    }
}
