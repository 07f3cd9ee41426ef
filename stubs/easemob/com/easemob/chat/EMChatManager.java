// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves. A plain in-memory IM:
// login and logout always succeed (callbacks on a background thread, as the SDK does), messages
// are kept per peer in memory, sending succeeds, listeners are held until removed. Nothing goes
// over the network and no message ever arrives from outside, so no events are fired.
package com.easemob.chat;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final String TAG = "EMChatManager";
    private static final String CMD_ACTION = "easemob.cmdmsg";

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final Map<EMEventListener, EMNotifierEvent.Event[]> eventListeners =
            new LinkedHashMap<EMEventListener, EMNotifierEvent.Event[]>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                currentUser = username;
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, "EMChatManager-login").start();
    }

    /**
     * Ends the session and forgets the signed-in user's conversations.
     */
    public void logout(final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                currentUser = null;
                synchronized (EMChatManager.this) {
                    conversations.clear();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, "EMChatManager-logout").start();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Action of the broadcast that would carry command messages (extras "msgid" and "message").
     */
    public String getCmdMessageBroadcastAction() {
        return CMD_ACTION;
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, EMConversation.EMConversationType.Chat);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getType() == type) {
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * Stores the message in the conversation with its peer (the receiver of a sent message, the
     * sender of a received one). All storage is in memory, so the message is always in the
     * conversation afterwards, whatever the flag says.
     */
    public void importMessage(EMMessage message, boolean addToConversation) {
        store(message);
    }

    public void saveMessage(EMMessage message, boolean addToConversation) {
        store(message);
    }

    /**
     * Stores the message and reports it sent on a background thread.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        store(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                message.progress = 100;
                message.status = EMMessage.Status.SUCCESS;
                if (callback != null) {
                    callback.onProgress(100, null);
                    callback.onSuccess();
                }
            }
        }, "EMChatManager-send").start();
    }

    private void store(EMMessage message) {
        String peer = message.getChatPeer();
        if (peer == null) {
            Log.w(TAG, "message without peer not stored: " + message);
            return;
        }
        getConversation(peer).addMessage(message);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, events);
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Leaves a chat room and drops its conversation.
     */
    public synchronized void leaveChatRoom(String roomId) {
        EMConversation conversation = conversations.get(roomId);
        if (conversation != null && conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
            conversations.remove(roomId);
        }
    }

    /**
     * There are no chat rooms here, so no room listener is ever held; nothing to remove.
     */
    public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
    }
}
