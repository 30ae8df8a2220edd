package com.calterio.im.sdk.event;

/**
 * Events from the conversation lists to the messages tab (ConversationHomeFragment).
 */
public class IMConversationEvent {

    /**
     * Whether the first tab shows its new-message dot.
     */
    public static class MessageHint {
        private final boolean show;

        public MessageHint(boolean show) {
            this.show = show;
        }

        public boolean isShow() {
            return show;
        }
    }

    /**
     * The shop's service status pushed by the server: is_stop_service, 0 taking guests, 1 stopped.
     */
    public static class UserStatus {
        private final int status;

        public UserStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
