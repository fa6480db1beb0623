/*
 * Robolectric tests check MediaSaver.saveMedia on both branches. On SDK 35 it inserts a pending
 * MediaStore entry, copies the file through the resolver's output stream and clears IS_PENDING,
 * and it deletes the entry when the source cannot be read. With SDK_INT set to P, it copies to a
 * file and broadcasts a scan for it; a missing source gives null and no broadcast.
 */
package com.ixtafen.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** SDK 35 is the one android-all available: the pre-Q branch is reached by setting SDK_INT alone. */
@RunWith(RobolectricTestRunner.class)
public class MediaSaverTest {
    @Test
    public void saveMediaCopiesTheImageIntoAPendingMediaStoreEntryAndReleasesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getCacheDir(), "work.png");
        // Bytes follow the pattern (byte) i; for example, index 300 stores 44, so offset errors
        // show up.
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        Files.write(source.toPath(), image);
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        // Robolectric's resolver numbers inserts without a provider from 1.
        Uri expected = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        resolver.registerOutputStream(expected, copied);
        // The second insert, made by the failing save below, gets id 2 and has a stream registered
        // for it.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), new ByteArrayOutputStream());

        Uri uri = MediaSaver.saveMedia(context, source.getPath(), "Draw", "work.png", "image/png");

        assertEquals(expected, uri);
        assertArrayEquals(image, copied.toByteArray());
        ContentValues inserted = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("work.png", inserted.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Pictures/Draw", inserted.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The entry is inserted as pending, so it is hidden from other apps while the copy runs.
        assertEquals(1, (int) inserted.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        ContentValues updated = resolver.getUpdateStatements().get(0).getContentValues();
        // The only update clears the pending flag.
        assertEquals(1, updated.size());
        assertEquals(0, (int) updated.getAsInteger(MediaStore.MediaColumns.IS_PENDING));

        // A source that cannot be read deletes the half-made entry.
        assertEquals(null, MediaSaver.saveMedia(context, source.getPath() + ".missing", "Draw", "b.jpg", "image/jpeg"));
        // The failed save deletes exactly one entry.
        assertEquals(1, resolver.getDeletedUris().size());
    }

    @Test
    public void beforeQOnlyACopiedFileGivesAUriAndAScan() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getCacheDir(), "work.png");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        // Only SDK_INT changes; the framework classes stay at level 35.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            assertEquals(null, MediaSaver.saveMedia(context, source.getPath() + ".missing", "Draw", "b.png", "image/png"));
            // A failed copy sends no scan broadcast.
            assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
            Uri uri = MediaSaver.saveMedia(context, source.getPath(), "Draw", "a.png", "image/png");
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(uri.getPath()).toPath()));
            // The scan broadcast carries the same file URI that is returned.
            assertEquals(uri, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        } finally {
            // SDK_INT is restored so that later tests in the process see level 35.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
