/*
 * Holds commands in a list and polls each one per update() call. A command that returns true is
 * removed, and one that returns false is kept for the next call. RunOnLoadResources ties this to
 * ResManager: each poll advances asset loading, and its Runnable runs the first time loading is
 * complete.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.utils.Array;

/**
 * Commands that wait for a condition; the screen calls update() every frame and a command that is
 * done is dropped.
 */
public class TaskManager {

    private static TaskManager instance;

    private final Array<Command> commands = new Array<>();

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void addCommand(Command command) {
        commands.add(command);
    }

    public void update() {
        // i advances only when nothing was removed, because a removal shifts the next command into
        // slot i.
        for (int i = 0; i < commands.size; ) {
            Command command = commands.get(i);
            if (command.execute()) {
                // size is read on every pass, so a command added during this loop runs in the same
                // update.
                commands.removeValue(command, true);
            } else {
                i++;
            }
        }
    }

    public interface Command {
        /** @return true when the command is done */
        boolean execute();
    }

    /** Runs its runnable once the queued resources are loaded. */
    public static class RunOnLoadResources implements Command {

        private final Runnable runnable;

        public RunOnLoadResources(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean execute() {
            // Each poll calls update itself, so this command drives the shared ResManager queue.
            // Two such commands advance the same queue.
            if (ResManager.instance().update()) {
                runnable.run();
                return true;
            }
            return false;
        }
    }
}
