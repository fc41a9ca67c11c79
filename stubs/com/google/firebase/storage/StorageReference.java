/* Stand-in for Firebase storage's StorageReference, on the refusing trial server stand-in (see FirebaseStorage). */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path + "/" + name);
    }

    /**
     * maxDownloadSizeBytes is ignored in this stub, whereas Firebase fails a download whose object
     * is larger than that limit.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return new Task<>(refused());
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(refused());
    }

    private StorageException refused() {
        return new StorageException(StorageException.ERROR_REFUSED, "The trial server refused " + path);
    }
}
