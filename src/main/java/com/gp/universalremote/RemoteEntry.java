package com.gp.universalremote;

/**
 * One saved remote as the saved-remotes list shows it.
 */
public class RemoteEntry {
    public String type, iconName, name, company, file, code;
    public int index;
}
