/*
 * Presents the cached terminal and operator login state as a one-row Android cursor whose every
 * column is read as a string. getString maps each column name to a Terminal or OperTerminal field,
 * or to a flag derived from DataCache, reading the cache anew on each call, so values reflect its
 * state at read time rather than a snapshot. Numeric getters return 0 whatever the column. Any
 * exception while reading yields null for that column, and after login the terminal is logged once
 * per process.
 */
package com.lanvezo.ott.provider;

import android.database.AbstractCursor;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.cache.OperTerminal;
import com.lanvezo.ott.authen.cache.Terminal;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class UserProfileCursor extends AbstractCursor
{
    /**
     * The array order fixes each column's index: getColumnName(i) in getString resolves i through
     * this array, so inserting a name shifts the index of every name after it.
     */
    private String[] mColumnNames = new String[]
    {
        "UserID",
        "UserGroup",
        "UserGroup2",
        "UserToken",
        "ServerAuth",
        "AAASrvAddress",
        "AAASrvAddress2",
        "AAASrvAddress3",
        "EpgSrvAddress",
        "EpgSrvAddress2",
        "PlaySrvAddress",
        "PlaySrvAddress2",
        "UpgradeSrvAddress",
        "UpgradeSrvAddress2",
        "IMGSrvAddress",
        "IMGSrvAddress2",
        "ServiceAddress",
        "DRMSrvAddress",
        "DRMSrvAddress2",
        "DTAlogAdress",
        "DTAlogAdress2",
        "ForcedUpgrade",
        "LogAddress",
        "LogAddress2",
        "SmallThirdAddress",
        "SmallThirdAddress2",
        "OperAAASrvAddress",
        "OperAAASrvAddress2",
        "OperAAASrvAddress3",
        "ModuleAddress",
        "ModuleAddress2",
        "MsgSrvAddress",
        "MsgSrvAddress2",
        "BindStatus",
        "BindTimeout",
        "PayAgentAddress",
        "PayAgentAddress2",
        "MarketAddress",
        "MarketAddress2",
        "DefaultLauncherAction",
        "DefaultLauncherParam",
        "WeatherAddress",
        "UserStatus",
        "IsOperOpened",
        "IsOperLogined",
        "IsOpened",
        "IsLogined",
        "OperToken",
        "IsFirstRun",
        "OperAuthInfo",
        "CurrentTime",
        "ElapsedTime",
    };
    
    /**
     * Always one row; the cursor holds no per-row data, and getString ignores the cursor position.
     */
    private int mRowCount = 1;

    @Override
    public String[] getColumnNames()
    {
        return mColumnNames;
    }

    @Override
    public int getCount()
    {
        return mRowCount;
    }

    /**
     * Like the other numeric getters, this returns 0 for any column; callers must use getString to
     * get real values.
     */
    @Override
    public double getDouble(int i)
    {     
        return 0;
    }

    @Override
    public float getFloat(int i)
    {
        return 0;
    }

    @Override
    public int getInt(int i)
    {
        return 0;
    }

    @Override
    public long getLong(int i)
    {       
        return 0;
    }

    @Override
    public short getShort(int i)
    {       
        return 0;
    }

    /**
     * Static, so the one-time login log is shared by every cursor instance and happens at most
     * once per process.
     */
    private static boolean mPrinted = false;
    
    @Override
    public String getString(int i)
    {        
        // Stays null when the terminal is missing, when the column is not matched, or when an
        // exception is thrown below.
        String strValue = null;
        
        try
        {            
            // Fetched on every call, so each column read sees the current cache contents.
            Terminal terminal = DataCache.getInstance().getTerminal();
            OperTerminal operTerminal = DataCache.getInstance().getOperTerminal();
            
            // Without a terminal, even the columns derived only from DataCache flags, such as
            // IsOpened and UserStatus, come back null.
            if(terminal != null)
            {
                // An index outside the array makes this throw; the catch below turns that into a
                // null return.
                String strColumn = getColumnName(i);
                //UserID
                if(strColumn.compareToIgnoreCase("UserID") == 0)
                {
                    // Names are matched ignoring case, and each comparison is exact, so UserGroup
                    // and UserGroup2 cannot shadow each other whatever their order in the chain.
                    strValue = terminal.getUserID(); 
                }
                else if(strColumn.compareToIgnoreCase("UserGroup") == 0)    //UserGroup
                {
                    strValue = terminal.getUserGroup(); 
                }
                else if(strColumn.compareToIgnoreCase("UserGroup2") == 0)   //UserGroup2
                {
                    strValue = terminal.getUserGroup2();                
                }
                else if(strColumn.compareToIgnoreCase("UserToken") == 0)    //UserToken
                {
                    strValue = terminal.getUserToken();                 
                }
                else if(strColumn.compareToIgnoreCase("ServerAuth") == 0) //ServerAuth
                {
                    strValue = terminal.getServerAuth();                 
                }
                else if(strColumn.compareToIgnoreCase("AAASrvAddress") == 0) //AAASrvAddress
                {
                    strValue = terminal.getAAASrvAddress();                 
                }
                else if(strColumn.compareToIgnoreCase("AAASrvAddress2") == 0) //AAASrvAddress2
                {
                    strValue = terminal.getAAASrvAddress2();                
                } 
                else if(strColumn.compareToIgnoreCase("AAASrvAddress3") == 0) //AAASrvAddress3
                {
                    strValue = terminal.getAAASrvAddress3();                 
                }       
                else if(strColumn.compareToIgnoreCase("EpgSrvAddress") == 0) //EpgSrvAddress
                {
                    strValue = terminal.getEpgSrvAddress();                 
                }
                else if(strColumn.compareToIgnoreCase("EpgSrvAddress2") == 0) //EpgSrvAddress2
                {
                    strValue = terminal.getEpgSrvAddress2();                 
                }
                else if(strColumn.compareToIgnoreCase("PlaySrvAddress") == 0) //PlaySrvAddress
                {
                    strValue = terminal.getPlaySrvAddress();                
                }
                else if(strColumn.compareToIgnoreCase("PlaySrvAddress2") == 0) //PlaySrvAddress2
                {
                    strValue = terminal.getPlaySrvAddress2();                
                }
                else if(strColumn.compareToIgnoreCase("UpgradeSrvAddress") == 0) //UpgradeSrvAddress
                {
                    strValue = terminal.getUpgradeSrvAddress();   
                }
                else if(strColumn.compareToIgnoreCase("UpgradeSrvAddress2") == 0) //UpgradeSrvAddress2
                {
                    strValue = terminal.getUpgradeSrvAddress2();                 
                }
                else if(strColumn.compareToIgnoreCase("IMGSrvAddress") == 0) //IMGSrvAddress
                {
                    strValue = terminal.getIMGSrvAddress();                
                }
                else if(strColumn.compareToIgnoreCase("IMGSrvAddress2") == 0) //IMGSrvAddress2
                {
                    strValue = terminal.getIMGSrvAddress2();                 
                }
                else if(strColumn.compareToIgnoreCase("ServiceAddress") == 0) //ServiceAddress
                {
                    strValue = terminal.getServiceAddress();                 
                }
                else if(strColumn.compareToIgnoreCase("DRMSrvAddress") == 0) //DRMSrvAddress
                {
                    strValue = terminal.getDRMSrvAddress();                 
                }
                else if(strColumn.compareToIgnoreCase("DRMSrvAddress2") == 0) //DRMSrvAddress2
                {
                    strValue = terminal.getDRMSrvAddress2();                
                }
                else if(strColumn.compareToIgnoreCase("DTAlogAdress") == 0) //DTAlogAdress
                {
                    strValue = terminal.getDTAlogAdress();                 
                }
                else if(strColumn.compareToIgnoreCase("DTAlogAdress2") == 0)   //DTAlogAdress2
                {
                    strValue = terminal.getDTAlogAdress2();                 
                }
                else if(strColumn.compareToIgnoreCase("ForcedUpgrade") == 0)   //ForcedUpgrade
                {
                    // Concatenating with an empty string turns the getter's value into text, since
                    // every column is returned as a string.
                    strValue = "" + terminal.getForcedUpgrade();                  
                }
                else if(strColumn.compareToIgnoreCase("LogAddress") == 0) //LogAddress
                {
                    strValue = terminal.getLogAddress();                 
                }
                else if(strColumn.compareToIgnoreCase("LogAddress2") == 0) //LogAddress2
                {
                    strValue = terminal.getLogAddress2();                 
                }       
                else if(strColumn.compareToIgnoreCase("SmallThirdAddress") == 0) //SmallThirdAddress
                {
                    strValue = terminal.getSmallThirdAddress();                
                }
                else if(strColumn.compareToIgnoreCase("SmallThirdAddress2") == 0) //SmallThirdAddress2
                {
                    strValue = terminal.getSmallThirdAddress2();                 
                }
                else if(strColumn.compareToIgnoreCase("OperAAASrvAddress") == 0) //OperAAASrvAddress
                {
                    strValue = terminal.getOperAAASrvAddress();   
                }
                else if(strColumn.compareToIgnoreCase("OperAAASrvAddress2") == 0) //OperAAASrvAddress2
                {
                    strValue = terminal.getOperAAASrvAddress2();                
                }
                else if(strColumn.compareToIgnoreCase("OperAAASrvAddress3") == 0) //OperAAASrvAddress3
                {
                    strValue = terminal.getOperAAASrvAddress3();                
                }
                else if(strColumn.compareToIgnoreCase("ModuleAddress") == 0) //ModuleAddress
                {
                    strValue = terminal.getModuleAddress();                 
                }
                else if(strColumn.compareToIgnoreCase("ModuleAddress2") == 0) //ModuleAddress2
                {
                    strValue = terminal.getModuleAddress2();                
                }
                else if(strColumn.compareToIgnoreCase("MsgSrvAddress") == 0) //MsgSrvAddress
                {
                    strValue = terminal.getMsgSrvAddress();                 
                }
                else if(strColumn.compareToIgnoreCase("MsgSrvAddress2") == 0) //MsgSrvAddress2
                {
                    strValue = terminal.getMsgSrvAddress2();                 
                }
                else if(strColumn.compareToIgnoreCase("BindStatus") == 0) //BindStatus
                {
                    // Converted to text the same way as ForcedUpgrade.
                    strValue = "" + terminal.getBindStatus();                 
                }
                else if(strColumn.compareToIgnoreCase("BindTimeout") == 0) //BindTimeout
                {
                    strValue = "" + terminal.getBindTimeout();                 
                }
                else if(strColumn.compareToIgnoreCase("PayAgentAddress") == 0) //PayAgentAddress
                {
                    strValue = terminal.getPayAgentAddress();                 
                }
                else if(strColumn.compareToIgnoreCase("PayAgentAddress2") == 0) //PayAgentAddress2
                {
                    strValue = terminal.getPayAgentAddress2();                
                }
                else if(strColumn.compareToIgnoreCase("UserStatus") == 0) //UserStatus
                {
                    // Derived from the open and logged-in flags rather than read from the
                    // terminal; see getUserStatus.
                    strValue = getUserStatus(); 
                }
                else if(strColumn.compareToIgnoreCase("IsOpened") == 0) //IsOpened
                {
                    // The flag columns return "1" or "0" rather than a boolean.
                    strValue = isOpened();                 
                }
                else if(strColumn.compareToIgnoreCase("IsLogined") == 0) //IsLogined
                {
                    strValue = isLogined();                 
                }
                else if(strColumn.compareToIgnoreCase("IsOperOpened") == 0) //IsOperOpened
                {
                    strValue = isOperOpened();                 
                }
                else if(strColumn.compareToIgnoreCase("IsOperLogined") == 0) //IsOperLogined
                {
                    strValue = isOperLogined();   
                }
                else if(strColumn.compareToIgnoreCase("OperToken") == 0) //OperToken
                {
                    // If the operator terminal is null, this throws; the catch leaves the value
                    // null for this column only.
                    strValue = operTerminal.getUserToken(); 
                }
                else if(strColumn.compareToIgnoreCase("IsFirstRun") == 0) //IsFirstRun
                {
                    strValue = isFirstRun();                 
                }        
                else if(strColumn.compareToIgnoreCase("MarketAddress") == 0) //MarketAddress
                {
                    strValue = terminal.getMarketAddress();                 
                }
                else if(strColumn.compareToIgnoreCase("MarketAddress2") == 0) //MarketAddress2
                {
                    strValue = terminal.getMarketAddress2();                 
                }        
                else if(strColumn.compareToIgnoreCase("DefaultLauncherAction") == 0) //DefaultLauncherAction
                {
                    strValue = terminal.getDefaultLauncherAction();                 
                }  
                else if(strColumn.compareToIgnoreCase("DefaultLauncherParam") == 0) //DefaultLauncherParam
                {
                    strValue = terminal.getDefaultLauncherParam(); 
                }  
                else if(strColumn.compareToIgnoreCase("WeatherAddress") == 0) //WeatherAddress
                {
                    // The weather link is built only when a service address exists; otherwise the
                    // column is an empty string rather than null.
                    if(StringUtils.isNotNull(terminal.getServiceAddress()))
                    {
                        // Appends user ID, group and token as query parameters without encoding
                        // them, so the values are inserted exactly as the terminal holds them.
                        strValue = terminal.getServiceAddress() 
                                + "?userid=" + terminal.getUserID()
                                + "&usergroup=" + terminal.getUserGroup()
                                + "&token=" + terminal.getUserToken()
                                + "&AppCode=weather_set";
                    }
                    else
                    {
                        strValue = "";
                    }
                }  
                else if(strColumn.compareToIgnoreCase("OperAuthInfo") == 0) //OperAuthInfo
                {
                    // Read from the operator terminal like OperToken, so it fails the same way
                    // when that object is null.
                    strValue = operTerminal.getOperAuthInfo();
                }
                else if(strColumn.compareToIgnoreCase("CurrentTime") == 0) //CurrentTime
                {
                    strValue = terminal.getCurrentTime();
                }
                else if(strColumn.compareToIgnoreCase("ElapsedTime") == 0) //ElapsedTime
                {
                    strValue = terminal.getElapsedTime();                 
                }        
            }               
        }
        catch(Throwable th)
        {
            // Any failure, including a runtime error, is only printed, and the method still
            // returns whatever value was set before the failure.
            th.printStackTrace();
        }
        
        try
        {
            // Runs on every getString call but logs only on the first call that finds the user
            // logged in; earlier calls before login do not set the flag.
            if(DataCache.getInstance().isLogined() && !mPrinted)
            {
                LogUtils.debug("UserProfileCursor", DataCache.getInstance().getTerminal());
                mPrinted = true;
            }
        }
        catch(Throwable th)
        {
            th.printStackTrace();
        }
        
        // Null when no branch matched or an error occurred, which isNull reports as a null column.
        return strValue;
    }

    @Override
    public boolean isNull(int i)
    {       
        // Computes the whole value through getString, so checking a column re-reads the cache and
        // may log on its first post-login call.
        return getString(i) == null;
    }
    
    /**
     * Example: opened "1" and logged in "1" gives 3; opened "1" and logged in "0" gives 2; not
     * opened gives 1 without checking the login flag.
     */
    private String getUserStatus()
    {
        int userStatus = 1;        
      
        if(isOpened().equalsIgnoreCase("1"))
        {
            userStatus = 2;
            if(isLogined().equalsIgnoreCase("1"))
            {
                userStatus = 3;
            }
        }
        
        return "" + userStatus; 
    }
    
    /**
     * Maps the DataCache boolean to "1" or "0"; the other flag helpers below follow the same
     * pattern for their own DataCache flags.
     */
    private String isOpened()
    {
        String ret = "0";
        
        if(DataCache.getInstance().isOpened())
        {
            ret = "1";            
        }
        
        return ret;
    }
    
    private String isLogined()
    {
        String ret = "0";
        
        if(DataCache.getInstance().isLogined())
        {
            ret = "1";
        }
        
        return ret;        
    }
    
    private String isOperOpened()
    {
        String ret = "0";
        
        if(DataCache.getInstance().isOperOpened())
        {
            ret = "1";
        }
        
        return ret;        
    }
    
    private String isOperLogined()
    {
        String ret = "0";
        
        if(DataCache.getInstance().isOperLogined())
        {
            ret = "1";
        }
        
        return ret;        
    }
    
    private String isFirstRun()
    {
        String ret = "0";
        
        if(DataCache.getInstance().isFirstRun())
        {
            ret = "1";
        }
        
        return ret;           
    }
}
