package com.elvilia.apkupdate;

/**
 * Receives progress and the final result of updating a single game.
 */
public interface UpdateResListener {
    // result 1: 资源可用，0: 资源不可用
    void updateEnd(int result);

    void updateProgress(int progress);
}
