package unnamed;

public interface CreateGroupCallback {
    void onSuccess(Conversation group);

    void onError(ImError error);
}
