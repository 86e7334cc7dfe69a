package com.lanvezo.ott.data.entity.hisfav;

/**
 * The cloud status of one item: whether it is a favorite, and where its play history stopped.
 */
public class StatusResult {
    Status status;

    public Status getStatus() {
        return status;
    }

    public static class Status {
        boolean favorited;
        long offset;
        int itemIndex;

        public boolean isFavorited() {
            return favorited;
        }

        /**
         * The play position of the history; 0 when there is none.
         */
        public long getOffset() {
            return offset;
        }

        public int getItemIndex() {
            return itemIndex;
        }

        @Override
        public String toString() {
            return "Status{" +
                    "favorited=" + favorited +
                    ", offset=" + offset +
                    ", itemIndex=" + itemIndex +
                    '}';
        }
    }
}
