package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

/**
 * One named condition list; Type is the request parameter its chosen Code is sent as.
 */
public class RetrieveConditionList {

    public String Name;
    public String Type;
    public List<RetrieveConditionItem> Item;

    @Override
    public String toString() {
        return "RetrieveConditionList{" +
                "Name='" + Name + '\'' +
                ", Type='" + Type + '\'' +
                ", Item=" + Item +
                '}';
    }
}
