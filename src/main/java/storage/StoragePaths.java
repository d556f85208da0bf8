package storage;

/**
 * Folder names of the files the app keeps in its external files folder.
 */
public class StoragePaths {
    public static final String ROOT_DIR = "ClusterCal";
    public static final String PHOTOS_DIR = "Photos";
}
