package com.lanvezo.ott.proxy.appforward;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a configured screen is: an action and/or an explicit PackageName + ClassName, with
 * extras. Fields that the entry leaves out are null; ParamList is never null.
 */
public class AppForwardInfo {
    public String ActionName;
    public String PackageName;
    public String ClassName;
    public List<AppForwardParam> ParamList = new ArrayList<AppForwardParam>();
}
