/*
 * Stand-in for the Easemob IM server, which can't be had here: the process-wide in-memory store
 * behind the EMClient stand-in. It keeps the IM accounts and their login tokens, the groups with
 * owner, admins and members, and each user's conversations: a sent message is stored in the
 * sender's conversation and in a copy for each receiver (the peer, or every other member of a
 * group), where it counts as unread until that receiver marks it read. A receiver's client that
 * is logged in hears each message it gets, and a member's that it left a group or the group was
 * disbanded; as the SDK does by default, a user who leaves a group loses the conversation with it.
 * The app server stand-in
 * (stubs/backend) creates the accounts, issues tokens and changes groups through it, as the real
 * server does through the IM server's REST API.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class EMServer {

    public static final int ERROR_USER_AUTHENTICATION_FAILED = 202;
    public static final int ERROR_GROUP_NOT_EXIST = 600;

    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private static final Map<String, EMClient> clients = new HashMap<>();

    private EMServer() {
    }

    static final class Group {
        final String id;
        final String name;
        String owner;
        final List<String> admins = new ArrayList<>();
        final List<String> members = new ArrayList<>();

        Group(String id, String name, String owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
        }

        boolean has(String user) {
            return owner.equals(user) || admins.contains(user) || members.contains(user);
        }

        List<String> everyone() {
            List<String> all = new ArrayList<>();
            all.add(owner);
            all.addAll(admins);
            all.addAll(members);
            return all;
        }
    }

    public static synchronized void createAccount(String user, String password) {
        passwords.put(user, password);
    }

    /** A new login token for the account, or null when the password is wrong. */
    public static synchronized String issueToken(String user, String password) {
        if (password == null || !password.equals(passwords.get(user))) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    static synchronized boolean checkToken(String user, String token) {
        return user != null && user.equals(tokens.get(token));
    }

    /** The client logged in as the user, or none (null). */
    static synchronized void online(String user, EMClient client) {
        if (client == null) clients.remove(user); else clients.put(user, client);
    }

    public static synchronized void createGroup(String id, String name, String owner, List<String> members) {
        Group group = new Group(id, name, owner);
        for (String member : members) {
            if (!group.has(member)) group.members.add(member);
        }
        groups.put(id, group);
    }

    /** Adds the user to the group; false when there is no such group. */
    public static synchronized boolean joinGroup(String groupId, String user) {
        Group group = groups.get(groupId);
        if (group == null) return false;
        if (!group.has(user)) group.members.add(user);
        return true;
    }

    /** Takes the user out of the group with its conversation; the owner can't leave it (only disband it). */
    public static synchronized boolean leaveGroup(String groupId, String user) {
        Group group = groups.get(groupId);
        if (group == null || group.owner.equals(user) || !group.has(user)) return false;
        group.admins.remove(user);
        group.members.remove(user);
        conversationsOf(user).remove(groupId);
        EMClient client = clients.get(user);
        if (client != null) {
            for (EMGroupChangeListener listener : client.groupManager().listeners) listener.onUserRemoved(groupId, group.name);
        }
        return true;
    }

    /** Removes the group and every member's conversation with it. */
    public static synchronized boolean destroyGroup(String groupId) {
        for (Map<String, EMConversation> own : conversations.values()) {
            own.remove(groupId);
        }
        Group group = groups.remove(groupId);
        if (group == null) return false;
        for (String member : group.everyone()) {
            EMClient client = clients.get(member);
            if (client == null) continue;
            for (EMGroupChangeListener listener : client.groupManager().listeners) listener.onGroupDestroyed(groupId, group.name);
        }
        return true;
    }

    public static synchronized String groupOwner(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.owner;
    }

    public static synchronized List<String> groupMembers(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? new ArrayList<>() : group.everyone();
    }

    static synchronized Group group(String groupId) {
        return groups.get(groupId);
    }

    static synchronized List<String> groupsOf(String user) {
        List<String> ids = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.has(user)) ids.add(group.id);
        }
        return ids;
    }

    /** The user's conversations by id. */
    static synchronized Map<String, EMConversation> conversationsOf(String user) {
        return conversations.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    static synchronized EMConversation conversation(String user, String id, boolean create) {
        Map<String, EMConversation> own = conversationsOf(user);
        EMConversation conversation = own.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, groups.containsKey(id)
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
            own.put(id, conversation);
        }
        return conversation;
    }

    /**
     * Stores a message from the sender: in the sender's conversation, and unread in each
     * receiver's. A message to a group goes to its members only when the sender is one of them.
     */
    static synchronized int deliver(EMMessage message) {
        String from = message.getFrom();
        String to = message.getTo();
        Group group = groups.get(to);
        List<String> receivers = new ArrayList<>();
        if (group != null) {
            if (!group.has(from)) return ERROR_GROUP_NOT_EXIST;
            message.setChatType(EMMessage.ChatType.GroupChat);
            receivers.addAll(group.everyone());
            receivers.remove(from);
        } else {
            receivers.add(to);
        }
        message.setUnread(false);
        conversation(from, to, true).add(message);
        for (String receiver : receivers) {
            EMMessage copy = message.copyFor(receiver);
            conversation(receiver, group != null ? to : from, true).add(copy);
            EMClient client = clients.get(receiver);
            if (client != null) client.chatManager().received(copy);
        }
        return 0;
    }
}
