// Stand-in for Firebase Realtime Database's DatabaseReference (not served): a location in the
// in-memory tree (Repo). setValue takes null, String, numbers, Boolean, Maps and POJOs (public fields
// and getters, minus @Exclude); ServerValue.TIMESTAMP becomes the write time in ms.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, Collections.unmodifiableList(path), null, null, 0);
    }

    static List<String> split(List<String> base, String path) {
        List<String> result = new ArrayList<String>(base);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    /** The last part of the path, null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(repo, split(path, pathString));
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(repo.nextPushKey());
    }

    public Task<Void> setValue(Object value) {
        repo.set(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
