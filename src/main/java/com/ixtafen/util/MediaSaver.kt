/*
 * Copies a local file into shared media storage and returns its Uri, or null on failure. Below
 * Android Q, saveMedia copies it into a directory on external storage and broadcasts a
 * media-scanner request. From Q on, it calls insertMedia. insertMedia creates a MediaStore row
 * from buildValues, streams the bytes into it, then publishes the row.
 */
package com.ixtafen.util

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

object MediaSaver {

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.Q)
    fun insertMedia(
        resolver: ContentResolver,
        sourceFilePath: String,
        dir: String,
        name: String,
        mimeType: String
    ): Uri? {
        val values = buildValues(dir, name, mimeType)
        // IS_PENDING 1 keeps the new row hidden from other apps until the copy finishes and the
        // update below clears it.
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
        // "image/png" and any type other than "video/mp4" go to the images collection. "video/mp4"
        // goes to the video collection.
        val uri = resolver.insert(
            when (mimeType) {
                "image/png" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video/mp4" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }, values
        ) ?: return null

        // Write the file to the place mentioned above
        var outputStream: OutputStream? = null
        var fileInputStream: FileInputStream? = null
        try {
            outputStream = resolver.openOutputStream(uri)
            outputStream ?: return null
            fileInputStream = FileInputStream(sourceFilePath)
            val buffer = ByteArray(1024)
            var len: Int
            // The copy runs in 1024-byte chunks, with a flush after each write.
            while (fileInputStream.read(buffer).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)
                outputStream.flush()
            }

            // The values are cleared so the update changes only IS_PENDING and leaves the name,
            // type and path set at insert untouched.
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            return uri
        } catch (e: Exception) {
            // Any failure while copying removes the half-written row. Execution then falls through
            // to the final return null.
            resolver.delete(uri, null, null)
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
            }

            try {
                fileInputStream?.close()
            } catch (e: IOException) {
            }
        }
        return null
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private fun buildValues(dir: String, fileName: String, mimeType: String): ContentValues {
        val now = System.currentTimeMillis()

        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        // MediaStore dates are in seconds, hence the division of the millisecond clock.
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000)
        // The relative path is the type's standard folder followed by dir. For example,
        // "video/mp4" with dir "Clips" gives "Movies/Clips", and an unlisted type lands under
        // DCIM.
        values.put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            "${
                when (mimeType) {
                    "image/png" -> Environment.DIRECTORY_PICTURES
                    "video/mp4" -> Environment.DIRECTORY_MOVIES
                    else -> Environment.DIRECTORY_DCIM
                }
            }${File.separator}$dir"
        )
        return values
    }


    @JvmStatic
    fun saveMedia(
        context: Context,
        sourcePath: String,
        dir: String,
        name: String,
        mimeType: String
    ): Uri? {
        val uri: Uri?
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // On older versions the target folder is dir directly under the external storage root,
            // not under a media folder.
            val picFile = File(Environment.getExternalStorageDirectory(), dir)
            if (!picFile.exists()) {
                picFile.mkdirs()
            }
            val imageFile = File(picFile, name)
            // A failed copy returns null, as on the newer path, and asks for no scan.
            if (!FileUtils.copyFile(sourcePath, imageFile.absolutePath)) return null
            // A file Uri is broadcast so the media scanner indexes the new file. The same file Uri
            // is what the caller receives.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            uri = Uri.fromFile(imageFile)
            intent.data = uri
            context.sendBroadcast(intent)
        } else {
            val resolver = context.contentResolver
            uri = MediaSaver.insertMedia(resolver, sourcePath, dir, name, mimeType)
        }
        return uri
    }

}
