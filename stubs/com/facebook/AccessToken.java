/*
 * The permission set stays mutable, unlike the Facebook SDK's unmodifiable one.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's access token: an account (id, name) with its granted
 * permissions.
 */
public class AccessToken {

    private static AccessToken current;

    final String userId;
    final String name;
    private final Set<String> permissions;

    public AccessToken(String userId, String name, Collection<String> permissions) {
        this.userId = userId;
        this.name = name;
        this.permissions = new HashSet<String>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The granted permissions. */
    public Set<String> getPermissions() {
        return permissions;
    }

    /** The account's id. */
    public String getUserId() {
        return userId;
    }
}
