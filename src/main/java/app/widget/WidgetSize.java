package app.widget;

/** Size classes of a widget */
public enum WidgetSize {
	/**
	 * Declaration order sets the ordinals: Narrow 0, Normal 1, Wide 2.
	 */
	Narrow,
	Normal,
	Wide
}
