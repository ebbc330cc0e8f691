package ua.valdeza.firebase;

/**
 * Posted on EventBus when a push says a discussion got a new comment while that discussion is open.
 */
public class MessageEvent {

    private final long discussionId;

    public MessageEvent(long discussionId) {
        this.discussionId = discussionId;
    }

    public long getDiscussionId() {
        return discussionId;
    }
}
