/*
 * Describes one runtime permission to request: its name, whether it is optional or required, an
 * optional description and group name, and the grant result recorded for it.
 */
package kr.co.callalin.mdev.android.permission;

import android.content.pm.PackageManager;

public class NXPPermission {
    /**
     * The option is stored as given and is not checked against these two values.
     */
    public final static int PERMISSION_OPTIONAL = 0;
    public final static  int PERMISSION_REQUIRED = 1;

    private final String name;
    private String description;
    private final int option;
    private String groupName;
    /**
     * Starts as denied until setGrantResult records an outcome, so a permission that was never
     * checked reads as not granted.
     */
    private int grantResult = PackageManager.PERMISSION_DENIED;


    public NXPPermission(String name){
        // The shorter constructors default to optional with no description.
        this(name, PERMISSION_OPTIONAL, null);
    }

    public NXPPermission(String name, int option){
        this(name, option, null);
    }

    public NXPPermission(String name, int option, String description){
        this.name = name;
        this.description = description;
        this.option = option;
    }

    public String getDescription() {
        return description;
    }

    public int getGrantResult() {
        return grantResult;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public int getOption() {
        return option;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrantResult(int grantResult) {
        this.grantResult = grantResult;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "NXPPermission[" +
                "name: " + name +
                ", groupName: " + groupName +
                ", description: " + description +
                ", option: " + option +
                ", grantResult: " + grantResult +
                ']';
    }
}
