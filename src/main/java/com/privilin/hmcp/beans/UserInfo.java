package com.privilin.hmcp.beans;

/**
 * The player's user, sent with each instance request.
 */
public class UserInfo {
    public String userId;

    @Override
    public String toString() {
        // This is the log form; an unset userId prints as the text null.
        return "UserInfo{userId=" + userId + "}";
    }
}
