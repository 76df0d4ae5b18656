package app.ui.options;

/** Button pair of a confirm dialog. */
public enum DialogButtons {
    OkCancel,
    YesNo
}
