/*
 * Callback-style contract for loading, changing and syncing TaskInfo records. List and single
 * loads report either a result or an empty or not-found outcome through nested callbacks, while
 * the other operations return nothing.
 */
package com.zenlalio.android.coolmall.task.listener;

import com.zenlalio.android.coolmall.task.TaskInfo;

import java.util.List;

public interface TaskListener {

    interface TaskListCallback {
        void onTasksLoaded(List<TaskInfo> tasks);
        void onEmpty();
    }

    interface TaskCallback {
        void onTaskLoaded(TaskInfo task);
        void onNotFound();
    }

    void loadTasks(TaskListCallback callback);
    void loadTask(String taskId, TaskCallback callback);

    void addTask(TaskInfo task);
    void updateTask(TaskInfo task);
    void removeTask(String taskId);

    void completeTask(TaskInfo task);
    void cancelTask(String taskId);
    void pauseTask(String taskId);

    void loadAllTasks();
    void clearTasks();
    void syncTasks();

}
