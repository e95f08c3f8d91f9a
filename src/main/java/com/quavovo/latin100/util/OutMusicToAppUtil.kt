/*
 * Exports a song to a shareable mp3 file for VIP users and hands it to the system share flow.
 * outApp checks VIP status, and startShareMusic then does the file work on a background thread.
 * That thread copies a verified local download, or an older local file that passes a remote
 * checksum check, or else downloads the song. It writes to a partial file inside a fresh folder
 * and renames it only after validation. The result goes back through mainHandler, which hides the
 * loading dialog, clears the exporting flag and shares the file or shows a toast. loadView and
 * exporting are shared companion state, so only one export and one loading dialog exist at a time.
 */
package com.quavovo.latin100.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.quavovo.latin100.activity.OpenVipActivity
import com.quavovo.latin100.layout.LoadingDialog
import com.quavovo.latin100.manager.VipManager
import com.quavovo.latin100.tools.music.AudioInfo
import com.quavovo.latin100.tools.music.DownloadInfoDB
import com.quavovo.latin100.tools.music.DownloadedAudioFiles
import com.quavovo.latin100.tools.music.ResourceConstants
import com.quavovo.latin100.views.dialog.OpenVipDialog
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class OutMusicToAppUtil {


    companion object {

        private const val TAG = "OutMusicToAppUtil"

        private var loadView: LoadingDialog? = null
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Set by compareAndSet in startShareMusic and cleared in the main-thread callback, so a
         * second tap during an export is ignored.
         */
        private val exporting = AtomicBoolean(false)

        fun outApp(context: Context, audioInfo: AudioInfo) {
            // The user id is captured so results from the async VIP check or export can be dropped
            // if a different user is logged in by then.
            val requestUserId = Constant.getUserID()

            VipManager.getInstance().checkVip(1) { isVip ->
                if (requestUserId != Constant.getUserID() || !isContextActive(context)) {
                    return@checkVip
                }

                if (!isVip) {
                    showOpenVipDialog(context)
                    return@checkVip
                }

                startShareMusic(
                    context = context,
                    audioInfo = audioInfo,
                    requestUserId = requestUserId
                )
            }
        }

        /**
         * Only an Activity can be finishing or destroyed here; any other Context counts as active.
         */
        private fun isContextActive(context: Context): Boolean {
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) return false
            }
            return true
        }

        private fun startShareMusic(
            context: Context,
            audioInfo: AudioInfo,
            requestUserId: String
        ) {
            // Only the caller that flips the flag from false to true proceeds; every later call
            // returns until the flag is reset.
            if (!exporting.compareAndSet(false, true)) return
            showLoad(context)

            Thread {
                var exportedFile: File? = null
                try {
                    val db = DownloadInfoDB.getAudioInfoDB(context.applicationContext)
                    // A verified download is used directly; otherwise an export candidate is
                    // looked up, and it is used only if it matches the server's size and
                    // Content-MD5.
                    val downloaded = db.getVerifiedDownloadedAudio(audioInfo.musicid)
                    val exportCandidate = downloaded ?: db.getExportCandidate(audioInfo.musicid)
                    val localPath = downloaded?.filePath
                    var sourceFile = if (downloaded != null && localPath != null) {
                        File(localPath)
                    } else {
                        val candidatePath = exportCandidate?.filePath
                        val candidate = candidatePath?.let(::File)
                        if (candidate != null && matchesRemoteChecksum(candidate, audioInfo.downloadUrl)) {
                            candidate
                        } else {
                            null
                        }
                    }

                    // A random UUID subfolder keeps each export's partial and final files apart
                    // from earlier exports; mkdirs returning false aborts the export.
                    val exportDir = File(
                        File(ResourceConstants.PATH_TEMP, "export"),
                        UUID.randomUUID().toString()
                    )
                    if (!exportDir.mkdirs()) {
                        throw IOException("无法创建导出目录")
                    }

                    // A trailing ".mp3" in any letter case is stripped before the name is cleaned,
                    // so "Song.MP3" becomes "Song" and the extension is added once below.
                    val baseName = safeFilePart(
                        (audioInfo.songName ?: "").trim().replace(Regex("(?i)\\.mp3$"), ""),
                        "音乐"
                    )
                    val finalFile = File(exportDir, "【拉丁一百APP】${baseName}.mp3")
                    val partial = File(exportDir, "download.partial")

                    try {
                        if (sourceFile != null) {
                            copyVerifiedSource(sourceFile, partial)
                        } else {
                            val url = audioInfo.downloadUrl
                                ?.takeIf { it.isNotBlank() }
                                ?: throw IOException("未查到下载音乐")
                            downloadComplete(url, partial)
                        }
                        // The final name exists only after a complete, validated copy or download;
                        // a failed rename falls through to the error path.
                        if (!partial.renameTo(finalFile)) {
                            throw IOException("无法完成导出文件")
                        }
                        exportedFile = finalFile
                    } finally {
                        // Runs on success and failure alike, so a leftover partial never remains
                        // in the export folder.
                        if (partial.exists()) partial.delete()
                    }
                } catch (error: Exception) {
                    Log.e(TAG, "导出音乐失败", error)
                }

                val result = exportedFile
                mainHandler.post {
                    dismissLoad()
                    // The flag is cleared before the user and context check, so a stale or closed
                    // screen never blocks later exports.
                    exporting.set(false)
                    if (requestUserId != Constant.getUserID() || !isContextActive(context)) return@post
                    if (result != null) {
                        ShareFileUtils.shareFile(context, result.absolutePath)
                    } else {
                        ToastUtil.showToast("导出失败，请重试")
                    }
                }
            }.start()
        }

        /**
         * Hashes the bytes while copying, syncs them to disk, then re-reads the copy and compares
         * SHA-256 digests. Checking the source length again catches a source that changed size
         * during the copy.
         */
        private fun copyVerifiedSource(source: File, partial: File) {
            val size = source.length()
            if (size <= 0L) throw IOException("下载文件为空")
            val digest = MessageDigest.getInstance("SHA-256")
            source.inputStream().use { input ->
                partial.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        digest.update(buffer, 0, read)
                        output.write(buffer, 0, read)
                    }
                    output.fd.sync()
                }
            }
            if (source.length() != size || partial.length() != size ||
                !MessageDigest.isEqual(digest.digest(), digestFile(partial))
            ) {
                throw IOException("导出文件复制校验失败")
            }
        }

        /**
         * Sends a HEAD request and accepts the file only when the response is 200, Content-Length
         * is positive and equals the file size, and a valid Content-MD5 matches the file. A
         * missing header or a failure to open the connection returns false.
         */
        private fun matchesRemoteChecksum(file: File, remoteUrl: String?): Boolean {
            val url = remoteUrl?.takeIf { it.isNotBlank() } ?: return false
            val connection = try {
                (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 8_000
                    readTimeout = 8_000
                    instanceFollowRedirects = true
                    requestMethod = "HEAD"
                }
            } catch (e: Exception) {
                return false
            }
            return try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return false
                val remoteSize = connection.getHeaderFieldLong("Content-Length", -1L)
                val md5 = connection.getHeaderField("Content-MD5")
                remoteSize > 0L && file.length() == remoteSize &&
                        DownloadedAudioFiles.hasValidContentMd5(md5) &&
                        DownloadedAudioFiles.matchesContentMd5(file.absolutePath, md5)
            } catch (error: IOException) {
                Log.w(TAG, "旧下载文件源站校验失败", error)
                false
            } finally {
                connection.disconnect()
            }
        }

        /**
         * Makes at most two attempts, clearing the partial file before each one. A failed first
         * attempt followed by a successful second returns normally. Two failures rethrow the
         * second error, and only IOException triggers a retry.
         */
        private fun downloadComplete(url: String, partial: File) {
            var lastError: IOException? = null
            repeat(2) { attempt ->
                if (partial.exists()) partial.delete()
                try {
                    downloadOnce(url, partial)
                    return
                } catch (error: IOException) {
                    lastError = error
                    Log.w(TAG, "导出下载第 ${attempt + 1} 次失败", error)
                }
            }
            throw lastError ?: IOException("下载失败")
        }

        /**
         * Accepts the download only if it is non-empty and passes isReadableCompleteFile. When the
         * server sends a positive Content-Length, the size must equal it. When it sends a valid
         * Content-MD5, the hash must match. A missing Content-Length reads as -1, so the size
         * comparison is skipped.
         */
        private fun downloadOnce(url: String, partial: File) {
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 30_000
                instanceFollowRedirects = true
                requestMethod = "GET"
            }
            try {
                val code = connection.responseCode
                if (code != HttpURLConnection.HTTP_OK) {
                    throw IOException("下载失败：HTTP $code")
                }
                val expectedLength = connection.getHeaderFieldLong("Content-Length", -1L)
                val expectedMd5 = connection.getHeaderField("Content-MD5")
                connection.inputStream.use { input ->
                    partial.outputStream().use { output ->
                        input.copyTo(output, 64 * 1024)
                        output.fd.sync()
                    }
                }
                val writtenLength = partial.length()
                if (writtenLength <= 0L ||
                    (expectedLength > 0L && writtenLength != expectedLength) ||
                    !DownloadedAudioFiles.isReadableCompleteFile(partial.absolutePath, expectedLength) ||
                    (DownloadedAudioFiles.hasValidContentMd5(expectedMd5) &&
                            !DownloadedAudioFiles.matchesContentMd5(partial.absolutePath, expectedMd5))
                ) {
                    throw IOException("下载文件不完整或校验失败")
                }
            } finally {
                connection.disconnect()
            }
        }

        /**
         * Streams the file in 64 KB chunks so large songs are hashed without loading them whole
         * into memory.
         */
        private fun digestFile(file: File): ByteArray {
            val digest = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { input ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            return digest.digest()
        }

        /**
         * Replaces path separators, characters Windows forbids and control characters with
         * underscores, and turns ".." into "_". An empty result falls back to the given name, and
         * the result is cut to 80 characters. For example, "a/b:c" becomes "a_b_c".
         */
        private fun safeFilePart(value: String?, fallback: String): String {
            val safe = (value ?: "").trim()
                .replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "_")
                .replace("..", "_")
                .ifEmpty { fallback }
            return safe.take(80)
        }

        /**
         * Tapping the dialog's confirm callback opens OpenVipActivity with viewType 0 in its
         * extras.
         */
        private fun showOpenVipDialog(context: Context) {
            OpenVipDialog.get()
                .setContext(context)
                .show()
                .onClickListener = com.quavovo.latin100.interfaces.OnCallBackListener<String> {
                    val bundle = Bundle()
                    bundle.putInt("viewType", 0)
                    val intent = Intent(context, OpenVipActivity::class.java)
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                }
        }

        /**
         * If the dialog cannot be shown, the error is logged and loadView keeps its previous
         * value, so the export still runs without a visible loader.
         */
        private fun showLoad(context: Context) {
            try {
                val dialog = LoadingDialog(
                    context,
                    true
                )

                dialog.setMessage("请稍后...")
                dialog.show()
                loadView = dialog

            } catch (e: Exception) {
                Log.e(TAG, "分享弹窗打开失败", e)
            }
        }

        private fun dismissLoad() {
            loadView?.dismiss()
            loadView = null
        }


        /**
         * Deletes only the direct children of a folder named "mp3" under PATH_TEMP, then the
         * folder itself. File.delete leaves non-empty subfolders in place, and so the "mp3" folder
         * stays too.
         */
        fun deleteCacheMusicFile() {
            val file = File(ResourceConstants.PATH_TEMP)
            val fList = file.listFiles()
            if (fList != null) {
                for (f in fList) {
                    if (f.name == "mp3" && f.isDirectory) {
                        val fList1 = f.listFiles()
                        if (fList1 != null) {
                            for (f1 in fList1) {
                                f1.delete()
                            }
                        }
                        f.delete()
                    }
                }
            }
        }
    }

}
