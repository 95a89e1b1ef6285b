package com.pdragon.common.ct;

import android.app.Application;

import com.pdragon.common.UserAppHelper;

public class CtUrlHelper {

    /**
     * The id of the resource of that type ("drawable", ...) and name in the running app's
     * package, -1 when there is none.
     */
    public static int getIdByName(String type, String name) {
        Application app = UserAppHelper.curApp();
        int id = app.getResources().getIdentifier(name, type, app.getPackageName());
        return id == 0 ? -1 : id;
    }
}
