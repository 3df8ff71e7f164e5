/*
 * Carries the settings for a permission request screen, built through the nested Builder: a title,
 * caution text, two visibility flags and an ordered set of permissions. The toArray methods turn
 * the permission map into parallel arrays of names and grant results in the same insertion order.
 */
package kr.co.callalin.mdev.android.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Set;

public class NXPRequestPermissionInfo {
    private String title;
    private String cautionText;
    private boolean visibleImage;
    private boolean visiblePrefix;
    private LinkedHashMap<String,NXPPermission> requestPermissionsHashMap;

    public NXPRequestPermissionInfo(Builder builder) {
        title = builder.title;
        cautionText = builder.cautionText;
        visiblePrefix = builder.visiblePrefix;
        visibleImage = builder.visibleImage;
        // The builder's map is stored itself, not copied, so adding permissions to the same
        // builder after build also changes this object.
        requestPermissionsHashMap = builder.requestPermissionsHashMap;
    }

    public String getCautionText() {
        return cautionText;
    }

    public LinkedHashMap<String, NXPPermission> getRequestPermissionsHashMap() {
        return requestPermissionsHashMap;
    }

    public String getTitle() {
        return title;
    }

    public boolean getVisibleImage() {
        return visibleImage;
    }

    public boolean getVisiblePrefix() {
        return visiblePrefix;
    }

    public int[] toArrayRequestPermissionResults() {
        // A null or empty map gives an empty array rather than null; the same holds for the names
        // array.
        if(requestPermissionsHashMap == null || requestPermissionsHashMap.isEmpty()) {
            return new int[]{};
        }

        // Results are written in the map's iteration order, so index i matches index i of
        // toArrayRequestPermissions; the Builder inserts only non-null values, so each entry fills
        // one slot.
        int[] requestPermissionResults = new int[requestPermissionsHashMap.size()];
        int index = 0;
        for(NXPPermission  permission : requestPermissionsHashMap.values()) {
            if(permission != null) {
                requestPermissionResults[index++] = permission.getGrantResult();
            }
        }


        return requestPermissionResults;
    }

    public String[] toArrayRequestPermissions() {
        if(requestPermissionsHashMap == null || requestPermissionsHashMap.isEmpty()) {
            return new String[]{};
        }

        // The keySet of a LinkedHashMap keeps insertion order, which lines the names up with the
        // results array.
        Set<String> permissionSet = requestPermissionsHashMap.keySet();
        return permissionSet.toArray(new String[permissionSet.size()]);
    }

    public static class Builder {
        private String title;
        private String cautionText;
        /**
         * Both flags default to true when their setters are not called.
         */
        private boolean visibleImage = true;
        private boolean visiblePrefix = true;
        private LinkedHashMap<String,NXPPermission> requestPermissionsHashMap = new LinkedHashMap<>();

        public Builder() {

        }

        public Builder addPermission(@NonNull String permission) {
            if(requestPermissionsHashMap != null) {
                // Adding a name that is already present replaces its NXPPermission but keeps the
                // name's first position, since LinkedHashMap keeps insertion order on
                // re-insertion; the null check always passes because the map is created with the
                // builder and never reassigned.
                requestPermissionsHashMap.put(permission, new NXPPermission(permission));
            }

            return this;
        }

        public Builder addPermission(@NonNull String permission, int option) {
            if(requestPermissionsHashMap != null) {
                requestPermissionsHashMap.put(permission, new NXPPermission(permission, option));
            }

            return this;
        }

        public Builder addPermission(@NonNull String permission, int option, String description) {
            if(requestPermissionsHashMap != null) {
                requestPermissionsHashMap.put(permission, new NXPPermission(permission, option, description));
            }

            return this;
        }

        public NXPRequestPermissionInfo build() {
            return new NXPRequestPermissionInfo(this);
        }

        public Builder setCautionText(@Nullable String cautionText) {
            this.cautionText = cautionText;
            return this;
        }

        public Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        public Builder setVisibleImage(boolean visibleImage) {
            this.visibleImage = visibleImage;
            return this;
        }

        public Builder setVisiblePrefix(boolean visiblePrefix) {
            this.visiblePrefix = visiblePrefix;
            return this;
        }
    }

    @Override
    public String toString() {
        return "title: " + title +
                ", cautionText: " + cautionText +
                ", visibleImage: " + visibleImage +
                ", visiblePrefix: " + visiblePrefix +
                ", permissions: " + requestPermissionsHashMap.toString();
    }
}
