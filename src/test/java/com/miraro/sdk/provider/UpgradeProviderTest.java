/*
 * Checks the upgrade content provider through a ContentResolver, the way other code reaches it.
 * One row with a fixed package name goes through insert, query, update and delete on the "app"
 * path. COLUUMNS[19] serves as the alias selection and COLUUMNS[7] as the version read back. The
 * helper version returns null when no row matches, which is how the deletion is checked.
 */
package com.miraro.sdk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeProviderTest {
    /**
     * The table path is CONTENT_URI with "/app" added; every call uses it.
     */
    private static final Uri APPS = Uri.withAppendedPath(UpgradeProvider.CONTENT_URI, "app");
    /**
     * A single-placeholder selection, filled by the alias given in each call.
     */
    private static final String BY_ALIAS = App.COLUUMNS[19] + " = ?";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAppRowsAreQueriedInsertedUpdatedAndDeleted() {
        ContentResolver resolver = app.getContentResolver();
        // the database starts with the app's own row
        assertEquals("1.0", version(resolver, app.getPackageName()));

        ContentValues shop = new ContentValues();
        shop.put(App.COLUUMNS[19], "com.example.shop");
        shop.put(App.COLUUMNS[7], "2.0");
        Uri row = resolver.insert(APPS, shop);
        // The insert returns the new row's Uri: the table Uri plus "/" and a row id.
        assertTrue(row.toString(), row.toString().startsWith(APPS + "/"));
        assertEquals("2.0", version(resolver, "com.example.shop"));

        ContentValues newer = new ContentValues();
        newer.put(App.COLUUMNS[7], "2.1");
        // An update count of 1 means the selection matched only the shop row.
        assertEquals(1, resolver.update(APPS, newer, BY_ALIAS, new String[] {"com.example.shop"}));
        assertEquals("2.1", version(resolver, "com.example.shop"));

        assertEquals(1, resolver.delete(APPS, BY_ALIAS, new String[] {"com.example.shop"}));
        // After the delete no row matches, so version returns null.
        assertEquals(null, version(resolver, "com.example.shop"));
    }

    private static String version(ContentResolver resolver, String alias) {
        Cursor cursor = resolver.query(APPS, null, BY_ALIAS, new String[] {alias}, null);
        try {
            // Reads only the first matching row; moveToFirst is false on an empty cursor, which
            // gives null.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(App.COLUUMNS[7])) : null;
        } finally {
            // In finally, so the cursor is closed even when reading the column throws.
            cursor.close();
        }
    }
}
