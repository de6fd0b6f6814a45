package torvilin.com.downloadfiles;

/**
 * A folder of saved images: its full path and its name.
 */
public class ImageFolder {

    private final String path;
    private final String folderName;

    public ImageFolder(String path, String folderName) {
        this.path = path;
        this.folderName = folderName;
    }

    public String getPath() {
        return path;
    }

    public String getFolderName() {
        return folderName;
    }
}
