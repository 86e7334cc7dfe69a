package com.lanvezo.ott.launcher.busevent;

import com.lanvezo.ott.data.entity.param.OrderParam;

/**
 * The user asked to order a program from its floating panel; the receiver runs the order.
 */
public class OrderRequestEvent extends ProgramEvent {

    private String mChannelCode;
    private OrderParam mOrderParam;

    public OrderRequestEvent(String programCode, String channelCode, OrderParam orderParam) {
        super(programCode);
        this.mChannelCode = channelCode;
        this.mOrderParam = orderParam;
    }

    public String getChannelCode() {
        return mChannelCode;
    }

    public OrderParam getOrderParam() {
        return mOrderParam;
    }
}
