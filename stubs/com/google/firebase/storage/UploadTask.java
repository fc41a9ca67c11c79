/* Stand-in for Firebase storage's UploadTask, on the refusing trial server stand-in (see FirebaseStorage). */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    public static class TaskSnapshot {
    }

    /**
     * Always failed, unlike Firebase's.
     */
    UploadTask(Exception failure) {
        super(failure);
    }
}
