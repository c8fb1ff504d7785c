// Stand-in for the Easemob chat SDK EMGroupManager: group look-up; no groups exist on this machine (not the vendor's code).
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The group with this id, or null: there are no chat groups here, so every conversation is with a user. */
    public EMGroup getGroup(String groupId) {
        return null;
    }
}
