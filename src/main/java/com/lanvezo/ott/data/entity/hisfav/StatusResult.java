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
        String itemCode;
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

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setFavorited(boolean favorited) {
            this.favorited = favorited;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }

        public void setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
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
