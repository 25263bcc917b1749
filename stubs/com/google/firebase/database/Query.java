// Stand-in for Firebase Realtime Database's Query (not served): a location with an optional key range
// and limit, always in key order (orderByKey). Listeners run against the in-memory tree in Repo.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final Repo repo;
    final List<String> path;
    final String startAt;
    final String endAt;
    final int limit;

    Query(Repo repo, List<String> path, String startAt, String endAt, int limit) {
        this.repo = repo;
        this.path = path;
        this.startAt = startAt;
        this.endAt = endAt;
        this.limit = limit;
    }

    public Query orderByKey() {
        return new Query(repo, path, startAt, endAt, limit);
    }

    /** Inclusive lower key bound. */
    public Query startAt(String key) {
        return new Query(repo, path, key, endAt, limit);
    }

    /** Inclusive upper key bound. */
    public Query endAt(String key) {
        return new Query(repo, path, startAt, key, limit);
    }

    public Query limitToLast(int limit) {
        return new Query(repo, path, startAt, endAt, limit);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.add(new Repo.Registration(this, null, listener), false);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.add(new Repo.Registration(this, listener, null), false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.add(new Repo.Registration(this, listener, null), true);
    }

    /** Removes the listener from every query at this location. */
    public void removeEventListener(ChildEventListener listener) {
        repo.remove(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.remove(path, listener);
    }

    /** Everything is in memory, so there is nothing to keep synced. */
    public void keepSynced(boolean keepSynced) {
    }
}
