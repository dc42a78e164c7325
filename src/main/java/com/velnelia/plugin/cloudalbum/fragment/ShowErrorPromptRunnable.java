/*
 * Shows the task list fragment's prompt for a task's error code, read from the bean at run time
 * rather than at construction.
 */
package com.velnelia.plugin.cloudalbum.fragment;

import com.velnelia.plugin.cloudalbum.bean.TaskBean;

import unnamed.TaskListFragment;

public class ShowErrorPromptRunnable implements Runnable {
    final TaskListFragment fragment;
    final TaskBean task;

    public ShowErrorPromptRunnable(TaskListFragment fragment, TaskBean task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void run() {
        TaskListFragment.showPrompt(this.fragment, this.task.errorCode);
    }
}
