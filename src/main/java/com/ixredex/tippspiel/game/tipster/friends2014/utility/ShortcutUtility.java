/*
 * Publishes a dynamic launcher shortcut for a competition or a group while keeping one per type:
 * the ID stored in ShortCutDao for that type is removed, the new shortcut is added, and its ID is
 * stored for the next call. Below API 25 or without a ShortcutManager nothing happens.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import com.ixredex.tippspiel.game.tipster.friends2014.dao.ShortCutDao;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShortcutUtility {

    private ShortcutUtility() {}

    public static final int TYPE_COMPETITION = 0;
    public static final String COMPETITION_PREFIX = "co";
    public static final int TYPE_GROUP = 1;
    public static final String GROUP_PREFIX = "gr";


    public static void safeLyAddDynamicShortCut(Context ctx, final ShortcutManager sm, ShortcutInfo.Builder b, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && sm != null){
            ShortcutInfo si = b.build();

            String uid = ShortCutDao.getShortcutId(ctx, type);

            // replace the previously saved shortcut of this type
            try {
                List<String> idList = new ArrayList<>();
                idList.add(uid);

                sm.removeDynamicShortcuts(idList);
            } catch (Exception e) {
                // If removal by ID fails, every dynamic shortcut of the app is removed instead.
                sm.removeAllDynamicShortcuts();
            }

            try {
                List<ShortcutInfo> l = new ArrayList<>();
                l.add(si);

                // On failure, such as exceeding the shortcut limit, all dynamic shortcuts are
                // cleared and the add is tried once more; a second failure is not caught.
                sm.addDynamicShortcuts(l);
            } catch (Exception e) {
                Timber.e(e);

                sm.removeAllDynamicShortcuts();

                List<ShortcutInfo> l = new ArrayList<>();
                l.add(si);

                sm.addDynamicShortcuts(l);
            }

            // Reached only after an add succeeds, since a failing retry throws before this line.
            ShortCutDao.saveShortcutID(ctx, si.getId(), type);
        }
    }
}
