package app.player.debug.report.view;

/**
 * Snapshot of a view's drawing; its name tags the errors of taking one.
 */
public class ViewSnapshot {
}
