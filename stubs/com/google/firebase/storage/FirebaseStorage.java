/*
 * Stand-in for Firebase storage, the trial server, which cannot be had here: it always refuses.
 * Every getBytes and putBytes fails through its failure listener with a StorageException whose
 * code is StorageException.ERROR_REFUSED, never "object not found", so no trial can be created.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(url);
    }
}
