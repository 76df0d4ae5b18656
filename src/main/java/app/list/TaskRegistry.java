/*
 * Keeps a shared list of BitmapLoadTask instances so that all pending image loads can be cancelled
 * together. Each of the three methods synchronizes on the same lock object.
 */
package app.list;

import app.tasks.BitmapLoadTask;

import java.util.ArrayList;

public class TaskRegistry {

    public static ArrayList<BitmapLoadTask> tasks = new ArrayList<>();
    public static final Object lock = new Object();

    public static void cancelAll() {
        synchronized (lock) {
            for (BitmapLoadTask task :
                    tasks) {
                // Null entries and tasks that are already cancelled are skipped. cancel(true) also
                // allows a running task to be interrupted.
                if (task != null && !task.isCancelled())
                    task.cancel(true);
            }

            tasks.clear();
        }
    }

    public static long addTask(BitmapLoadTask task) {
        synchronized (lock) {
            tasks.add(task);
            // The returned index is the position at the moment of adding. It shifts when earlier
            // tasks are removed and means nothing after cancelAll clears the list.
            return tasks.size() - 1;
        }
    }

    public static void removeTask(BitmapLoadTask task) {
        synchronized (lock) {
            tasks.remove(task);
        }
    }
}
