/*
 * Builds the two intents for getting an image: a gallery pick, or a camera shot saved into the
 * app's external Pictures folder and shared through a FileProvider. The returned result is then
 * turned into a file path, and that file can be shrunk into a JPEG in the cache folder. A camera
 * photo's path is recovered from the camera intent itself, so that intent must come back as
 * sourceIntent. retrievePath then falls back to its EXTRA_OUTPUT file name when the result carries
 * no data URI.
 */
package app.util

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import java.io.File
import java.io.FileOutputStream

object ImageUtils {
    /**
     * getUriForFile throws unless a FileProvider with this authority covers the Pictures folder.
     */
    private const val AUTHORITY = "kotlin.sky.utillib.fileprovider"
    private const val MAX_SIDE = 1280

    fun createImagePickIntent(): Intent {
        return Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
    }

    // The camera app writes the photo to a new file, named in EXTRA_OUTPUT.
    fun createCameraIntent(context: Context): Intent {
        // Millisecond time keeps successive shots from overwriting each other.
        val file = File(picturesDir(context), "IMG_" + System.currentTimeMillis() + ".jpg")
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, AUTHORITY, file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    // The picked image's path, or else the photo's that the camera intent named.
    fun retrievePath(context: Context, sourceIntent: Intent?, dataIntent: Intent?): String? {
        val picked = dataIntent?.data ?: return retrievePathCompat(context, sourceIntent, dataIntent)
        if (ContentResolver.SCHEME_FILE == picked.scheme) return picked.path
        context.contentResolver.query(picked, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            // Only the first row's data column is read; no row or a failed query gives null.
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }

    fun retrievePathCompat(context: Context, sourceIntent: Intent?, dataIntent: Intent?): String? {
        val output = sourceIntent?.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT) ?: return null
        return File(picturesDir(context), output.lastPathSegment).path
    }

    // A JPEG copy no larger than MAX_SIDE on its longer side; returns its path.
    fun compressImage(context: Context, path: String): String {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        options.inSampleSize = 1
        BitmapFactory.decodeFile(path, options)
        // Doubles inSampleSize until the longer side over it fits: for 4000x3000 that side is
        // 4000, then 2000, then 1000 at a sample size of 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2
        }
        options.inJustDecodeBounds = false
        // If the full decode fails, the original file's path is returned unchanged.
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return path
        // Copies of files with the same base name overwrite one another.
        val out = File(context.cacheDir, "compress_" + File(path).nameWithoutExtension + ".jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out.path
    }

    private fun picturesDir(context: Context) = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
}
