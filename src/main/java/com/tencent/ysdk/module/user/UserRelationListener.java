package com.tencent.ysdk.module.user;

/** Result of a user-info (relation) query. */
public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet ret);
}
