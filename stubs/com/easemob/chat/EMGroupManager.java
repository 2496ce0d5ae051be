// Stand-in for the EaseMob chat SDK (no registry serves it): groups of the in-process chat service
// (ChatServer). The owner adds, removes, renames, blocks and deletes; members invite where the group allows
// it; anyone joins or applies to a public group. The users concerned hear of it through their
// GroupChangeListener when they are the logged-in account (at once, or at their next login). Calls and
// their callbacks run on the caller's thread.
package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    /** Member limit of a group created without one. */
    private static final int DEFAULT_MAX_USERS = 200;

    private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Everything is kept in memory, so the groups are already loaded. */
    public void loadAllGroups() {
    }

    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite)
            throws EaseMobException {
        return createPrivateGroup(groupName, desc, members, allowInvite, DEFAULT_MAX_USERS);
    }

    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite,
            int maxUsers) throws EaseMobException {
        return create(groupName, desc, members, false, true, allowInvite, maxUsers);
    }

    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired)
            throws EaseMobException {
        return createPublicGroup(groupName, desc, members, needApprovalRequired, DEFAULT_MAX_USERS);
    }

    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired,
            int maxUsers) throws EaseMobException {
        return create(groupName, desc, members, true, needApprovalRequired, false, maxUsers);
    }

    private EMGroup create(String groupName, String desc, String[] members, boolean isPublic, boolean membersOnly,
            boolean allowInvites, int maxUsers) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account owner = ChatServer.requireCurrent();
            EMGroup group = new EMGroup(ChatServer.newGroupId(), groupName, desc, owner.name, isPublic,
                    membersOnly, allowInvites, maxUsers);
            // The owner is a member already, whether or not the list names them too.
            List<String> others = new ArrayList<String>();
            for (String member : members) {
                if (!member.equals(owner.name)) {
                    others.add(member);
                }
            }
            String[] invitees = others.toArray(new String[0]);
            checkNewMembers(group, invitees);
            for (String member : invitees) {
                group.addMember(member);
            }
            ChatServer.addGroup(group);
            ChatServer.log("group " + group.getGroupId() + " created by " + owner.name);
            tellInvited(group, invitees, owner.name, null);
            return group;
        }
    }

    /** The owner puts users into the group. */
    public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            EMGroup group = requireOwnGroup(groupId);
            checkNewMembers(group, newMembers);
            for (String member : newMembers) {
                group.addMember(member);
            }
            tellInvited(group, newMembers, group.getOwner(), null);
        }
    }

    /** A member invites users: the owner always, others in a private group that allows invites. */
    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account me = ChatServer.requireCurrent();
            EMGroup group = requireMemberGroup(groupId, me);
            if (!me.name.equals(group.getOwner()) && (group.isPublic() || !group.isAllowInvites())) {
                throw new EaseMobException(ChatServer.GENERAL_ERROR, "group " + groupId + " allows no invites");
            }
            checkNewMembers(group, beInvitedUsernames);
            for (String member : beInvitedUsernames) {
                group.addMember(member);
            }
            tellInvited(group, beInvitedUsernames, me.name, reason);
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            EMGroup group = requireOwnGroup(groupId);
            if (username.equals(group.getOwner()) || !group.hasMember(username)) {
                throw new EaseMobException(ChatServer.GENERAL_ERROR, username + " cannot be removed from " + groupId);
            }
            group.removeMember(username);
            tellUserRemoved(group, username);
        }
    }

    /** Joins a public group that needs no approval. */
    public void joinGroup(String groupId) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account me = ChatServer.requireCurrent();
            EMGroup group = ChatServer.requireGroup(groupId);
            if (!group.isPublic() || group.isMembersOnly()) {
                throw new EaseMobException(ChatServer.GENERAL_ERROR, "group " + groupId + " cannot be joined freely");
            }
            checkNewMembers(group, new String[]{me.name});
            group.addMember(me.name);
        }
    }

    /** Asks the owner of a public group to be let in. */
    public void applyJoinToGroup(String groupId, final String reason) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            final ChatServer.Account me = ChatServer.requireCurrent();
            final EMGroup group = ChatServer.requireGroup(groupId);
            if (!group.isPublic()) {
                throw new EaseMobException(ChatServer.GENERAL_ERROR, "group " + groupId + " is not public");
            }
            checkNewMembers(group, new String[]{me.name});
            final String groupName = group.getGroupName();
            tell(group.getOwner(), l -> l.onApplicationReceived(group.getGroupId(), groupName, me.name, reason));
        }
    }

    /** A member other than the owner leaves. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account me = ChatServer.requireCurrent();
            EMGroup group = requireMemberGroup(groupId, me);
            if (me.name.equals(group.getOwner())) {
                throw new EaseMobException(ChatServer.GENERAL_ERROR, "the owner cannot leave group " + groupId);
            }
            group.removeMember(me.name);
        }
    }

    /** The owner leaves and deletes the group; the other members hear that it is gone. */
    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            EMGroup group = requireOwnGroup(groupId);
            ChatServer.removeGroup(groupId);
            final String groupName = group.getGroupName();
            for (String member : group.getMembers()) {
                if (!member.equals(group.getOwner())) {
                    tell(member, l -> l.onGroupDestroy(groupId, groupName));
                }
            }
        }
    }

    /** The groups the logged-in account is in. */
    public void asyncGetGroupsFromServer(EMValueCallBack<List<EMGroup>> callback) {
        // Unlike the EaseMob SDK, which fetches the groups from its remote server, this stub
        // builds the list from the in-process ChatServer's groups, and it calls onSuccess or
        // onError before the method returns.
        List<EMGroup> result;
        synchronized (ChatServer.LOCK) {
            ChatServer.Account me = ChatServer.current();
            if (me == null) {
                callback.onError(ChatServer.USER_NOT_LOGIN, "no account is logged in");
                return;
            }
            result = groupsOf(me.name);
        }
        callback.onSuccess(result);
    }

    public void asyncGetAllPublicGroupsFromServer(EMValueCallBack<List<EMGroupInfo>> callback) {
        List<EMGroupInfo> result = new ArrayList<EMGroupInfo>();
        synchronized (ChatServer.LOCK) {
            if (ChatServer.current() == null) {
                callback.onError(ChatServer.USER_NOT_LOGIN, "no account is logged in");
                return;
            }
            for (EMGroup group : ChatServer.allGroups()) {
                if (group.isPublic()) {
                    result.add(new EMGroupInfo(group.getGroupId(), group.getGroupName()));
                }
            }
        }
        callback.onSuccess(result);
    }

    public void changeGroupName(String groupId, String changedGroupName) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            requireOwnGroup(groupId).setGroupName(changedGroupName);
        }
    }

    /** A public group, or a private one the logged-in account is in. */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account me = ChatServer.requireCurrent();
            EMGroup group = ChatServer.requireGroup(groupId);
            if (!group.isPublic() && !group.hasMember(me.name)) {
                throw new EaseMobException(ChatServer.GENERAL_ERROR, "no such group: " + groupId);
            }
            return group;
        }
    }

    /** The logged-in account stops taking this group's messages. */
    public void blockGroupMessage(String groupId) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account me = ChatServer.requireCurrent();
            requireMemberGroup(groupId, me);
            me.blockedGroups.add(groupId);
        }
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account me = ChatServer.requireCurrent();
            requireMemberGroup(groupId, me);
            me.blockedGroups.remove(groupId);
        }
    }

    /** The owner puts a user out of the group and keeps them from coming back. */
    public void blockUser(String groupId, String username) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            EMGroup group = requireOwnGroup(groupId);
            if (username.equals(group.getOwner())) {
                throw new EaseMobException(ChatServer.GENERAL_ERROR, "the owner cannot be blocked");
            }
            ChatServer.requireAccount(username);
            if (!group.blockedUsers.contains(username)) {
                group.blockedUsers.add(username);
            }
            if (group.hasMember(username)) {
                group.removeMember(username);
                tellUserRemoved(group, username);
            }
        }
    }

    public void unblockUser(String groupId, String username) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            requireOwnGroup(groupId).blockedUsers.remove(username);
        }
    }

    public List<String> getBlockedUsers(String groupId) throws EaseMobException {
        synchronized (ChatServer.LOCK) {
            return new ArrayList<String>(requireOwnGroup(groupId).blockedUsers);
        }
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        synchronized (ChatServer.LOCK) {
            listeners.add(listener);
        }
    }

    /** The groups the logged-in account is in (none when no account is logged in). */
    public List<EMGroup> getAllGroups() {
        String me = ChatServer.currentUser();
        return me == null ? new ArrayList<EMGroup>() : groupsOf(me);
    }

    private static List<EMGroup> groupsOf(String username) {
        List<EMGroup> result = new ArrayList<EMGroup>();
        for (EMGroup group : ChatServer.allGroups()) {
            if (group.hasMember(username)) {
                result.add(group);
            }
        }
        return result;
    }

    private static EMGroup requireOwnGroup(String groupId) throws EaseMobException {
        ChatServer.Account me = ChatServer.requireCurrent();
        EMGroup group = ChatServer.requireGroup(groupId);
        if (!me.name.equals(group.getOwner())) {
            throw new EaseMobException(ChatServer.GENERAL_ERROR, me.name + " does not own group " + groupId);
        }
        return group;
    }

    private static EMGroup requireMemberGroup(String groupId, ChatServer.Account me) throws EaseMobException {
        EMGroup group = ChatServer.requireGroup(groupId);
        if (!group.hasMember(me.name)) {
            throw new EaseMobException(ChatServer.GENERAL_ERROR, me.name + " is not in group " + groupId);
        }
        return group;
    }

    /** New members must be known users, not blocked from the group, and fit in it. */
    private static void checkNewMembers(EMGroup group, String[] usernames) throws EaseMobException {
        List<String> members = group.getMembers();
        for (String username : usernames) {
            ChatServer.requireAccount(username);
            if (group.blockedUsers.contains(username)) {
                throw new EaseMobException(ChatServer.GENERAL_ERROR, username + " is blocked from " + group.getGroupId());
            }
            if (members.contains(username)) {
                throw new EaseMobException(ChatServer.GENERAL_ERROR, username + " is already in " + group.getGroupId());
            }
            members.add(username);
        }
        if (members.size() > group.getMaxUsers()) {
            throw new EaseMobException(ChatServer.GENERAL_ERROR, "group " + group.getGroupId() + " is full");
        }
    }

    private void tellInvited(EMGroup group, String[] invitees, String inviter, String reason) {
        String groupId = group.getGroupId();
        String groupName = group.getGroupName();
        for (String invitee : invitees) {
            tell(invitee, l -> l.onInvitationReceived(groupId, groupName, inviter, reason));
        }
    }

    private void tellUserRemoved(EMGroup group, String username) {
        String groupId = group.getGroupId();
        String groupName = group.getGroupName();
        tell(username, l -> l.onUserRemoved(groupId, groupName));
    }

    /** Sends the event to the user's GroupChangeListeners when that user is the logged-in account. */
    private void tell(String username, Consumer<GroupChangeListener> event) {
        ChatServer.Account account = ChatServer.account(username);
        if (account != null) {
            ChatServer.deliverEvent(account, () -> {
                for (GroupChangeListener listener : new ArrayList<GroupChangeListener>(listeners)) {
                    event.accept(listener);
                }
            });
        }
    }
}
