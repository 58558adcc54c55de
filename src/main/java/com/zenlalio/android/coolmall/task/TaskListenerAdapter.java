/*
 * No-op implementation of every TaskListener method, so a subclass can override only the methods
 * it needs. Because every body is empty, the callbacks passed to loadTasks and loadTask are never
 * invoked.
 */
package com.zenlalio.android.coolmall.task;

import com.zenlalio.android.coolmall.task.listener.TaskListener;

public class TaskListenerAdapter implements TaskListener {
    private static TaskListenerAdapter instance = null;

    /**
     * The callback is never invoked, so a caller waiting on it gets neither onTasksLoaded nor
     * onEmpty.
     */
    @Override
    public void loadTasks(TaskListCallback callback) {

    }

    @Override
    public void loadTask(String taskId, TaskCallback callback) {

    }

    @Override
    public void addTask(TaskInfo task) {

    }

    @Override
    public void updateTask(TaskInfo task) {

    }

    @Override
    public void removeTask(String taskId) {

    }

    @Override
    public void completeTask(TaskInfo task) {

    }

    @Override
    public void cancelTask(String taskId) {

    }

    @Override
    public void loadAllTasks() {

    }

    @Override
    public void clearTasks() {

    }

    @Override
    public void syncTasks() {

    }

    @Override
    public void pauseTask(String taskId) {

    }
}
