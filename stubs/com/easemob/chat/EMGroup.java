// Stand-in for the EaseMob chat SDK (no registry serves it): a chat group of the in-process service. Its
// members include the owner; as a conversation partner its user name is the group id.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private final String owner;
    private final String description;
    private final boolean isPublic;
    private final boolean membersOnly;
    private final boolean allowInvites;
    private final int maxUsers;
    private String groupName;
    private long lastModifiedTime;
    private final List<String> members = new ArrayList<String>();
    /** Users the owner has put out of the group and who may not come back. */
    final List<String> blockedUsers = new ArrayList<String>();

    EMGroup(String groupId, String groupName, String description, String owner, boolean isPublic,
            boolean membersOnly, boolean allowInvites, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.isPublic = isPublic;
        this.membersOnly = membersOnly;
        this.allowInvites = allowInvites;
        this.maxUsers = maxUsers;
        members.add(owner);
        touch();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        synchronized (ChatServer.LOCK) {
            return groupName;
        }
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public String getOwner() {
        return owner;
    }

    public String getUsername() {
        return groupId;
    }

    public long getLastModifiedTime() {
        synchronized (ChatServer.LOCK) {
            return lastModifiedTime;
        }
    }

    public String getDescription() {
        return description;
    }

    public boolean isAllowInvites() {
        return allowInvites;
    }

    /** Joining needs an invitation (private group) or the owner's approval (public group). */
    public boolean isMembersOnly() {
        return membersOnly;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public List<String> getMembers() {
        synchronized (ChatServer.LOCK) {
            return new ArrayList<String>(members);
        }
    }

    boolean hasMember(String username) {
        synchronized (ChatServer.LOCK) {
            return members.contains(username);
        }
    }

    void addMember(String username) {
        synchronized (ChatServer.LOCK) {
            if (!members.contains(username)) {
                members.add(username);
                touch();
            }
        }
    }

    void removeMember(String username) {
        synchronized (ChatServer.LOCK) {
            if (members.remove(username)) {
                touch();
            }
        }
    }

    void setGroupName(String groupName) {
        synchronized (ChatServer.LOCK) {
            this.groupName = groupName;
            touch();
        }
    }

    void touch() {
        lastModifiedTime = System.currentTimeMillis();
    }
}
