// Stand-in for the Easemob chat SDK EMGroup: a chat group (not the vendor's code).
package com.easemob.chat;

public class EMGroup {

    private final String groupName;

    EMGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
