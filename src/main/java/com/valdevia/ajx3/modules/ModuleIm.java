/*
 * Bridges JS calls to IMService. Every entry wraps the page's function in an Answer and hands that
 * Answer to the service as its callback, so each IM result, progress step or error comes back as
 * one JSON string built by Answer. Success answers always start with code 0 and add their own
 * fields, while errors carry the ImError's code and msg instead. sendMessage goes past IMService's
 * helpers to the SDK conversation service directly, and fails at once when that service is absent.
 */
package com.valdevia.ajx3.modules;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMMessage;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Conversation;
import unnamed.CreateGroupCallback;
import unnamed.ErrorReporter;
import unnamed.HideCallback;
import unnamed.IMService;
import unnamed.ImCallback;
import unnamed.ImError;
import unnamed.ImMessageWrapper;
import unnamed.LoadConversationsCallback;
import unnamed.MessageSendCallback;
import unnamed.MessageSendListenerProxy;

/**
 * The JS module of IM: pages sign in and out, make, list and hide conversations and send messages
 * through IMService. A page's function hears one JSON text: {"code":0, ...} with the result, or the
 * error's {"code", "msg"}; a send's function also hears its {"code":0, "progress"}.
 */
public class ModuleIm {

    public static void login(String uid, JsFunctionCallback callback) {
        IMService.getInstance().login(uid, new Answer(callback));
    }

    public static void logout(JsFunctionCallback callback) {
        IMService.getInstance().logout(new Answer(callback));
    }

    public static void getConversation(String cid, JsFunctionCallback callback) {
        IMService.getInstance().getConversation(cid, new Answer(callback));
    }

    public static void createSingleConversation(String self, String other, JsFunctionCallback callback) {
        IMService.getInstance().createSingleConversation(self, other, new HashMap<>(), new Answer(callback));
    }

    /** uids: a JSON array of the members' uids. */
    public static void createGroupConversation(String uids, String name, JsFunctionCallback callback) {
        List<String> members = new ArrayList<>();
        // On a JSON error the members read so far are kept, possibly none, and the group is still
        // requested with them. For example, ["a","b"] gives the members a and b.
        try {
            JSONArray array = new JSONArray(uids);
            for (int i = 0; i < array.length(); i++) {
                members.add(array.getString(i));
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        // The three empty strings and the empty map fill the service's remaining arguments with
        // nothing.
        IMService.getInstance().createGroupConversation(members, name, "", "", "", new HashMap<>(), new Answer(callback));
    }

    public static void loadConversationsWithCid(String cid, int pageSize, JsFunctionCallback callback) {
        IMService.getInstance().loadConversationsWithCid(cid, pageSize, new Answer(callback));
    }

    public static void hideConversation(String cid, JsFunctionCallback callback) {
        IMService.getInstance().hideConversation(cid, new Answer(callback));
    }

    /** Sends a text into a conversation; the SDK's progress, success and failure come through its proxy. */
    public static void sendMessage(String cid, String text, JsFunctionCallback callback) {
        Answer answer = new Answer(callback);
        AIMConvService service = IMService.getInstance().getServices().convService;
        if (service == null) {
            // This error goes through the same Answer as the SDK's errors, so the page sees
            // {"code":-4,"msg":"you are not login."}.
            answer.onError(new ImError(-4, "you are not login."));
            return;
        }
        service.SendMessage(new AIMMessage(cid, text), new MessageSendListenerProxy(answer));
    }

    /** Hands IM's answers to a page's function as JSON. */
    private static final class Answer implements ImCallback, HideCallback, CreateGroupCallback,
            LoadConversationsCallback, MessageSendCallback {
        /**
         * When this is null no answer is delivered, but the IM call itself still runs.
         */
        private final JsFunctionCallback callback;

        Answer(JsFunctionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            answer();
        }

        @Override
        public void onSuccess(Conversation conversation) {
            answer("conversation", toJson(conversation));
        }

        @Override
        public void onSuccess(List<Conversation> conversations, boolean hasMore) {
            // For example, two conversations with hasMore true give
            // {"code":0,"hasMore":true,"conversations":[{...},{...}]}, each entry built by toJson.
            JSONArray page = new JSONArray();
            for (Conversation conversation : conversations) {
                page.put(toJson(conversation));
            }
            answer("hasMore", hasMore, "conversations", page);
        }

        @Override
        public void onProgress(double progress) {
            // Sent once per SDK progress step before the final answer, for example
            // {"code":0,"progress":0.5}.
            answer("progress", progress);
        }

        @Override
        public void onSuccess(ImMessageWrapper message) {
            AIMMessage sent = message.message;
            answer("mid", sent.mid, "cid", sent.cid, "sender", sent.sender, "text", sent.text);
        }

        @Override
        public void onFailure(ImError error) {
            // Failures from the send callbacks take the same JSON shape as every other error.
            onError(error);
        }

        @Override
        public void onError(ImError error) {
            if (callback != null) {
                callback.callback(json("code", error.code, "msg", error.msg).toString());
            }
        }

        private void answer(Object... pairs) {
            if (callback != null) {
                // Builds a new array with code 0 in front so every success carries it; for
                // example, the pairs ("mid", m) become ("code", 0, "mid", m).
                Object[] all = new Object[pairs.length + 2];
                all[0] = "code";
                all[1] = 0;
                System.arraycopy(pairs, 0, all, 2, pairs.length);
                callback.callback(json(all).toString());
            }
        }

        private static JSONObject toJson(Conversation conversation) {
            // The whole members list is wrapped in a JSONArray, so the page receives the uids as
            // an array.
            return json("cid", conversation.cid, "group", conversation.group, "title", conversation.title,
                    "members", new JSONArray(conversation.members));
        }

        /** The JSON object of the given key-value pairs; a null key is left out. */
        private static JSONObject json(Object... pairs) {
            JSONObject json = new JSONObject();
            try {
                // Pairs are read two at a time from index 0, key first, and every caller here
                // passes them in that order. A null value makes JSONObject.put drop the key, so a
                // null field such as a missing title is left out.
                for (int i = 0; i < pairs.length; i += 2) {
                    if (pairs[i] != null) {
                        json.put((String) pairs[i], pairs[i + 1]);
                    }
                }
            } catch (JSONException e) {
                // A failed put stops the loop, but the pairs written before it are still returned.
                ErrorReporter.report(e);
            }
            return json;
        }
    }
}
