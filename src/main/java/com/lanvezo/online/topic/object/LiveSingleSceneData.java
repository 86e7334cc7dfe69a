package com.lanvezo.online.topic.object;

import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One live scene of a topic live album (LiveSingleSceneView's data): the album's live item with
 * its play authorisation. An authorisation that may play makes the scene ordered, its address being
 * the live's (and, once it is over, the recording's: the play server gives one address); otherwise
 * the products it offers are the scene's tickets, the first being the one ordered, and their
 * names and prices make its price list.
 */
public class LiveSingleSceneData {

    /** The charge type of a scene that is paid for, whose price list can be shown. */
    private static final int CHARGE_TYPE_PAID = 769;

    private final AlbumItem mItem;
    private final boolean mOrdered;
    private final String mPlayUrl;
    private final int mChargeType;
    private final List<Product> mProducts = new ArrayList<Product>();
    private final List<String> mPeriods = new ArrayList<String>();
    private final List<String> mPrices = new ArrayList<String>();

    public LiveSingleSceneData(AlbumItem item, AuthResult auth) {
        mItem = item;
        // ReturnCode 1: may play.
        mOrdered = auth.getReturnCode() == 1;
        mPlayUrl = mOrdered && auth.getPlayURL() != null ? auth.getPlayURL() : "";
        mChargeType = auth.getChargeType() != 0 ? CHARGE_TYPE_PAID : 0;
        if (!mOrdered && auth.getOrderProduct() != null) {
            for (Product product : auth.getOrderProduct()) {
                mProducts.add(product);
                mPeriods.add(product.getName());
                mPrices.add(String.format(Locale.ROOT, "%.2f", product.getPrice()));
            }
        }
    }

    public boolean isOrdered() {
        return mOrdered;
    }

    /** The tickets on sale: the products offered; 0 is sold out. */
    public int getTickets() {
        return mProducts.size();
    }

    /** The product an order buys; with none offered an empty one, which the play server refuses. */
    public Product getProduct() {
        return mProducts.isEmpty() ? new Product() : mProducts.get(0);
    }

    public List<String> getPeriods() {
        return mPeriods;
    }

    public List<String> getPrices() {
        return mPrices;
    }

    public int getChargeType() {
        return mChargeType;
    }

    public String getLiveUrl() {
        return mPlayUrl;
    }

    public String getLookbackUrl() {
        return mPlayUrl;
    }

    /** No server of this tree hands out a CDN token for a live address: there is none. */
    public String getCdnToken() {
        return "";
    }

    public String getStartTime() {
        return mItem.getStartTime();
    }

    public String getEndTime() {
        return mItem.getEndTime();
    }

    public int getItemType() {
        return mItem.getItemType();
    }

    public String getItemCode() {
        return mItem.getItemCode();
    }

    public String getCategoryCode() {
        return mItem.getParentCode();
    }
}
