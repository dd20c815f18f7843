// Stand-in for Firebase Storage: objects are files under the app's files dir, and a download URL is the file's file:// URI.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.io.File
import java.io.FileNotFoundException

class FirebaseStorage private constructor(private val root: File) {
    val reference: StorageReference get() = StorageReference(root, "")

    fun getReferenceFromUrl(fullUrl: String): StorageReference {
        val file = File(Uri.parse(fullUrl).path ?: "")
        require(file.path.startsWith(root.path)) { "Not a storage URL: $fullUrl" }
        return StorageReference(root, file.relativeTo(root).invariantSeparatorsPath)
    }

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseStorage(File(FirebaseApp.getInstance().applicationContext.filesDir, "storage"))
    }
}

class StorageReference internal constructor(private val root: File, val path: String) {
    private val file get() = File(root, path)

    val name: String get() = path.substringAfterLast('/')

    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file))
        else Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))

    fun child(pathString: String) = StorageReference(root, listOf(path, pathString.trim('/')).filter { it.isNotEmpty() }.joinToString("/"))

    fun putBytes(bytes: ByteArray): Task<StorageReference> {
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        return Tasks.forResult(this)
    }

    fun delete(): Task<Void?> =
        if (file.delete()) Tasks.forResult(null)
        else Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
}
