package com.ixredex.tippspiel.game.tipster.friends2014.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;
import org.robolectric.RuntimeEnvironment;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility.TSNotificationUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The channels of the push notifications: named by their string resource, and the channels of an
 * earlier build removed when one is created.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {

    @Test
    public void channelIsCreatedFromItsStringsAndOldChannelsGo() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("RESULTS", "old", NotificationManager.IMPORTANCE_HIGH));

        TSNotificationUtility.createNotificationChannel(context, R.string.results, R.string.results,
                NotificationManagerCompat.IMPORTANCE_DEFAULT);

        NotificationChannel channel = manager.getNotificationChannel(context.getString(R.string.results));
        assertEquals(context.getString(R.string.results), channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertNull(manager.getNotificationChannel("RESULTS"));
    }
}
