package selector;

/**
 * Stand-in for the file selector library's shared settings, which no registry here serves.
 * Written from the app's callers: the app fills the one instance before it starts
 * FileSelectorActivity, which reads it.
 */
public final class ScanSettings {
    /** No preset folder: the selector starts at the folder it is given, or at the storage root. */
    public static final String DEFAULT_FOLDER = "";

    public String[] extensions = new String[0];
    public String minSize = "0";
    public boolean recursive;
    public int maxResults = 10;
    public boolean selectMultiple;
    public String defaultFolder = DEFAULT_FOLDER;
    public int requestCode;

    public static final class ScanSettingsHolder {
        public static final ScanSettings INSTANCE = new ScanSettings();
    }
}
