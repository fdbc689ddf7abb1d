// Stand-in for the XXPermissions library's com.hjq.permissions.OnPermission: the result of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** granted: the permissions held now; all: whether every requested permission is held. */
    void hasPermission(List<String> granted, boolean all);

    /** denied: the permissions still missing; quick: some were denied for good (no rationale may be shown). */
    void noPermission(List<String> denied, boolean quick);
}
